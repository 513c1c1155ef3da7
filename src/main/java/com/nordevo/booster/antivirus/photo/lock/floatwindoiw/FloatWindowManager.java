package com.nordevo.booster.antivirus.photo.lock.floatwindoiw;

import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.PixelFormat;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.nordevo.booster.antivirus.R;
import com.nordevo.booster.antivirus.util.PrefsHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The prompt that offers to hide a new photo, shown in a window over other apps, and the private
 * photo folder it hides photos in. A hidden photo's file name is its original path in Base64, so
 * it can go back where it came from.
 */
public class FloatWindowManager {
    private static final int NAME_FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

    /** The setting "popup_window": a centred card (the default) or a bar at the top. */
    public static boolean isPopupWindowEnabled() {
        return PrefsHelper.getBoolean("popup_window", true);
    }

    /** The setting "lock_window": the same choice over the lock screen. */
    public static boolean isLockWindowEnabled() {
        return PrefsHelper.getBoolean("lock_window", true);
    }

    public static void showPopupWindow(Context context, String path) {
        show(context, path, true, false);
    }

    public static void showFloatWindow(Context context, String path) {
        show(context, path, false, false);
    }

    public static void showLockWindow(Context context, String path) {
        show(context, path, true, true);
    }

    public static void showLockFloatWindow(Context context, String path) {
        show(context, path, false, true);
    }

    /** Shows the prompt only when the keyguard's state matches overLock, so a photo gets one. */
    private static void show(final Context context, final String path, boolean card, boolean overLock) {
        KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if (keyguard.isKeyguardLocked() != overLock
                || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
            return;
        }
        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final View window = LayoutInflater.from(context).inflate(
                card ? R.layout.float_window_card : R.layout.float_window_bar, null);
        Glide.with(context.getApplicationContext()).load(new File(path))
                .into((ImageView) window.findViewById(R.id.iv_photo));
        window.findViewById(R.id.btn_hide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide(context, path);
                windowManager.removeView(window);
            }
        });
        window.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                windowManager.removeView(window);
            }
        });
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                card ? WindowManager.LayoutParams.WRAP_CONTENT : WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                overLock ? WindowManager.LayoutParams.TYPE_SYSTEM_ERROR : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED,
                PixelFormat.TRANSLUCENT);
        params.gravity = card ? Gravity.CENTER : Gravity.TOP;
        windowManager.addView(window, params);
    }

    public static File getPrivateDir(Context context) {
        File dir = new File(context.getFilesDir(), "private_photo");
        dir.mkdirs();
        return dir;
    }

    /** Moves the photo into the private folder and removes it from MediaStore. */
    public static void hide(Context context, String path) {
        String name = Base64.encodeToString(path.getBytes(), NAME_FLAGS);
        if (moveFile(new File(path), new File(getPrivateDir(context), name))) {
            context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Images.Media.DATA + "=?", new String[]{path});
        }
    }

    /** Moves a hidden photo back where it came from and has MediaStore scan it again. */
    public static void restore(Context context, File hidden) {
        File original = new File(new String(Base64.decode(hidden.getName(), NAME_FLAGS)));
        original.getParentFile().mkdirs();
        if (moveFile(hidden, original)) {
            MediaScannerConnection.scanFile(context, new String[]{original.getPath()}, null, null);
        }
    }

    /** Renames, or copies and deletes where the two are on different storage. */
    private static boolean moveFile(File from, File to) {
        if (from.renameTo(to)) {
            return true;
        }
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            to.delete();
            return false;
        }
        return from.delete();
    }
}
