/*
 * Handles the OK button of a folder's properties dialog; a click only dismisses it and changes no
 * data.
 */
package app.adapter;

import android.app.Dialog;
import android.view.View;

public class PropertiesDismissListener implements View.OnClickListener {
    public final Dialog dialog;

    public PropertiesDismissListener(FolderAdapter folderAdapter, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }

}
