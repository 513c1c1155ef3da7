/*
 * Constructing clears the shared ApkScanCache, then a caller sets a listener and calls startScan;
 * the worker thread fills the lists and sizes, and the getters are meant to be read once
 * onFinished arrives. The size fields are volatile, so a progress screen can read getTotalSize
 * while the walk still runs. The lists are not copied on the way out.
 */
package com.nordevo.booster.antivirus.util.apk;

import android.content.Context;
import android.os.Environment;

import com.nordevo.booster.antivirus.bean.junk.FileItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The junk scanner. startScan walks the external storage on a worker thread and sorts what it
 * finds into the categories: other apps' caches (Android/data/&lt;package&gt;/cache), the app's own
 * cache folders, extra cache (temporary and log files), thumbnails (DCIM/.thumbnails), residual
 * data (Android/data/&lt;package&gt; of packages no longer installed) and APK files anywhere, kept in
 * ApkScanCache. Each folder visited is reported through onProgress; a listener set after the walk
 * has ended still hears onFinished.
 */
public class JunkDataSource {

    /**
     * onProgress and onFinished run on the scan thread, onCancel on the thread that called
     * stopScan; after stopScan, onFinished still follows once the walk has returned.
     */
    public interface ScanListener {
        void onProgress();

        void onCancel();

        void onFinished();
    }

    private final Context context;
    private ScanListener listener;
    /**
     * running lasts from startScan until the walk ends; finished then stays true, so
     * setScanListener can tell a late listener at once.
     */
    private boolean running;
    private boolean finished;
    /**
     * Read by the worker without the lock and written under it by stopScan; it is never reset, so
     * a later startScan on this instance returns at once.
     */
    private volatile boolean stopped;
    private volatile String currentPath = "";

    private volatile long sysCacheSize;
    private volatile long myCacheSize;
    private volatile long extraCacheSize;
    private volatile long thumbnailSize;
    private volatile long residualSize;
    private volatile long apkSize;
    private final List<File> cacheFiles = new ArrayList<File>();
    private final List<FileItem> cacheItems = new ArrayList<FileItem>();
    private final List<File> extraCacheFiles = new ArrayList<File>();
    private final List<File> thumbnailFiles = new ArrayList<File>();
    private final List<File> residualFiles = new ArrayList<File>();
    /** Folders already counted in a category, which the walk for loose files passes by. */
    private final Set<File> counted = new HashSet<File>();

    public JunkDataSource(Context context) {
        this.context = context;
        ApkScanCache.clear();
    }

    /**
     * When the scan has already finished, onFinished runs right away on the caller's thread, and a
     * null listener then throws NullPointerException.
     */
    public synchronized void setScanListener(ScanListener listener) {
        this.listener = listener;
        if (finished) {
            listener.onFinished();
        }
    }

    public void startScan() {
        synchronized (this) {
            running = true;
        }
        new Thread() {
            @Override
            public void run() {
                scan();
                // The listener is read under the lock but called outside it, so the callback does
                // not run while this object is locked.
                ScanListener scanListener;
                synchronized (JunkDataSource.this) {
                    running = false;
                    finished = true;
                    scanListener = listener;
                }
                if (scanListener != null) {
                    scanListener.onFinished();
                }
            }
        }.start();
    }

    /** Ends the walk; the categories keep what was found so far. */
    public void stopScan() {
        ScanListener scanListener;
        synchronized (this) {
            // Returns when no scan is running or it was already stopped, so onCancel fires at most
            // once per instance.
            if (!running || stopped) {
                return;
            }
            stopped = true;
            scanListener = listener;
        }
        if (scanListener != null) {
            scanListener.onCancel();
        }
    }

    private void scan() {
        File root = Environment.getExternalStorageDirectory();
        List<String> installed = ApkScanner.getInstalledPackageNames(context);
        // The app's own caches are measured whole; a null external cache dir counts as 0 through
        // sizeOf and is put into counted harmlessly.
        myCacheSize = JunkSizeFormatter.sizeOf(context.getCacheDir())
                + JunkSizeFormatter.sizeOf(context.getExternalCacheDir());
        counted.add(context.getExternalCacheDir());
        for (File dir : list(new File(root, "Android/data"))) {
            if (stopped) {
                return;
            }
            String packageName = dir.getName();
            // Plain files and the app's own data folder are left out here; the root walk can still
            // reach them.
            if (!dir.isDirectory() || packageName.equals(context.getPackageName())) {
                continue;
            }
            report(dir);
            // A folder whose name is not an installed package goes whole into residual data and
            // into counted, so the walk later finds no APKs inside it.
            if (!installed.contains(packageName)) {
                residualFiles.add(dir);
                counted.add(dir);
                residualSize += JunkSizeFormatter.sizeOf(dir);
                continue;
            }
            File cache = new File(dir, "cache");
            long size = JunkSizeFormatter.sizeOf(cache);
            // A missing or empty cache folder measures 0 and is not listed.
            if (size > 0) {
                cacheFiles.add(cache);
                cacheItems.add(new FileItem(packageName, cache.getAbsolutePath(), null, size));
                counted.add(cache);
                sysCacheSize += size;
            }
        }
        File thumbnails = new File(root, "DCIM/.thumbnails");
        // Counted before walk starts, so the thumbnails are not searched again for APK, temporary
        // or log files.
        counted.add(thumbnails);
        for (File file : list(thumbnails)) {
            thumbnailFiles.add(file);
            thumbnailSize += JunkSizeFormatter.sizeOf(file);
        }
        // The walk covers everything not counted above, including the non-cache parts of installed
        // apps' data folders.
        walk(root);
    }

    /** Finds APK, temporary and log files in dir and below. */
    private void walk(File dir) {
        // counted matches by File equality, which compares paths, so a folder is skipped only when
        // its path equals a stored one.
        if (stopped || counted.contains(dir)) {
            return;
        }
        report(dir);
        for (File file : list(dir)) {
            if (stopped) {
                return;
            }
            // Lower-casing with Locale.US makes "APP.APK" match the same way on every device
            // language.
            String name = file.getName().toLowerCase(Locale.US);
            if (file.isDirectory()) {
                walk(file);
            } else if (name.endsWith(".apk")) {
                ApkScanCache.add(ApkScanner.parseApkInfo(context, file));
                apkSize += file.length();
            } else if (name.endsWith(".tmp") || name.endsWith(".temp") || name.endsWith(".log")) {
                extraCacheFiles.add(file);
                extraCacheSize += file.length();
            }
        }
    }

    /** The folder's entries by name, none when it is missing. */
    private static List<File> list(File dir) {
        // A null folder, a plain file or an unreadable folder all give an empty list.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return new ArrayList<File>();
        }
        // Sorting makes the visit order alphabetical by path; the returned list has a fixed size.
        Arrays.sort(files);
        return Arrays.asList(files);
    }

    private void report(File dir) {
        // Set before onProgress, so a listener calling getCurrentPath sees the folder just
        // reported.
        currentPath = dir.getAbsolutePath();
        ScanListener scanListener;
        synchronized (this) {
            scanListener = listener;
        }
        if (scanListener != null) {
            scanListener.onProgress();
        }
    }

    public String getCurrentPath() {
        return currentPath;
    }

    /** All categories found so far. */
    public long getTotalSize() {
        // Reads six volatile fields one after another; during the scan the sum can mix values from
        // slightly different moments.
        return sysCacheSize + myCacheSize + extraCacheSize + thumbnailSize + residualSize + apkSize;
    }

    public List<File> getCacheFiles() {
        return cacheFiles;
    }

    public List<FileItem> getCacheItems() {
        return cacheItems;
    }

    public long getSysCacheSize() {
        return sysCacheSize;
    }

    public long getMyCacheSize() {
        return myCacheSize;
    }

    /** Deletes the other apps' cache folders and empties the app's own. */
    public void clearSysCache() {
        // The listed cache folders are removed entirely, while the app's own cache folders are
        // only emptied and stay in place.
        for (File cache : cacheFiles) {
            JunkSizeFormatter.deleteFile(cache);
        }
        // Nothing here changes the lists or sizes, so the getters keep reporting the scan's
        // figures until a new scan.
        for (File cacheDir : new File[]{context.getCacheDir(), context.getExternalCacheDir()}) {
            for (File file : list(cacheDir)) {
                JunkSizeFormatter.deleteFile(file);
            }
        }
    }

    public List<File> getExtraCacheFiles() {
        return extraCacheFiles;
    }

    public long getExtraCacheSize() {
        return extraCacheSize;
    }

    public List<File> getThumbnailFiles() {
        return thumbnailFiles;
    }

    public long getThumbnailSize() {
        return thumbnailSize;
    }

    public List<File> getResidualFiles() {
        return residualFiles;
    }

    public long getResidualSize() {
        return residualSize;
    }
}
