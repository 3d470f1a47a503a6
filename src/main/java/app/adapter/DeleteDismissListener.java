/*
 * Handles the cancel button of a folder's delete dialog: a click only dismisses the dialog, so no
 * video is deleted.
 */
package app.adapter;

import android.app.Dialog;
import android.view.View;

public class DeleteDismissListener implements View.OnClickListener {
    public final Dialog dialog;

    public DeleteDismissListener(FolderAdapter folderAdapter, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }

}
