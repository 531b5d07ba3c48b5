/* Stand-in for FlowLayout (com.zhy:flowlayout-lib:1.0.3), not served by any registry here: only the members this app calls. */
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** A FlowLayout whose children come from a {@link TagAdapter}, each one clickable. */
public class TagFlowLayout extends FlowLayout {

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    private TagAdapter adapter;
    private OnTagClickListener onTagClickListener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(TagAdapter adapter) {
        this.adapter = adapter;
        adapter.setLayout(this);
        populate();
    }

    public TagAdapter getAdapter() {
        return adapter;
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }

    @SuppressWarnings("unchecked")
    void populate() {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tagView = adapter.getView(this, i, adapter.getItem(i));
            addView(tagView);
            final int position = i;
            // A click only calls the listener in this stub; the real layout also toggles the tag's
            // selected state, which is not kept here.
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onTagClickListener != null) {
                        onTagClickListener.onTagClick(v, position, TagFlowLayout.this);
                    }
                }
            });
        }
    }
}
