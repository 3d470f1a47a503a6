/*
 * Adapter for a list of image folders, each a map with "album_name", "count" and "path", where the
 * path is a file inside the folder. Each row shows the name, count and a Glide thumbnail of that
 * file. The more button opens a properties dialog. It rebuilds the folder path from the file path
 * and name, then adds up the folder's size recursively with folderSize. Views are reused through a
 * holder kept in the tag.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import com.image.video.music.player.umplayer.R;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;
import java.util.regex.Pattern;

public class ImageFolderAdapter extends BaseAdapter {
    public AppCompatActivity context;
    public ArrayList<HashMap<String, String>> folders;

    public ImageFolderAdapter(AppCompatActivity context, ArrayList<HashMap<String, String>> folders) {
        this.context = context;
        this.folders = folders;
    }

    @Override
    public int getCount() {
        return this.folders.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageFolderViewHolder holder;
        View v = convertView;
        // Inflates and finds all four views only for a new row. Reused rows take the holder from
        // the tag.
        if (convertView == null) {
            holder = new ImageFolderViewHolder();
            v = LayoutInflater.from(this.context).inflate(R.layout.image_folder_item, parent, false);
            holder.thumbnail = (ImageView) v.findViewById(R.id.galleryImage);
            holder.count = (TextView) v.findViewById(R.id.gallery_count);
            holder.title = (TextView) v.findViewById(R.id.gallery_title);
            holder.moreButton = (ImageView) v.findViewById(R.id.more);
            v.setTag(holder);
        } else {
            holder = (ImageFolderViewHolder) convertView.getTag();
        }
        // The three views take the position as their id, so ids follow the row shown.
        holder.thumbnail.setId(position);
        holder.count.setId(position);
        holder.title.setId(position);
        HashMap<String, String> file = this.folders.get(position);
        try {
            // An album name of exactly "0" is shown as "Internal Storage". Any other name is shown
            // as it stands.
            if (Objects.equals(file.get("album_name"), "0")) {
                holder.title.setText("Internal Storage");
            } else {
                holder.title.setText(file.get("album_name"));
            }
            // The count is shown as the stored string, with no formatting.
            holder.count.setText(file.get("count"));
            RequestManager glideRequest = Glide.with(this.context);

            // A missing "path" throws here. The stack trace is printed and the thumbnail is not
            // loaded, but the title and count set above stay.
            File imageFile = new File(Objects.requireNonNull(file.get("path")));
            RequestBuilder<Drawable> requestbuilder = glideRequest.asDrawable();
            requestbuilder.load(imageFile);
            requestbuilder.into(holder.thumbnail);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A new click listener is set on each bind. Its lambda reads folders.get(position) when
        // clicked, so it uses the list's contents at that moment.
        holder.moreButton.setOnClickListener(view -> {
            // Cutting the path at album_name recovers the folder. For example,
            // "/sdcard/DCIM/Camera/a.jpg" split on "Camera" gives "/sdcard/DCIM/", and adding
            // "Camera" back gives "/sdcard/DCIM/Camera". Pattern.quote makes regex characters in
            // the name match literally, and only the name that ends before the file name matches.
            String[] folderPathMainArray = folders.get(position).get("path").split(Pattern.quote(Objects.requireNonNull(folders.get(position).get("album_name"))) + "(?=/[^/]*$)");
            // If the name does not occur just before the last path segment, split returns the
            // whole path unchanged. folderPath then becomes the file path with the name appended.
            Log.i("FilePath", (folderPathMainArray[0] + folders.get(position).get("album_name")));
            String folderPath= folderPathMainArray[0] + folders.get(position).get("album_name");
            long folderSizeLong = folderSize(new File(folderPath));
            String f_length;
            // An empty folder, or one that cannot be listed, is shown as "0" with no unit. This
            // also keeps log10 from being taken of zero.
            if (folderSizeLong <= 0) {
                f_length = "0";
            } else {
                String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
                // The number of whole powers of 1024. For example, 5,242,880 bytes gives log ratio
                // 2.23, so 2, and 5,242,880 / 1,048,576 is shown as "5 MB". 1,536 bytes gives 1,
                // shown as "1.5 KB".
                int digitGroups = (int) (Math.log10(folderSizeLong) / Math.log10(1024));
                // Shows at most one decimal digit, with thousands grouping.
                DecimalFormat decimalFormat = new DecimalFormat("#,##0.#");
                f_length = decimalFormat.format(folderSizeLong / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
            }

            // Uses the app theme with no title and a transparent window background, so only the
            // dialog layout's own shapes are seen.
            final Dialog dialog = new Dialog(context, R.style.AppTheme);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.image_properties_dialog);

            TextView title = dialog.findViewById(R.id.dialog_title);
            TextView location = dialog.findViewById(R.id.file_location);
            TextView noOfFiles = dialog.findViewById(R.id.no_of_files);
            TextView fileSize = dialog.findViewById(R.id.file_size);
            TextView okBtn = dialog.findViewById(R.id.ok_button);

            title.setText(folders.get(position).get("album_name"));
            location.setText(folderPath);
            // Shows the stored count string, not a count taken from the folder on disk.
            noOfFiles.setText(folders.get(position).get("count"));
            fileSize.setText(f_length);

            okBtn.setOnClickListener(view1 -> {
                dialog.dismiss();
            });

            dialog.show();
        });
        return v;
    }

    /**
     * Adds up file sizes recursively through subfolders. A path that does not exist or cannot be
     * listed gives 0.
     */
    public static long folderSize(File directory) {
        // Directories are added through recursion, and plain files add their length in bytes.
        long length = 0;
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    length += folderSize(file);
                } else {
                    length += file.length();
                }
            }
        }
        return length;
    }

    public class ImageFolderViewHolder {
        public ImageView thumbnail, moreButton;
        public TextView count;
        public TextView title;
    }
}
