/*
 * RecyclerView adapter for songs, backed by a static list that DeleteSongListener also changes.
 * Each row shows title and artist, plus album art loaded with Glide from the MediaStore album art
 * URI for the track's album id. The more button opens a popup menu whose items 0, 1 and 2 show
 * properties, ask to delete, or share the file. Tapping a row calls openPlayer on the listener as
 * a SongsFragment. Filtering searches a copy taken at construction and refills the shared list.
 */
package app.adapter;

import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.widget.ListPopupWindow;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;

import app.callback.Marker;
import app.media.data.AudioTrack;
import app.media.ui.SongsFragment;
import app.util.PlayerUtils;

import com.image.video.music.player.umplayer.R;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class SongAdapter extends RecyclerView.Adapter implements Filterable {

    /**
     * Static, so every instance and DeleteSongListener share the list last passed to a
     * constructor. Positions used in callbacks index into this list.
     */
    public static ArrayList<AudioTrack> songs;
    /**
     * Snapshot taken when the adapter is built. Filtering reads from it, so the shared list can be
     * cleared and refilled without losing tracks.
     */
    public ArrayList<AudioTrack> allSongs;
    public Context context;
    public Marker listener;

    public SongAdapter(Context context, ArrayList<AudioTrack> songs, Marker listener) {
        this.context = context;
        // Stores the caller's own list, so removals and refills here change that list too.
        SongAdapter.songs = songs;
        this.allSongs = new ArrayList<>(songs);
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.song_item, parent, false);
        return new SongViewHolder(v, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final SongViewHolder songViewHolder = (SongViewHolder) holder;
        // The position is the one at bind time. The menu and delete callbacks below use this same
        // value when later clicked.
        final AudioTrack song = songs.get(position);
        songViewHolder.title.setText(song.title);
        songViewHolder.artist.setText(song.artist);
        songViewHolder.moreButton.setOnClickListener(view -> {
            // The menu's item order decides the branches below: index 0 shows properties, 1 asks
            // to delete, and 2 shares.
            ListPopupWindow popupMenu = new PlayerUtils().createItemMenu(context, view);
            final AudioTrack mySong = songs.get(position);
            popupMenu.setOnItemClickListener((adapterView, view1, i, l) -> {
                if (i == 0) {
                    final Dialog dialog = new Dialog(context, R.style.AppTheme);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setContentView(R.layout.image_properties_dialog);

                    File file = new File(mySong.path);
                    long longFileSize = file.length();
                    String fileSize;
                    if (longFileSize <= 0) {
                        fileSize = "0";
                    } else {
                        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
                        // Same unit scaling as the folder dialog. For example, 3,500,000 bytes
                        // gives 2 groups and 3.34, shown as "3.3 MB". A missing file has length 0
                        // and shows "0".
                        int digitGroups = (int) (Math.log10(longFileSize) / Math.log10(1024));
                        DecimalFormat decimalFormat = new DecimalFormat("#,##0.#");
                        fileSize = decimalFormat.format(longFileSize / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
                    }

                    TextView title = dialog.findViewById(R.id.dialog_title);
                    TextView location = dialog.findViewById(R.id.file_location);
                    TextView fileSizeTV = dialog.findViewById(R.id.file_size);
                    TextView okBtn = dialog.findViewById(R.id.ok_button);
                    // The dialog layout is shared with folders, so the row for a number of files
                    // is hidden for a single song.
                    LinearLayout layout = dialog.findViewById(R.id.no_of_medias_row);
                    layout.setVisibility(View.GONE);

                    title.setText(mySong.title);
                    location.setText(mySong.path);
                    fileSizeTV.setText(fileSize);

                    okBtn.setOnClickListener(view12 -> {
                        dialog.dismiss();
                    });
                    dialog.show();
                } else if (i == 1) {
                    final Dialog dialog = new Dialog(this.context, R.style.AppTheme);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setContentView(R.layout.delete_dialog);
                    // The dialog cannot be dismissed by back or an outside tap, so it closes only
                    // through its cancel or delete buttons.
                    dialog.setCancelable(false);

                    TextView infoMsgTV = dialog.findViewById(R.id.textInfo);
                    TextView cancelBtn = dialog.findViewById(R.id.textCancel);
                    TextView deleteBtn = dialog.findViewById(R.id.textDelete);
                    infoMsgTV.setText("Do you really want to delete this song?");

                    cancelBtn.setOnClickListener(new DismissDialogListener(this, dialog));

                    deleteBtn.setOnClickListener(new DeleteSongListener(this, mySong, position, dialog));

                    dialog.show();
                } else if (i == 2) {
                    try {
                        File file = new File(mySong.path);

                        Uri uri;

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // Nougat and above
                            uri = FileProvider.getUriForFile(this.context, this.context.getApplicationContext().getPackageName(), file);
                        } else { // below Nougat
                            uri = Uri.fromFile(file);
                        }

                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("audio/*");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        this.context.startActivity(Intent.createChooser(shareIntent, "Share Song Via"));

                    } catch (Exception e) {
                        e.printStackTrace();

                        Toast.makeText(this.context, "Application can't handle this request.", Toast.LENGTH_SHORT).show();
                    }
                }
                popupMenu.dismiss();
            });
            popupMenu.show();
        });

        try {
            Uri sArtWorkUri = Uri
                    .parse("content://media/external/audio/albumart");

            Uri albumArtUri = ContentUris.withAppendedId(sArtWorkUri, song.getAlbumId());

            // Skipping the memory cache while caching everything on disk means each bind reads the
            // art from Glide's disk cache, not from RAM.
            RequestBuilder<Drawable> drawableRequestBuilder = Glide.with(this.context)
                    .load(albumArtUri.toString())
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.track)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .skipMemoryCache(true));

            // Loads a version at 10% of the size first and shows it until the full image arrives.
            drawableRequestBuilder.thumbnail(0.1f);
            // The full image fades in over 300 ms.
            drawableRequestBuilder.transition(new DrawableTransitionOptions().crossFade(new DrawableCrossFadeFactory.Builder(300).build()));
            drawableRequestBuilder.into(songViewHolder.albumArt);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    public Filter filter = new Filter() {
        @Override
        public FilterResults performFiltering(CharSequence constraint) {
            List<AudioTrack> filteredList = new ArrayList<>();

            // A null or empty query restores every track from the snapshot.
            if (constraint == null || constraint.length() == 0) {
                filteredList.addAll(allSongs);
            } else {
                // Case-insensitive prefix match on the trimmed query, against the title or the
                // artist. For example, "be" matches the title "Believer" but not "Maybe".
                String filterPattern = constraint.toString().toLowerCase().trim();
                for (AudioTrack item : allSongs) {
                    if (item.title.toLowerCase().startsWith(filterPattern) || item.artist.toLowerCase().startsWith(filterPattern)) {
                        filteredList.add(item);
                    }
                }
            }
            FilterResults results = new FilterResults();
            results.values = filteredList;
            return results;
        }

        @Override
        public void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread. It empties the shared list and puts an AudioTrack built from
            // "shufflee" first, so after any filtering the real results start at index 1.
            songs.clear();
            songs.add(new AudioTrack("shufflee"));
            songs.addAll((List) results.values);
            notifyDataSetChanged();
        }
    };

    @Override
    public Filter getFilter() {
        return filter;
    }

    /**
     * Row holder that keeps the row's views and sends whole-row taps to the listener. The listener
     * must be a SongsFragment, or the cast in onClick throws ClassCastException.
     */
    public static class SongViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView albumArt;
        public TextView title, artist;
        public ImageView moreButton;
        public Marker listener;

        public SongViewHolder(View itemView, Marker listener) {
            super(itemView);

            albumArt = itemView.findViewById(R.id.imageView);
            title = itemView.findViewById(R.id.textViewSongTitle);
            artist = itemView.findViewById(R.id.textViewArtistName);
            moreButton = itemView.findViewById(R.id.more);

            this.listener = listener;

            itemView.setOnClickListener(this);
        }

        /**
         * getAdapterPosition gives the row's current position, which can be
         * RecyclerView.NO_POSITION (-1) while an update is still pending.
         */
        @Override
        public void onClick(View view) {
            ((SongsFragment) listener).openPlayer(getAdapterPosition());
        }
    }
}
