/*
 * Static helpers for the media screens. They turn a seconds-based timestamp string into
 * day/month/year text, pack an image folder's fields into the string map the lists read, and read
 * back a video's saved playback position.
 */
package app.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Media helpers: date text, the image map, and a video's saved position.
 */
public class MediaUtils {

    public static String formatDate(String dateModified) {
        // The stored value is in seconds, so it is multiplied by 1000 for Date. For example,
        // "86400" becomes one day after the epoch, shown in the default time zone.
        return new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date(Long.parseLong(dateModified) * 1000));
    }

    public static HashMap<String, String> imageMap(String album, String path, String timestamp, String time, String count) {
        HashMap<String, String> map = new HashMap<>();
        map.put("album_name", album);
        map.put("path", path);
        map.put("timestamp", timestamp);
        map.put("time", time);
        map.put("count", count);
        return map;
    }

    public static int savedPosition(Context context, String path) {
        // Reads what VideoViewActivity.onPause stores under the file path, or 0 if nothing is
        // saved.
        return context.getSharedPreferences("YOUR_PREF_NAME", Context.MODE_PRIVATE).getInt(path, 0);
    }
}
