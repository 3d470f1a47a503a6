/*
 * Click handler for the delete button of a song's confirmation dialog. It deletes the track's
 * MediaStore row, removes the track from SongAdapter's shared list, refreshes the adapter, and
 * closes the dialog.
 */
package app.adapter;

import android.app.Dialog;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import app.media.data.AudioTrack;

public class DeleteSongListener implements View.OnClickListener {
    public final SongAdapter owner;
    public final AudioTrack song;
    public final int position;
    public final Dialog dialog;

    public DeleteSongListener(SongAdapter owner, AudioTrack song, int position, Dialog dialog) {
        this.owner = owner;
        this.song = song;
        this.position = position;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Matches rows whose DATA column equals the track's file path. The result is the number of
        // rows removed.
        int deletedRow = owner.context.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,MediaStore.MediaColumns.DATA + "=?", new String[]{ song.path});
        if (deletedRow > 0) {
            // Removes by the position captured when the row was bound, from the static list that
            // the adapter displays.
            SongAdapter.songs.remove(position);
            owner.notifyDataSetChanged();
            String message = song.title + " Deleted.";
            Toast.makeText(owner.context, message, Toast.LENGTH_SHORT).show();
        }
        // The dialog closes whether or not any row was deleted.
        dialog.dismiss();
    }
}
