/*
 * Builds a three-item popup menu anchored to a row's view and formats playback durations and file
 * sizes for display. The menu items are one-key maps bound to the item layout through
 * SimpleAdapter. The two formatters are static and keep no state.
 */
package app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.SimpleAdapter;

import androidx.appcompat.widget.ListPopupWindow;

import com.image.video.music.player.umplayer.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Builds the row menu (Properties, Delete, Share) and formats durations and file sizes.
 */
public class PlayerUtils {

    public ListPopupWindow createItemMenu(Context context, View v) {
        ArrayList<HashMap<String, String>> menuList = new ArrayList<>();
        for (String title : new String[]{"Properties", "Delete", "Share"}) {
            HashMap<String, String> map = new HashMap<>();
            map.put("item_title", title);
            menuList.add(map);
        }
        ListPopupWindow popupWindow = new ListPopupWindow(context);
        popupWindow.setAnchorView(v);
        popupWindow.setAdapter(new SimpleAdapter(context, menuList, R.layout.popup_menu_item, new String[]{"item_title"}, new int[]{R.id.item_text}));
        // 130 dp is converted to pixels and rounded by adding 0.5 before truncating, so a density
        // of 2.0 gives 260 px.
        popupWindow.setWidth((int) ((130.0f * context.getApplicationContext().getResources().getDisplayMetrics().density) + 0.5f));
        // Offsetting by the anchor's width minus the popup's width lines up their right edges, so
        // the width has to be set on the line before.
        popupWindow.setHorizontalOffset(v.getWidth() - popupWindow.getWidth());
        return popupWindow;
    }

    @SuppressLint("DefaultLocale")
    public static String formatDuration(long ms) {
        // For example, 3725000 ms gives hr 1, min 2 and sec 5, which formats as "01:02:05".
        // Durations under an hour drop the hour field, so 65000 ms formats as "01:05".
        long hr = ms / 3600000;
        long min = ms % 3600000 / 60000;
        long sec = ms % 60000 / 1000;
        if (hr > 0) {
            return String.format("%02d:%02d:%02d", hr, min, sec);
        }
        return String.format("%02d:%02d", min, sec);
    }

    public static String formatFileSize(long size) {
        // Zero and negative sizes return a bare "0", which also keeps log10 away from non-positive
        // input.
        if (size <= 0) {
            return "0";
        }
        String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        // This is the floor of log base 1024. For example, 1536 gives group 1 and "1.5 KB",
        // 1500000 gives group 2 and 1.43, shown as "1.4 MB", and anything under 1024 stays in "B".
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }
}
