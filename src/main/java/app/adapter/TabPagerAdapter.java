package app.adapter;

import androidx.fragment.app.Fragment;

import b.l.a.j;
import b.l.a.q;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends q {
    /**
     * a() counts fragments only; titles is never read here.
     */
    public final List<Fragment> fragments = new ArrayList<>();
    public final List<String> titles = new ArrayList<>();

    public TabPagerAdapter(j fm) {
        super(fm);
    }

    /**
     * Return the number of views available.
     */
    @Override
    public int a() {
        return fragments.size();
    }
}
