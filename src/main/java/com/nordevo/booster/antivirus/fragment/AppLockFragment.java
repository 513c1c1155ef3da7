/*
 * Builds the app lock page from AppLockSettings. The main switch mirrors isLockEnabled, and each
 * row switch mirrors isPackageLocked for one launcher package. onResume rereads both, so changes
 * made in SetPasswordActivity or in system settings show up on return. The main switch either
 * turns the lock off and stops the service, sends the user to set a password or grant usage
 * access, or turns the lock on, starts DetectorService and shows the notification when that is
 * enabled. Row switches write straight to AppLockSettings.
 */
package com.nordevo.booster.antivirus.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.nordevo.booster.antivirus.R;
import com.nordevo.booster.antivirus.app.lock.service.DetectorService;
import com.nordevo.booster.antivirus.app.lock.util.AppLockSettings;
import com.nordevo.booster.antivirus.app.lock.util.LockNotification;
import com.nordevo.booster.antivirus.app.lock.util.LockServiceHelper;
import com.nordevo.booster.antivirus.bean.ComparableItem;
import com.nordevo.booster.antivirus.common.BaseFragment;
import com.nordevo.booster.antivirus.phone.lock.activity.SetPasswordActivity;
import com.nordevo.booster.antivirus.util.DensityUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The app lock page: a switch for the lock itself over the launcher apps, sorted by label, each
 * with its own lock switch.
 */
public class AppLockFragment extends BaseFragment {
    /**
     * The rows, which loadApps refills and sorts. The adapter reads this list by position.
     */
    private final List<ComparableItem> apps = new ArrayList<>();
    private final AppAdapter adapter = new AppAdapter();
    private SwitchCompat lockSwitch;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_app_lock, container, false);
        lockSwitch = (SwitchCompat) view.findViewById(R.id.sw_app_lock);
        // A click listener is used rather than a checked-change listener, so the setChecked calls
        // in onResume and onLockSwitched don't come back in here.
        lockSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLockSwitched();
            }
        });
        ((ListView) view.findViewById(R.id.lv_apps)).setAdapter(adapter);
        return view;
    }

    /** Back from the password, the usage access settings or another app: the page reads again. */
    @Override
    public void onResume() {
        super.onResume();
        lockSwitch.setChecked(AppLockSettings.getInstance(getActivity()).isLockEnabled());
        loadApps();
    }

    /**
     * Turning the lock on needs a saved password, then usage access; each missing one is asked
     * for first and the switch stays off.
     */
    private void onLockSwitched() {
        Context context = getActivity();
        AppLockSettings settings = AppLockSettings.getInstance(context);
        // isChecked here is the state after the click has toggled the switch.
        if (!lockSwitch.isChecked()) {
            settings.setLockEnabled(false);
            LockServiceHelper.stopLockService(context);
        } else if (TextUtils.isEmpty(settings.getPatternPassword()) && TextUtils.isEmpty(settings.getNumberPassword())) {
            // The click already turned the switch on, so it is reset here. onResume sets it from
            // the settings when the user comes back.
            lockSwitch.setChecked(false);
            startActivity(new Intent(context, SetPasswordActivity.class).putExtra("from", "applock"));
        } else if (!settings.isPermissionGranted()) {
            lockSwitch.setChecked(false);
            // Usage access is granted in system settings. On return, onResume rereads it, and the
            // user taps again to turn the lock on.
            startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
        } else {
            settings.setLockEnabled(true);
            context.startService(new Intent(context, DetectorService.class));
            if (settings.isNotificationEnabled()) {
                LockNotification.showEnabled(context);
            }
        }
    }

    private void loadApps() {
        PackageManager pm = getActivity().getPackageManager();
        AppLockSettings settings = AppLockSettings.getInstance(getActivity());
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Set<String> seen = new HashSet<>();
        // Clearing first keeps repeated resumes from adding duplicate rows.
        apps.clear();
        for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
            ComparableItem item = new ComparableItem();
            item.name = info.activityInfo.packageName;
            // An app with two launcher activities is one row.
            if (!seen.add(item.name)) {
                continue;
            }
            item.label = info.loadLabel(pm).toString();
            item.selected = settings.isPackageLocked(item.name);
            apps.add(item);
        }
        // The order comes from ComparableItem's compareTo.
        Collections.sort(apps);
        adapter.notifyDataSetChanged();
    }

    private class AppAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return apps.size();
        }

        @Override
        public Object getItem(int position) {
            return apps.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view is always a SwitchCompat built in the branch below.
            SwitchCompat row = (SwitchCompat) convertView;
            if (row == null) {
                row = new SwitchCompat(parent.getContext());
                int padding = DensityUtils.dpToPx(parent.getContext(), 16);
                row.setPadding(padding, padding, padding, padding);
            }
            final ComparableItem item = apps.get(position);
            // The old listener is removed before setChecked. Otherwise, binding a recycled row
            // would write this row's state under the previous item's package.
            row.setOnCheckedChangeListener(null);
            row.setText(item.label);
            row.setChecked(item.selected);
            row.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean checked) {
                    // The item is kept in step with the switch so the row shows the right state
                    // when it is bound again on scroll.
                    item.selected = checked;
                    AppLockSettings.getInstance(button.getContext()).setPackageLocked(item.name, checked);
                }
            });
            return row;
        }
    }
}
