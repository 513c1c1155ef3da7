/*
 * onCreate sets up the list and starts a single worker thread that runs scanApps. The worker
 * builds the entity list, updates each entity's state and response in place, and pushes the whole
 * list to the adapter through show(), which runs on the main thread. The destroyed flag is the
 * only signal from the main thread to the worker. The adapter turns each entity's ScanState and
 * response code into row text and a color through stateText and stateColor.
 */
package com.nordevo.booster.antivirus.antivirus.activity;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nordevo.booster.antivirus.R;
import com.nordevo.booster.antivirus.antivirus.entity.MD5Entity;
import com.nordevo.booster.antivirus.antivirus.entity.ScanState;
import com.nordevo.booster.antivirus.antivirus.entity.VirusResponse;
import com.nordevo.booster.antivirus.antivirus.parser.ResponseParser;
import com.nordevo.booster.antivirus.base.UnLockActivity;
import com.nordevo.booster.antivirus.util.CleanTimeStore;
import com.nordevo.booster.antivirus.util.EventTracker;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * The virus scan. On a worker thread it lists the installed apps that aren't system apps with the
 * MD5 of each one's APK, then asks the virus report server (R.string.virus_report_server) about
 * them one by one: a report found gives the app's verdict; an MD5 the server doesn't know
 * (response_code 0) has its APK uploaded for a scan. A network or parse failure marks the app
 * SCAN_FAIL. Each row shows its app's state as it changes; the end shows a summary and saves the
 * last scan time.
 */
public class MD5Activity extends UnLockActivity {

    /**
     * A single client serves every report request and every upload of the scan.
     */
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Replaced by show() with the worker's list; it starts empty, so the list shows no rows until
     * the apps have been listed and hashed.
     */
    private List<MD5Entity> entities = new ArrayList<>();
    private ScanAdapter adapter;
    private TextView mTvSummary;
    private String server;
    /** Set when the screen closes; the worker stops before the next app. */
    private volatile boolean destroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_md5);
        setTitle(R.string.virus_scan_title);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Logs whether the screen was opened from the dialog, as "true" or "false".
        EventTracker.logLabeledEvent("MD5Activity", "from_dialog",
                String.valueOf(getIntent().getBooleanExtra("from_dialog", false)));
        server = getString(R.string.virus_report_server);
        mTvSummary = (TextView) findViewById(R.id.tv_scan_summary);
        mTvSummary.setText(R.string.scan_listing_apps);
        adapter = new ScanAdapter();
        ((ListView) findViewById(R.id.lv_scan_apps)).setAdapter(adapter);
        // Listing packages, hashing APKs and making network calls all block, so they run off the
        // main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                scanApps();
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        // Set before super, so the worker stops at its next check; a request already under way
        // still runs to its end.
        destroyed = true;
        super.onDestroy();
    }

    private void scanApps() {
        final List<MD5Entity> apps = listApps();
        // Shows the rows with no new summary, so the listing text stays until the first progress
        // line.
        show(apps, null);
        int count = 0;
        for (MD5Entity entity : apps) {
            // Checked only between apps; an early return also skips the summary and the saved scan
            // time.
            if (destroyed) {
                return;
            }
            // The state is set before show(), so the current row reads as scanning.
            entity.setScanState(ScanState.SCAN_ING);
            // count is 1-based; for example, the third of ten apps gives 3 and 10.
            show(apps, getString(R.string.scan_progress, ++count, apps.size(),
                    entity.getApplicationInfo().loadLabel(getPackageManager())));
            scan(entity);
        }
        // Only SCAN_SUCCESS apps count as scanned, and a threat is a success whose report has
        // positives above zero.
        int scanned = 0;
        int threats = 0;
        for (MD5Entity entity : apps) {
            if (entity.getScanState() == ScanState.SCAN_SUCCESS) {
                scanned++;
                if (entity.getResponse().getPositives() > 0) {
                    threats++;
                }
            }
        }
        show(apps, getString(R.string.scan_summary, scanned, threats));
        // Saved once the loop has finished, even if some apps failed.
        CleanTimeStore.saveLastCleanTimeMillis(getApplicationContext(), System.currentTimeMillis());
    }

    /** Hands the rows (and a new summary, unless null) to the list on the main thread. */
    private void show(final List<MD5Entity> apps, final String summary) {
        // The adapter and the TextView may only be touched on the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The same list object the worker keeps changing, so later state changes show on
                // the next notify.
                entities = apps;
                adapter.notifyDataSetChanged();
                if (summary != null) {
                    mTvSummary.setText(summary);
                }
            }
        });
    }

    private List<MD5Entity> listApps() {
        List<MD5Entity> apps = new ArrayList<>();
        for (ApplicationInfo info : getPackageManager().getInstalledApplications(0)) {
            // Keeps apps whose FLAG_SYSTEM bit is clear.
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                MD5Entity entity = new MD5Entity();
                entity.setApplicationInfo(info);
                entity.setApkFile(info.sourceDir);
                // Every APK is hashed in full here, before any request is sent.
                entity.setMD5(md5Of(info.sourceDir));
                apps.add(entity);
            }
        }
        return apps;
    }

    /** The hex MD5 of the file, or null when it can't be read. */
    private static String md5Of(String path) {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the file, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                digest.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // %02x pads each byte to two hex digits; for example, byte -1 gives "ff" and byte
                // 10 gives "0a", so the 16-byte digest becomes 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // A null hash makes scan() mark the app SCAN_FAIL.
            return null;
        }
    }

    private void scan(MD5Entity entity) {
        try {
            if (entity.getMD5() == null) {
                // Thrown so that the catch below marks the app SCAN_FAIL.
                throw new IOException("APK not readable: " + entity.getApkFile());
            }
            Request request = new Request.Builder()
                    .url(server + "report?resource=" + entity.getMD5()).build();
            VirusResponse response = ResponseParser.parseVirusResponse(
                    client.newCall(request).execute().body().string());
            // Response code 0 means the server has no report for this MD5, so the APK is uploaded;
            // a null parse skips the upload and ends as a failure.
            if (response != null && response.getResponse_code() == 0) {
                File apk = new File(entity.getApkFile());
                RequestBody form = new MultipartBuilder().type(MultipartBuilder.FORM)
                        .addFormDataPart("file", apk.getName(), RequestBody.create(
                                MediaType.parse("application/octet-stream"), apk))
                        .build();
                Request upload = new Request.Builder().url(server + "scan").post(form).build();
                if (ResponseParser.parsePostFileResponse(
                        client.newCall(upload).execute().body().string()) == null) {
                    // An upload answer the parser can't read fails the app; otherwise the kept
                    // response is the code-0 report, which the row shows as submitted.
                    response = null;
                }
            }
            entity.setResponse(response);
            entity.setScanState(response == null ? ScanState.SCAN_FAIL : ScanState.SCAN_SUCCESS);
        } catch (Exception e) {
            // A failed request, or a body ResponseParser can't read.
            e.printStackTrace();
            entity.setScanState(ScanState.SCAN_FAIL);
        }
    }

    /** The row's words for the app's state: for a report found, its positives of total. */
    private String stateText(MD5Entity entity) {
        switch (entity.getScanState()) {
            case SCAN_ING:
                return getString(R.string.scan_state_scanning);
            case SCAN_FAIL:
                return getString(R.string.scan_state_fail);
            case SCAN_SUCCESS:
                VirusResponse response = entity.getResponse();
                // For a success, a code other than 1 means the file was uploaded rather than found
                // in a report.
                if (response.getResponse_code() != 1) {
                    return getString(R.string.scan_state_submitted);
                }
                // For example, 3 positives of 60 gives the threat text with 3 and 60; 0 positives
                // gives the safe text.
                return getString(response.getPositives() > 0 ? R.string.scan_state_threat
                        : R.string.scan_state_safe, response.getPositives(), response.getTotal());
            default:
                // Any other state shows as ready.
                return getString(R.string.scan_state_ready);
        }
    }

    private int stateColor(MD5Entity entity) {
        // The pending color stays for ready, scanning and submitted apps.
        int color = R.color.scan_pending;
        if (entity.getScanState() == ScanState.SCAN_FAIL) {
            color = R.color.scan_fail;
        } else if (entity.getScanState() == ScanState.SCAN_SUCCESS
                && entity.getResponse().getResponse_code() == 1) {
            color = entity.getResponse().getPositives() > 0 ? R.color.scan_threat : R.color.scan_safe;
        }
        return getResources().getColor(color);
    }

    private class ScanAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return entities.size();
        }

        @Override
        public MD5Entity getItem(int position) {
            return entities.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused; every bind sets the icon, the name, the state text and the
            // state color.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_md5, parent, false);
            }
            MD5Entity entity = getItem(position);
            // The icon and the label are loaded from the PackageManager on each bind.
            PackageManager pm = getPackageManager();
            ((ImageView) convertView.findViewById(R.id.iv_app_icon))
                    .setImageDrawable(entity.getApplicationInfo().loadIcon(pm));
            ((TextView) convertView.findViewById(R.id.tv_app_name))
                    .setText(entity.getApplicationInfo().loadLabel(pm));
            TextView state = (TextView) convertView.findViewById(R.id.tv_scan_state);
            state.setText(stateText(entity));
            state.setTextColor(stateColor(entity));
            return convertView;
        }
    }
}
