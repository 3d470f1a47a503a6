/*
 * Shows the .mp4 and .gif files from a fixed folder on external storage in a three-column grid,
 * newest first. There are two SwipeRefreshLayouts: the second is shown when the list is empty, and
 * the first otherwise. Pulling either one clears the list and detaches and reattaches the
 * fragment, so onCreateView scans again. A button launches an installed app, trying one package
 * name and then another, and shows a toast if neither is present.
 */
package app.media.ui;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapter.StatusVideoAdapter;
import app.media.data.MediaItem;

import androidx.appcompat.app.AppCompatActivity;

import com.image.video.music.player.umplayer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

public class StatusFragment extends Fragment {
    public StatusVideoAdapter statusAdapter;
    /**
     * Filled only by onCreateView; the refresh listeners clear it first so a rescan does not
     * duplicate entries.
     */
    public ArrayList<MediaItem> statuses = new ArrayList<>();
    public SwipeRefreshLayout refreshLayout;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {

        View inflate = layoutInflater.inflate(R.layout.fragment_status, viewGroup, false);
        RecyclerView recyclerView = (RecyclerView) inflate.findViewById(R.id.recycler_view);
        Button button = (Button) inflate.findViewById(R.id.btnshow);
        this.refreshLayout = (SwipeRefreshLayout) inflate.findViewById(R.id.refreshView);
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) inflate.findViewById(R.id.refreshView1);
        // Pulling either layout rescans the folder: the view is built again from a cleared list.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            StatusFragment.this.statuses.clear();
            requireFragmentManager().beginTransaction().detach(this).attach(this).commit();
            // The spinner is stopped at once, without waiting for the transaction, which commits
            // asynchronously.
            swipeRefreshLayout.setRefreshing(false);
        });
        this.refreshLayout.setOnRefreshListener(() -> {
            StatusFragment.this.statuses.clear();
            requireFragmentManager().beginTransaction().detach(this).attach(this).commit();
            StatusFragment.this.refreshLayout.setRefreshing(false);
        });
        button.setOnClickListener(view -> {
            Context context = Objects.requireNonNull(getContext());
            String packageName = "com.whatsapp";
            PackageManager packageManager = context.getPackageManager();
            boolean businessInstalled = false;
            boolean installed = false;
            try {
                // getPackageInfo throws NameNotFoundException for an absent package, and that
                // exception is how absence is detected.
                packageManager.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
                installed = true;
            } catch (PackageManager.NameNotFoundException e) {
                // not installed
            }
            if (!installed) {
                Context businessContext = getContext();
                // packageName is switched before the check, so the launch below uses whichever
                // package was found.
                packageName = "com.whatsapp.w4b";
                PackageManager businessPackageManager = businessContext.getPackageManager();
                try {
                    businessPackageManager.getPackageInfo("com.whatsapp.w4b", PackageManager.GET_ACTIVITIES);
                    businessInstalled = true;
                } catch (PackageManager.NameNotFoundException e) {
                    // not installed
                }
                if (!businessInstalled) {
                    Toast.makeText(StatusFragment.this.getContext(), "Please Install WhatsApp in your mobile for use this function...", Toast.LENGTH_LONG).show();
                    return;
                }
            }
            // Reached only when one of the two packages is installed, with packageName naming that
            // one.
            StatusFragment.this.startActivity(Objects.requireNonNull(getActivity()).getPackageManager().getLaunchIntentForPackage(packageName));
        });
        recyclerView.setHasFixedSize(true);
        Context context = getContext();
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        // listFiles returns null if the folder is missing or unreadable; Arrays.sort then throws,
        // and the catch below leaves the list empty.
        File[] files = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/WhatsApp/Media/.Statuses").listFiles();
        try {
            // Sort files by last modified date, newest first
            Arrays.sort(files, (file1, file2) -> Long.compare(file2.lastModified(), file1.lastModified()));
            // Files with any other extension are skipped, and endsWith is case-sensitive, so a
            // name ending .MP4 is not matched.
            for (File file : files) {
                MediaItem mediaItem = new MediaItem();
                mediaItem.path = file.getAbsolutePath();
                mediaItem.name = file.getName();
                if (mediaItem.name.endsWith(".mp4") || mediaItem.name.endsWith(".gif")) {
                    this.statuses.add(mediaItem);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.statusAdapter = new StatusVideoAdapter(activity, this.statuses);
        // When nothing matched, the second refresh layout is shown, the first is hidden and the
        // adapter is never attached to the grid.
        if (this.statuses.isEmpty()) {
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            this.refreshLayout.setVisibility(View.INVISIBLE);
        } else {
            recyclerView.setAdapter(this.statusAdapter);
        }
        this.statusAdapter.notifyDataSetChanged();
        return inflate;
    }
}
