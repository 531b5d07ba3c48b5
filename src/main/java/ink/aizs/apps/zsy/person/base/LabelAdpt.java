/*
 * Shows each string in spec_child_value and colors the row at position index orange and every
 * other row gray.
 */
package ink.aizs.apps.zsy.person.base;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import ink.aizs.apps.zsy.R;

/**
 * 标签列表，index 行高亮（-1 为不选中）；改 index 后需 notifyDataSetChanged 重绘
 */
public class LabelAdpt extends BaseQuickAdapter<String, BaseViewHolder> {
    private int index = -1;

    public LabelAdpt() {
        super(R.layout.label_item);
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.spec_child_value, item);
        // The color comes from the holder's current position: with index 2 the third row is orange
        // and the rest are gray.
        helper.setTextColor(R.id.spec_child_value, Color.parseColor(index == helper.getAdapterPosition() ? "#ff6a00" : "#666666"));
    }
}
