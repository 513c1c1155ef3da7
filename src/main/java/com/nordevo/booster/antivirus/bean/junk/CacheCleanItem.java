/*
 * Makes the cache row of the junk-clean screen. loadFiles pulls the cache file lists from the
 * shared JunkDataSource and logs each entry. updateSize sums three cache sizes into junkSize and
 * shows them formatted. clean deletes the stored file lists and asks the data source to clear the
 * system cache, but only while the row is checked.
 */
package com.nordevo.booster.antivirus.bean.junk;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;

import com.nordevo.booster.antivirus.R;
import com.nordevo.booster.antivirus.util.apk.JunkDataSource;
import com.nordevo.booster.antivirus.util.apk.JunkSizeFormatter;
import com.nordevo.booster.antivirus.view.cleanview.JunkCleanView;

import java.io.File;
import java.util.List;

public class CacheCleanItem extends JunkCleanView {
    private List<FileItem> cacheItems;
    private List<File> cacheFiles;
    private List<File> extraFiles;

    public CacheCleanItem(Context context, JunkDataSource dataSource) {
        super(context, dataSource);
    }

    @Override
    public void updateSize() {
        // The three sizes add up; for example 1000 + 2000 + 500 bytes gives a junkSize of 3500.
        long sysCacheSize = dataSource.getSysCacheSize();		//获取软件缓存
        long myCacheSize = dataSource.getMyCacheSize();		//获取我的缓存文件
        long extraCacheSize = dataSource.getExtraCacheSize();
        junkSize = sysCacheSize + myCacheSize + extraCacheSize;
        totalSizeText.setText(JunkSizeFormatter.formatSize(sysCacheSize + myCacheSize + extraCacheSize));
    }

    @Override
    public void clean() {
        if (checked) {
            // These lists are the ones the last loadFiles call stored.
            deleteFiles(cacheFiles);
            deleteFiles(extraFiles);
            // The system cache is cleared through the data source rather than by deleting files
            // here.
            dataSource.clearSysCache();
        }
    }

    @Override
    public void loadFiles() {
        cacheFiles = dataSource.getCacheFiles();
        for (int i = 0; i < cacheFiles.size(); i++) {
            Log.w("MyFotoLog", cacheFiles.get(i).getAbsolutePath() + ":" + cacheFiles.get(i).length());
        }
        cacheItems = dataSource.getCacheItems();
        for (int i = 0; i < cacheItems.size(); i++) {
            Log.w("MyFotoLog", cacheItems.get(i).name + ":" + cacheItems.get(i).size);
        }
        extraFiles = dataSource.getExtraCacheFiles();
        for (int i = 0; i < extraFiles.size(); i++) {
            Log.w("MyFotoLog", extraFiles.get(i).getAbsolutePath() + ":" + extraFiles.get(i).length());
        }
    }

    @Override
    public long getSelectedSize() {
        // An unchecked row adds nothing to the selected total.
        return checked ? junkSize : 0;
    }

    @Override
    protected void initView() {
        titleText.setText(R.string.junk_cache);
        selectedSizeText.setText(R.string.junk_selected);
        totalSizeText.setText("0B");
        iconView.setImageResource(R.mipmap.junk_cache);
        loadingView.setVisibility(View.INVISIBLE);
        // The row starts checked, matching the checkbox state set just below.
        checked = true;
        checkBox.setVisibility(View.VISIBLE);
        checkBox.setChecked(checked);

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Flips the flag on each change event instead of reading isChecked; it stays in
                // step only because both start as true.
                checked = !checked;
            }
        });
    }
}
