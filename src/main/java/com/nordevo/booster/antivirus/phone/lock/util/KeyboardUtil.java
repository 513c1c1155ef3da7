/*
 * Hides the soft keyboard for the view that currently has focus in an activity. It returns true
 * only when a focused view exists and the input method manager reports that it hid the keyboard;
 * otherwise it returns false.
 */
package com.nordevo.booster.antivirus.phone.lock.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.inputmethod.InputMethodManager;

@TargetApi(Build.VERSION_CODES.CUPCAKE)
public class KeyboardUtil {

    public static boolean hideSoftKeyboard(Activity activity) {
        boolean hidden = false;
        if (activity.getCurrentFocus() != null) {
            InputMethodManager inputManager =
                    (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            hidden = inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                    0);
        }
        return hidden;
    }
}
