/*
 * Holds one audio track's title, artist, file path and album id, and orders tracks by title using
 * case-sensitive String comparison.
 */
package app.media.data;

public class AudioTrack implements Comparable {
    public String artist;
    public long albumId;
    public String path;
    public String title;

    @Override
    public int compareTo(Object obj) {
        return this.title.compareTo(((AudioTrack) obj).title);
    }

    public AudioTrack() {
    }

    public AudioTrack(String title) {
        this.title = title;
    }

    public long getAlbumId() {
        return this.albumId;
    }
}
