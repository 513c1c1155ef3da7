package com.nordevo.booster.antivirus.view;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordevo.booster.antivirus.R;
import com.nordevo.booster.antivirus.app.lock.util.ThemeResourceUtil.DrawablePair;
import com.nordevo.booster.antivirus.phone.lock.view.PasswordKeypadView;

import java.util.List;

/**
 * The numeric keypad of an app lock theme: the delete key, the indicators and the digit keys show
 * the theme's image pairs (normal, and pressed or filled).
 */
public class ThemePasswordKeypadView extends PasswordKeypadView {

    public ThemePasswordKeypadView(Context context) {
        super(context);
    }

    public void setDeleteImage(DrawablePair pair) {
        ((ImageView) findViewById(R.id.touch_key_delete)).setImageDrawable(states(pair, android.R.attr.state_pressed));
    }

    /** The indicators take the pairs in order (filled is selected). */
    public void setPasswordImages(List<DrawablePair> images) {
        ViewGroup list = (ViewGroup) findViewById(R.id.password_list);
        for (int i = 0, n = 0; i < list.getChildCount() && n < images.size(); i++) {
            View child = list.getChildAt(i);
            if (child instanceof ImageView) {
                ((ImageView) child).setImageDrawable(states(images.get(n++), android.R.attr.state_selected));
            }
        }
    }

    /** The digit keys take the pairs in order, as their background. */
    public void setNumberImages(List<DrawablePair> images) {
        ViewGroup keys = (ViewGroup) findViewById(R.id.touch_keypad);
        for (int i = 0, n = 0; i < keys.getChildCount() && n < images.size(); i++) {
            View child = keys.getChildAt(i);
            if (child instanceof TextView) {
                child.setBackgroundDrawable(states(images.get(n++), android.R.attr.state_pressed));
            }
        }
    }

    private static StateListDrawable states(DrawablePair pair, int state) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{state}, pair.pressed);
        drawable.addState(new int[0], pair.normal);
        return drawable;
    }
}
