/*
 * Shows live battery readings only while the screen is in front. onCreate binds the views once,
 * onResume registers batteryReceiver and onPause unregisters it, so updates stop when the activity
 * is hidden. Each broadcast becomes a percentage for the ring and the level text, and name() looks
 * up the status and health codes as text.
 */
package com.nordevo.booster.antivirus.batterysaver.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nordevo.booster.antivirus.R;
import com.nordevo.booster.antivirus.base.UnLockActivity;
import com.nordevo.booster.antivirus.view.ColorfulRingProgressView;

/**
 * Battery: level, status, health, temperature and voltage, from the battery broadcast while the
 * screen is shown; a button opens the settings.
 */
public class BatteryMainActivity extends UnLockActivity {
    private ColorfulRingProgressView levelRing;
    private TextView tvLevel;
    private TextView tvStatus;
    private TextView tvHealth;
    private TextView tvTemperature;
    private TextView tvVoltage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery_main);
        levelRing = (ColorfulRingProgressView) findViewById(R.id.crpv_battery_level);
        tvLevel = (TextView) findViewById(R.id.tv_battery_level);
        tvStatus = (TextView) findViewById(R.id.tv_battery_status);
        tvHealth = (TextView) findViewById(R.id.tv_battery_health);
        tvTemperature = (TextView) findViewById(R.id.tv_battery_temperature);
        tvVoltage = (TextView) findViewById(R.id.tv_battery_voltage);
        findViewById(R.id.btn_battery_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(BatteryMainActivity.this, BatterySettingActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sticky: the current values arrive at once.
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    protected void onPause() {
        // Must match the registration in onResume: unregistering a receiver that is not registered
        // throws IllegalArgumentException, so the two calls stay paired in these two callbacks.
        unregisterReceiver(batteryReceiver);
        super.onPause();
    }

    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Multiplies before dividing so integer division keeps the percentage: level 45 of
            // scale 100 gives 45, level 150 of scale 200 gives 75, and level 1 of scale 3 gives 33
            // after flooring. Dividing first would give 0 for any level below the scale.
            int percent = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100
                    / intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            levelRing.setPercent(percent);
            tvLevel.setText(getString(R.string.battery_level, percent));
            tvStatus.setText(getString(R.string.battery_status, name(R.array.battery_statuses,
                    intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0))));
            tvHealth.setText(getString(R.string.battery_health, name(R.array.battery_healths,
                    intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0))));
            // Tenths of a degree Celsius, and millivolts.
            tvTemperature.setText(getString(R.string.battery_temperature,
                    intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f));
            tvVoltage.setText(getString(R.string.battery_voltage,
                    intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0)));
        }
    };

    /** The array's entry for a BatteryManager constant; the first ("Unknown") for any other value. */
    private String name(int arrayId, int value) {
        String[] names = getResources().getStringArray(arrayId);
        // For example, with six names a value of 2 picks names[2], while 0, a negative value, or 6
        // and above all fall back to names[0], so an unexpected code never indexes outside the
        // array.
        return names[value > 0 && value < names.length ? value : 0];
    }
}
