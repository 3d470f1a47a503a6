/*
 * Reads every audio row from the external media store into AudioTrack objects and, in the same
 * pass, groups those same objects by album name in albumTracks. A caller constructs it with a
 * Context, calls loadTracks for the flat list, and can then read albumTracks for the per-album
 * grouping; both hold the same track instances.
 */
package app.media.data;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class MediaLoader {
    public Context context;

    public ArrayList<AudioTrack> loadTracks() {
        ArrayList<AudioTrack> trackList = new ArrayList<>();
        String[] projection = {
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.ALBUM_ID
        };

        // Column indexes 0 to 4 below follow the projection order, so reordering the projection
        // changes which value lands in each field. A null cursor yields an empty list.
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                AudioTrack track = new AudioTrack();
                String data = cursor.getString(0);
                String title = cursor.getString(1);
                String album = cursor.getString(2);
                String artist = cursor.getString(3);
                long albumId = cursor.getLong(4);
                track.title = title;
                track.artist = artist;
                track.path = data;
                track.albumId = albumId;
                trackList.add(track);
                // The album name is only used as the map key, since the track has no album field.
                // The map is never cleared, so a second call appends every track again to its
                // album's list.
                if (this.albumTracks.get(album) == null) {
                    this.albumTracks.put(album, new ArrayList<>());
                }
                Objects.requireNonNull(this.albumTracks.get(album)).add(track);
            }
            cursor.close();
        }
        return trackList;
    }

    /**
     * Although declared after loadTracks, this initializer runs before the constructor body, so
     * the map exists before any call.
     */
    public HashMap<String, List<AudioTrack>> albumTracks = new HashMap<>();

    public MediaLoader(Context context) {
        this.context = context;
    }
}
