/*
 * Robolectric tests of the image screens: the folder grid on home's first tab, the folder details
 * dialog, ImagesActivity's grid for one folder, and ImagePreview's actions. Images are inserted
 * into a typed MediaStore through TestMedia with chosen modification times, so each test can
 * predict newest-first order. grid() waits for the adapter and every visible thumbnail before any
 * assertion. The tall screen qualifier lets the test's rows all exist as grid children.
 */
package com.image.video.music.player.umplayer;

import static com.image.video.music.player.umplayer.TestMedia.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import app.adapter.TabPagerAdapter;
import app.media.ui.ImagesFragment;
import com.image.video.music.player.umplayer.Activity.HomeActivity;
import com.image.video.music.player.umplayer.Activity.ImagePreview;
import com.image.video.music.player.umplayer.Activity.ImagesActivity;
import com.image.video.music.player.umplayer.Activity.MoreAppActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class ImagesTest {
    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestMedia.reset();
        TestMedia.typedMediaStore();
    }

    @After
    public void tearDown() {
        // Clearing again after each test keeps inserted media out of the next test.
        TestMedia.reset();
    }

    /**
     * Makes an empty file in the folder and adds a MediaStore image row for it, with the given
     * modification time.
     */
    static File img(String folder, String name, long modified) throws Exception {
        File f = TestMedia.file(folder, name, 0);
        TestMedia.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, f, modified, "mime_type", "image/png");
        return f;
    }

    static String dialog() {
        // Collects the dialog's texts in view order as a bracketed list, such as "[a.png,
        // Location, ..., OK]".
        return TestMedia.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString();
    }

    static GridView grid(Activity a) throws Exception {
        GridView grid = a.findViewById(R.id.galleryGridView);
        // The adapter and thumbnails are filled asynchronously, so both are polled before counting
        // or tapping.
        TestMedia.waitUntil(() -> grid.getAdapter() != null);
        for (int i = 0; i < grid.getChildCount(); i++) {
            ImageView thumb = (ImageView) ((ViewGroup) grid.getChildAt(i)).getChildAt(0);
            TestMedia.waitUntil(() -> thumb.getDrawable() != null);
            assertNotNull(thumb.getDrawable());
        }
        return grid;
    }

    static void tap(GridView grid, int pos) {
        // The position doubles as the item id.
        grid.performItemClick(grid.getChildAt(pos), pos, pos);
    }

    static List<String> paths(List<HashMap<String, String>> maps) {
        List<String> out = new ArrayList<>();
        maps.forEach(m -> out.add(m.get("path")));
        return out;
    }

    Intent started(Activity a, Class<?> type) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(type.getName(), i.getComponent().getClassName());
        return i;
    }

    @Test
    public void imagesTabListsEachFolderOnceNewestFirstAndOpensIt() throws Exception {
        GridView grid = grid(Robolectric.buildActivity(HomeActivity.class).setup().get());
        assertEquals(0, grid.getCount());
        // With no images, the grid is empty and its sibling empty message is shown.
        assertEquals(View.VISIBLE, ((View) grid.getParent()).findViewById(R.id.empty_message).getVisibility());

        // c (3000) in folder "0" is the newest, and Pics holds a (2000) and b (1000). So "0" comes
        // first, labelled Internal Storage, and Pics is represented by its newest image, a.
        File a = img("Pics", "a.png", 2000), c = img("0", "c.png", 3000), b = img("Pics", "b.png", 1000);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        grid = grid(home);
        assertEquals("[Internal Storage, 1 Photos, More, Pics, 2 Photos, More]", texts(grid).toString());
        assertEquals(2, grid.getChildCount());
        assertEquals(Arrays.asList(c.getPath(), a.getPath()), paths(((ImagesFragment) ((TabPagerAdapter)
                ((ViewPager) home.findViewById(R.id.viewPager)).getAdapter()).fragments.get(0)).folders));
        // Loading opened more than two image cursors, and each one must be closed afterwards.
        assertTrue(TestMedia.imageCursors.size() > 2);
        TestMedia.imageCursors.forEach(cursor -> assertTrue(cursor.isClosed()));

        tap(grid, 1);
        // The folder opens only after the looper runs, not straight from the tap.
        assertNull(shadowOf(home).getNextStartedActivity());
        TestMedia.idle();
        assertEquals("Pics", started(home, ImagesActivity.class).getStringExtra("name"));
        tap(grid, 0);
        assertEquals("0", started(home, ImagesActivity.class).getStringExtra("name"));
    }

    @Test
    public void folderMoreShowsNameFolderCountAndSizeInUnits() throws Exception {
        long png = img("Pics", "a.png", 3).length();
        img("Docs", "d.png", 2);
        // Filler files bring Docs to 1536 bytes, shown as "1.5 KB", and Big to 1500000 bytes, 1.43
        // MB shown as "1.4 MB". Only the image counts toward Files.
        TestMedia.file("Docs", "x.bin", (int) (1536 - png));
        img("Big", "e.png", 1);
        TestMedia.file("Big", "x.bin", (int) (1500000 - png));
        GridView grid = grid(Robolectric.buildActivity(HomeActivity.class).setup().get());
        String[][] rows = {{"Pics", png + " B"}, {"Docs", "1.5 KB"}, {"Big", "1.4 MB"}};
        // Rows follow the newest image first: Pics (3), Docs (2), then Big (1).
        for (int i = 0; i < 3; i++) {
            grid.getChildAt(i).findViewById(R.id.more).performClick();
            File dir = new File(Environment.getExternalStorageDirectory(), rows[i][0]);
            assertEquals("[" + rows[i][0] + ", Location, " + dir + ", Size, " + rows[i][1] + ", Files, 1 Photos, OK]", dialog());
        }
    }

    @Test
    public void imagesActivityShowsBucketNewestFirstAndOpensPreview() throws Exception {
        // b (3000), c (2000), a (1000) should list as b, c, a. The image in Other must not appear.
        File a = img("Pics", "a.png", 1000), b = img("Pics", "b.png", 3000), c = img("Pics", "c.png", 2000);
        img("Other", "o.png", 4000);
        ImagesActivity act = Robolectric.buildActivity(ImagesActivity.class,
                new Intent(app, ImagesActivity.class).putExtra("name", "Pics")).setup().get();
        GridView grid = grid(act);
        assertEquals("Pics", act.titleView.getText().toString());
        assertEquals(3, grid.getChildCount());
        assertEquals(Arrays.asList(b.getPath(), c.getPath(), a.getPath()), paths(act.images));

        tap(grid, 1);
        assertNull(shadowOf(act).getNextStartedActivity());
        TestMedia.idle();
        Intent i = started(act, ImagePreview.class);
        // Position 1 is c, and the preview receives both the path and the folder name.
        assertEquals(c.getPath() + " Pics", i.getStringExtra("path") + " " + i.getStringExtra("name"));
        tap(grid, 0);
        assertEquals(b.getPath(), started(act, ImagePreview.class).getStringExtra("path"));
        act.backButton.performClick();
        assertTrue(act.isFinishing());
    }

    @Test
    public void previewShowsInfoSharesGiftsDeletesAndGoesBack() throws Exception {
        File f = img("Pics", "a.png", 1000);
        Intent in = new Intent(app, ImagePreview.class).putExtra("path", f.getPath()).putExtra("name", "Pics");
        ImagePreview p = Robolectric.buildActivity(ImagePreview.class, in).setup().get();
        TestMedia.waitUntil(() -> p.previewView.getDrawable() != null);
        assertNotNull(p.previewView.getDrawable());

        p.infoView.performClick();
        assertEquals("[a.png, Location, " + f + ", Size, " + f.length() + " B, OK]", dialog());

        p.shareView.performClick();
        Intent chooser = shadowOf(p).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        // The shared stream is a content URI built from the package name and the file's path below
        // external storage.
        assertEquals("content://" + app.getPackageName() + "/external/Pics/a.png", send.getParcelableExtra(Intent.EXTRA_STREAM).toString());

        p.giftView.performClick();
        assertNull(shadowOf(p).getNextStartedActivity());
        TestMedia.idle();
        // The gift button opens MoreAppActivity only after the looper runs.
        started(p, MoreAppActivity.class);

        p.deleteView.performClick();
        assertTrue(dialog().startsWith("[Do you really want to delete this image?"));
        // Confirming deletes the MediaStore row, reopens the folder's ImagesActivity and finishes
        // the preview.
        ShadowDialog.getLatestDialog().findViewById(R.id.textDelete).performClick();
        try (Cursor rows = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            assertEquals(0, rows.getCount());
        }
        assertEquals("Pics", started(p, ImagesActivity.class).getStringExtra("name"));
        assertTrue(p.isFinishing());

        // A file name holding the album name "0" of the storage root.
        in.putExtra("path", TestMedia.file("0", "p0.png", 0).getPath()).putExtra("name", "0");
        // This file was never inserted into MediaStore, yet the info dialog still opens and starts
        // with its file name.
        ImagePreview q = Robolectric.buildActivity(ImagePreview.class, in).setup().get();
        q.infoView.performClick();
        assertTrue(dialog().startsWith("[p0.png, "));
        q.backView.performClick();
        assertTrue(q.isFinishing());
    }
}
