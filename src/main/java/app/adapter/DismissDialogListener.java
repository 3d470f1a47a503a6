/*
 * Click listener that dismisses the dialog it was built with. SongAdapter uses it for the delete
 * dialog's cancel button.
 */
package app.adapter;

import android.app.Dialog;
import android.view.View;

public class DismissDialogListener implements View.OnClickListener {
    public final Dialog dialog;

    public DismissDialogListener(SongAdapter songAdapter, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
