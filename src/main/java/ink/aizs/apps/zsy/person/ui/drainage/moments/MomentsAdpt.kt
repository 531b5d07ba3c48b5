/*
 * Binds each moment row: the description is shown or hidden, the creation time is formatted, and
 * clicks on the remove and wx buttons are passed to the adapter's owner. It also fills a nested,
 * non-scrolling three-column grid with the comma-separated mainPhoto URLs through ImageAdpt.
 */
package ink.aizs.apps.zsy.person.ui.drainage.moments

import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.data.bean.drainage.moments.MomentBean

class MomentsAdpt :
  BaseQuickAdapter<MomentBean.RowsBean, BaseViewHolder>(R.layout.moments_item) {

  override fun convert(helper: BaseViewHolder, item: MomentBean.RowsBean) {
    // Hides the text when the name is empty or whitespace-only.
    if (StringUtils.isSpace(item.name) || item.name == null) {
      helper.getView<TextView>(R.id.say_something).visibility = View.GONE
    } else {
      // recycled holders may have hidden the text before
      helper.getView<TextView>(R.id.say_something).visibility = View.VISIBLE
      helper.setText(R.id.say_something, item.name)
    }

    // createTime is treated as epoch milliseconds.
    helper.setText(
      R.id.create_time,
      TimeUtils.millis2String(item.createTime, "yyyy-MM-dd HH:mm:ss")
    )

    // These child clicks reach the host through BaseQuickAdapter's item-child click listener.
    helper.addOnClickListener(R.id.moment_remove)
    helper.addOnClickListener(R.id.moment_wx)

    val rvPictures = helper.getView<RecyclerView>(R.id.rv_picture)
    val manager =
      object : GridLayoutManager(mContext, 3) {
        // Vertical scrolling is disabled so the outer list handles it.
        override fun canScrollVertically(): Boolean {
          return false
        }
      }
    rvPictures.layoutManager = manager
    // Each bind creates a new layout manager and adapter for the nested grid.
    val adpt = ImageAdpt()
    // For example, "a,b" becomes two image entries.
    adpt.setNewData(TextUtils.split(item.mainPhoto, ",").toList())
    rvPictures.adapter = adpt
  }
}
