package com.nordevo.booster.antivirus.app.lock.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.nordevo.booster.antivirus.AppConstants;

import java.io.File;

/**
 * The app lock's keypad themes: their images are files in the theme folder of the theme's id,
 * under the app's files dir.
 */
public class ThemeResourceUtil {

    /** An image in its normal and its pressed (or selected) state. */
    public static class DrawablePair {
        public final Drawable normal;
        public final Drawable pressed;

        DrawablePair(Drawable normal, Drawable pressed) {
            this.normal = normal;
            this.pressed = pressed;
        }
    }

    /** Null when the file is missing or is no image. */
    public static Drawable loadDrawable(Context context, String themeId, String path) {
        if (path == null) {
            return null;
        }
        File file = new File(context.getFilesDir() + AppConstants.THEME_DIR + "/" + themeId, path);
        if (!file.isFile()) {
            return null;
        }
        return Drawable.createFromPath(file.getAbsolutePath());
    }

    public static DrawablePair createDrawablePair(Drawable normal, Drawable pressed) {
        return new DrawablePair(normal, pressed);
    }
}
