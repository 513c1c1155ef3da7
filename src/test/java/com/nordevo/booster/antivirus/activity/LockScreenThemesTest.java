package com.nordevo.booster.antivirus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.nordevo.booster.antivirus.R;
import com.nordevo.booster.antivirus.ShadowRequestBuilder;
import com.nordevo.booster.antivirus.theme.LocalThemeFile;
import com.nordevo.booster.antivirus.util.PrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import themelist.ThemeListServer;

/** Themes from the theme list stand-in: downloaded, chosen in the skin screen, picked hourly. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LockScreenThemesTest {
    private ThemeListServer server;

    @Before
    public void startServer() throws Exception {
        server = ThemeListServer.start(0, ThemeListServer.DATA);
        System.setProperty(ShadowRequestBuilder.SERVER_PROPERTY + "themes.example",
                "http://127.0.0.1:" + server.port());
        // PrefsHelper keeps the preferences of the first app it saw; each test starts afresh.
        Field prefs = PrefsHelper.class.getDeclaredField("prefs");
        prefs.setAccessible(true);
        prefs.set(null, null);
    }

    @After
    public void stopServer() {
        System.clearProperty(ShadowRequestBuilder.SERVER_PROPERTY + "themes.example");
        server.stop();
    }

    /** Idles the main looper until done holds: the download and Glide run on their own threads. */
    private static boolean await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return true;
            }
            Thread.sleep(25);
        }
        return false;
    }

    private static int colorOf(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        if (drawable != null) {
            drawable.setBounds(0, 0, 4, 4);
            drawable.draw(new Canvas(bitmap));
        }
        return bitmap.getPixel(2, 2);
    }

    /** Opening a screen downloads the list into local_theme.json (once). */
    private void download() throws Exception {
        Robolectric.buildActivity(LockScreenSkinActvitiy.class).setup();
        assertTrue(await(() -> PrefsHelper.getBoolean("json_down_ok", false)));
    }

    /** Taps the skin at position, whose tile shows color; the lock screen then shows it too. */
    private void chooseAndSee(int position, int color) throws Exception {
        LockScreenSkinActvitiy skin = Robolectric.buildActivity(LockScreenSkinActvitiy.class).setup().get();
        GridView grid = (GridView) skin.findViewById(R.id.gv_skins);
        assertEquals(7, grid.getCount());
        ImageView tile = (ImageView) grid.getChildAt(position).findViewById(R.id.iv_skin);
        assertTrue(await(() -> colorOf(tile.getDrawable()) == color));
        grid.performItemClick(grid.getChildAt(position), position, position);
        assertTrue(skin.isFinishing());
        assertFalse(PrefsHelper.getBoolean("sp_random_lock", true));

        View lock = Robolectric.buildActivity(ScreenNoChargingActivity.class).setup().get()
                .findViewById(R.id.slide_finsh_layout);
        assertTrue(await(() -> colorOf(lock.getBackground()) == color));
    }

    @Test
    public void aDownloadedThemeChosenInTheSkinScreenBecomesTheLockBackground() throws Exception {
        download();
        String saved = new String(Files.readAllBytes(LocalThemeFile.localThemeFile().toPath()), "UTF-8");
        assertTrue(saved.contains("\"103\", \"imgUrl\": \"http://127.0.0.1:" + server.port() + "/theme_lock/img/theme3.png"));

        chooseAndSee(3, 0xFF1565C0);
        assertEquals("103", PrefsHelper.getString("SELECTED_THEME_ID", null));
        // The built-in background comes first.
        chooseAndSee(0, 0xFF3949AB);
        assertEquals("", PrefsHelper.getString("SELECTED_THEME_ID", null));
    }

    @Test
    public void theHourlyRandomThemeNeverRepeatsTheCurrentOne() throws Exception {
        download();
        // sp_random_lock never written: the screen applies the current theme, then (random being
        // on by default) draws one for the new hour. A draw that may repeat it (1 in 7) would do
        // so in 30 rounds at odds over 99%.
        for (int round = 0; round < 30; round++) {
            String current = "10" + (round % 6 + 1);
            PrefsHelper.putString("SELECTED_THEME_ID", current);
            PrefsHelper.putInt("sp_random_lock_hour", -1);
            ActivityController<ScreenNoChargingActivity> lock =
                    Robolectric.buildActivity(ScreenNoChargingActivity.class).setup();
            assertTrue(await(() -> !current.equals(PrefsHelper.getString("SELECTED_THEME_ID", current))));
            lock.destroy();
        }
    }
}
