/*
 * Groups the device's videos by folder and lists those folders, rebuilding everything on each
 * onResume. It queries the external video table and derives each file's folder from its path. It
 * builds two parallel lists: folders for the summary rows and folderItems for each folder's
 * MediaItems, kept at the same index. A click opens VideosActivity for a result with the folder's
 * name, path and item list, alternating through HomeActivity.videosCount between trying an
 * interstitial first and opening at once.
 */
package app.media.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.ads.AdManager;
import app.adapter.FolderAdapter;
import app.media.data.MediaItem;
import app.media.data.VideoFolder;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;

import com.image.video.music.player.umplayer.Activity.HomeActivity;
import com.image.video.music.player.umplayer.Activity.VideosActivity;
import com.image.video.music.player.umplayer.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

public class VideoFoldersFragment extends Fragment {
    /**
     * folderItems.get(k) holds the videos of folders.get(k); both the grouping loop and the click
     * handler rely on that index match.
     */
    public ArrayList<ArrayList<MediaItem>> folderItems = new ArrayList<>();
    public ListView folderList;
    public TextView emptyMessage;
    /**
     * Null until the first onResume, which replaces it with a fresh list each time.
     */
    public ArrayList<VideoFolder> folders;
    public Cursor cursor;
    public int cursorCount;
    /**
     * onResume loads anything only while this contains video; the value is also passed to
     * FolderAdapter.
     */
    public String mediaType = "video";
    public AdapterView.OnItemClickListener folderClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView adapterView, View view, int position, long id) {
            // Declared final so the ad listener below still opens this row after the click handler
            // returns.
            final VideoFolder videoFolder = VideoFoldersFragment.this.folders.get(position);
            // 0 means try an ad and set the counter to 1, and 1 means open directly and reset it
            // to 0.
            if (HomeActivity.videosCount == 0) {
                HomeActivity.videosCount = 1;

                // When this returns true, the activity starts from onAdClosed; otherwise the call
                // repeats with false and the activity starts at once.
                if (AdManager.showInterstitialAd(VideoFoldersFragment.this.getActivity(), true)) {
                    AdManager.interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            AdManager.showInterstitialAd(VideoFoldersFragment.this.getActivity(), false);
                            Intent intent = new Intent(VideoFoldersFragment.this.getContext(), VideosActivity.class);
                            intent.putExtra("FOLDER_NAME", videoFolder.name);
                            intent.putExtra("FOLDER_PATH", videoFolder.path);
                            // ArrayList is Serializable, so the folder's whole item list travels
                            // as one extra.
                            intent.putExtra("FOLDER_ITEMS", VideoFoldersFragment.this.folderItems.get(position));
                            VideoFoldersFragment.this.startActivityForResult(intent, 100);
                        }
                    });
                    return;
                } else {
                    AdManager.showInterstitialAd(VideoFoldersFragment.this.getActivity(), false);
                    Intent intent = new Intent(VideoFoldersFragment.this.getContext(), VideosActivity.class);
                    intent.putExtra("FOLDER_NAME", videoFolder.name);
                    intent.putExtra("FOLDER_PATH", videoFolder.path);
                    intent.putExtra("FOLDER_ITEMS", VideoFoldersFragment.this.folderItems.get(position));
                    VideoFoldersFragment.this.startActivityForResult(intent, 100);
                }
            } else {
                HomeActivity.videosCount = 0;
                Intent intent2 = new Intent(VideoFoldersFragment.this.getContext(), VideosActivity.class);
                intent2.putExtra("FOLDER_NAME", videoFolder.name);
                intent2.putExtra("FOLDER_PATH", videoFolder.path);
                intent2.putExtra("FOLDER_ITEMS", VideoFoldersFragment.this.folderItems.get(position));
                VideoFoldersFragment.this.startActivityForResult(intent2, 100);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        if (this.mediaType.contains("video")) {
            // managedQuery lets the activity manage the cursor's lifecycle, so the cursor is not
            // closed here.
            this.cursor = Objects.requireNonNull(getActivity()).managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"_id", "_data", "_display_name", "_size", "duration"}, null, null, null);
            // A null cursor counts as zero rows, which skips the loop and leads to the empty
            // message.
            this.cursorCount = this.cursor == null ? 0 : this.cursor.getCount();
            this.folderItems = new ArrayList<>();
            this.folders = new ArrayList<>();
            // i counts the folders created so far, which equals the index of the next new
            // folderItems entry.
            int i = 0;
            if (this.cursor != null && this.cursorCount > 0) {
                while (this.cursor.moveToNext()) {
                    int found = 0;
                    VideoFolder videoFolder = new VideoFolder();
                    MediaItem mediaItem = new MediaItem();
                    String path = this.cursor.getString(this.cursor.getColumnIndex("_data"));
                    String displayName = this.cursor.getString(this.cursor.getColumnIndex("_display_name"));
                    mediaItem.size = this.cursor.getLong(this.cursor.getColumnIndex("_size"));
                    mediaItem.duration = this.cursor.getInt(this.cursor.getColumnIndex("duration"));
                    mediaItem.name = displayName;
                    mediaItem.path = path;
                    // The folder path is the file path with /displayName removed:
                    // /sdcard/Movies/a.mp4 with name a.mp4 gives /sdcard/Movies, and the next line
                    // takes the part after the last slash, Movies, as the name.
                    videoFolder.setPath(path.replace("/" + displayName, ""));
                    videoFolder.setName(videoFolder.path.substring(videoFolder.path.lastIndexOf("/") + 1));
                    mediaItem.setFolderName(videoFolder.name);
                    // Linear search; folderIndex tracks the matching folder's index in folderItems.
                    Iterator<VideoFolder> it = this.folders.iterator();
                    int folderIndex = 0;
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        }
                        VideoFolder next = it.next();
                        // On a match, this file's size and duration are added to the existing
                        // folder and the item is appended to its list at folderIndex; the new
                        // VideoFolder is dropped.
                        if (next.path.equals(videoFolder.path)) {
                            next.setCount(next.count + 1);
                            next.totalSize += mediaItem.size;
                            next.totalDuration += mediaItem.duration;
                            this.folderItems.get(folderIndex).add(mediaItem);
                            found = 1;
                            break;
                        }
                        folderIndex++;
                    }
                    // A new folder keeps its default count of 1 and starts its totals with this
                    // file.
                    if (found == 0) {
                        this.folderItems.add(new ArrayList<>());
                        this.folderItems.get(i).add(mediaItem);
                        i++;
                        videoFolder.totalSize += mediaItem.size;
                        videoFolder.totalDuration += mediaItem.duration;
                        this.folders.add(videoFolder);
                    }
                }
            }
            // A non-empty result shows the list with a fresh adapter and click listener; otherwise
            // the list is hidden and the message shown.
            if (this.folders != null && this.folders.size() > 0) {
                this.emptyMessage.setVisibility(View.INVISIBLE);
                this.folderList.setVisibility(View.VISIBLE);
                FolderAdapter folderAdapter = new FolderAdapter((AppCompatActivity) getActivity(), R.layout.video_folder_item, this.folders, this.mediaType, this.folderItems);
                this.folderList.setAdapter(folderAdapter);
                this.folderList.setOnItemClickListener(this.folderClickListener);
                return;
            }
            Log.d("TAG", "empty_message" + this.folders.size());
            this.folderList.setVisibility(View.INVISIBLE);
            this.emptyMessage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_videos, viewGroup, false);
        // These views must be set here, because onResume reads them after the view is created.
        this.folderList = (ListView) inflate.findViewById(R.id.folderListView);
        this.emptyMessage = (TextView) inflate.findViewById(R.id.empty_message);
        return inflate;
    }
}
