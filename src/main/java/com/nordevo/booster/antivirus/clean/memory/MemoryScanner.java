package com.nordevo.booster.antivirus.clean.memory;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Debug;

import com.nordevo.booster.antivirus.clean.memory.model.RunningProcess;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Lists the running apps that a memory clean may kill. The app itself and system apps are left
 * out; the others start checked.
 */
public class MemoryScanner {

    /**
     * Below API 21: one entry per running app process.
     */
    public static List<RunningProcess> getProcesses(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningProcess> list = new ArrayList<RunningProcess>();
        List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
        if (infos != null) {
            for (ActivityManager.RunningAppProcessInfo info : infos) {
                addProcess(context, am, list, info.pkgList[0], info.pid);
            }
        }
        return list;
    }

    /**
     * API 21 and up, where only the running services are listed: one entry per package, measured
     * by the process of its first service.
     */
    public static List<RunningProcess> getProcessesLollipop(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningProcess> list = new ArrayList<RunningProcess>();
        Set<String> seen = new HashSet<String>();
        for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
            String packName = info.service.getPackageName();
            if (seen.add(packName)) {
                addProcess(context, am, list, packName, info.pid);
            }
        }
        return list;
    }

    private static void addProcess(Context context, ActivityManager am, List<RunningProcess> list,
                                   String packName, int pid) {
        if (packName.equals(context.getPackageName())) {
            return;
        }
        PackageManager pm = context.getPackageManager();
        ApplicationInfo appInfo;
        try {
            appInfo = pm.getApplicationInfo(packName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
            return;
        }
        // Total PSS is in kilobytes.
        Debug.MemoryInfo memoryInfo = am.getProcessMemoryInfo(new int[]{pid})[0];
        list.add(new RunningProcess(appInfo.loadLabel(pm).toString(), packName, appInfo.loadIcon(pm),
                memoryInfo.getTotalPss() * 1024L, true));
    }
}
