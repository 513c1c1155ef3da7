/*
 * Robolectric tests for the memory boost screen: scanning running services, ticking apps, killing
 * them, and the result page that follows. ShadowMemoryActivityManager reports a PSS equal to the
 * pid in MB, and setUp installs six packages with one running service each, so every pid doubles
 * as a size. startBoost opens the screen and polls the looper until the scan's loading view is
 * hidden. The tests cover the boost from the main screen, the back key, reopening soon after a
 * clean, and the result page opened on its own.
 */
package com.nordevo.booster.antivirus.clean.memory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Debug;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nordevo.booster.antivirus.MainActivity;
import com.nordevo.booster.antivirus.R;
import com.nordevo.booster.antivirus.addsmallfunctioncx.activity.ScanResultActivity;
import com.nordevo.booster.antivirus.addsmallfunctioncx.service.DisplayNoticeService;
import com.nordevo.booster.antivirus.clean.memory.activity.CleanMemoryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CleanMemoryActivityTest.ShadowMemoryActivityManager.class)
public class CleanMemoryActivityTest {

    /** Robolectric's ActivityManager has no process memory: each pid's PSS is pid * 1024 KB. */
    @Implements(ActivityManager.class)
    public static class ShadowMemoryActivityManager extends ShadowActivityManager {
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo info = new Debug.MemoryInfo();
            info.otherPss = pids[0] * 1024;
            return new Debug.MemoryInfo[]{info};
        }
    }

    /**
     * Set in setUp, which runs before each test.
     */
    private Context app;
    private ActivityManager am;

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices(); // those of the app start
        app = RuntimeEnvironment.getApplication();
        am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4 GB total and 1 GB free, in bytes: 4 << 30 and 1 << 30.
        memory.totalMem = 4L << 30;
        memory.availMem = 1L << 30;
        shadowOf(am).setMemoryInfo(memory);
        // The pid is the size in MB; "system" and the app itself (null) are left out, "mid" is listed once.
        String[] names = {"small", "big", "mid", "mid", "system", null};
        // Aligned with names by index; the two "mid" services are 200 and 250 MB, and the boost
        // figures below count only the 200.
        int[] pids = {100, 300, 200, 250, 500, 400};
        List<ActivityManager.RunningServiceInfo> services = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            // A null name stands for the app's own package.
            String pkg = names[i] == null ? app.getPackageName() : "com.example." + names[i];
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            // Labels follow the pattern "big app", which is what the list and the result detail
            // show.
            info.applicationInfo.nonLocalizedLabel = names[i] + " app";
            // Only index 4, "system", carries FLAG_SYSTEM.
            info.applicationInfo.flags = i == 4 ? ApplicationInfo.FLAG_SYSTEM : 0;
            // The app's own package is not installed here; only its running service is added.
            if (names[i] != null) shadowOf(app.getPackageManager()).installPackage(info);
            ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
            service.service = new ComponentName(pkg, pkg + ".Service");
            service.pid = pids[i];
            services.add(service);
        }
        // All six services are handed over, including the system app's and the app's own, so the
        // screen has to filter them.
        shadowOf(am).setServices(services);
    }

    /**
     * Polls up to 500 times, sleeping 10 ms and idling the main looper each time, so the scan has
     * about 5 s to hide the loading view. It returns either way, and a scan that is still running
     * shows up as failed assertions.
     */
    private ActivityController<CleanMemoryActivity> startBoost(Intent intent) throws InterruptedException {
        ActivityController<CleanMemoryActivity> boost =
                Robolectric.buildActivity(CleanMemoryActivity.class, intent).setup();
        View loading = boost.get().findViewById(R.id.rl_process_loading);
        for (int i = 0; i < 500 && loading.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return boost;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void boostFromMainScreenKillsTheTickedAppsAndShowsWhatWasFreed() throws Exception {
        // The boost entry on the main screen starts the boost, and its intent is passed on to
        // startBoost.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.entry_boost).performClick();
        ActivityController<CleanMemoryActivity> boost = startBoost(shadowOf(main).getNextStartedActivity());

        TextView cleanUp = (TextView) boost.get().findViewById(R.id.tv_clean_up);
        ListView list = (ListView) boost.get().findViewById(R.id.lv_process);
        // Three rows: the system app and the app itself are left out, and "mid" appears only once.
        assertEquals(3, list.getChildCount());
        for (int i = 0; i < 3; i++) {
            // Rows are sorted by size, largest first: 300, 200, then 100 MB.
            assertEquals(new String[]{"big", "mid", "small"}[i] + " app",
                    text(list.getChildAt(i), R.id.tv_item_process_name));
        }
        // All rows start ticked: 300 + 200 + 100 = 600.
        assertEquals("Boost (600M)", cleanUp.getText().toString());

        // Unticking mid's 200 MB lowers the total to 400.
        list.getChildAt(1).findViewById(R.id.cb_process).performClick();
        assertEquals("Boost (400M)", cleanUp.getText().toString());
        cleanUp.performClick();
        // Two seconds of simulated time let the clean's delayed steps run.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);

        // The shadow keeps the last package passed to killBackgroundProcesses, and small, the last
        // ticked row, is that package.
        assertEquals("com.example.small", shadowOf(am).getBackgroundPackage());
        assertEquals(DisplayNoticeService.class.getName(),
                shadowOf(boost.get()).getNextStartedService().getComponent().getClassName());
        Intent result = shadowOf(boost.get()).getNextStartedActivity();
        // The result intent carries clean_scan 21.
        assertEquals(21, result.getIntExtra("clean_scan", 0));
        ScanResultActivity page = Robolectric.buildActivity(ScanResultActivity.class, result).setup().get();
        View root = page.getWindow().getDecorView();
        // 419 matches the freed 300 + 100 MB counted in 1024-based units: 419,430,400 bytes, shown
        // in millions.
        assertEquals("Freed 419 MB", text(root, R.id.tv_result_title));
        // The detail lists the killed apps one per line, in list order.
        assertEquals("big app\nsmall app", text(root, R.id.tv_result_detail));
    }

    @Test
    public void onlyBackLeavesTheBoostForTheMainScreen() throws Exception {
        // A null intent opens the boost as it would be opened without the main screen.
        CleanMemoryActivity boost = startBoost(null).get();
        // Only the back key finishes the screen, and it starts the main screen as it does.
        boost.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(boost.isFinishing());
        boost.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(boost.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(boost).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void reopenedWithinTenMinutesOfACleanItShowsTheResultThenScansAgain() throws Exception {
        ActivityController<CleanMemoryActivity> boost = startBoost(null);
        // Cleans with all three rows still ticked.
        boost.get().findViewById(R.id.tv_clean_up).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        boost.pause().stop().destroy();

        // Nine minutes after the clean, reopening finishes at once and jumps straight to the
        // result page.
        shadowOf(Looper.getMainLooper()).idleFor(9, TimeUnit.MINUTES);
        CleanMemoryActivity again = Robolectric.buildActivity(CleanMemoryActivity.class).setup().get();
        assertTrue(again.isFinishing());
        assertEquals(21, shadowOf(again).getNextStartedActivity().getIntExtra("clean_scan", 0));

        // Two more minutes, eleven in all since the clean, and the screen scans again, listing the
        // same three apps.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.MINUTES);
        ListView scanned = (ListView) startBoost(null).get().findViewById(R.id.lv_process);
        assertEquals(3, scanned.getChildCount());
    }

    @Test
    public void resultPageWithoutTheBoostSaysTheLockIsSetAndBackGoesToTheMainScreen() {
        // Opened without a boost intent, the result page shows the lock-screen title instead.
        ScanResultActivity page = Robolectric.buildActivity(ScanResultActivity.class).setup().get();
        assertEquals("Lock screen is set", text(page.getWindow().getDecorView(), R.id.tv_result_title));
        page.onBackPressed();
        assertEquals(MainActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());
    }
}
