package app.media.data;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * Serializable so a list of items can travel as an Intent extra, as VideoFoldersFragment does. A
 * Bitmap is not Serializable, so the thumbnail stays behind.
 */
public class MediaItem implements Serializable {
    public String name = "";
    public String path = "";
    public String folderName = "";
    public long size = 0L;
    public int duration = 0;
    public int type = 0;
    public transient Bitmap thumbnail = null;

    public Bitmap getThumbnail() {
        return this.thumbnail;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }
}
