/*
 * Accumulates one video folder's name, path, file count, total bytes and total duration; count
 * starts at 1 for the first file found.
 */
package app.media.data;

public class VideoFolder {
    public int count = 1;
    public String name = "";
    public String path = "";
    public long totalSize = 0;
    public int totalDuration = 0;

    public void setCount(int count) {
        this.count = count;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
