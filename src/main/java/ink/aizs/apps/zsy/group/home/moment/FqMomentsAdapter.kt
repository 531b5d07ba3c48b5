/*
 * Binds each moment row to the zsy_fq_moments_item layout. It hides the caption when it is blank,
 * lays out the comma-separated photo URLs in a nested three-column grid, and loads the rounded
 * author avatar with Glide. It also formats the creation time and share count, and registers five
 * child views so the screen that owns the adapter receives their taps.
 */
package ink.aizs.apps.zsy.group.home.moment

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.TimeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.data.bean.drainage.moments.MomentBean
import ink.aizs.apps.zsy.person.utils.GlideRoundTransform

class FqMomentsAdapter : BaseQuickAdapter<MomentBean.RowsBean,  BaseViewHolder>(R.layout.zsy_fq_moments_item) {
  override fun convert(helper: BaseViewHolder, item: MomentBean.RowsBean) {
    val fqContent = helper.getView<TextView>(R.id.fq_content)
    // A name that is null, empty or only whitespace removes the caption with GONE so it takes no
    // space. Otherwise the caption is made visible again, because a recycled holder may come from
    // a row that hid it.
    if (StringUtils.isSpace(item.name) || item.name == null) {
      fqContent.visibility = View.GONE
    } else {
      fqContent.visibility = View.VISIBLE
      fqContent.text = item.name
    }

    val recyclerView = helper.getView<RecyclerView>(R.id.fq_pic)
    // Vertical scrolling is turned off so the grid lays out every cell inside the row. A new
    // layout manager and a new FqImageAdapter are created on every bind.
    val gridLayoutManager = object : GridLayoutManager(mContext, 3) {
      override fun canScrollVertically(): Boolean {
        return false
      }
    }
    recyclerView.layoutManager = gridLayoutManager
    val fqImageAdapter = FqImageAdapter()
    // For example "a.jpg,b.jpg" yields two grid cells, while an empty mainPhoto yields none.
    val tmp = TextUtils.split(item.mainPhoto, ",")
    fqImageAdapter.setNewData(tmp.toList())
    recyclerView.adapter = fqImageAdapter

    val options = RequestOptions()
        .placeholder(R.color.windowBackground)
        .error(R.color.windowBackground)
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .fallback(R.color.windowBackground)
        .transform(GlideRoundTransform(mContext))
    val imageView: ImageView = helper.getView(R.id.fq_author_avatar)
    Glide.with(mContext).load(item.logo)
        .apply(options)
        .into(imageView)
    helper.setText(R.id.fq_bissness_name, item.nickName)
    // createTime is treated as epoch milliseconds and formatted to the minute.
    helper.setText(R.id.fq_author_time, TimeUtils.millis2String(item.createTime, "yyyy-MM-dd HH:mm"))
    helper.setText(R.id.fx_count, "已分享 " + item.shareCount)
    // These ids only react through the adapter's item-child click listener, which the owning
    // screen has to set.
    helper.addOnClickListener(R.id.fl_fx)
    helper.addOnClickListener(R.id.save_image)
    helper.addOnClickListener(R.id.copy_content)
    helper.addOnClickListener(R.id.fq_edit)
    helper.addOnClickListener(R.id.fq_delete)
  }
}
