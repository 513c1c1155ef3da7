/*
 * Full-screen lock view that shows either a pattern keypad or a numeric keypad, builds it from
 * default shared preferences, and can skin it with a JSON theme stored there. Entered input
 * arrives through onPasswordEntered. It is compared with the password that AppLockSettings holds
 * for the keypad type currently shown. On a match the view animates out and sends a local
 * broadcast carrying lockedPackage. The keys "default_keypad_type", "pattern_theme" and
 * "num_theme" form the shared state: setup, the keypad switch, the theme receiver and the rebuild
 * on GONE all read and write them. Receivers are registered on attach and released on detach, and
 * the home watcher also follows visibility.
 */
package com.nordevo.booster.antivirus.app.lock.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordevo.booster.antivirus.R;
import com.nordevo.booster.antivirus.app.lock.activity.ResetPasswordActivity;
import com.nordevo.booster.antivirus.app.lock.listener.PasswordCheckListener;
import com.nordevo.booster.antivirus.app.lock.util.AppLockSettings;
import com.nordevo.booster.antivirus.app.lock.util.LockExitHelper;
import com.nordevo.booster.antivirus.app.lock.util.ScreenStateChecker;
import com.nordevo.booster.antivirus.app.lock.util.LockServiceHelper;
import com.nordevo.booster.antivirus.app.lock.util.ThemeResourceUtil;
import com.nordevo.booster.antivirus.app.lock.view2.LockController;
import com.nordevo.booster.antivirus.app.lock.widget.NumberLockView;
import com.nordevo.booster.antivirus.app.lock.view2.StealthLockView;
import com.nordevo.booster.antivirus.app.lock.entity.NumberEntity;
import com.nordevo.booster.antivirus.app.lock.entity.PatternEntity;
import com.nordevo.booster.antivirus.app.lock.service.DetectorService;
import com.nordevo.booster.antivirus.common.AntiVirusApplication;
import com.nordevo.booster.antivirus.phone.lock.view.LockPatternView;
import com.nordevo.booster.antivirus.phone.lock.view.PasswordKeypadView;
import com.nordevo.booster.antivirus.view.ThemeLockPatternView;
import com.nordevo.booster.antivirus.view.ThemePasswordKeypadView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Lock screen holding either a pattern keypad or a numeric keypad, optionally themed.
 * On a correct password it broadcasts the unlocked package name locally.
 */
public class LockScreenView extends RelativeLayout implements PasswordCheckListener {
    /**
     * Package name sent as the extra of the unlock broadcast; it stays null until setLockedTarget
     * is called.
     */
    private String lockedPackage;
    private String lockedLabel;
    /**
     * Popup menu holding the reset and keypad-switch entries. It starts GONE and is shown or
     * hidden with 200 ms scale animations.
     */
    private LinearLayout menuLayout;
    /**
     * Keypad currently inside the container. applyKeypad replaces it, and SettingsReceiver pushes
     * live setting changes into it.
     */
    private View keypadView;
    /**
     * Non-null only while registered with LocalBroadcastManager. The null check keeps repeated
     * attaches from registering twice.
     */
    private SettingsReceiver settingsReceiver;

    /**
     * 500 ms fade used by hideWithAnimation. At its end the view's alpha goes back to 1 and the
     * view is set GONE, so the next show starts fully opaque.
     */
    AnimationSet hideAnimation = null;
    LayoutAnimationController hideLayoutAnimation = null;
    /**
     * Non-null only while registered. Attach and visibility changes can both register it, and this
     * field keeps that to one registration.
     */
    private HomeWatcherReceiver homeWatcher = null;

    /**
     * Builds the whole view tree eagerly, so the keypad and menu exist as soon as the view is
     * constructed.
     */
    public LockScreenView(Context context) {
        super(context);
        setupViews();
    }

    private void setupViews() {
        final Context context = getContext();
        ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.lock_screen_layout, this);
        LinearLayout container = (LinearLayout)findViewById(R.id.container);
        SharedPreferences defaultPref = PreferenceManager.getDefaultSharedPreferences(context);
        // keypad type 0: numeric keypad, 1: pattern keypad (default)
        int defaultKeypadType = defaultPref.getInt("default_keypad_type", 1);
        String theme = null;
        if (defaultKeypadType == 0){
            theme = defaultPref.getString("num_theme",null);
        }else {
            theme = defaultPref.getString("pattern_theme",null);
        }
        // Builds the initial keypad. applyKeypad also relabels change_keypad, which exists because
        // the layout was inflated above.
        applyKeypad(context, container,theme,defaultKeypadType);

        menuLayout = (LinearLayout)findViewById(R.id.menu);
        // Hidden until the more button expands it.
        menuLayout.setVisibility(View.GONE);

        // Read once here to decide the more button's visibility. The click handler below reads
        // these values again on every tap.
        String securityEmail = defaultPref.getString("security_email",null);
        String patternPassword = AppLockSettings.getInstance(context).getPatternPassword();
        String numberPassword = AppLockSettings.getInstance(context).getNumberPassword();

        // The more button is hidden when there is no security email or answer and one of the two
        // passwords is unset. In that case neither a reset nor a keypad switch could be offered
        // from the menu.
        if(TextUtils.isEmpty(securityEmail) && TextUtils.isEmpty(defaultPref.getString("security_answer", null))
                && (TextUtils.isEmpty(numberPassword)||TextUtils.isEmpty(patternPassword))){
            // Example: no email and no answer are stored, the number password is set and the
            // pattern password is empty, so the button is hidden.
            findViewById(R.id.more).setVisibility(View.GONE);
            System.out.println("不显示----------------");
        }else {
            System.out.println("显示----------------");
            findViewById(R.id.more).setVisibility(View.VISIBLE);
        }

        // Each tap rereads the preferences and both passwords, so the menu entries follow changes
        // made after construction.
        findViewById(R.id.more).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(v.getContext());
                String answer = prefs.getString("security_answer", null);
                String email = prefs.getString("security_email", null);
                String patternPassword = AppLockSettings.getInstance(context).getPatternPassword();
                String numberPassword = AppLockSettings.getInstance(context).getNumberPassword();

                // isShown is true only when the menu and every ancestor are visible, so a GONE
                // menu takes the expand branch.
                if (menuLayout.isShown()) {
                    PropertyValuesHolder pvhZoomY = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0f);
                    PropertyValuesHolder pvhZoomX = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0f);
                    // Shrinks the menu from full size to zero over 200 ms. It is set GONE only in
                    // onAnimationEnd, so the shrink stays visible until it finishes.
                    ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(menuLayout, pvhZoomY,pvhZoomX);
                    animator.setDuration(200);
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            menuLayout.setVisibility(View.GONE);
                        }
                    });
                    animator.start();
                } else {
                    PropertyValuesHolder pvhZoomY = PropertyValuesHolder.ofFloat("scaleY", 0f, 1.0f);
                    PropertyValuesHolder pvhZoomX = PropertyValuesHolder.ofFloat("scaleX", 0f, 1.0f);
                    // Grows the menu from zero to full size. It is made VISIBLE in
                    // onAnimationStart so the growth can be seen.
                    ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(menuLayout, pvhZoomY,pvhZoomX);
                    animator.setDuration(200);
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            menuLayout.setVisibility(View.VISIBLE);
                        }
                    });
                    animator.start();
                }
                // 点击more键，再根据里面的数据是否是null,决定是否显示
                if ((answer == null || answer.isEmpty()) && (email == null || email.isEmpty())) {
                    findViewById(R.id.forget_password).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.forget_password).setVisibility(View.VISIBLE);
                }
                // Switching is offered only when both passwords are set. onPasswordEntered checks
                // input against the password of whichever keypad type is shown.
                if(numberPassword!=null &&!numberPassword.isEmpty()&& patternPassword!=null && !patternPassword.isEmpty()) {
                    findViewById(R.id.change_keypad).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.change_keypad).setVisibility(View.GONE);
                }

                // The label names the other keypad: while the pattern view is shown, the entry
                // offers the numeric keypad, and the reverse.
                View child = ((LinearLayout)findViewById(R.id.container)).getChildAt(0);
                if(child instanceof StealthLockView) {
                    ((TextView) findViewById(R.id.change_keypad)).setText(R.string.applock_numeric_keypad);
                }else{
                    ((TextView) findViewById(R.id.change_keypad)).setText(R.string.applock_gesture_keypad);
                }

                // These listeners are installed again on every tap of more, and each install
                // replaces the previous one.
                findViewById(R.id.forget_password).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ResetPasswordActivity.class);
                        // NEW_TASK lets the activity start from a context that is not an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        findViewById(R.id.menu).setVisibility(View.GONE);
                        // Setting this view GONE triggers onVisibilityChanged, which unregisters
                        // the home watcher and rebuilds the keypad from preferences.
                        setVisibility(View.GONE);
                    }
                });
                findViewById(R.id.change_keypad).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LinearLayout layout = (LinearLayout)findViewById(R.id.container);
                        // Builds the type opposite to the stored one with that type's stored
                        // theme. applyKeypad then persists the new type, so the next switch flips
                        // back.
                        if(prefs.getInt("default_keypad_type", 1) == 0) {
                            applyKeypad(context, layout,prefs.getString("pattern_theme", null),1);
                        } else {
                            applyKeypad(context, layout,prefs.getString("num_theme", null),0);
                        }
                        findViewById(R.id.menu).setVisibility(View.GONE);
                    }
                });
            }
        });

        // A tap on the lock view outside its children collapses an open menu with the same 200 ms
        // shrink.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuLayout.isShown()) {
                    PropertyValuesHolder pvhZoomY = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0f);
                    PropertyValuesHolder pvhZoomX = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0f);
                    ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(menuLayout, pvhZoomY,pvhZoomX);
                    animator.setDuration(200);
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            menuLayout.setVisibility(View.GONE);
                        }
                    });
                    animator.start();
                }
            }
        });
        // The set shares its interpolator across its animations. Run as a layout animation it
        // fades the children, and the listener then resets alpha and hides the whole view.
        hideAnimation = new AnimationSet(true);
        hideAnimation.addAnimation(new AlphaAnimation(1.0f, 0f));
        hideAnimation.setDuration(500);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setAlpha(1f);
                setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // Wrapped in a controller so hideWithAnimation can install it with setLayoutAnimation.
        hideLayoutAnimation = new LayoutAnimationController(hideAnimation);
    }

    /**
     * Replaces the container's content with a pattern keypad when the type is 1 and a numeric
     * keypad for any other value, themed when theme is non-null. If the theme cannot be applied,
     * the stored theme key is cleared and a default keypad is built. The theme removal goes
     * through the same editor, so it is written by the apply() that also persists the type.
     * Example: type 0 with a theme whose delete image fails to load stores num_theme as null and
     * type 0, then shows the plain numeric keypad.
     */
    private void applyKeypad(Context context, LinearLayout container, String theme,int defaultKeypadType){
        SharedPreferences defaultPref = PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor editor = defaultPref.edit();
        // Clears the old keypad first so the container holds only the new one, at index 0, where
        // onPasswordEntered looks.
        container.removeAllViews();
        if(defaultKeypadType == 1) {
            if (theme != null) {
                keypadView = createThemedPatternView(container, context);
                if(!applyPatternTheme((ThemeLockPatternView)keypadView,theme)){
                    editor.putString("pattern_theme", null);
                    keypadView = null;
                    keypadView = createPatternKeypad(container, context);
                }
            } else {
                keypadView = createPatternKeypad(container, context);
            }
            editor.putInt("default_keypad_type", 1).apply();
            // The cast requires both the themed and the default pattern view to be StealthLockView
            // instances.
            setupPatternKeypad(context, (StealthLockView) keypadView);
        } else {
            if (theme != null) {
                keypadView = createNumberKeypad(container, context);
                // createNumberKeypad always returns a ThemePasswordKeypadView, which is what makes
                // this cast hold.
                if (!applyNumberTheme((ThemePasswordKeypadView) keypadView, theme)) {
                    editor.putString("num_theme", null);
                    keypadView = null;
                    keypadView = createPasswordKeypad(container, context);
                }
            } else {
                keypadView = createPasswordKeypad(container, context);
            }
            editor.putInt("default_keypad_type", 0).apply();
            setupNumberKeypad(context, (NumberLockView) keypadView);
        }
        // The keypad is added only after its listener and settings are wired.
        container.addView(keypadView);
        refreshKeypadToggle();
    }

    @NonNull
    private TextView refreshKeypadToggle() {
        TextView toggle = (TextView) findViewById(R.id.change_keypad);
        if (keypadView instanceof StealthLockView) {
            toggle.setText(R.string.applock_numeric_keypad);
        } else {
            toggle.setText(R.string.applock_gesture_keypad);
        }
        return toggle;
    }

    /**
     * Resets the container padding that a pattern keypad may have left. The background is left for
     * applyNumberTheme to set.
     */
    private View createNumberKeypad(LinearLayout container, Context context) {
        ThemePasswordKeypadView passwordKeypadView = new ThemePasswordKeypadView(context);
        container.setPadding(0,0,0,0);
        return passwordKeypadView;
    }

    /**
     * Registers this view as the password listener and applies the vibration and random-keyboard
     * preferences.
     */
    private LockController setupNumberKeypad(Context context, NumberLockView numberLockView) {
        numberLockView.setOnValidatePasswordListener(this);
        SharedPreferences defaultPref = PreferenceManager.getDefaultSharedPreferences(context);
        numberLockView.setTactileFeedbackEnabled(defaultPref.getBoolean("vibration_feedback", false));
        boolean randomKeyboard = defaultPref.getBoolean("random_keyboard", false);
        // Random layout is only switched on here. With false, the view keeps its own default.
        if (randomKeyboard) {
            numberLockView.setRandomKeyboard(randomKeyboard);
        }

        return numberLockView;
    }

    @NonNull
    private View createPatternKeypad(LinearLayout container, Context context) {
        findViewById(R.id.background).setBackgroundDrawable(getResources().getDrawable(R.drawable.default_lock_view_background));
        LockPatternView patternLayout = new LockPatternView(context);
        patternLayout.setNormalColorResourceId(R.color.normal_color);
        patternLayout.setHightlightColorResourceId(R.color.normal_color);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int patternWidth = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 280, dm);
        int paddingLeft = (dm.widthPixels - patternWidth) / 2;
        container.setPadding(paddingLeft,0, paddingLeft,0);
        return patternLayout;
    }

    /**
     * Stealth mode is the inverse of "pattern_visible". The preference defaults to true, so by
     * default stealth is off.
     */
    private StealthLockView setupPatternKeypad(Context context, StealthLockView stealthLockView) {
        stealthLockView.setOnValidatePasswordListener(this);
        SharedPreferences defaultPref = PreferenceManager.getDefaultSharedPreferences(context);
        stealthLockView.setInStealthMode(!defaultPref.getBoolean("pattern_visible", true));
        stealthLockView.setTactileFeedbackEnabled(defaultPref.getBoolean("vibration_feedback", false));
        return stealthLockView;
    }

    @NonNull
    private View createPasswordKeypad(LinearLayout container, Context context) {
        findViewById(R.id.background).setBackgroundDrawable(getResources().getDrawable(R.drawable.default_lock_view_background));
        PasswordKeypadView passwordKeypadView = new PasswordKeypadView(context);
        passwordKeypadView.setBackLayoutColor(getResources().getColor(android.R.color.transparent));
        passwordKeypadView.setTextColor(getResources().getColor(R.color.normal_color));
        passwordKeypadView.setDeleteImageViewColor(getResources().getColor(R.color.normal_color));
        container.setPadding(0,0,0,0);
        return passwordKeypadView;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                Context context = getContext();
                ((AntiVirusApplication)getContext().getApplicationContext()).clearLockState();
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                LockExitHelper.onLeaveLockScreen(getContext());
                if(((LinearLayout)findViewById(R.id.container)).getChildAt(0) instanceof StealthLockView) {
                } else {
                }
            }
            return true;
        }
        return true;
    }

    /**
     * Waits 100 ms before starting the fade. Without the controller it hides immediately after the
     * same delay.
     */
    public void hideWithAnimation(View view) {
        if (hideLayoutAnimation != null) {
            setLayoutAnimation(hideLayoutAnimation);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    startLayoutAnimation();
                }
            }, 100L);
        } else {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    setAlpha(1f);
                    setVisibility(View.GONE);

                }
            }, 100L);
        }
    }

    /**
     * Listens for the system dialog-close broadcast that carries home, recents and similar
     * reasons.
     */
    private void registerHomeWatcher(Context context) {
        if (homeWatcher == null) {
            homeWatcher = new HomeWatcherReceiver(this);
            context.registerReceiver(homeWatcher, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        }
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered.
     * The exception is caught and the field is cleared either way.
     */
    private void unregisterHomeWatcher(Context context) {
        if (homeWatcher != null) {
            try {
                context.unregisterReceiver(homeWatcher);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            homeWatcher = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerHomeWatcher(getContext());
        registerSettingsReceiver();
    }

    @Override
    protected void onDetachedFromWindow() {
        unregisterHomeWatcher(getContext());
        unregisterSettingsReceiver();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        if (visibility == View.VISIBLE) {
            registerHomeWatcher(getContext());
        } else if (visibility == View.GONE) {
            unregisterHomeWatcher(getContext());
            final LinearLayout container = (LinearLayout)findViewById(R.id.container);
            final SharedPreferences defaultPref = PreferenceManager.getDefaultSharedPreferences(getContext());
            // keypad type 0: numeric keypad, 1: pattern keypad (default)
            final int defaultKeypadType = defaultPref.getInt("default_keypad_type", 1);
            String theme = null;
            if (defaultKeypadType == 0){
                theme = defaultPref.getString("num_theme",null);
                applyKeypad(getContext(), container,theme,0);
            }else {
                theme = defaultPref.getString("pattern_theme",null);
                applyKeypad(getContext(), container,theme,1);
            }
        }
        super.onVisibilityChanged(changedView, visibility);
    }

    @Override
    public void onPasswordEntered(String enteredPassword) {
        View child = ((LinearLayout)findViewById(R.id.container)).getChildAt(0);
        Context context = getContext();
        AppLockSettings appLockSettings = AppLockSettings.getInstance(context);
        String password;
        if(child instanceof StealthLockView) {
            password = appLockSettings.getPatternPassword();
        } else {
            password = appLockSettings.getNumberPassword();
        }

        LockController lockController = null;
        if(child instanceof LockController) {
            lockController = (LockController) child;
        }

        // unlocked
        if(enteredPassword.equals(password)) {
            // Static flag shared by all instances. It is set on each successful unlock, and no
            // code in this class clears it.
            unlocked = true;

            AnimationSet animationSet = new AnimationSet(true);
            animationSet.setInterpolator(new AccelerateDecelerateInterpolator());
            // Doubles the children's size around their centre while fading them out over 500 ms,
            // combined through AccelerateDecelerateInterpolator.
            ScaleAnimation scaleAnim = new ScaleAnimation(1.0f, 2.0f, 1.0f, 2.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            animationSet.addAnimation(scaleAnim);
            animationSet.addAnimation(new AlphaAnimation(1.0f, 0f));
            animationSet.setDuration(500);
            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The view may already have been hidden by a home-key press during the
                    // animation, so GONE is set only while it is still shown.
                    if(isShown()){
                        setVisibility(View.GONE);
                    }
                    setAlpha(1f);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            setLayoutAnimation(new LayoutAnimationController(animationSet));
            startLayoutAnimation();
            // Local broadcast announcing that lockedPackage passed the check.
            Intent intent = new Intent().setAction("com.androapplite.applock.applicationpassedtest").putExtra("com.androapplite.applock.extra.package.name",lockedPackage);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            // The keypad type that just unlocked becomes the stored default for the next showing.
            if(child instanceof StealthLockView) {
                editor.putInt("default_keypad_type", 1);
            } else {
                editor.putInt("default_keypad_type", 0);
            }
            editor.apply();

            // The tag is set by the code that shows this view. For "notification", a successful
            // unlock stops the detector service and disables locking. The tag is then cleared so a
            // later unlock does not repeat this.
            String applock_show_lock_view_from = (String) getTag(R.id.applock_show_lock_view_from);
            if(applock_show_lock_view_from!=null&&applock_show_lock_view_from.equals("notification")) {
                System.out.println("停止了服务,并且显示解锁的notification--------》");
                DetectorService.running = false;
                AppLockSettings.getInstance(context).setLockEnabled(false);
                context.stopService(new Intent(context,DetectorService.class));
                LockServiceHelper.stopLockService(context);
                setTag(R.id.applock_show_lock_view_from,null);
            }

            lockController.onPasswordAccepted();
        } else {
            lockController.onPasswordRejected();
        }
    }

    public static boolean unlocked = false;

    /**
     * Call before the user unlocks, so the unlock broadcast carries the right package.
     */
    public void setLockedTarget(String packageName, String lockedLabel) {
        this.lockedPackage = packageName;
        this.lockedLabel = lockedLabel;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        //don't change to landscape mode
        newConfig.orientation = Configuration.ORIENTATION_PORTRAIT;
        // The passed configuration object itself is changed to portrait before the platform
        // handler runs.
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Themed pattern view, centred at 280 dp the same way as the default pattern keypad.
     */
    private ThemeLockPatternView createThemedPatternView(final LinearLayout container, Context context) {
        ThemeLockPatternView themeLockPatternView = new ThemeLockPatternView(context);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int patternWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 280, dm);
        int paddingLeft = (dm.widthPixels - patternWidth) / 2;
        container.setPadding(paddingLeft,0, paddingLeft,0);
        return themeLockPatternView;
    }

    /**
     * Parses the theme JSON and loads the background, normal and selected drawables. If any is
     * missing, the loaded ones have their callbacks cleared and false is returned, with the screen
     * untouched. JSON or state errors and a null theme also return false.
     */
    private boolean applyPatternTheme(ThemeLockPatternView patternView, String theme) {
        final Context context = getContext();
        try {
            if (theme != null) {
                PatternEntity patternEntity = new Gson().fromJson(theme, new TypeToken<PatternEntity>() {
                }.getType());
                Drawable background = ThemeResourceUtil.loadDrawable(context, patternEntity.getThemeId(), patternEntity.getBgImagePath());
                Drawable normalDrawable = ThemeResourceUtil.loadDrawable(context, patternEntity.getThemeId(), patternEntity.getNumberInfo().getDefaultbgfilePath());
                Drawable selectDrawable = ThemeResourceUtil.loadDrawable(context, patternEntity.getThemeId(), patternEntity.getNumberInfo().getSelectedbgfilePath());
                if(background == null || normalDrawable ==null || selectDrawable == null) {
                    if (background != null) {
                        background.setCallback(null);
                    }
                    if (normalDrawable != null) {
                        normalDrawable.setCallback(null);
                    }
                    if (selectDrawable != null) {
                        selectDrawable.setCallback(null);
                    }
                    return false;
                }
                findViewById(R.id.background).setBackgroundDrawable(background);
                patternView.setNormalDrawable(normalDrawable);
                patternView.setSelectedDrawable(selectDrawable);
                int r = patternEntity.getDrawlineColor().getR();
                int b = patternEntity.getDrawlineColor().getB();
                int g = patternEntity.getDrawlineColor().getG();
                // Builds the line colour from 0–255 components. Example: alpha 255, r 255, g 0, b
                // 0 gives opaque red.
                patternView.setPathColor(Color.argb(patternEntity.getDrawlineColor().getAlpha(), r, g, b));
                patternView.setPathSize(patternEntity.getDrawLineSize());
                return true;
            }
        } catch (IllegalStateException  | JsonSyntaxException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Parses a numeric theme, then applies the background and delete image before loading the
     * indicator and digit images. A later failure returns false after the background was set.
     * applyKeypad then builds the default keypad, whose creation restores the default background.
     */
    private boolean applyNumberTheme(ThemePasswordKeypadView numberKeypadView, String theme) {
        final Context context = getContext();
        try {
            if (theme != null) {
                NumberEntity numberEntity = new Gson().fromJson(theme, new TypeToken<NumberEntity>() {
                }.getType());
                Drawable background = ThemeResourceUtil.loadDrawable(context, numberEntity.getThemeId(), numberEntity.getBgImagePath());
                Drawable deleteNormal = ThemeResourceUtil.loadDrawable(context, numberEntity.getThemeId(), numberEntity.getNumberInfo().getCancelNormalfilePath());
                Drawable deletePress = ThemeResourceUtil.loadDrawable(context, numberEntity.getThemeId(), numberEntity.getNumberInfo().getCancelPressfilePath());
                if (background == null || deleteNormal == null || deletePress == null) {
                    if (background != null) {
                        background.setCallback(null);
                    }
                    if (deleteNormal != null) {
                        deleteNormal.setCallback(null);
                    }
                    if (deletePress != null) {
                        deletePress.setCallback(null);
                    }

                    return false;
                }
                findViewById(R.id.background).setBackgroundDrawable(background);
                numberKeypadView.setDeleteImage(ThemeResourceUtil.createDrawablePair(deleteNormal, deletePress));
                List<ThemeResourceUtil.DrawablePair> passwordImages = new ArrayList<>();
                // One drawable pair per indicator, kept in JSON order. The first missing image
                // aborts the whole theme.
                for (NumberEntity.NumberInfoBean.IndicatorInfosBean indicatorInfosBean : numberEntity.getNumberInfo().getIndicatorInfos()) {
                    Drawable drawableNormal = ThemeResourceUtil.loadDrawable(context, numberEntity.getThemeId(), indicatorInfosBean.getDefaultbgfilePath());
                    Drawable drawablePress = ThemeResourceUtil.loadDrawable(context, numberEntity.getThemeId(), indicatorInfosBean.getSelectedbgfilePath());
                    if (drawableNormal == null || drawablePress == null) {
                        if (drawableNormal != null) {
                            drawableNormal.setCallback(null);
                        }
                        if (drawablePress != null) {
                            drawablePress.setCallback(null);
                        }

                        return false;
                    }
                    passwordImages.add(ThemeResourceUtil.createDrawablePair(drawableNormal,drawablePress));
                }
                numberKeypadView.setPasswordImages(passwordImages);
                List<ThemeResourceUtil.DrawablePair> numberImages = new ArrayList<>();
                // Digit images follow the same rule as the indicators: in order, all or nothing.
                for (NumberEntity.NumberInfoBean.NumberInfosBean numberInfosBean : numberEntity.getNumberInfo().getNumberInfos()) {
                    Drawable drawableNormal = ThemeResourceUtil.loadDrawable(context, numberEntity.getThemeId(), numberInfosBean.getDefaultbgfilePath());
                    Drawable drawablePress = ThemeResourceUtil.loadDrawable(context, numberEntity.getThemeId(), numberInfosBean.getSelectedbgfilePath());
                    if (drawableNormal == null || drawablePress == null) {
                        if (drawableNormal != null) {
                            drawableNormal.setCallback(null);
                        }
                        if (drawablePress != null) {
                            drawablePress.setCallback(null);
                        }

                        return false;
                    }
                    numberImages.add(ThemeResourceUtil.createDrawablePair(drawableNormal,drawablePress));
                }
                numberKeypadView.setNumberImages(numberImages);
                return true;
            }
        } catch (IllegalStateException | JsonSyntaxException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Local action names match the preference keys they report, and each intent carries the new
     * value under that same key.
     */
    private void registerSettingsReceiver() {
        if (settingsReceiver == null) {
            settingsReceiver = new SettingsReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("pattern_visible");
            filter.addAction("vibration_feedback");
            filter.addAction("random_keyboard");
            filter.addAction("theme");
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(settingsReceiver, filter);
        }
    }

    private void unregisterSettingsReceiver() {
        if (settingsReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(settingsReceiver);
            settingsReceiver = null;
        }
    }

    /**
     * Applies setting changes to the current keypad without rebuilding it, except for "theme",
     * which rebuilds it.
     */
    class SettingsReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("pattern_visible")) {
                // A missing extra counts as false, which turns stealth mode on.
                boolean patternVisible = intent.getBooleanExtra("pattern_visible", false);
                if(keypadView instanceof StealthLockView) {
                    ((StealthLockView)keypadView).setInStealthMode(!patternVisible);
                }

            } else if (action.equals("vibration_feedback")) {
                boolean enabled = intent.getBooleanExtra("vibration_feedback", false);
                // The pattern and numeric paths check different view types: vibration goes to
                // StealthLockView or PasswordKeypadView.
                if(keypadView instanceof StealthLockView) {
                    ((StealthLockView)keypadView).setTactileFeedbackEnabled(enabled);
                } else if(keypadView instanceof PasswordKeypadView){
                    ((PasswordKeypadView)keypadView).setTactileFeedbackEnabled(enabled);
                }

            } else if (action.equals("random_keyboard")) {
                boolean randomKeyboard = intent.getBooleanExtra("random_keyboard", false);
                // Random layout applies only when the keypad is a NumberLockView.
                if(keypadView instanceof NumberLockView){
                    ((NumberLockView)keypadView).setRandomKeyboard(randomKeyboard);
                }
            } else if (action.equals("theme")) {
                // Theme extras are used only for this rebuild. Nothing here stores them, so the
                // rebuild on GONE uses whatever the preferences hold.
                String numTheme = intent.getStringExtra("num_theme");
                String patternTheme = intent.getStringExtra("pattern_theme");
                final SharedPreferences defaultPref = PreferenceManager.getDefaultSharedPreferences(context);
                final int defaultKeypadType = defaultPref.getInt("default_keypad_type", 1);
                final LinearLayout container = (LinearLayout)findViewById(R.id.container);
                // The keypad takes only the theme extra of its own type. The keypad type stays
                // whatever is stored.
                if (defaultKeypadType == 1 && !TextUtils.isEmpty(patternTheme)) {
                    applyKeypad(context, container, patternTheme, defaultKeypadType);
                } else if (defaultKeypadType == 0 && !TextUtils.isEmpty(numTheme)) {
                    applyKeypad(context, container, numTheme, defaultKeypadType);
                } else {
                    // An empty or absent theme extra for the current type rebuilds the untheme'd
                    // default keypad.
                    applyKeypad(context, container, null, defaultKeypadType);
                }
                refreshKeypadToggle();
            }
        }
    }

    /**
     * Reacts to the "reason" extra of ACTION_CLOSE_SYSTEM_DIALOGS. Home and voice interaction
     * always hide the lock view, recents hides it unless keepOnRecents is set, and lock, assist
     * and global actions leave it up. A missing reason matches no branch.
     */
    public static class HomeWatcherReceiver extends BroadcastReceiver {
        private LockScreenView lockView;
        private boolean keepOnRecents;

        HomeWatcherReceiver(LockScreenView view) {
            this.lockView = view;
            // Read once at construction, so a later change takes effect only after the watcher is
            // registered again.
            this.keepOnRecents = ScreenStateChecker.shouldKeepOnRecents();
        }
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra("reason");
                if ("homekey".equals(reason)) {
                    lockView.hideWithAnimation(lockView);
                } else if ("recentapps".equals(reason)) {
                    // recent apps key
                    if (!keepOnRecents) {
                        lockView.hideWithAnimation(lockView);
                    }
                } else if ("lock".equals(reason)) {
                    // lock screen
                } else if ("assist".equals(reason)) {
                    // assist
                } else if ("voiceinteraction".equals(reason)) {
                    lockView.hideWithAnimation(lockView);
                } else if ("globalactions".equals(reason)) {
                    // power dialog
                }
            }
        }
    }
}
