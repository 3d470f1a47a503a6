/*
 * Binds a RecyclerView of status videos, each with a thumbnail and share, upload and play buttons.
 * Sharing opens a system chooser, and uploading sends the file straight to the WhatsApp package.
 * Both use a content URI on API 24 and later and a file URI before that. Play may first show an
 * interstitial ad; when it does, opening the player is left to OpenVideoFromFolderAction.
 * Otherwise VideoViewActivity starts directly with the position and the whole list.
 */
package app.adapter;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import androidx.core.app.ShareCompat;

import com.bumptech.glide.Glide;

import app.ads.AdManager;
import app.media.data.MediaItem;

import com.image.video.music.player.umplayer.Activity.VideoViewActivity;
import com.image.video.music.player.umplayer.R;

import java.io.File;
import java.util.ArrayList;

public class StatusVideoAdapter extends RecyclerView.Adapter {
    public AppCompatActivity activity;
    /**
     * getItemCount and the click handlers read this list. The handlers fetch their item by index
     * at click time, not at bind time.
     */
    public ArrayList<MediaItem> videos;

    public class StatusViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public ImageView shareButton;
        public ImageView playButton;
        public ImageView uploadButton;

        public StatusViewHolder(View view) {
            super(view);
            this.thumbnail = (ImageView) view.findViewById(R.id.mainImageView);
            this.shareButton = (ImageView) view.findViewById(R.id.share);
            this.playButton = (ImageView) view.findViewById(R.id.play);
            this.uploadButton =  (ImageView) view.findViewById(R.id.upload);
        }
    }

    public StatusVideoAdapter(AppCompatActivity activity, ArrayList<MediaItem> models) {
        this.activity = activity;
        this.videos = models;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without a parent, so its root gets no layout params from the
        // RecyclerView at this point.
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.status_item, null, false);
        StatusViewHolder holder = new StatusViewHolder(rootView);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        StatusViewHolder holder = (StatusViewHolder) viewHolder;
        MediaItem item = this.videos.get(position);

        final int itemPosition = position;

        // Without a stored thumbnail, Glide is given the video path instead.
        if (item.getThumbnail() == null) {
            Glide.with(activity).load(item.path).into(holder.thumbnail);
        } else {
            Glide.with(activity).load(item.getThumbnail()).into(holder.thumbnail);
        }

        holder.shareButton.setOnClickListener(v -> {
            try {
                Uri apkPath = null;
                String path = videos.get(itemPosition).path;
                File file = new File(path);
                // From API 24 the file is wrapped by FileProvider with the package name as
                // authority. A provider with that authority and a path covering the file must be
                // declared, or getUriForFile throws and the catch shows the toast.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    apkPath = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName(), file);
                } else {
                    apkPath = Uri.fromFile(file);
                }
                ShareCompat.IntentBuilder builder = ShareCompat.IntentBuilder.from(activity);
                builder.setStream(apkPath);
                builder.setType("video/*");
                builder.setChooserTitle("Share Status Via...");
                builder.startChooser();
            } catch (Exception e) {
                // Any failure in building the URI or starting the chooser ends here with a short
                // toast instead of a crash.
                e.printStackTrace();
                Toast.makeText(activity, "Application can't handle this request.", Toast.LENGTH_SHORT).show();
            }
        });

        holder.uploadButton.setOnClickListener(v -> {
            try {
                Uri apkPath = null;
                String path = videos.get(itemPosition).path;
                File file = new File(path);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    apkPath = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName(), file);
                } else {
                    apkPath = Uri.fromFile(file);
                }
                // If the WhatsApp package is not installed, startActivity throws
                // ActivityNotFoundException and the catch shows the toast instead.
                Intent shareIntent = new Intent("android.intent.action.SEND");
                shareIntent.setType("video/*");/*this is the type of file*/
                shareIntent.setPackage("com.whatsapp");/*so that only whatsapp is offered to receive the file*/
                shareIntent.putExtra("android.intent.extra.STREAM", apkPath);
                activity.startActivity(shareIntent);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(activity, "Application can't handle this request.", Toast.LENGTH_SHORT).show();
            }
        });

        holder.playButton.setOnClickListener(v -> {
            // When showInterstitialAd returns true, the player is not started here. A
            // OpenVideoFromFolderAction is attached to the ad with this adapter and the position
            // instead.
            if (AdManager.showInterstitialAd(activity, true)) {
                AdManager.interstitialAd.setAdListener(new OpenVideoFromFolderAction(this, itemPosition));
            } else{
                // The whole list is passed as an extra, so its items must serialize. The player
                // receives ITEM_POSITION to pick the video within FOLDER_ITEMS.
                Intent intent = new Intent(activity, VideoViewActivity.class);
                intent.putExtra("ITEM_POSITION", itemPosition);
                intent.putExtra("FOLDER_ITEMS", videos);
                activity.startActivity(intent);
            }

        });
    }

    @Override
    public int getItemCount() {
        return this.videos.size();
    }
}
