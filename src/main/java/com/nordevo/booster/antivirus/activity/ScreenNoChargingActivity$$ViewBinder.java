/*
 * Binds the lock-screen activity's views for ButterKnife. bind looks up each required view in the
 * source by resource id and casts it into the matching target field. For the settings icon and the
 * antivirus, junk-clean and boost rows, it also attaches a debouncing click listener that forwards
 * to target.onViewClicked. unbind nulls every field that bind set, so the activity stops holding
 * view references, while the listeners stay attached to the views themselves.
 */
package com.nordevo.booster.antivirus.activity;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.nordevo.booster.antivirus.R;
import com.nordevo.booster.antivirus.view.SildingFinishLayout;

public class ScreenNoChargingActivity$$ViewBinder<T extends ScreenNoChargingActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, so each listener has to be attached to the view just
    // found before the next lookup overwrites it.
    View view;
    // findRequiredView throws instead of returning null when the id is absent from the layout; the
    // description string names the field and method in that error.
    view = finder.findRequiredView(source, R.id.iv_asnc_setting, "field 'ivAsncSetting' and method 'onViewClicked'");
    target.ivAsncSetting = finder.castView(view, R.id.iv_asnc_setting, "field 'ivAsncSetting'");
    // The debouncing listener ignores further clicks until the current one has been handled, so a
    // fast double tap runs onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All four click listeners route into the same target.onViewClicked, which tells the views
        // apart by id.
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_asnc_time_h1, "field 'tvAsncTimeH1'");
    target.tvAsncTimeH1 = finder.castView(view, R.id.tv_asnc_time_h1, "field 'tvAsncTimeH1'");
    view = finder.findRequiredView(source, R.id.tv_asnc_time_other1, "field 'tvAsncTimeOther1'");
    target.tvAsncTimeOther1 = finder.castView(view, R.id.tv_asnc_time_other1, "field 'tvAsncTimeOther1'");
    view = finder.findRequiredView(source, R.id.tv_asnc_time_other2, "field 'tvAsncTimeOther2'");
    target.tvAsncTimeOther2 = finder.castView(view, R.id.tv_asnc_time_other2, "field 'tvAsncTimeOther2'");
    view = finder.findRequiredView(source, R.id.fl_google_mar10, "field 'flGoogleMar10'");
    target.flGoogleMar10 = finder.castView(view, R.id.fl_google_mar10, "field 'flGoogleMar10'");
    view = finder.findRequiredView(source, R.id.slide_finsh_layout, "field 'slideFinshLayout'");
    target.slideFinshLayout = finder.castView(view, R.id.slide_finsh_layout, "field 'slideFinshLayout'");
    view = finder.findRequiredView(source, R.id.ll_asnc_antivirus, "field 'llAsncAntivirus' and method 'onViewClicked'");
    target.llAsncAntivirus = finder.castView(view, R.id.ll_asnc_antivirus, "field 'llAsncAntivirus'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_asnc_junkclean, "field 'llAsncJunkclean' and method 'onViewClicked'");
    target.llAsncJunkclean = finder.castView(view, R.id.ll_asnc_junkclean, "field 'llAsncJunkclean'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.imageView4, "field 'imageView4'");
    target.imageView4 = finder.castView(view, R.id.imageView4, "field 'imageView4'");
    view = finder.findRequiredView(source, R.id.ll_asnc_boost, "field 'llAsncBoost' and method 'onViewClicked'");
    target.llAsncBoost = finder.castView(view, R.id.ll_asnc_boost, "field 'llAsncBoost'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.sc_srceen_toggle, "field 'scSrceenToggle'");
    target.scSrceenToggle = finder.castView(view, R.id.sc_srceen_toggle, "field 'scSrceenToggle'");
  }

  /**
   * After this runs all eleven fields are null, so the activity must not touch them once unbound.
   */
  @Override public void unbind(T target) {
    target.ivAsncSetting = null;
    target.tvAsncTimeH1 = null;
    target.tvAsncTimeOther1 = null;
    target.tvAsncTimeOther2 = null;
    target.flGoogleMar10 = null;
    target.slideFinshLayout = null;
    target.llAsncAntivirus = null;
    target.llAsncJunkclean = null;
    target.imageView4 = null;
    target.llAsncBoost = null;
    target.scSrceenToggle = null;
  }
}
