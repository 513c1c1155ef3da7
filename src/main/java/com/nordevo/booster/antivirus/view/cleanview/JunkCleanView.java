package com.nordevo.booster.antivirus.view.cleanview;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordevo.booster.antivirus.R;
import com.nordevo.booster.antivirus.util.apk.JunkDataSource;
import com.nordevo.booster.antivirus.util.apk.JunkSizeFormatter;
import com.nordevo.booster.antivirus.view.cleanview.expandview.ExpandableLayout;

import java.io.File;
import java.util.List;

/**
 * One category row of the junk clean screen. It is not itself a View: it holds the inflated row
 * (itemView) and its views.
 */
public abstract class JunkCleanView {
    protected Context context;
    protected JunkDataSource dataSource;
    /** The category's size in bytes. */
    protected long junkSize;
    protected long totalSize;
    protected boolean checked;

    public View itemView;
    public ExpandableLayout detailLayout;
    public ImageView arrowView;
    protected TextView titleText;
    protected TextView totalSizeText;
    protected TextView selectedSizeText;
    protected ImageView iconView;
    protected View loadingView;
    protected View hideView;
    protected CheckBox checkBox;

    public JunkCleanView(Context context, JunkDataSource dataSource) {
        this.context = context;
        this.dataSource = dataSource;
        itemView = View.inflate(context, R.layout.view_junk_clean_item, null);
        detailLayout = (ExpandableLayout) itemView;
        arrowView = (ImageView) itemView.findViewById(R.id.iv_junk_arrow);
        titleText = (TextView) itemView.findViewById(R.id.tv_junk_title);
        totalSizeText = (TextView) itemView.findViewById(R.id.tv_junk_size);
        selectedSizeText = (TextView) itemView.findViewById(R.id.tv_junk_selected);
        iconView = (ImageView) itemView.findViewById(R.id.iv_junk_icon);
        loadingView = itemView.findViewById(R.id.pb_junk_loading);
        hideView = itemView.findViewById(R.id.v_junk_hide);
        checkBox = (CheckBox) itemView.findViewById(R.id.cb_junk_item);
        initView();
    }

    protected abstract void initView();

    public abstract long getSelectedSize();

    /** Called once the scan has ended: loads the row's files, shows its size, then onShow. */
    public void finishScan() {
        loadFiles();
        updateSize();
        onShow();
    }

    public void loadFiles() {
    }

    public void updateSize() {
        totalSizeText.setText(JunkSizeFormatter.formatSize(junkSize));
    }

    public void onShow() {
    }

    public void refresh() {
    }

    public void collapse() {
        detailLayout.collapse();
    }

    /** Deletes the selected junk; a row without its own clean deletes its selected APKs. */
    public void clean() {
        deleteSelectedApks();
    }

    public void deleteSelectedApks() {
    }

    protected void deleteFiles(List<File> files) {
        for (File file : files) {
            JunkSizeFormatter.deleteFile(file);
        }
    }
}
