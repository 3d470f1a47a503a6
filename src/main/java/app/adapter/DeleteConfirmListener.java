/*
 * Handles the confirm button of a folder's delete dialog. Each video listed for the folder at
 * position is deleted from the MediaStore video table by its path. The dialog is dismissed whether
 * or not anything was removed.
 */
package app.adapter;

import android.app.Dialog;
import android.provider.MediaStore;
import android.view.View;

import app.media.data.MediaItem;

import java.util.Iterator;

public class DeleteConfirmListener implements View.OnClickListener {
    public final int position;
    public final Dialog dialog;
    public final FolderAdapter folderAdapter;

    public DeleteConfirmListener(FolderAdapter folderAdapter, int position, Dialog dialog) {
        this.folderAdapter = folderAdapter;
        this.position = position;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Each delete removes MediaStore video rows whose _data column equals the item path, and
        // the counts add up.
        int deletionCount = 0;
        Iterator<MediaItem> it = this.folderAdapter.folderVideos.get(this.position).iterator();
        while (it.hasNext()) {
            deletionCount += this.folderAdapter.context.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{it.next().path});
        }
        // The folder leaves the list only if at least one row was deleted. Both lists share the
        // index, so both must lose it.
        if (deletionCount > 0) {
            this.folderAdapter.folderVideos.remove(this.position);
            this.folderAdapter.folders.remove(this.position);
            this.folderAdapter.notifyDataSetChanged();
        }
        this.dialog.dismiss();
    }
}
