/*
 * Binds the three views of NoScanDialogActivity's layout into its fields and clears them again.
 * bind must run after the layout is inflated, and unbind nulls every reference it set.
 */
package com.nordevo.booster.antivirus.antivirus.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nordevo.booster.antivirus.R;

public class NoScanDialogActivity$$ViewBinder<T extends NoScanDialogActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field description only labels the error raised when the id is not found in the
    // source view, so a layout lacking tv_ok stops binding here.
    view = finder.findRequiredView(source, R.id.tv_ok, "field 'mTvOk'");
    target.mTvOk = finder.castView(view, R.id.tv_ok, "field 'mTvOk'");
    view = finder.findRequiredView(source, R.id.iv_close, "field 'mIvClose'");
    target.mIvClose = finder.castView(view, R.id.iv_close, "field 'mIvClose'");
    view = finder.findRequiredView(source, R.id.tv_message, "field 'mTvMessage'");
    target.mTvMessage = finder.castView(view, R.id.tv_message, "field 'mTvMessage'");
  }

  @Override public void unbind(T target) {
    target.mTvOk = null;
    target.mIvClose = null;
    target.mTvMessage = null;
  }
}
