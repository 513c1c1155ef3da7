package com.nordevo.booster.antivirus.addsmallfunctioncx.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.widget.TextView;

import com.nordevo.booster.antivirus.MainActivity;
import com.nordevo.booster.antivirus.R;
import com.nordevo.booster.antivirus.base.UnLockActivity;
import com.nordevo.booster.antivirus.clean.memory.activity.CleanMemoryActivity;
import com.nordevo.booster.antivirus.clean.memory.model.RunningProcess;

import java.util.ArrayList;
import java.util.List;

/**
 * The result page. With clean_scan=21 (the memory boost) it shows the memory freed and the apps
 * killed by the last clean; opened without it (after the lock password is saved) it says the lock
 * screen is set. Back goes to the main screen.
 */
public class ScanResultActivity extends UnLockActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_result);
        TextView title = (TextView) findViewById(R.id.tv_result_title);
        TextView detail = (TextView) findViewById(R.id.tv_result_detail);
        if (getIntent().getIntExtra("clean_scan", 0) == 21) {
            setTitle(R.string.clean_memory);
            title.setText(getString(R.string.result_freed,
                    Formatter.formatFileSize(this, CleanMemoryActivity.freedMemory)));
            // killedProcesses stays null until a clean has run in this process.
            List<String> names = new ArrayList<String>();
            if (CleanMemoryActivity.killedProcesses != null) {
                for (RunningProcess process : CleanMemoryActivity.killedProcesses) {
                    names.add(process.getAppName());
                }
            }
            detail.setText(TextUtils.join("\n", names));
        } else {
            title.setText(R.string.result_lock_set);
        }
    }

    @Override
    public void onBackPressed() {
        MainActivity.launch(this);
        finish();
    }
}
