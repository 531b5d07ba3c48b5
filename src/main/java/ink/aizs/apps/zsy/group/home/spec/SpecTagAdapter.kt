package ink.aizs.apps.zsy.group.home.spec

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.group.bean.home.SpecBean

/**
 * Marks the item at position index orange and the others grey; a new index shows only once the
 * tags are redrawn.
 */
@Suppress("NAME_SHADOWING")
class SpecTagAdapter(modelTitleList: List<SpecBean.RowsBean.DetailVosBean>, context: Context) :
        TagAdapter<SpecBean.RowsBean.DetailVosBean>(modelTitleList) {
    var context: Context = context
    /**
     * -1 matches no position, so every tag starts grey.
     */
    var index = -1
    override fun getView(parent: FlowLayout, position: Int, t: SpecBean.RowsBean.DetailVosBean): View {
        val tagItem = LayoutInflater.from(context).inflate(R.layout.tag_item, parent, false)
        val tag = tagItem.findViewById<TextView>(R.id.tag_flow)
        tag.text = t.name
        if (index == position) {
            tag.setTextColor(Color.parseColor("#FF6A00"))
        }else
            tag.setTextColor(Color.parseColor("#666666"))
        return tagItem
    }
}
