/*
 * Draws a row of step indicators for a startup wizard and tints each one by the current step.
 * Construction reads the step and two colors from XML attributes, using app colors when they are
 * absent. It then inflates the indicator layout into this view and repaints through
 * updateIndicators. setCurrentStep stores a new step and repaints through the same method, so the
 * step and colors are shared state read on every repaint.
 */
package com.nordevo.booster.antivirus.app.lock.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordevo.booster.antivirus.R;

import java.util.ArrayList;

public class StartUpWizardIndicatorView extends LinearLayout {

	private int selectedColor;
	private int unselectedColor;
	private int currentStep;
	
	public StartUpWizardIndicatorView(Context context) {
		super(context);
		init(null, 0);
	}

	public StartUpWizardIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs, 0);
	}

	public StartUpWizardIndicatorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs, defStyle);
	}
	
	/**
	 * The constructor without attrs passes null and 0, so only the fallback values apply.
	 */
	private void init(AttributeSet attrs, int defStyle) {
		// Load attributes
		final TypedArray attributes = getContext().obtainStyledAttributes(
				attrs, R.styleable.StartUpWizardIndicator, defStyle, 0);
		
		// The default step of 0 leaves the first indicator selected.
		currentStep = attributes.getInteger(R.styleable.StartUpWizardIndicator_step, 0);
		selectedColor = attributes.getColor(R.styleable.StartUpWizardIndicator_stepSelectedColor,
				getResources().getColor(R.color.colorPrimaryDark));
		unselectedColor = attributes.getColor(R.styleable.StartUpWizardIndicator_stepUnselectedColor,
				getResources().getColor(R.color.applock_startupWizardUnselectGray));
		attributes.recycle();
		
		((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
		   .inflate(R.layout.startup_wizard_step_indicator_layout, this, true);
		updateIndicators();
	}
	
	private void updateIndicators() {
		// Only TextView children count as steps, so other children of the inflated layout are
		// skipped and don't shift the indices.
		ArrayList<TextView> indicators = new ArrayList<>();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof TextView) {
				indicators.add((TextView)child);
			}
		}
		
		// An out-of-range step leaves the existing tints as they are; for example, step 3 with
		// three indicators changes nothing.
		if (currentStep < 0 || currentStep >= indicators.size()) return;
		
		// Steps up to and including the current one are tinted with the selected color
		for (int i = 0; i < indicators.size(); i++) {
			TextView indicator = indicators.get(i);
			// With step 1 and three indicators, indices 0 and 1 get the selected color and index 2
			// gets the unselected one.
			int color = i <= currentStep ? selectedColor : unselectedColor;
			Drawable background = indicator.getBackground();
			// SRC_ATOP keeps the drawable's shape and alpha but replaces its color.
			background.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
			indicator.setBackgroundDrawable(background);
		}
	}
	
	public void setCurrentStep(int step) {
		// No range check is done here, so getCurrentStep returns the stored value even when
		// updateIndicators ignored it.
		currentStep = step;
		updateIndicators();
	}
	
	public int getCurrentStep() {
		return currentStep;
	}
}
