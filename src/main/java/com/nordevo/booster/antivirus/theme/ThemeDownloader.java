/*
 * Downloads the theme list JSON once and saves it to the local theme file. A preference flag set
 * after a successful write stops later calls from downloading again. The request runs
 * asynchronously through OkHttp, so the file and flag update on a background callback after this
 * method returns.
 */
package com.nordevo.booster.antivirus.theme;

import android.util.Log;

import com.nordevo.booster.antivirus.util.PrefsHelper;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ThemeDownloader {


    //下载主题列表json并保存到本地
    public static void downloadThemeList() {
        boolean downOK = PrefsHelper.getBoolean("json_down_ok", false);
        // The flag is read when this is called, so two calls made before the first response
        // arrives both download.
        if (!downOK) {
            OkHttpClient okHttpClient = new OkHttpClient();
            Request request = new Request.Builder().url("https://themes.example/theme_lock/theme_list.json").build();
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {

                }

                @Override
                public void onResponse(Response response) throws IOException {
                    String json = response.body().string();
                    Log.e("OkHttpUtils1", "json:" + json);
                    File localFile = LocalThemeFile.localThemeFile();
                    // Opening the stream truncates any previous file content.
                    try (FileOutputStream fos = new FileOutputStream(localFile)) {
                        if (!localFile.exists()) {
                            localFile.createNewFile();
                        }

                        // getBytes uses the platform default charset.
                        fos.write(json.getBytes());
                        fos.flush();
                    }
                    // Reached only if the write did not throw, so a failed write leaves the flag
                    // false and a later call downloads again.
                    PrefsHelper.putBoolean("json_down_ok", true);

                }
            });
        }

    }
}
