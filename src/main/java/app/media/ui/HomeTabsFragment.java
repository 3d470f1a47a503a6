/*
 * Builds the home screen from a ViewPager with three pages (images, video folders and music, in
 * that order) linked to a TabLayout, and loads a banner ad into its slot.
 */
package app.media.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.ads.AdManager;
import app.adapter.TabPagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.image.video.music.player.umplayer.R;

import java.util.Objects;

public class HomeTabsFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_home, viewGroup, false);
        ViewPager viewPager = (ViewPager) inflate.findViewById(R.id.viewPager);
        // The adapter uses the activity's fragment manager, not the fragment's child manager;
        // requireNonNull throws if the fragment is not attached.
        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(Objects.requireNonNull(getActivity()).getSupportFragmentManager());
        ImagesFragment imagesFragment = new ImagesFragment();
        // fragments and titles are parallel lists, so each page's title must be added at the same
        // index as its fragment.
        tabPagerAdapter.fragments.add(imagesFragment);
        tabPagerAdapter.titles.add("Images");
        VideoFoldersFragment videoFoldersFragment = new VideoFoldersFragment();
        tabPagerAdapter.fragments.add(videoFoldersFragment);
        tabPagerAdapter.titles.add("Videos");
        SongsFragment songsFragment = new SongsFragment();
        tabPagerAdapter.fragments.add(songsFragment);
        tabPagerAdapter.titles.add("Music");
        // The adapter is set before the TabLayout is linked on the next line, so the tabs can take
        // their labels from it.
        viewPager.setAdapter(tabPagerAdapter);
        ((TabLayout) inflate.findViewById(R.id.tabs)).setupWithViewPager(viewPager);
        AdManager.loadBannerAd(getActivity(), (LinearLayout) inflate.findViewById(R.id.llAdBanner));
        return inflate;
    }
}
