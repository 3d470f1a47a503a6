/*
 * Grid adapter over a list of maps, one per image. Each cell loads the file at the map's "path"
 * into its thumbnail with Glide. Views are reused through a holder stored in the view's tag, and
 * item and id are both the position.
 */
package app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import com.image.video.music.player.umplayer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public class ImageAdapter extends BaseAdapter {
    public Context context;
    public ArrayList<HashMap<String, String>> images;

    public ImageAdapter(AppCompatActivity context, ArrayList<HashMap<String, String>> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        return this.images.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageViewHolder holder;
        View v = convertView;
        // A fresh view is inflated only when there is none to reuse. Otherwise the holder saved in
        // the tag saves repeated findViewById calls.
        if (convertView == null) {
            holder = new ImageViewHolder();
            v = LayoutInflater.from(this.context).inflate(R.layout.image_item, parent, false);
            holder.thumbnail = (ImageView) v.findViewById(R.id.galleryImage);
            v.setTag(holder);
        } else {
            holder = (ImageViewHolder) convertView.getTag();
        }
        // Gives the thumbnail the position as its view id, so the id follows whichever row the
        // recycled view now shows.
        holder.thumbnail.setId(position);
        HashMap<String, String> file = this.images.get(position);
        try {
            RequestManager glideRequest = Glide.with(this.context);

            // A map with no "path" throws here, and the catch below then skips loading for this
            // cell.
            File imageFile = new File(Objects.requireNonNull(file.get("path")));
            RequestBuilder<Drawable> requestbuilder = glideRequest.asDrawable();
            requestbuilder.load(imageFile);
            // Glide ties the request to this ImageView, so a reused view gets the new image in
            // place of the earlier request.
            requestbuilder.into(holder.thumbnail);
        } catch (Exception e) {
        }
        return v;
    }

    public class ImageViewHolder {
        public ImageView thumbnail;
    }
}
