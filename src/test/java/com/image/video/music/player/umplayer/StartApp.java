/*
 * Boots the app as a launcher would: fills the media store from a folder of real files, grants
 * storage, starts the launch activity and follows each activity a screen starts until none is
 * left. The last screen is drawn into target/start-screen.png, and its texts are printed, one line
 * per pager tab when it has a pager. Media tags are read from the files themselves by walking WAV
 * chunks and MP4 boxes.
 */
package com.image.video.music.player.umplayer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.MediaStore;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import app.adapter.TabPagerAdapter;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: does the device's part and launches the app as a phone would. Not run by mvn test;
 * run it with mvn -B test -Dtest=StartApp [-Dmedia=FOLDER].
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestMedia.typedMediaStore();
        // The media system property picks the folder, defaulting to stubs/sample under the working
        // directory.
        addMedia(new File(System.getProperty("media", "stubs/sample")).getAbsoluteFile());
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class named by the launch intent is loaded and built as the first screen.
        Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        // Three seconds of main-looper time let a delayed first screen start its successor.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        for (Intent next; (next = shadowOf(screen).getNextStartedActivity()) != null; ) {
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            // The condition never holds, so this waits out all of waitUntil's allowance and gives
            // background loading time to finish before the next start is read.
            TestMedia.waitUntil(() -> false);
        }
        View root = screen.getWindow().getDecorView();
        // The bitmap takes the laid-out window's size, which the w360dp-h640dp qualifiers set.
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            // PNG is lossless, so the quality value of 100 is ignored.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + screen.getClass().getSimpleName() + " (target/start-screen.png)");
        if (screen instanceof AppCompatActivity && ((AppCompatActivity) screen).getSupportActionBar() != null) {
            System.out.println("Subtitle: " + ((AppCompatActivity) screen).getSupportActionBar().getSubtitle());
        }
        ViewPager pager = root.findViewById(R.id.viewPager);
        // A screen without a pager is printed as a whole, and the run ends there.
        if (pager == null) {
            print("Texts", root);
            return;
        }
        TabLayout tabs = root.findViewById(R.id.tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Each tab's page is selected and given time to load before its fragment's view is
            // printed; fragments are read by position from the pager adapter.
            pager.setCurrentItem(i);
            TestMedia.waitUntil(() -> false);
            print("Tab " + tabs.getTabAt(i).getText(), ((TabPagerAdapter) pager.getAdapter()).fragments.get(i).getView());
        }
    }

    static void print(String heading, View view) {
        System.out.println(heading + ": " + String.join(" | ", TestMedia.texts(view)));
    }

    /** Puts every image, audio and video file under dir into the media store, as the device's scanner does. */
    static void addMedia(File dir) throws Exception {
        // listFiles returns null for a path that is not a readable directory, so a wrong media
        // folder fails here.
        File[] files = dir.listFiles();
        if (files == null) {
            throw new IllegalArgumentException("no media folder: " + dir);
        }
        for (File f : files) {
            if (f.isDirectory()) {
                addMedia(f);
                continue;
            }
            String name = f.getName().toLowerCase(Locale.ROOT);
            // Takes the text after the last dot; a name with no dot gives lastIndexOf -1, so the
            // whole name becomes the extension.
            String ext = name.substring(name.lastIndexOf('.') + 1);
            // Media store times are in seconds, so milliseconds are divided by 1000.
            long modified = f.lastModified() / 1000;
            // Strips only the last extension: "a.b.wav" gives "a.b".
            String title = f.getName().replaceFirst("\\.[^.]*$", "");
            if (ext.matches("png|jpe?g|gif|webp|bmp")) {
                TestMedia.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, f, modified);
            } else if (ext.equals("wav")) {
                String[] tags = wavInfo(f);
                // Tags the file lacks fall back to the file name, "<unknown>" and the name of the
                // folder holding the file; the duration stays null when none was found.
                TestMedia.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, f, modified,
                        "title", tags[0] != null ? tags[0] : title, "artist", tags[1] != null ? tags[1] : "<unknown>",
                        "album", tags[2] != null ? tags[2] : dir.getName(), "duration", tags[3]);
            } else if (ext.matches("mp4|m4v|3gp|mov")) {
                TestMedia.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, f, modified, "title", title, "duration", mp4Duration(f));
            }
        }
    }

    /** Title, artist, album (RIFF LIST/INFO INAM, IART, IPRD) and duration in ms of a WAV file. */
    static String[] wavInfo(File f) throws Exception {
        // Slots 0 to 2 hold title, artist and album, and slot 3 the duration; each stays null
        // until found.
        String[] tags = new String[4];
        try (RandomAccessFile in = new RandomAccessFile(f, "r")) {
            long byteRate = 0;
            // Skips the 12-byte RIFF header (the "RIFF" id, its size and the "WAVE" form type) to
            // reach the first chunk.
            in.seek(12);
            while (in.getFilePointer() + 8 <= in.length()) {
                String id = id(in);
                // Chunk sizes are little-endian while readInt reads big-endian, hence
                // reverseBytes.
                long size = Integer.toUnsignedLong(Integer.reverseBytes(in.readInt()));
                // Chunks are padded to an even length, so a 9-byte chunk ends 10 bytes after its
                // header.
                long end = in.getFilePointer() + size + (size & 1);
                if (id.equals("fmt ")) {
                    // Skips format tag, channel count and sample rate (2 + 2 + 4 bytes) to reach
                    // the byte rate.
                    in.skipBytes(8);
                    byteRate = Integer.toUnsignedLong(Integer.reverseBytes(in.readInt()));
                } else if (id.equals("data") && byteRate > 0) {
                    // Example: 1,764,000 data bytes at 176,400 bytes/s give 10000 ms.
                    tags[3] = String.valueOf(size * 1000 / byteRate);
                } else if (id.equals("LIST") && id(in).equals("INFO")) {
                    while (in.getFilePointer() + 8 <= end) {
                        String key = id(in);
                        int len = Integer.reverseBytes(in.readInt());
                        byte[] text = new byte[len];
                        in.readFully(text);
                        in.skipBytes(len & 1);
                        // INAM, IART and IPRD map to slots 0, 1 and 2; other keys are read and
                        // dropped.
                        int slot = Arrays.asList("INAM", "IART", "IPRD").indexOf(key);
                        if (slot >= 0) {
                            // NUL padding inside the text is removed.
                            tags[slot] = new String(text, StandardCharsets.UTF_8).replace("\0", "");
                        }
                    }
                }
                // Each branch reads a different amount, so seeking to the recorded end keeps the
                // loop on the next chunk.
                in.seek(end);
            }
        }
        return tags;
    }

    /** Duration in ms from an MP4 file's moov/mvhd box. */
    static long mp4Duration(File f) throws Exception {
        try (RandomAccessFile in = new RandomAccessFile(f, "r")) {
            long pos = 0;
            long end = in.length();
            while (pos + 8 <= end) {
                in.seek(pos);
                // A box header is a big-endian 32-bit size, which includes the 8-byte header,
                // followed by a 4-byte type.
                long size = Integer.toUnsignedLong(in.readInt());
                String type = id(in);
                if (type.equals("moov")) {
                    // Descends into moov: scanning goes on at its first child and stops at moov's
                    // end instead of the file's.
                    pos += 8;
                    end = pos + size - 8;
                    continue;
                }
                if (type.equals("mvhd")) {
                    int version = in.readUnsignedByte();
                    // Skips the 3 flag bytes and the creation and modification times, 8 bytes each
                    // in version 1 and 4 in version 0.
                    in.skipBytes(3 + (version == 1 ? 16 : 8));
                    long scale = Integer.toUnsignedLong(in.readInt());
                    long duration = version == 1 ? in.readLong() : Integer.toUnsignedLong(in.readInt());
                    // Example: a time scale of 600 and a duration of 6000 give 10000 ms.
                    return duration * 1000 / scale;
                }
                pos += size;
            }
        }
        // Returns 0 when no mvhd box is found at the top level or inside moov.
        return 0;
    }

    /**
     * Reads a 4-byte chunk or box id as ASCII.
     */
    static String id(RandomAccessFile in) throws Exception {
        byte[] b = new byte[4];
        in.readFully(b);
        return new String(b, StandardCharsets.US_ASCII);
    }
}
