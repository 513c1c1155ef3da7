/*
 * Tests JunkDataSource's scan of storage. Files are written under Robolectric's external storage
 * and the app's cache folders. Packages installed through the shadow PackageManager decide which
 * Android/data folders belong to installed apps. A listener's latch lets the test wait for
 * onFinished from the scan. Sizes are in bytes, so each expected figure is the sum of the file
 * sizes that fall in that category. The static write helpers are also used by
 * JunkSizeFormatterTest.
 */
package com.nordevo.booster.antivirus.util.apk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;

import com.nordevo.booster.antivirus.bean.junk.ApkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class JunkDataSourceTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Makes a file of size bytes under the external storage. */
    public static File write(String path, int size) throws IOException {
        return write(new File(Environment.getExternalStorageDirectory(), path), size);
    }

    /**
     * Creates missing parent folders and writes size zero bytes, replacing any file already there.
     * The file is returned so callers can take its parents.
     */
    static File write(File file, int size) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    /**
     * Registers a package with only its names set, so its Android/data folder counts as belonging
     * to an installed app.
     */
    public static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static class Listener implements JunkDataSource.ScanListener {
        int cancels;
        /**
         * Released once by onFinished; await waits up to ten seconds and fails the test if the
         * scan has not finished by then.
         */
        final CountDownLatch finished = new CountDownLatch(1);

        public void onProgress() {}

        public void onCancel() {
            cancels++;
        }

        public void onFinished() {
            finished.countDown();
        }

        void await() throws InterruptedException {
            assertTrue(finished.await(10, TimeUnit.SECONDS));
        }
    }

    @Test
    public void sortsEachFileIntoOneCategory() throws Exception {
        install("com.other.app");
        // Two parents up from c.bin is the whole cache folder of com.other.app.
        File otherCache = write("Android/data/com.other.app/cache/a/c.bin", 2000).getParentFile().getParentFile();
        write("Android/data/com.other.app/cache/c.log", 100);
        File appData = write("Android/data/com.other.app/files/data.log", 700);
        // com.gone.app is never installed, so its folder counts as left over.
        File gone = write("Android/data/com.gone.app/files/r.log", 3000).getParentFile().getParentFile();
        File myCache = write(new File(context.getCacheDir(), "my.bin"), 50);
        File myExternalCache = write(new File(context.getExternalCacheDir(), "e.tmp"), 5);
        write("DCIM/.thumbnails/t.jpg", 4000);
        write("Download/x.tmp", 300);
        write("Download/y.LOG", 200);
        write("Download/z.txt", 999);
        write("Download/sub/p.apk", 1000);

        JunkDataSource scanner = new JunkDataSource(context);
        Listener listener = new Listener();
        scanner.setScanListener(listener);
        scanner.startScan();
        listener.await();

        // 2000 + 100 come from com.other.app/cache; the app's own 50 + 5 are counted separately as
        // 55.
        assertEquals(2100, scanner.getSysCacheSize());
        assertEquals(55, scanner.getMyCacheSize());
        // Cache is listed by folder, not by file, and named after its package.
        assertEquals(Collections.singletonList(otherCache), scanner.getCacheFiles());
        assertEquals("com.other.app", scanner.getCacheItems().get(0).name);
        // data.log of an installed app is extra cache; the log in the residual folder is not.
        assertEquals(1200, scanner.getExtraCacheSize());
        assertEquals(3, scanner.getExtraCacheFiles().size());
        assertEquals(4000, scanner.getThumbnailSize());
        assertEquals(3000, scanner.getResidualSize());
        assertEquals(Collections.singletonList(gone), scanner.getResidualFiles());
        // The zero-filled p.apk cannot be read as a package, so it is marked damaged.
        assertTrue(ApkScanCache.getApkInfos().get(0).isDamaged);
        // The 999-byte z.txt is in no category and is left out of the total.
        assertEquals(2100 + 55 + 1200 + 4000 + 3000 + 1000, scanner.getTotalSize());

        // Clearing deletes the other app's cache folder and the files in both of the app's own
        // cache folders. It keeps the internal cache folder itself and leaves app data alone.
        scanner.clearSysCache();
        assertFalse(otherCache.exists());
        assertFalse(myCache.exists());
        assertFalse(myExternalCache.exists());
        assertTrue(context.getCacheDir().exists());
        assertTrue(appData.exists());
    }

    @Test
    public void stopEndsTheWalkAndReportsCancelOnce() throws Exception {
        // The walk is stopped while blocked on this first file.
        File first = write("a.apk", 10);
        write("b.apk", 20);
        JunkDataSource scanner = new JunkDataSource(context);
        Listener listener = new Listener();
        scanner.setScanListener(listener);
        // The scanner cannot store the first APK, so it is still walking when stopped.
        synchronized (ApkScanCache.class) {
            scanner.startScan();
            // Stopping twice while blocked, and once more after finishing, gives one onCancel; the
            // scan still ends with onFinished.
            scanner.stopScan();
            scanner.stopScan();
        }
        listener.await();
        scanner.stopScan();
        assertEquals(1, listener.cancels);
        // Either nothing or just the first APK got stored; b.apk never does.
        for (ApkInfo apk : ApkScanCache.getApkInfos()) {
            assertEquals(first.getAbsolutePath(), apk.apkPath);
        }

        // A listener set after the scan has ended is told at once that it finished, with no
        // cancel.
        Listener late = new Listener();
        scanner.setScanListener(late);
        late.await();
        assertEquals(0, late.cancels);
    }
}
