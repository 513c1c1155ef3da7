/*
 * Tests the junk cleaning screen end to end. Helpers from JunkDataSourceTest install an app and
 * write files into shared storage, and the screen is opened from the main screen's entry. The test
 * then waits for the background scan and checks the sizes shown, the cleaning of ticked rows and
 * the finish page. A second test stops the scan early while holding the ApkScanCache class lock.
 * Each test sets the screen field before any helper reads it.
 */
package com.nordevo.booster.antivirus.activity;

import static com.nordevo.booster.antivirus.util.apk.JunkDataSourceTest.install;
import static com.nordevo.booster.antivirus.util.apk.JunkDataSourceTest.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.nordevo.booster.antivirus.MainActivity;
import com.nordevo.booster.antivirus.R;
import com.nordevo.booster.antivirus.bean.junk.ApkInfo;
import com.nordevo.booster.antivirus.clean.memory.activity.CleanMemoryActivity;
import com.nordevo.booster.antivirus.util.apk.ApkScanCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class JunkCleanActivityTest {
    private JunkCleanActivity screen;

    /**
     * This form searches the whole window; the two-argument form searches within one row, which is
     * needed because every row reuses the same ids, such as tv_junk_size.
     */
    private String text(int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private View row(int index) {
        return ((ViewGroup) screen.findViewById(R.id.llyt_clean_item)).getChildAt(index);
    }

    /** Runs the main looper until the scan (on its own thread) has ended. */
    private void awaitScanEnd() throws InterruptedException {
        // Polls up to 500 times, 10 ms apart (about 5 seconds), while the stop button stays
        // visible. It idles the main looper each time so results posted from the scan thread are
        // applied. On timeout the loop just ends, and the check of the completion text below
        // decides the outcome.
        for (int i = 0; i < 500 && screen.findViewById(R.id.btn_junk_scan_stop).getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(getString(R.string.junk_scan_comp), text(R.id.tv_scan_dir));
    }

    private static String getString(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void scansShowsSizesAndCleansTheTickedRows() throws Exception {
        install("com.other.app");
        File cache = write("Android/data/com.other.app/cache/c.bin", 2000);
        File residual = write("Android/data/com.gone.app/files/r.bin", 3000);
        File thumbnail = write("DCIM/.thumbnails/t.jpg", 4000);
        File log = write("Download/x.log", 500);
        File apk = write("Download/a.apk", 1000);
        File keep = write("Download/keep.txt", 100);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.entry_junk).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        screen = Robolectric.buildActivity(JunkCleanActivity.class, opened).setup().get();
        awaitScanEnd();

        // The header totals all four rows in 1024-byte kilobytes: 2500 + 4000 + 3000 + 1000 =
        // 10500 bytes, and 10500 / 1024 = 10.25; keep.txt's 100 bytes are not counted. Row 0's
        // 2.44KB is 2500 bytes, the cache file and the log together. Rows 1 and 2 match the
        // thumbnail (4000 / 1024 = 3.91) and the data of the uninstalled app (3000 / 1024 = 2.93).
        assertEquals("10.25", text(R.id.tv_clean_size));
        assertEquals("KB", text(R.id.tv_clean_size_type));
        assertEquals("2.44KB", text(row(0), R.id.tv_junk_size));
        assertEquals("3.91KB", text(row(1), R.id.tv_junk_size));
        assertEquals("2.93KB", text(row(2), R.id.tv_junk_size));
        // The APK row's size goes through the platform formatter, so the expected text comes from
        // the same call rather than from a fixed string.
        assertEquals(Formatter.formatFileSize(screen, 1000), text(row(3), R.id.tv_junk_size));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_junk_clean).getVisibility());

        // An APK unticked stays unticked when its row is bound again; ticked again, it is cleaned.
        ListView apks = (ListView) row(3).findViewById(R.id.lv_junk_details);
        // Binding with a null convertView makes a fresh row; binding again with that same row as
        // convertView shows whether the unticked state survives reuse.
        View apkRow = apks.getAdapter().getView(0, null, apks);
        apkRow.findViewById(R.id.cb_junk_details).performClick();
        CheckBox apkBox = (CheckBox) apks.getAdapter().getView(0, apkRow, apks).findViewById(R.id.cb_junk_details);
        assertFalse(apkBox.isChecked());
        apkBox.performClick();

        // Unticking row 1, the thumbnail row, is why the thumbnail is the only junk file still
        // present after the clean.
        row(1).findViewById(R.id.cb_junk_item).performClick();
        screen.findViewById(R.id.btn_junk_clean).performClick();
        // Deletion is awaited by polling the APK file alone, for up to about 5 seconds; the other
        // files are checked straight afterwards, so they must be gone by the time the APK is.
        for (int i = 0; i < 500 && apk.exists(); i++) {
            Thread.sleep(10);
        }
        assertFalse(cache.exists());
        assertFalse(residual.exists());
        assertFalse(log.exists());
        assertFalse(apk.exists());
        assertTrue(thumbnail.exists());
        assertTrue(keep.exists());

        // Ten simulated seconds let the screen's delayed steps run before the finish page is
        // expected to be visible.
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.fl_junk_finish).getVisibility());
        assertEquals(getString(R.string.cleaned) + " 10.25 KB " + getString(R.string.files),
                text(R.id.tv_clean_finish_size2));
        View card = screen.findViewById(R.id.cv_recomment_superclean);
        assertEquals(View.VISIBLE, card.getVisibility());
        card.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The card's start is read from the application's queue of started activities, not from
        // the screen's queue.
        assertEquals(CleanMemoryActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void stopDuringTheScanEndsItWithWhatWasFound() throws Exception {
        File first = write("a.apk", 1000);
        File second = write("b.apk", 5000);
        // The scanner cannot store the first APK it finds, so it is still walking at the tap.
        synchronized (ApkScanCache.class) {
            screen = Robolectric.buildActivity(JunkCleanActivity.class).setup().get();
            screen.findViewById(R.id.btn_junk_scan_stop).performClick();
        }
        awaitScanEnd();
        assertEquals(View.GONE, screen.findViewById(R.id.btn_junk_scan_stop).getVisibility());
        for (ApkInfo found : ApkScanCache.getApkInfos()) {
            assertEquals(first.getAbsolutePath(), found.apkPath);
        }
        assertTrue(first.exists());
        assertTrue(second.exists());
    }
}
