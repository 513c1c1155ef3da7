/*
 * Returns the local theme list file inside the app's private files directory, creating the theme
 * directory first when it does not yet exist.
 */
package com.nordevo.booster.antivirus.theme;

import com.nordevo.booster.antivirus.AppConstants;
import com.nordevo.booster.antivirus.common.AntiVirusApplication;

import java.io.File;

public class LocalThemeFile {

    /**
     * 获取本地主题文件，目录不存在时先创建
     */
    public static File localThemeFile() {

        // The directory is the app's files dir plus AppConstants.THEME_DIR; the file is named
        // local_theme.json inside it.
        File themeFileDir = new File(AntiVirusApplication.appContext.getFilesDir().getAbsolutePath() + AppConstants.THEME_DIR);
        if (!themeFileDir.exists()) {
            // Only the directory is created; the file itself is left for a writer to create.
            themeFileDir.mkdirs();
        }
        return new File(AntiVirusApplication.appContext.getFilesDir().getAbsolutePath()
                + AppConstants.THEME_DIR + "/local_theme.json");
    }
}
