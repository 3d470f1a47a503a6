/*
 * Fills a list of video rows with a thumbnail, title, size, duration and a watched-progress bar,
 * reusing recycled rows through a view holder kept in the row's tag. The option button forwards
 * clicks to the hosting activity, which must implement OnVideoClickListener. Watched progress
 * comes from MediaUtils.savedPosition for the item's path; above 90 percent of the duration, it
 * shows a check mark.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import app.util.MediaUtils;

import app.media.data.MediaItem;
import app.util.PlayerUtils;

import com.image.video.music.player.umplayer.R;

import java.util.ArrayList;

public class VideoAdapter extends ArrayAdapter<MediaItem> {
    public AppCompatActivity context;

    /**
     * Implemented by the activity passed to the constructor; getView casts that activity to this
     * type on each option click.
     */
    public interface OnVideoClickListener {
        void onItemClick(View v, int pos);
    }

    public VideoAdapter(AppCompatActivity activity, int resourceId, ArrayList<MediaItem> items) {
        super(activity, resourceId, items);
        this.context = activity;
    }

    @Override
    public View getView(final int position, final View convertView, ViewGroup parent) {
        VideoItemViewHolder holder;
        View view = convertView;
        // A null convertView means there is no row to recycle, so a row and holder are created and
        // the holder is stored as the tag. A recycled row keeps its holder and only gets the new
        // position.
        if (convertView == null) {
            view = ((LayoutInflater) this.context.getSystemService("layout_inflater")).inflate(R.layout.video_item, parent, false);
            holder = new VideoItemViewHolder(view,position);
            view.setTag(holder);
        } else {
            holder = (VideoItemViewHolder) view.getTag();
            holder.position = position;
        }

        MediaItem item = getItem(position);
        // Items without a thumbnail load one from the path, and R.drawable.status is passed to two
        // of the chained calls; an item's own thumbnail is shown as it is.
        if (item.thumbnail == null) {
            Glide.with(this.context).load(item.path).centerCrop().placeholder(R.drawable.status).error(R.drawable.status).into(holder.thumbnailView);
        } else {
            Glide.with(this.context).load(item.thumbnail).into(holder.thumbnailView);
        }
        holder.titleView.setText(item.name);
        // Selecting the title is what lets a TextView set to marquee ellipsizing scroll its text.
        holder.titleView.setSelected(true);
        holder.sizeView.setText(new StringBuilder("Size: ").append(PlayerUtils.formatFileSize(item.size)).toString());
        holder.durationView.setText(PlayerUtils.formatDuration(item.duration));
        // A new listener replaces the old one on each bind, so a recycled row reports its current
        // position.
        holder.optionView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((OnVideoClickListener) VideoAdapter.this.context).onItemClick(v, position);
            }
        });


        // The bar's maximum is the item duration, and its progress is the value
        // MediaUtils.savedPosition returns for the path. The percentage below uses the same ratio.
        holder.progressView.setMax(item.duration);
        // The saved position is read here and again for the percentage below, so each bind does
        // two lookups.
        holder.progressView.setProgress(MediaUtils.savedPosition(context,item.path));

        // a zero duration has no watched percentage
        int perc = item.duration > 0 ? 100*(MediaUtils.savedPosition(context,item.path))/item.duration : 0;
        // The percentage is an integer. A duration of 60000 and a saved position of 55000 give
        // 100*55000/60000 = 91, which shows the check; 54000 gives 90, which hides it.
        if(perc>90){
            holder.checkView.setVisibility(View.VISIBLE);
        }else {
            holder.checkView.setVisibility(View.GONE);
        }
        return view;
    }

    public class VideoItemViewHolder {
        public int position;
        public TextView titleView;
        public TextView sizeView;
        public TextView durationView;
        public ImageView thumbnailView;
        public ImageView optionView;
        public ProgressBar progressView;
        public ImageView checkView;

        public VideoItemViewHolder(View row, int position) {
            this.titleView = (TextView) row.findViewById(R.id.txtTitle);
            this.sizeView = (TextView) row.findViewById(R.id.txtSize);
            this.durationView = (TextView) row.findViewById(R.id.txtduration);
            this.thumbnailView = (ImageView) row.findViewById(R.id.imgIcon);
            this.optionView = (ImageView) row.findViewById(R.id.option);
            this.progressView = (ProgressBar) row.findViewById(R.id.progressBar);
            this.checkView = (ImageView) row.findViewById(com.karumi.dexter.R.id.checkbox);
        }
    }
}
