/*
 * Supplies one tag view per string for a FlowLayout tag list. getView inflates a fresh view on
 * every call and shows the string in its TextView.
 */
package ink.aizs.apps.zsy.person.ui.drainage.model

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter

import ink.aizs.apps.zsy.R

class ModelFAdpt(modelTitleList: List<String>, var context: Context) : TagAdapter<String>(modelTitleList) {
    override fun getView(parent: FlowLayout?, position: Int, t: String?): View {
        // The parent supplies layout params. Passing false leaves adding the view to FlowLayout.
        val tagItem = LayoutInflater.from(context).inflate(R.layout.model_detail_f_item,parent,false)
        val tag = tagItem.findViewById<TextView>(R.id.m_f)
        tag.text = t
        return tagItem
    }

}
