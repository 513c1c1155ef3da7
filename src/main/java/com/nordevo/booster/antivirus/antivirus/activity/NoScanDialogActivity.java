/*
 * Shows a small dialog-style screen with the no_scan_message text. The close icon just finishes
 * it. OK opens the main screen with the MD5 scan screen stacked on top, tracks the click, and then
 * finishes so the dialog is not left in the back stack.
 */
package com.nordevo.booster.antivirus.antivirus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nordevo.booster.antivirus.MainActivity;
import com.nordevo.booster.antivirus.R;
import com.nordevo.booster.antivirus.base.UnLockActivity;
import com.nordevo.booster.antivirus.util.EventTracker;

public class NoScanDialogActivity extends UnLockActivity {

    @Bind(R.id.tv_ok)
    TextView mTvOk;
    @Bind(R.id.iv_close)
    ImageView mIvClose;
    @Bind(R.id.tv_message)
    TextView mTvMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.no_scan_layout);
        // Binding has to follow setContentView because the binder looks the views up in the
        // inflated layout; without it the field uses below would hit null.
        ButterKnife.bind(this);
        mTvMessage.setText(R.string.no_scan_message);
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mainIntent = new Intent(NoScanDialogActivity.this, MainActivity.class);
                Intent scanIntent= new Intent(NoScanDialogActivity.this, MD5Activity.class);
                // Marks the scan screen as opened from this dialog; any effect depends on how
                // MD5Activity reads the extra.
                scanIntent.putExtra("from_dialog",true);
                // startActivities builds the stack in array order, so MD5Activity appears first
                // and Back leads to MainActivity rather than to this dialog.
                startActivities(new Intent[]{mainIntent, scanIntent});
                EventTracker.getInstance(getApplicationContext()).trackEvent("长时间没杀毒弹窗","点击","OK");
                finish();
            }
        });
    }
}
