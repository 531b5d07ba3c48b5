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
 * Marks the items whose bean isSelect is set orange and the others grey; a change shows only once
 * the tags are redrawn.
 */
@Suppress("NAME_SHADOWING")
class SpecTagAdapter(modelTitleList: List<SpecBean.RowsBean.DetailVosBean>, context: Context) :
        TagAdapter<SpecBean.RowsBean.DetailVosBean>(modelTitleList) {
    var context: Context = context
    /**
     * The last tag tapped, as the callers set it; -1 before any tap. The colours follow isSelect.
     */
    var index = -1
    override fun getView(parent: FlowLayout, position: Int, t: SpecBean.RowsBean.DetailVosBean): View {
        val tagItem = LayoutInflater.from(context).inflate(R.layout.tag_item, parent, false)
        val tag = tagItem.findViewById<TextView>(R.id.tag_flow)
        tag.text = t.name
        if (t.isSelect) {
            tag.setTextColor(Color.parseColor("#FF6A00"))
        }else
            tag.setTextColor(Color.parseColor("#666666"))
        return tagItem
    }
}
