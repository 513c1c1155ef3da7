package com.nordevo.booster.antivirus.view.cleanview.expandview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A header (the first child) over content (the second child). A tap on the header expands or
 * collapses the content and tells the listener; expand and collapse called from code do not.
 */
public class ExpandableLayout extends LinearLayout {

    public interface OnHeaderClickedListener {
        void onCollapsed();

        void onExpanded();

        void onHeaderClicked();
    }

    private View content;
    private OnHeaderClickedListener listener;

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content = getChildAt(1);
        content.setVisibility(GONE);
        getChildAt(0).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isExpanded()) {
                    collapse();
                } else {
                    expand();
                }
                if (listener != null) {
                    listener.onHeaderClicked();
                    if (isExpanded()) {
                        listener.onExpanded();
                    } else {
                        listener.onCollapsed();
                    }
                }
            }
        });
    }

    /** Inside a scroll view the content gets its whole height, not one line of a list. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setOnHeaderClickedListener(OnHeaderClickedListener listener) {
        this.listener = listener;
    }

    public boolean isExpanded() {
        return content.getVisibility() == VISIBLE;
    }

    public void expand() {
        content.setVisibility(VISIBLE);
    }

    public void collapse() {
        content.setVisibility(GONE);
    }
}
