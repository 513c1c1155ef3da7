/*
 * Robolectric tests of the app lock: covering a locked app, the lock view's menu, pattern themes,
 * and the main screen's lock page with its notification. setUp resets statics and lock state kept
 * from earlier tests, saves the pattern 0125, enables the lock, locks MAIL, and grants usage
 * access and overlay drawing. Only then does it create and start DetectorService, which tearDown
 * destroys. front and lockView delegate to ResetPasswordActivityTest, which returns the lock view
 * covering a package brought to the front, or null when none does. keypad reads whatever view is
 * currently in the lock view's container, so it reflects both the theme and the keypad type.
 */
package com.nordevo.booster.antivirus.app.lock;

import static com.nordevo.booster.antivirus.phone.lock.ResetPasswordActivityTest.draw;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.Process;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.nordevo.booster.antivirus.MainActivity;
import com.nordevo.booster.antivirus.R;
import com.nordevo.booster.antivirus.app.lock.activity.ResetPasswordActivity;
import com.nordevo.booster.antivirus.app.lock.service.DetectorService;
import com.nordevo.booster.antivirus.app.lock.util.AppLockSettings;
import com.nordevo.booster.antivirus.app.lock.view.LockScreenView;
import com.nordevo.booster.antivirus.common.AntiVirusApplication;
import com.nordevo.booster.antivirus.factory.FragmentFactory;
import com.nordevo.booster.antivirus.phone.lock.ResetPasswordActivityTest;
import com.nordevo.booster.antivirus.phone.lock.activity.SetPasswordActivity;
import com.nordevo.booster.antivirus.phone.lock.view.LockPatternView;
import com.nordevo.booster.antivirus.view.ThemeLockPatternView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppLockTest {
    /**
     * The package setUp locks; the launcher entry labelled Mail in the last test gets this same
     * package name.
     */
    private static final String MAIL = "com.example.Mail";
    private final AntiVirusApplication app = (AntiVirusApplication) RuntimeEnvironment.getApplication();
    private final AppLockSettings settings = AppLockSettings.getInstance(app);
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);
    /**
     * A new service for each test, created in setUp and destroyed in tearDown.
     */
    private ServiceController<DetectorService> service;

    @Before
    public void setUp() {
        // Emptied so that the last test's started-service reads see only the services it started
        // itself.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices(); // those of the app start
        // Statics kept from earlier tests: their application and main screens' pages.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        // Clears the cached pages so MainActivity doesn't reuse ones built for an earlier
        // application.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FragmentFactory.class, "fragments").clear();
        app.clearLockState();
        // Drawing points 0, 1, 2 and 5 unlocks; the tests draw 0, 1, 2, 4 as a wrong pattern.
        settings.savePattern("0125");
        settings.setLockEnabled(true);
        settings.setPackageLocked(MAIL, true);
        access(AppOpsManager.MODE_ALLOWED);
        ShadowSettings.setCanDrawOverlays(true);
        // The settings and permissions are set before this line so the service starts with the
        // lock already on.
        service = Robolectric.buildService(DetectorService.class).create().startCommand(0, 1);
    }

    @After
    public void tearDown() {
        service.destroy();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets the usage-stats app-op for this app's uid and package; the last test switches it to
     * MODE_IGNORED to see the page ask for access.
     */
    private void access(int mode) {
        shadowOf(app.getSystemService(AppOpsManager.class))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), mode);
    }

    private LockScreenView front(String pkg) {
        return ResetPasswordActivityTest.front(app, pkg);
    }

    private LockScreenView lockView() {
        return ResetPasswordActivityTest.lockView(app);
    }

    /**
     * The first child of the container, either the pattern view or the PIN keypad.
     */
    private static View keypad(View lock) {
        return ((ViewGroup) lock.findViewById(R.id.container)).getChildAt(0);
    }

    /**
     * Index 0 is read again after the lock is switched off, and its title is expected to have
     * changed.
     */
    private Notification notice() {
        return shadowOf(notifications).getAllNotifications().get(0);
    }

    private static String name(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void lockedAppInFrontIsCoveredUntilTheRightPattern() {
        // A package that isn't locked gets no cover.
        assertNull(front("com.example.notes"));
        LockScreenView view = front(MAIL);
        draw((LockPatternView) keypad(view), 0, 1, 2, 4);
        // A wrong pattern keeps the same view in place.
        assertSame(view, lockView());
        draw((LockPatternView) keypad(view), 0, 1, 2, 5);
        assertNull(lockView());
        // Right after an unlock, bringing MAIL to the front again shows no cover.
        assertNull(front(MAIL));
        front("com.example.notes");
        // Once another app has been in front, MAIL is covered again.
        assertNotNull(front(MAIL));
    }

    @Test
    public void menuOpensResetPasswordAndSwitchesToThePin() {
        // A PIN and a security email are stored first, so the forgot-password item and the keypad
        // switch have something to use.
        settings.savePin("1234");
        prefs.edit().putString("security_email", "me@example.com").commit();
        LockScreenView view = front(MAIL);
        view.findViewById(R.id.more).performClick();
        view.findViewById(R.id.forget_password).performClick();
        assertEquals(ResetPasswordActivity.class.getName(), name(shadowOf(app).getNextStartedActivity()));
        // Starting the reset screen hides the lock view rather than removing it.
        assertEquals(View.GONE, view.getVisibility());

        front("com.example.notes");
        // Leaving MAIL and returning to it reuses the same lock view instance.
        assertSame(view, front(MAIL));
        view.findViewById(R.id.more).performClick();
        view.findViewById(R.id.change_keypad).performClick();
        ViewGroup keys = keypad(view).findViewById(R.id.touch_keypad);
        // The lock is expected to lift after the first four key views are tapped.
        for (int i = 0; i < 4; i++) keys.getChildAt(i).performClick();
        idle();
        assertNull(lockView());
    }

    @Test
    public void themeWithItsFilesIsAppliedAndOneWithAFileMissingIsDropped() throws Exception {
        // The folder name matches themeId 7, and the three files match the names the theme JSON
        // lists.
        File dir = new File(app.getFilesDir(), "theme/7");
        dir.mkdirs();
        Bitmap png = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        for (String name : new String[] {"bg.png", "dot.png", "on.png"}) {
            // Each file is a 4 by 4 ARGB bitmap compressed to PNG.
            png.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(new File(dir, name)));
        }
        // Keys are unquoted, strings are single-quoted, and drawlineColor is an empty object.
        String theme = "{themeId:7,bgImagePath:'bg.png',drawlineColor:{},"
                + "numberInfo:{defaultbgfilePath:'dot.png',selectedbgfilePath:'on.png'}}";
        Intent broadcast = new Intent("theme").putExtra("pattern_theme", theme);
        LockScreenView view = front(MAIL);
        // The lock view is already shown before the broadcast, so the theme is applied to a view
        // on screen.
        LocalBroadcastManager.getInstance(app).sendBroadcast(broadcast);
        idle();
        assertTrue(keypad(view) instanceof ThemeLockPatternView);

        // With one listed file gone, the same broadcast falls back to the plain pattern view and
        // removes the stored pattern_theme.
        new File(dir, "on.png").delete();
        prefs.edit().putString("pattern_theme", theme).commit();
        LocalBroadcastManager.getInstance(app).sendBroadcast(broadcast);
        idle();
        assertFalse(keypad(view) instanceof ThemeLockPatternView);
        assertNull(prefs.getString("pattern_theme", null));

        // A pattern theme leaves the PIN keypad and its stored theme alone.
        prefs.edit().putInt("default_keypad_type", 0).putString("num_theme", "{themeId:8}").commit();
        // The same pattern-theme broadcast is sent again, now with keypad type 0 and a stored
        // num_theme.
        LocalBroadcastManager.getInstance(app).sendBroadcast(broadcast);
        idle();
        assertEquals("{themeId:8}", prefs.getString("num_theme", null));
    }

    @Test
    public void appLockPageLocksChosenAppsTurnsOnWithPasswordAndAccessAndOffFromItsNotification() {
        // The first switch tap below is expected to open password setup, which needs this store
        // emptied first; the pattern is saved again before the next tap.
        app.getSharedPreferences("app_lock", 0).edit().clear().commit();
        // Two launcher activities are added, and Mail's package name equals MAIL.
        for (String label : new String[] {"Mail", "Atlas"}) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = "com.example." + label;
            info.nonLocalizedLabel = label;
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), info);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = (ListView) main.findViewById(R.id.lv_apps);
        View first = list.getAdapter().getView(0, null, list);
        // Atlas is added second yet is expected as row 0, and the row itself is the TextView.
        assertEquals("Atlas", ((TextView) first).getText().toString());
        first.performClick();
        // Tapping the row locks that package.
        assertTrue(settings.isPackageLocked("com.example.Atlas"));

        View lock = main.findViewById(R.id.sw_app_lock);
        lock.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // The class name and the from extra are joined so one assertion checks both; the extra
        // must be applock.
        assertEquals(SetPasswordActivity.class.getName() + "applock", name(next) + next.getStringExtra("from"));

        settings.savePattern("0125");
        access(AppOpsManager.MODE_IGNORED);
        lock.performClick();
        // Without usage access, the switch opens the system usage-access settings instead of
        // turning the lock on.
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

        access(AppOpsManager.MODE_ALLOWED);
        lock.performClick();
        // With a pattern and access in place, the tap enables the lock, starts the detector
        // service and posts the on notification.
        assertTrue(settings.isLockEnabled());
        assertEquals(DetectorService.class.getName(), name(shadowOf(main).getNextStartedService()));
        assertEquals(app.getString(R.string.applock_notification_on), notice().extras.getString("android.title"));

        // The notification's lock view: the right pattern turns the lock off.
        service.withIntent(shadowOf(notice().contentIntent).getSavedIntent()).startCommand(0, 2);
        idle();
        // Drawing the right pattern on that view disables the lock, stops the service and retitles
        // the notification.
        draw((LockPatternView) keypad(lockView()), 0, 1, 2, 5);
        assertFalse(settings.isLockEnabled());
        assertEquals(DetectorService.class.getName(), name(shadowOf(app).getNextStoppedService()));
        assertEquals(app.getString(R.string.applock_notification_off), notice().extras.getString("android.title"));
    }
}
