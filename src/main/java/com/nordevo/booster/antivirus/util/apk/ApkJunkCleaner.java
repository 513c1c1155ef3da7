/*
 * Lists scanned APK files as an expandable junk category, lets the user tick entries and deletes
 * the ticked files. Data comes from ApkScanCache. The adapter's first getCount with data selects
 * every entry through updateSelectedSize. After that, each checkbox click adds or subtracts that
 * file's size from selectedSize and rewrites the header texts. The selection lives in a static map
 * keyed by list position, and deleteSelectedApks matches it to apkInfos by the same positions, so
 * the map and the list must stay aligned. The header views and totalSize are inherited from
 * JunkCleanView.
 */
package com.nordevo.booster.antivirus.util.apk;

import android.content.Context;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nordevo.booster.antivirus.R;
import com.nordevo.booster.antivirus.bean.junk.ApkInfo;
import com.nordevo.booster.antivirus.view.cleanview.JunkCleanView;
import com.nordevo.booster.antivirus.view.cleanview.expandview.ExpandableLayout;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class ApkJunkCleaner extends JunkCleanView {

    /**
     * One-shot flag read by getCount: the select-all step runs only the first time apkInfos is
     * non-empty.
     */
    boolean firstLoad = true;
    private ApkListAdapter adapter;
    private ListView listView;
    /**
     * Maps list position to a selected flag; it is static, so every instance and every caller of
     * setSelectionMap share one map.
     */
    private static HashMap<Integer, Boolean> selectionMap = new HashMap<Integer, Boolean>();
    private List<ApkInfo> apkInfos;
    /**
     * Running byte total of the ticked files; both header texts show it and getSelectedSize
     * returns it.
     */
    private long selectedSize = 0;

    public ApkJunkCleaner(Context context, JunkDataSource dataSource) {
        super(context, dataSource);
        apkInfos = ApkScanCache.getApkInfos();
    }

    /**
     * Marks every position selected and adds each file's size to selectedSize, starting from its
     * current value. Example: sizes 1000 and 2500 move selectedSize from 0 to 1000, then to 3500;
     * the header texts are rewritten on each pass and end showing the final total.
     */
    private void updateSelectedSize() {
        // Clearing first drops flags left from an earlier list, so only positions 0 to size-1
        // remain.
        selectionMap.clear();
        for (int i = 0; i < apkInfos.size(); i++) {
            selectedSize = selectedSize + apkInfos.get(i).size;
            String formatSelectSize = Formatter.formatFileSize(context,
                    selectedSize);
            String selectedText = String.format(context.getResources()
                    .getString(R.string.junk_selected), Formatter
                    .formatFileSize(context, selectedSize));
            selectedSizeText.setText(selectedText);
            totalSizeText.setText(formatSelectSize);
            getSelectionMap().put(i, true);
        }

    }

    public static HashMap<Integer, Boolean> getSelectionMap() {
        return selectionMap;
    }

    public static void setSelectionMap(HashMap<Integer, Boolean> selectionMap) {
        ApkJunkCleaner.selectionMap = selectionMap;
    }

    @Override
    protected void initView() {
        // Starting state: zero size in both texts, the header checkbox hidden and the expand arrow
        // shown.
        hideView.setVisibility(View.GONE);
        selectedSizeText.setVisibility(View.VISIBLE);
        titleText.setText(R.string.junk_apk);
        String selectedText = String.format(context.getResources()
                .getString(R.string.junk_selected), "0B");
        selectedSizeText.setText(selectedText);
        totalSizeText.setText("0B");
        checkBox.setVisibility(View.INVISIBLE);
        iconView.setImageResource(R.mipmap.jun_apk);
        arrowView.setVisibility(View.VISIBLE);

        // The list sits inside the inherited item view; the adapter reads the outer apkInfos field
        // directly, so reassigning that field and calling notifyDataSetChanged is enough to
        // redraw.
        listView = (ListView) itemView.findViewById(R.id.lv_junk_details);
        adapter = new ApkListAdapter(this);
        listView.setAdapter(adapter);

        // Only the arrow icon follows the expand state; a header click does nothing extra.
        detailLayout.setOnHeaderClickedListener(new ExpandableLayout.OnHeaderClickedListener() {

            @Override
            public void onCollapsed() {
                arrowView.setImageResource(R.mipmap.junk_details_open);
            }

            @Override
            public void onExpanded() {
                arrowView.setImageResource(R.mipmap.junk_details_close);
            }

            @Override
            public void onHeaderClicked() {

            }
        });
    }

    @Override
    public void onShow() {
        // Reloads the cache each time the view is shown, so entries scanned after construction
        // appear.
        apkInfos = ApkScanCache.getApkInfos();

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }


        // Compares the exact formatted text; when it reads "0.00B", the header swaps the arrow for
        // an unticked checkbox.
        if ("0.00B".equals(totalSizeText.getText().toString())) {
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setChecked(false);
            arrowView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void refresh() {
        if (apkInfos != null && apkInfos.size() > 0) {
            totalSize = 0;
            for (int i = 0; i < apkInfos.size(); i++) {
                if (apkInfos.get(i).isSelected) {
                }
            }
        } else {
            // With no data yet, the cache is read again and the list is redrawn; any failure is
            // only logged.
            try {
                apkInfos = ApkScanCache.getApkInfos();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public long getSelectedSize() {
        // Copies selectedSize into the inherited totalSize before returning it, so both hold the
        // same value.
        totalSize = 0;
        totalSize = selectedSize;
        return totalSize;
    }

    @Override
    public void deleteSelectedApks() {
        if (apkInfos == null || apkInfos.size() == 0) {
            return;
        }
        // Walks positions 0 to map size minus 1 and uses each as an index into apkInfos, so every
        // key in that range must be present; a missing key would unbox null and throw.
        for (int i = 0; i < selectionMap.size(); i++) {
            selectionMap.get(i);
            boolean selected = selectionMap.get(i);
            if (selected) {
                // Each deletion is wrapped separately, so one failing file does not stop the rest.
                try {
                    JunkSizeFormatter.deleteFile(new File(apkInfos.get(i).apkPath));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private class ApkListAdapter extends BaseAdapter {

        /**
         * The click handler calls owner.refresh() after each toggle.
         */
        private JunkCleanView owner;

        public ApkListAdapter(JunkCleanView owner) {
            this.owner = owner;
        }

        @Override
        public int getCount() {
            int count = 0;
            if (apkInfos != null) {
                if (firstLoad) {
                    if (apkInfos.size() != 0) {
                        // Select every item once, the first time data is available.
                        firstLoad = false;
                        updateSelectedSize();
                    }
                }
                count = apkInfos.size();
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public  View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A recycled row already carries its holder in the tag, so the findViewById lookups
            // run once per row view.
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(),
                        R.layout.view_item_junk_details, null);
                viewHolder = new ViewHolder();
                viewHolder.checkBox = (CheckBox) convertView
                        .findViewById(R.id.cb_junk_details);
                viewHolder.sizeText = (TextView) convertView
                        .findViewById(R.id.tv_junk_details_size);
                viewHolder.nameText = (TextView) convertView
                        .findViewById(R.id.tv_junk_details_name);
                viewHolder.iconView = (ImageView) convertView
                        .findViewById(R.id.iv_junk_details_icon);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // An APK the package manager could not parse has no name or icon, so a generic label
            // and icon are shown instead.
            if (!apkInfos.get(position).isDamaged) {
                viewHolder.nameText.setText(apkInfos.get(position).appName);
                viewHolder.iconView.setImageDrawable(apkInfos.get(position).icon);
            } else{
                viewHolder.nameText.setText(parent.getContext().getResources().getString(R.string.damaged_apk));
                viewHolder.iconView.setImageResource(R.mipmap.junk_damaged_apk);
            }
            // A missing map entry shows as unticked.
            viewHolder.checkBox.setChecked(Boolean.TRUE.equals(selectionMap.get(position)));
            viewHolder.sizeText.setText(JunkSizeFormatter.formatSize(apkInfos.get(position).size));
            // The listener is set again on every bind so that a recycled row's checkbox acts on
            // its current position.
            viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Clicks do nothing until the map has been filled; the stored flag is then
                    // unboxed, so this position must have an entry.
                    if (selectionMap != null && selectionMap.size() > 0) {
                        boolean selected = selectionMap.get(position);

                        // Unticking subtracts the file's size: selectedSize 3500 and a 1000-byte
                        // file give 2500, and ticking it again returns 3500.
                        if (selected) {
                            selectedSize = selectedSize
                                    - apkInfos.get(position).size;
                            String formatSelectSize = Formatter
                                    .formatFileSize(context, selectedSize);
                            String selectedText = String.format(context
                                            .getResources().getString(
                                                    R.string.junk_selected),
                                    Formatter.formatFileSize(context,
                                            selectedSize));
                            selectedSizeText.setText(selectedText);
                            totalSizeText.setText(formatSelectSize);
                            selectionMap.put(position, false);
                            ApkJunkCleaner.setSelectionMap(selectionMap);
                        } else {

                            selectedSize = selectedSize
                                    + apkInfos.get(position).size;
                            String formatSelectSize = Formatter
                                    .formatFileSize(context, selectedSize);
                            String selectedText = String.format(context
                                            .getResources().getString(
                                                    R.string.junk_selected),
                                    Formatter.formatFileSize(context,
                                            selectedSize));
                            selectedSizeText.setText(selectedText);
                            totalSizeText.setText(formatSelectSize);
                            selectionMap.put(position, true);
                            ApkJunkCleaner.setSelectionMap(selectionMap);
                        }

                        // Lets the owner recompute after the selection changed.
                        owner.refresh();
                    }
                }
            });
            return convertView;
        }

        class ViewHolder {
            CheckBox checkBox;
            ImageView iconView;
            TextView nameText;
            TextView sizeText;
        }

    }

}
