/*
 * Makes the thumbnail row of the junk-clean screen, using the shared JunkDataSource. loadFiles
 * stores the thumbnail file list, updateSize reads the thumbnail total and shows it formatted, and
 * clean deletes the stored list when the row is checked. getSelectedSize returns the raw byte
 * total while checked and zero otherwise.
 */
package com.nordevo.booster.antivirus.bean.junk;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;

import com.nordevo.booster.antivirus.R;
import com.nordevo.booster.antivirus.util.apk.JunkDataSource;
import com.nordevo.booster.antivirus.util.apk.JunkSizeFormatter;
import com.nordevo.booster.antivirus.view.cleanview.JunkCleanView;

import java.io.File;
import java.util.List;

public class ThumbnailJunkItem extends JunkCleanView {
    private List<File> thumbnailFiles;

    public ThumbnailJunkItem(Context context, JunkDataSource dataSource) {
        super(context, dataSource);
    }

    @Override
    public void updateSize() {
        long thumbnailsSize = dataSource.getThumbnailSize();
        String size = JunkSizeFormatter.formatSize(thumbnailsSize);
        // Raw byte count kept for getSelectedSize, while totalSizeText shows the formatted form.
        junkSize = thumbnailsSize;
        totalSizeText.setText(size);
    }

    @Override
    public void clean() {
        if (checked) {
            // Works on whatever list loadFiles stored last.
            deleteFiles(thumbnailFiles);
        }
    }

    @Override
    public void loadFiles() {
        // Only stores the list; the size shown comes from getThumbnailSize, not from these files.
        thumbnailFiles = dataSource.getThumbnailFiles();
    }

    @Override
    public long getSelectedSize() {
        return checked ? junkSize : 0;
    }

    @Override
    protected void initView() {
        titleText.setText(R.string.junk_thumbnail);
        selectedSizeText.setText(R.string.junk_selected);
        totalSizeText.setText("0B");
        iconView.setImageResource(R.mipmap.junk_thumbnail);
        loadingView.setVisibility(View.INVISIBLE);
        // Checked by default, so a fresh row counts toward the selected size.
        checked = true;
        checkBox.setVisibility(View.VISIBLE);
        checkBox.setChecked(checked);

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Inverts the flag on each event without using isChecked; this relies on the flag
                // and the checkbox both starting as true.
                checked = !checked;
            }
        });
    }
}
