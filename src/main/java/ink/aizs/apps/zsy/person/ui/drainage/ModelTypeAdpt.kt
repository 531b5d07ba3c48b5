/*
 * Supplies tag views for a FlowLayout from a list of titles. It inflates tag_item for each title
 * and colours the tag at index orange and all others grey.
 */
package ink.aizs.apps.zsy.person.ui.drainage

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import ink.aizs.apps.zsy.R

class ModelTypeAdpt(modelTitleList: List<String>, context: Context) :
    TagAdapter<String>(modelTitleList) {

    var context: Context
    /**
     * Position of the highlighted tag, 0 by default. Changing it only recolours tags when the
     * layout asks for views again.
     */
    var index = 0

    init {
        this.context = context
    }

    override fun getView(parent: FlowLayout?, position: Int, t: String): View {
        val inflater = LayoutInflater.from(context)
        val view: View = inflater.inflate(R.layout.tag_item, parent, false)
        val title = view.findViewById<TextView>(R.id.tag_flow)
        title.text = t
        if (index == position) {
            title.setTextColor(Color.parseColor("#FF6A00"));
        } else {
            title.setTextColor(Color.parseColor("#666666"));

        }

        return view
    }
}
