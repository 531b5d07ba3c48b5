/*
 * Binds tab labels, coloring the label at index orange and every other label grey.
 */
package ink.aizs.apps.zsy.person.ui.work.school

import android.graphics.Color
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.data.bean.work.ArticleClassBean

class TabAdpt : BaseQuickAdapter<ArticleClassBean.RowsBean, BaseViewHolder>(R.layout.tab_item) {

    var index: Int = 0//当前选中的位置

    override fun convert(helper: BaseViewHolder, item: ArticleClassBean.RowsBean) {
        helper.setText(R.id.tab_item, item.name)
        // Colors are chosen only when a row binds, so after changing index the caller must rebind
        // the rows, for example with notifyDataSetChanged, before the highlight moves.
        if (index == helper.adapterPosition) {
            helper.getView<TextView>(R.id.tab_item).setTextColor(Color.parseColor("#FF6A00"))
        } else {
            helper.getView<TextView>(R.id.tab_item).setTextColor(Color.parseColor("#666666"))
        }
    }
}
