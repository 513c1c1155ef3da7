/*
 * Follows one photo through the hiding feature. Images is a ContentProvider over an in-memory
 * SQLite table registered as MediaStore, so the app's image reads and inserts reach it.
 * GalleryService reacts to an insert by adding an overlay window, counted through the shadow
 * WindowManager. The window's hide button moves the file away, and ImagePrivateFragment inside
 * MainActivity lists the hidden photo and puts it back when tapped. State carries through the
 * single test in order: the provider rows, the file on disk and the window list.
 */
package com.nordevo.booster.antivirus.photo.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.WindowManager;
import android.widget.GridView;

import com.nordevo.booster.antivirus.MainActivity;
import com.nordevo.booster.antivirus.R;
import com.nordevo.booster.antivirus.fragment.ImagePrivateFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PrivatePhotosTest {
    private static final Uri IMAGES = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

    /** MediaStore's images as a small table. */
    public static class Images extends ContentProvider {
        private SQLiteDatabase db;

        @Override public boolean onCreate() {
            // A null path gives an in-memory database, empty each time the provider is created.
            db = SQLiteDatabase.create(null);
            // Only the _id and _data (MediaStore DATA) columns are kept.
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT)");
            return true;
        }
        @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            // The Uri is ignored: every query reads the one table.
            return db.query("images", columns, where, args, null, null, order);
        }
        @Override public Uri insert(Uri uri, ContentValues values) {
            long id = db.insert("images", null, values);
            // Observers registered on the images URI hear of each insert through this call.
            getContext().getContentResolver().notifyChange(uri, null);
            return ContentUris.withAppendedId(uri, id);
        }
        @Override public int delete(Uri uri, String where, String[] args) {
            return db.delete("images", where, args);
        }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) {
            // Updates change nothing and report 0 rows.
            return 0;
        }
        @Override public String getType(Uri uri) {
            return null;
        }
    }

    private static void addImage(ContentResolver resolver, String path) {
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DATA, path);
        resolver.insert(IMAGES, row);
        // Idling runs the observer callbacks posted to the main looper before the caller checks
        // the windows.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void newPhotoGetsOnePromptHideMovesItAndThePrivatePageRestoresIt() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Registered under MediaStore.AUTHORITY, so the images URI resolves to this provider.
        Robolectric.setupContentProvider(Images.class, MediaStore.AUTHORITY);
        // Grants the overlay permission that the prompt window needs.
        ShadowSettings.setCanDrawOverlays(true);
        ContentResolver resolver = app.getContentResolver();
        // This image exists before the service starts, and no window is shown for it.
        addImage(resolver, "/sdcard/old.jpg");
        GalleryService service = Robolectric.buildService(GalleryService.class).create().get();
        ShadowWindowManagerImpl windows =
                (ShadowWindowManagerImpl) shadowOf((WindowManager) service.getSystemService(Context.WINDOW_SERVICE));
        assertEquals(0, windows.getViews().size());

        // A real, empty file under DCIM, so hiding has something to move.
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/new.jpg");
        photo.getParentFile().mkdirs();
        new FileOutputStream(photo).close();
        addImage(resolver, photo.getPath());
        // One insert after the service started gives one prompt window.
        assertEquals(1, windows.getViews().size());
        windows.getViews().get(0).findViewById(R.id.btn_hide).performClick();
        assertEquals(0, windows.getViews().size());
        assertFalse(photo.exists());
        Cursor left = resolver.query(IMAGES, null, null, null, null);
        // Hiding removes the window, the file from its place and its row: of the two rows, only
        // old.jpg's is left.
        assertEquals(1, left.getCount());
        left.close();

        // Over the lock screen only the lock window shows.
        shadowOf((KeyguardManager) service.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
        addImage(resolver, "/sdcard/locked.jpg");
        assertEquals(1, windows.getViews().size());
        // With the keyguard locked, the single window is of type TYPE_SYSTEM_ERROR.
        assertEquals(WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                ((WindowManager.LayoutParams) windows.getViews().get(0).getLayoutParams()).type);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // commitNow adds the fragment at once, so its grid can be read on the next line.
        main.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new ImagePrivateFragment()).commitNow();
        GridView grid = (GridView) main.findViewById(R.id.gv_photos);
        // Only new.jpg was hidden; locked.jpg got only the lock window, so the grid holds one
        // photo.
        assertEquals(1, grid.getCount());
        // Tapping the only item restores it: the file returns to its old path, that path is passed
        // to the media scanner, and the grid empties.
        grid.performItemClick(null, 0, 0);
        assertTrue(photo.exists());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(photo.getPath()));
        assertEquals(0, grid.getCount());
    }
}
