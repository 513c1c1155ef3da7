/*
 * Makes the residual-files row of the junk-clean screen, backed by the shared JunkDataSource.
 * loadFiles stores the residual file list and logs each path with its size. updateSize reads the
 * residual total and formats it. clean deletes the stored list only while the row is checked, and
 * getSelectedSize reports the raw total or zero on the same condition.
 */
package com.nordevo.booster.antivirus.bean.junk;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;

import com.nordevo.booster.antivirus.R;
import com.nordevo.booster.antivirus.util.apk.ApkScanner;
import com.nordevo.booster.antivirus.util.apk.JunkDataSource;
import com.nordevo.booster.antivirus.util.apk.JunkSizeFormatter;
import com.nordevo.booster.antivirus.view.cleanview.JunkCleanView;

import java.io.File;
import java.util.List;

public class ResidualJunkItem extends JunkCleanView {
    private List<File> residualFiles;

    public ResidualJunkItem(Context context, JunkDataSource dataSource) {
        super(context, dataSource);
    }

    @Override
    public void updateSize() {
        long residualSize = dataSource.getResidualSize();
        String size = JunkSizeFormatter.formatSize(residualSize);
        // Raw byte count kept for getSelectedSize, while totalSizeText shows the formatted form.
        junkSize = residualSize;
        totalSizeText.setText(size);
    }

    @Override
    public void clean() {
        if (checked) {
            // Deletes the list captured by the most recent loadFiles call.
            deleteFiles(residualFiles);
        }
    }

    @Override
    public void loadFiles() {
        residualFiles = dataSource.getResidualFiles();
        ApkScanner.getInstalledPackageNames(context);
        for (int i = 0; i < residualFiles.size(); i++) {
            // Each size here comes from JunkSizeFormatter.sizeOf, computed separately from the
            // total that updateSize reads.
            Log.w("MyFotoLog", "Residual : --- : " + residualFiles.get(i).getAbsolutePath() +
                    ":" + JunkSizeFormatter.sizeOf(residualFiles.get(i)));
        }
    }

    @Override
    public long getSelectedSize() {
        // Unchecked rows contribute zero to the total that will be cleaned.
        return checked ? junkSize : 0;
    }

    @Override
    protected void initView() {
        titleText.setText(R.string.junk_residual);
        selectedSizeText.setText(R.string.junk_selected);
        totalSizeText.setText("0B");
        iconView.setImageResource(R.mipmap.junk_residual);
        loadingView.setVisibility(View.INVISIBLE);
        // Starts checked, so the checkbox set below shows as ticked.
        checked = true;
        checkBox.setVisibility(View.VISIBLE);
        checkBox.setChecked(checked);

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Toggles on every change event, so it mirrors the checkbox only while both began
                // true.
                checked = !checked;
            }
        });
    }
}
