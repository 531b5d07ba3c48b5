/*
 * Renders the article-class tabs, showing each row's name and coloring the row at position index
 * with one fixed color and every other row with another.
 */
package ink.aizs.apps.zsy.ui.work.school

import android.graphics.Color
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.data.bean.work.ArticleClassBean

class TabAdpt : BaseQuickAdapter<ArticleClassBean.RowsBean, BaseViewHolder>(R.layout.tab_item) {
    /**
     * Read only while a row is being bound, so a new value shows once rows are rebound; the
     * default 0 marks the first tab.
     */
    var index = 0
    override fun convert(helper: BaseViewHolder, item: ArticleClassBean.RowsBean) {
        helper.setText(R.id.tab_item, item.name)
        if (index == helper.adapterPosition) {
            helper.getView<TextView>(R.id.tab_item).setTextColor(Color.parseColor("#FF6A00"))
        } else {
            helper.getView<TextView>(R.id.tab_item).setTextColor(Color.parseColor("#666666"))
        }

    }
}
