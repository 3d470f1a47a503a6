package com.image.video.music.player.umplayer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import app.ads.AdManager;
import com.image.video.music.player.umplayer.Activity.AdHelper;
import com.image.video.music.player.umplayer.Activity.HomeActivity;
import com.image.video.music.player.umplayer.Activity.MusicPlayerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

/** Shared test steps: real files with their media store rows, the looper, and the next screen. */
public final class TestMedia {
    /** Every cursor the media store answered an images query with, so a test can see each closed. */
    public static final List<Cursor> imageCursors = new ArrayList<>();
    /** While set, the media store answers every query with null, as an unavailable one does. */
    public static boolean storeDown;

    /** Clears the app's static state that outlives one test. */
    public static void reset() {
        HomeActivity.imagesCount = HomeActivity.imagePreviewCount = HomeActivity.videosCount = 0;
        HomeActivity.videoViewCount = HomeActivity.musicPlayerCount = 0;
        AdHelper.onExit();
        imageCursors.clear();
        storeDown = false;
        if (MusicPlayerActivity.mediaPlayer != null) {
            MusicPlayerActivity.mediaPlayer.release();
        }
        MusicPlayerActivity.mediaPlayer = null;
        // FileProvider keeps its roots in a static cache, and each test has new storage folders.
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Writes a file of the given size under external storage, or a small PNG when bytes is 0. */
    public static File file(String folder, String name, int bytes) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            if (bytes > 0) {
                out.write(new byte[bytes]);
            } else {
                Bitmap bmp = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
                bmp.eraseColor(0xFF3366CC);
                bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        return f;
    }

    /**
     * Inserts the file's row into a media store table; extra columns come as name, value pairs.
     * Robolectric's provider makes up _data on insert, so the file's own columns are set after.
     */
    public static Uri insert(Uri table, File f, long modifiedSeconds, Object... columns) {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues v = new ContentValues();
        v.put("_display_name", f.getName());
        Uri row = resolver.insert(table, v);
        v.put("_data", f.getAbsolutePath());
        v.put("_size", f.length());
        v.put("date_modified", modifiedSeconds);
        v.put("bucket_display_name", f.getParentFile().getName());
        for (int i = 0; i < columns.length; i += 2) {
            v.put((String) columns[i], String.valueOf(columns[i + 1]));
        }
        resolver.update(row, v, null, null);
        return row;
    }

    /**
     * Robolectric's media store answers every table and volume with all its rows. A device's
     * answers each kind's table with that kind's files and keeps the user's files on the external
     * volume: this puts that rule in front of it.
     */
    public static void typedMediaStore() {
        ContentProvider store = ShadowContentResolver.getProvider(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
                List<String> path = uri.getPathSegments();
                if (storeDown) {
                    return null;
                }
                List<String> all = new ArrayList<>(args == null ? Collections.emptyList() : Arrays.asList(args));
                all.add(path.get(1).replaceFirst("s$", "") + "/%");
                String typed = (selection == null ? "" : "(" + selection + ") AND ") + "mime_type LIKE ?";
                Cursor rows = path.get(0).equals("internal") ? new MatrixCursor(projection)
                        : store.query(uri, projection, typed, all.toArray(new String[0]), sort);
                if (path.get(1).equals("images")) {
                    imageCursors.add(rows);
                }
                return rows;
            }

            @Override
            public String getType(Uri uri) {
                return store.getType(uri);
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return store.insert(uri, values);
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                if (uri.getLastPathSegment().matches("\\d+")) {
                    return store.delete(uri, selection, args);
                }
                // A device deletes a table's rows by selection; Robolectric's store only by row uri.
                int count = 0;
                try (Cursor rows = query(uri, new String[]{"_id"}, selection, args, null)) {
                    while (rows.moveToNext()) {
                        count += store.delete(ContentUris.withAppendedId(uri, rows.getLong(0)), null, null);
                    }
                }
                return count;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return store.update(uri, values, selection, args);
            }
        });
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until done holds (background tasks post their results to it). */
    public static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
        idle();
    }

    /** Builds the activity that from started last, checking its class. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The texts of the shown TextViews under view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        texts(view, out);
        return out;
    }

    static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
