/*
 * Robolectric tests that follow the call blocker from end to end: picking a call-log entry blocks
 * the number, a ringing call from a blocked number is ended and logged, and list rows show contact
 * photos or the default face. FakeProvider answers both call-log and contacts queries from one
 * static map, and EndCallShadow counts ended calls. setUp clears both of these, and the services
 * the app start launched, before each test, because static state survives between tests. The three
 * adapters are also tested directly, with photo lookups held back and then run in reverse order.
 */
package com.nordevo.booster.antivirus.call.blacker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nordevo.booster.antivirus.R;
import com.nordevo.booster.antivirus.call.blacker.adapter.BlockedNumberAdapter;
import com.nordevo.booster.antivirus.call.blacker.adapter.BlockerListAdapter;
import com.nordevo.booster.antivirus.call.blacker.adapter.CallLogAdapter;
import com.nordevo.booster.antivirus.call.blacker.db.BlockerDatabase;
import com.nordevo.booster.antivirus.call.blacker.service.CallDetectService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTelecomManager;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Native graphics mode gives bitmaps real pixels, which centre() depends on when it reads colours
 * back, and the config puts the counting TelecomManager shadow in place.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CallBlockerTest.EndCallShadow.class)
public class CallBlockerTest {

    /** Counts the calls ended (Robolectric's own endCall does nothing). */
    @Implements(TelecomManager.class)
    public static class EndCallShadow extends ShadowTelecomManager {
        /**
         * Static, so the test reads it without holding the shadow; setUp sets it back to 0 before
         * each test.
         */
        static int ended;

        @Implementation
        @Override
        public boolean endCall() {
            ended++;
            // Reporting success lets the ended call go through the blocker's normal path.
            return true;
        }
    }

    /** The phone's call log and contacts: rows by URI, the first row the column names. */
    public static class FakeProvider extends ContentProvider {
        /**
         * Tables keyed by the full URI string; both registered authorities read this same map, so
         * a table is told apart only by its URI.
         */
        static final Map<String, Object[][]> tables = new HashMap<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String s, String[] a, String o) {
            // An unknown URI gets a table with only an empty header, so the cursor comes back with
            // no rows.
            Object[][] table = tables.getOrDefault(uri.toString(), new Object[][] {{}});
            // The cursor's columns follow the caller's projection, not the table header, so
            // callers may ask for columns in any order.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 1; i < table.length; i++) {
                Object[] row = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    // Each requested column is found by name in row 0, so every projected column
                    // must appear in the header; for example, projection {NUMBER} on the call log
                    // picks index 1, giving 5551001 and then 5552002.
                    row[c] = table[i][Arrays.asList(table[0]).indexOf(projection[c])];
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        /**
         * Only query carries data; the write methods return null or 0 and change nothing.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Drops the services the app start launched, so getNextStartedService sees only the ones
        // this test causes.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices(); // those of the app start
        FakeProvider.tables.clear();
        EndCallShadow.ended = 0;
        // One provider class serves both the call log and contacts authorities, so a test fills
        // either one just by putting a table under its URI.
        Robolectric.setupContentProvider(FakeProvider.class, CallLog.AUTHORITY);
        Robolectric.setupContentProvider(FakeProvider.class, ContactsContract.AUTHORITY);
        // Grants every permission the activity lists, so setup runs without a permission prompt.
        shadowOf(app).grantPermissions(CallBlockerActivity.PERMISSIONS);
    }

    @Test
    public void numberPickedFromCallLogIsBlockedAndListed() {
        // Two call-log rows: a named incoming call, and a missed call with no cached name.
        FakeProvider.tables.put(CallLog.Calls.CONTENT_URI.toString(), new Object[][] {
                {CallLog.Calls.CACHED_NAME, CallLog.Calls.NUMBER, CallLog.Calls.TYPE},
                {"Ann", "5551001", CallLog.Calls.INCOMING_TYPE},
                {null, "5552002", CallLog.Calls.MISSED_TYPE}});
        // setup() creates, starts and resumes the activity, and the detect service is expected to
        // be the first service it starts.
        ActivityController<CallBlockerActivity> blocker =
                Robolectric.buildActivity(CallBlockerActivity.class).setup();
        assertEquals(CallDetectService.class.getName(),
                shadowOf(blocker.get()).getNextStartedService().getComponent().getClassName());

        blocker.get().findViewById(R.id.call_log_button).performClick();
        // The call-log button's intent is used to build the CallLogActivity, as the system would.
        Intent next = shadowOf(blocker.get()).getNextStartedActivity();
        CallLogActivity log = Robolectric.buildActivity(CallLogActivity.class, next).setup().get();
        // Lets the queued main-thread work fill the list before its rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        // The call log list has no id, so it is taken as the first child of the content frame.
        ListView calls = (ListView) ((ViewGroup) log.findViewById(android.R.id.content))
                .getChildAt(0);
        assertEquals("Ann", text(calls.getChildAt(0), R.id.txtName));
        assertEquals("Missed", text(calls.getChildAt(1), R.id.txtType));
        // Clicking the missed row blocks 5552002 and must close the picker.
        calls.performItemClick(calls.getChildAt(1), 1, 1);
        assertTrue(log.isFinishing());

        // Pausing and resuming the blocker is how it comes back from the picker; the looper is
        // then idled so the refreshed list is laid out.
        blocker.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        ListView blocked = (ListView) blocker.get().findViewById(R.id.blocked_list);
        assertEquals(1, blocked.getAdapter().getCount());
        assertEquals("5552002", text(blocked.getChildAt(0), R.id.txtNumber));
    }

    @Test
    public void ringingCallFromBlockedNumberIsEndedAndLoggedOthersRing() {
        // The number is stored straight in the database, and the database is closed before the
        // service and activity open their own copies.
        BlockerDatabase database = new BlockerDatabase(app);
        database.block("Bob", "5553003");
        database.close();
        // Starts the service with flags 0 and start id 1 so it begins watching the call state.
        Robolectric.buildService(CallDetectService.class).create().startCommand(0, 1);
        TelephonyManager phone = app.getSystemService(TelephonyManager.class);

        // A number that is not blocked rings without any call being ended.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "5554004");
        assertEquals(0, EndCallShadow.ended);
        // The phone goes idle between the two rings, as it would between two separate calls.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        // The blocked number's ring ends the call once, so the counter goes to 1.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "5553003");
        assertEquals(1, EndCallShadow.ended);

        // A blocker opened after the call shows one history row, with the stored name Bob, the
        // number and a date that is not empty.
        CallBlockerActivity blocker = Robolectric.buildActivity(CallBlockerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView history = (ListView) blocker.findViewById(R.id.history_list);
        assertEquals(1, history.getAdapter().getCount());
        assertEquals("Bob", text(history.getChildAt(0), R.id.txtName));
        assertEquals("5553003", text(history.getChildAt(0), R.id.txtNumber));
        assertTrue(text(history.getChildAt(0), R.id.txtDate).length() > 0);
    }

    /** Contact 7, Carol at 5555005, has a red photo. */
    private static void carolHasARedPhoto() {
        // A 100x100 bitmap filled red and stored as PNG bytes; PNG ignores the quality value of
        // 100.
        Bitmap photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The phone lookup for 5555005 returns contact id 7, which the photo URI below uses.
        FakeProvider.tables.put(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                "5555005").toString(), new Object[][] {
                {ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.DISPLAY_NAME},
                {7L, "Carol"}});
        // The photo table has one PHOTO column holding the PNG bytes, under the same contacts
        // authority.
        FakeProvider.tables.put("content://com.android.contacts/contacts/7/photo",
                new Object[][] {{ContactsContract.Contacts.Photo.PHOTO}, {png.toByteArray()}});
    }

    @Test
    public void rowsShowContactPhotoOrDefaultFaceAndEmptyNameClearsInitial() {
        // Photo lookups run inline as soon as they are submitted, but their results still reach
        // the view through the main looper, so it is idled below.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        carolHasARedPhoto();
        BlockerDatabase database = new BlockerDatabase(app);
        database.block("Carol", "5555005");
        // An empty name lets the test check that the row's initial is cleared.
        database.block("", "5556006");
        database.close();

        CallBlockerActivity blocker = Robolectric.buildActivity(CallBlockerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView blocked = (ListView) blocker.findViewById(R.id.blocked_list);
        // The first row, with no contact, shows the grey default face; the second, Carol, shows
        // the centre pixel of her red photo.
        assertEquals(0xFF9E9E9E, centre(blocked.getChildAt(0)));
        assertEquals(Color.RED, centre(blocked.getChildAt(1)));

        // A freshly made row for Carol shows her initial C.
        View carol = blocked.getAdapter().getView(1, null, blocked);
        assertEquals("C", text(carol, R.id.txt_img));
        // Reusing Carol's row for position 0 must replace her number and clear her initial,
        // because the empty name gives none.
        View reused = blocked.getAdapter().getView(0, carol, blocked);
        assertEquals("5556006", text(reused, R.id.txtNumber));
        assertEquals("", text(reused, R.id.txt_img));
    }

    @Test
    public void aReusedRowShowsTheDefaultFaceNotALatePhotoOfItsLastNumber() {
        // Lookups are collected instead of run, so the test decides when they finish and in what
        // order.
        List<Runnable> lookups = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(lookups::add);
        carolHasARedPhoto();
        // The three lists line up by index, giving Carol and then Dan, each with a circle drawable
        // id.
        ArrayList<String> names = new ArrayList<>(Arrays.asList("Carol", "Dan"));
        ArrayList<String> numbers = new ArrayList<>(Arrays.asList("5555005", "5556006"));
        ArrayList<Integer> circles = new ArrayList<>(Arrays.asList(R.drawable.circle_red, R.drawable.circle_blue));
        // CallLogAdapter needs a live CallLogActivity as its context, while the other two adapters
        // take the application.
        CallLogActivity log = Robolectric.buildActivity(CallLogActivity.class).setup().get();
        ListView parent = new ListView(app);
        // The same late-photo check is run against each of the three adapters.
        for (BaseAdapter adapter : new BaseAdapter[] {
                new BlockedNumberAdapter(app, names, numbers, circles, null),
                new BlockerListAdapter(app, names, numbers, names, null, circles, null),
                new CallLogAdapter(log, names, numbers, names, circles, null)}) {
            // The row made for Carol at position 0 is reused for Dan at position 1, which leaves
            // two lookups queued.
            View row = adapter.getView(1, adapter.getView(0, null, parent), parent);
            // While both lookups are still pending, the reused row shows the default face.
            assertEquals(0xFF9E9E9E, centre(row));
            // Dan's lookup ends first, Carol's after it.
            Collections.reverse(lookups);
            // Runs Dan's lookup and then Carol's, so Carol's red photo arrives last.
            lookups.forEach(Runnable::run);
            // Clearing the list keeps this adapter's lookups from running again in the next round.
            lookups.clear();
            shadowOf(Looper.getMainLooper()).idle();
            // Even after Carol's photo arrives, the row now showing Dan keeps the default grey.
            assertEquals(0xFF9E9E9E, centre(row));
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int centre(View row) {
        Bitmap shown = ((BitmapDrawable) ((ImageView) row.findViewById(R.id.head_img))
                .getDrawable()).getBitmap();
        // Reads the pixel at the bitmap's centre, (50, 50) for a 100-pixel image; the head image
        // must be a BitmapDrawable for the cast to succeed.
        return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
    }
}
