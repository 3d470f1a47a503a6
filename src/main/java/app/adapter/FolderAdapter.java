/*
 * Builds the rows of a video-folder list and each row's options menu. A row shows a folder's name
 * and video count, and its menu button opens a popup with Properties and Delete. Properties shows
 * a non-cancelable dialog with the folder's location, total duration, size and count. Delete asks
 * for confirmation and hands the work to DeleteConfirmListener. That listener edits folders and
 * folderVideos directly and calls notifyDataSetChanged, so the two lists must stay index-aligned.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import androidx.appcompat.widget.ListPopupWindow;

import app.media.data.MediaItem;
import app.media.data.VideoFolder;
import app.util.PlayerUtils;

import com.image.video.music.player.umplayer.R;

import java.util.ArrayList;
import java.util.HashMap;

public class FolderAdapter extends ArrayAdapter<VideoFolder> {
    public AppCompatActivity context;
    /**
     * The same list the ArrayAdapter was built with, so getItem(position) and
     * folders.get(position) name the same folder.
     */
    public ArrayList<VideoFolder> folders;
    /**
     * The videos of each folder, indexed like folders: entry i holds the items
     * DeleteConfirmListener deletes for folder i.
     */
    public ArrayList<ArrayList<MediaItem>> folderVideos;
    /**
     * A singular noun written after each folder's count; getView adds an "s" when the count is
     * above one.
     */
    public String itemLabel;

    public FolderAdapter(AppCompatActivity activity, int resource, ArrayList<VideoFolder> objects, String label, ArrayList<ArrayList<MediaItem>> videoList) {
        super(activity, resource, objects);
        this.itemLabel = label;
        this.context = activity;
        this.folderVideos = videoList;
        this.folders = objects;
    }

    @Override
    @SuppressLint({"SetTextI18n"})
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused, so each call also
        // attaches fresh listeners.
        View rowView = LayoutInflater.from(this.context).inflate(R.layout.video_folder_item, parent, false);
        TextView txtTitle = (TextView) rowView.findViewById(R.id.folder_name);
        TextView txtSize = (TextView) rowView.findViewById(R.id.no_of_videos);
        ((ImageView) rowView.findViewById(R.id.foption)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ArrayList<HashMap<String, String>> menuList = new ArrayList();
                ListPopupWindow popupWindow = new ListPopupWindow(context);
                // menuList is created just above, so this branch always runs. The popup always
                // lists Properties at index 0 and Delete at index 1, the values opt is tested
                // against below.
                if (menuList.isEmpty()) {
                    HashMap<String, String> map = new HashMap();
                    map.put("item_title", "Properties");
                    menuList.add(map);
                    map = new HashMap();
                    map.put("item_title", "Delete");
                    menuList.add(map);
                }
                SimpleAdapter menuAdapter = new SimpleAdapter(context, menuList, R.layout.popup_menu_item, new String[]{"item_title"}, new int[]{R.id.item_text});
                popupWindow.setAnchorView(v);
                popupWindow.setAdapter(menuAdapter);
                // Converts 130 dp to pixels, rounding to nearest: with density 2.0 it gives
                // (int)(260 + 0.5) = 260 px.
                popupWindow.setWidth((int) ((130.0f * FolderAdapter.this.context.getApplicationContext().getResources().getDisplayMetrics().density) + 0.5f));
                // Shifts the popup so its right edge lines up with the anchor's: a 48 px button
                // and a 260 px popup give an offset of -212.
                popupWindow.setHorizontalOffset(v.getWidth() - popupWindow.getWidth());
                // The folder is read when the menu opens and is captured by both dialogs below.
                final VideoFolder folder = FolderAdapter.this.getItem(position);
                popupWindow.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> popupView, View view, int opt, long id) {
                        if (opt == 0) {
                            Dialog dialog = new Dialog(context, R.style.AppTheme);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            dialog.setContentView(R.layout.folder_properties_dialog);
                            dialog.setCancelable(false);
                            TextView dialogTitle = (TextView) dialog.findViewById(R.id.dialog_title);
                            TextView fileLocation = (TextView) dialog.findViewById(R.id.file_location);
                            TextView fileDuration = (TextView) dialog.findViewById(R.id.file_duration);
                            TextView fileSize = (TextView) dialog.findViewById(R.id.file_size);
                            TextView noOfFiles = (TextView) dialog.findViewById(R.id.no_of_files);
                            TextView okButton = (TextView) dialog.findViewById(R.id.ok_button);
                            // A folder named "0" is shown as Internal Storage. folder.path must
                            // contain a '/', since otherwise lastIndexOf returns -1 and substring
                            // throws.
                            if (folder.name.equals("0")) {
                                dialogTitle.setText("Internal Storage");
                                // The last path segment is dropped and "/0" is added, so a path
                                // "/a/b/c" shows as "/a/b/0".
                                fileLocation.setText(folder.path.substring(0, folder.path.lastIndexOf("/")) + "/0");
                                fileDuration.setText(PlayerUtils.formatDuration(folder.totalDuration));
                                fileSize.setText(PlayerUtils.formatFileSize(folder.totalSize));
                                noOfFiles.setText(folder.count + " video");
                            } else {
                                dialogTitle.setText(folder.name);
                                // Shows the path without its last segment, so "/a/b/c" shows as
                                // "/a/b".
                                fileLocation.setText(folder.path.substring(0, folder.path.lastIndexOf("/")));
                                fileDuration.setText(PlayerUtils.formatDuration(folder.totalDuration));
                                fileSize.setText(PlayerUtils.formatFileSize(folder.totalSize));
                                noOfFiles.setText(folder.count + " video");
                            }
                            okButton.setOnClickListener(new PropertiesDismissListener(FolderAdapter.this, dialog));
                            dialog.show();
                        } else if (opt == 1) {
                            String deleteDialogTitle = "Delete: " + folder.name;
                            final Dialog dialog = new Dialog(context, R.style.AppTheme);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            dialog.setContentView(R.layout.delete_dialog);
                            // With cancel disabled, the dialog closes only through the Cancel or
                            // Delete button listeners.
                            dialog.setCancelable(false);
                            TextView textInfo = (TextView) dialog.findViewById(R.id.textInfo);
                            TextView textCancel = (TextView) dialog.findViewById(R.id.textCancel);
                            TextView textDelete = (TextView) dialog.findViewById(R.id.textDelete);
                            StringBuilder stringBuilder = new StringBuilder();
                            stringBuilder.append("Do you really want to delete all videos of ");
                            if (folder.name.equals("0")) {
                                stringBuilder.append("Internal Storage folder?");
                            } else {
                                stringBuilder.append(folder.name);
                                stringBuilder.append(" folder?");
                            }
                            textInfo.setText(stringBuilder.toString());
                            textCancel.setOnClickListener(new DeleteDismissListener(FolderAdapter.this, dialog));
                            // position is the row index from getView. DeleteConfirmListener uses
                            // it to look up and remove the folder in both lists.
                            textDelete.setOnClickListener(new DeleteConfirmListener(FolderAdapter.this, position, dialog));
                            dialog.show();
                        }
                        // The popup closes after either choice, once its dialog has been shown.
                        popupWindow.dismiss();
                    }
                });
                popupWindow.show();
            }
        });
        VideoFolder temp = getItem(position);
        txtTitle.setText(temp.name.equals("0") ? "Internal Storage" : temp.name);
        String tempLabel = " " + this.itemLabel;
        // The label is plural only above one. With itemLabel "video", a count of 3 gives "3
        // videos", while 1 or 0 gives "1 video" or "0 video".
        if (temp.count > 1) {
            tempLabel = tempLabel + "s";
        }
        txtSize.setText(temp.count + tempLabel);
        return rowView;
    }
}
