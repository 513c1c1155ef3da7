/*
 * Builds a four-digit PIN keypad from an inflated layout. The indicator images and up to ten digit
 * keys are collected once; after that, each digit click fills the next indicator and stores the
 * clicked key in that indicator's tag. lastFilledIndex, shared by the digit and delete handlers,
 * runs from -1 (nothing entered) to 3. Reaching 3 reads the labels of the tagged keys into a
 * string and hands it to the validate listener. The caller answers through onPasswordAccepted or
 * onPasswordRejected, and both empty the indicators so the next attempt starts again at -1.
 */
package com.nordevo.booster.antivirus.phone.lock.view;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordevo.booster.antivirus.R;
import com.nordevo.booster.antivirus.app.lock.listener.PasswordCheckListener;
import com.nordevo.booster.antivirus.app.lock.widget.NumberLockView;
import com.nordevo.booster.antivirus.phone.lock.listener.PasswordValidateListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PasswordKeypadView extends LinearLayout implements View.OnClickListener, NumberLockView {


	/**
	 * Lets a caller react when the first indicator of an attempt is filled, which happens again
	 * after every clear or after deleting back to empty.
	 */
	public interface NumberListener {
		public void onFirstDigitEntered();
	}

	public PasswordValidateListener getValidatePasswordListener() {
		return validatePasswordListener;
	}

	private PasswordValidateListener validatePasswordListener;

	/**
	 * Digit keys in layout order; index i is labelled (i + 1) % 10 unless shuffled, so index 0
	 * shows 1 and index 9 shows 0.
	 */
	private ArrayList<TextView> keyViews;
	private ArrayList<ImageView> indicatorViews;
	private boolean keysEnabled;
	/**
	 * Index of the last filled indicator, -1 when empty; the digit handler only advances it while
	 * it is below 3, so it never passes 3.
	 */
	private int lastFilledIndex;
	private int highlightColor;
	private boolean tactileFeedbackEnabled;
	private NumberListener numberListener;
	private LinearLayout backLayout;

	public PasswordKeypadView(Context context) {
		super(context);
		initView(null, 0);
	}

	public PasswordKeypadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(attrs, 0);
	}

	public PasswordKeypadView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(attrs, defStyle);
	}

	private void initView(AttributeSet attrs, int defStyle) {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.password_keypad_layout, this, true);
		backLayout = (LinearLayout) findViewById(R.id.ll_back);
		ViewGroup passwordList = (ViewGroup) findViewById(R.id.password_list);
		int childCount = passwordList.getChildCount();
		indicatorViews = new ArrayList<>();
		// Only ImageView children count as indicators, so other views in the list are skipped and
		// the indicator count is the number of images there.
		for (int i = 0; i < childCount; i++) {
			View child = passwordList.getChildAt(i);
			if (child instanceof ImageView) {
				indicatorViews.add((ImageView) child);
			}
		}

		final ViewGroup touchKeypadView = (ViewGroup) findViewById(R.id.touch_keypad);
		int keypadChildCount = touchKeypadView.getChildCount();
		keyViews = new ArrayList<TextView>(10);
		// Takes TextView children in order and stops at ten, so any further text children get no
		// label and no click listener.
		for (int i = 0; i < keypadChildCount; i++) {
			View child = touchKeypadView.getChildAt(i);
			if (child instanceof TextView) {
				keyViews.add((TextView) child);
				if (keyViews.size() >= 10)
					break;
			}
		}

		keysEnabled = true;
		for (int i = 0; i < keyViews.size(); i++) {
			// keys are labelled 1..9 followed by 0
			TextView textView = keyViews.get(i);
			textView.setText(String.valueOf((i + 1) % 10));
			textView.setOnClickListener(this);
		}
		View delKeyView = touchKeypadView.findViewById(R.id.touch_key_delete);
		delKeyView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The post-decrement clears the current last indicator and then steps back, e.g.
				// from 2 it clears indicator 2 and leaves 1; at -1 nothing is cleared, though
				// haptic feedback still plays.
				if (lastFilledIndex > -1) {
					ImageView view = indicatorViews.get(lastFilledIndex--);
					view.setSelected(false);
					view.setTag(null);
				}
				if (tactileFeedbackEnabled) {
					// The two flags make the vibration play regardless of the view's and the
					// system's haptic settings, so only tactileFeedbackEnabled decides.
					performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING | HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
				}
			}
		});

		// Starts with no digits entered; the click listeners set above only read this value on
		// later clicks.
		lastFilledIndex = -1;
	}

	public void setBackLayoutColor(@ColorInt int color) {
		backLayout.setBackgroundColor(color);
	}
	public void setTextColor(@ColorInt int color) {
		for (int i = 0; i < keyViews.size(); i++) {

			keyViews.get(i).setTextColor(color);
		}
	}

	/**
	 * Besides tinting the delete icon, this swaps every indicator to a second drawable, so calling
	 * it also changes how the indicators look.
	 */
	public void setDeleteImageViewColor(@ColorInt int color) {
		ViewGroup touchKeypadView = (ViewGroup) findViewById(R.id.touch_keypad);
		ImageView delImageView = (ImageView) touchKeypadView.findViewById(R.id.touch_key_delete);
		if (delImageView != null)
			delImageView.setColorFilter(color);
		if (indicatorViews != null) {
			for (ImageView indicatorView : indicatorViews) {
				indicatorView.setImageResource(R.drawable.number_password_indicator2);
			}
		}
	}

	/**
	 * Holds the callback that the fourth digit triggers; onClick calls it without a null check, so
	 * it must be set before a full entry is possible.
	 */
	public void setOnValidatePasswordListener(PasswordValidateListener listener) {
		validatePasswordListener = listener;
	}

	/**
	 * The app lock's listener hears the same four digits as onPasswordValidate.
	 */
	@Override
	public void setOnValidatePasswordListener(final PasswordCheckListener listener) {
		setOnValidatePasswordListener(new PasswordValidateListener() {
			@Override
			public void onPasswordValidate(String password) {
				listener.onPasswordEntered(password);
			}
		});
	}

	/**
	 * True deals the ten digits to the keys in random order (the random_keyboard setting); false
	 * puts them back to 1..9, 0. The password is read from the labels, so it is what the keys show.
	 */
	@Override
	public void setRandomKeyboard(boolean random) {
		List<String> digits = new ArrayList<>();
		for (int i = 0; i < keyViews.size(); i++) {
			digits.add(String.valueOf((i + 1) % 10));
		}
		if (random) {
			Collections.shuffle(digits);
		}
		for (int i = 0; i < keyViews.size(); i++) {
			keyViews.get(i).setText(digits.get(i));
		}
	}

	@Override
	public void onPasswordAccepted() {
		// An accepted password needs no animation; the indicators are simply emptied.
		clearPassword();
	}

	/**
	 * A refused password shakes the keypad and empties the indicators.
	 */
	@Override
	public void onPasswordRejected() {
		startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake));
		clearPassword();
	}

	/**
	 * Disabling the key views stops their clicks from reaching onClick; the delete key is not
	 * touched.
	 */
	public void setKeysEnabled(boolean enabled) {
		keysEnabled = enabled;
		for (TextView keyView : keyViews) {
			keyView.setEnabled(enabled);
		}
	}

	@Override
	public void onClick(View v) {
		if (v instanceof TextView) {
			// At 3 all four indicators are full, so further presses only give haptic feedback
			// until a delete or clear.
			if (lastFilledIndex < 3) {
				ImageView imageView = indicatorViews.get(++lastFilledIndex);
				imageView.setSelected(true);
				imageView.setTag(v);
				// The else makes the first-digit and validation branches exclusive; with
				// lastFilledIndex 0 and no number listener it falls to the else check, which is
				// false, so nothing is called.
				if (lastFilledIndex==0&&numberListener!=null) {
					numberListener.onFirstDigitEntered();
				} else if (lastFilledIndex == 3) {
					validatePasswordListener.onPasswordValidate(getPassword());
				}
			} 
			if (tactileFeedbackEnabled) {
				performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING | HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
			}
		}
	}

	/**
	 * Appends the text of the key stored in each indicator's tag, in indicator order, e.g. keys 1,
	 * 9, 0, 4 give "1904"; every indicator must hold a tag, which is the case when onClick calls
	 * this at index 3 with four indicators.
	 */
	private String getPassword() {
		StringBuilder passwordBuilder = new StringBuilder();
		for (ImageView indicatorView : indicatorViews) {
			passwordBuilder.append(((TextView) indicatorView.getTag()).getText());
		}
		return passwordBuilder.toString();
	}

	public void setHighlightColor(int color) {
		highlightColor = color;
	}

	/**
	 * Resets both the selected state and the tags, so a later getPassword cannot pick up keys from
	 * an earlier attempt.
	 */
	public void clearPassword() {
		for (ImageView indicatorView : indicatorViews) {
			indicatorView.setSelected(false);
			indicatorView.setTag(null);
		}
		lastFilledIndex = -1;
	}

	@Override
	public void setTactileFeedbackEnabled(boolean enabled) {
		this.tactileFeedbackEnabled = enabled;
	}

	public void setOnNumberListener(NumberListener listener) {
		numberListener = listener;
	}
}
