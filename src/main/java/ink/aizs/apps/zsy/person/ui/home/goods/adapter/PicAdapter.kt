/*
 * Supplies the items for a draggable picture grid and decides for each position whether to draw a
 * picked picture or the trailing add button. getItemCount adds one slot past the data while there
 * are fewer than nine pictures, getItemViewType marks that slot as TYPE_ADD_PIC, and convert
 * styles each holder by that type.
 */
package ink.aizs.apps.zsy.person.ui.home.goods.adapter

import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.luck.picture.lib.entity.LocalMedia

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.utils.GlideRoundTransform

/**
 * Draggable grid of picked media: a preview with a delete control for each picture, and an add
 * button after the last one while fewer than nine are picked.
 */
class PicAdapter(data: List<LocalMedia>) : BaseItemDraggableAdapter<LocalMedia, BaseViewHolder>(R.layout.pic_item, data) {

	/**
	 * item pic 图标类型
	 */
	companion object {
		const val TYPE_ADD_PIC = 1
		const val TYPE_PREVIEW = 2
	}

	override fun convert(helper: BaseViewHolder, item: LocalMedia?) {

		// The type is looked up from layoutPosition, so the add slot is recognized by sitting one
		// past the last picture.
		when (getItemViewType(helper.layoutPosition)) {
			TYPE_ADD_PIC -> {
				helper.setImageResource(R.id.pic_thumb,R.mipmap.add_black)
				helper.getView<RelativeLayout>(R.id.rl_pic).setBackgroundColor(
						ContextCompat.getColor(mContext, R.color.windowBackground))
				helper.setVisible(R.id.ll_del,false)
			}
			TYPE_PREVIEW -> {
				helper.getView<RelativeLayout>(R.id.rl_pic).setBackgroundColor(
						ContextCompat.getColor(mContext, android.R.color.white))
				helper.setVisible(R.id.ll_del,true)
				val options : RequestOptions = RequestOptions()
						.placeholder(R.color.windowBackground)
						.error(R.color.windowBackground)
						.diskCacheStrategy(DiskCacheStrategy.ALL)
						.fallback(R.color.windowBackground)
						.transform(GlideRoundTransform(mContext))

				// A preview loads the compressPath of its LocalMedia, and clicks on the delete
				// control go to the adapter's child-click listener.
				Glide.with(mContext).load(item?.compressPath).apply(options).into(helper.getView<ImageView>(R.id.pic_thumb))

				helper.setVisible(R.id.ll_del,true)
				helper.addOnClickListener(R.id.ll_del)
			}
		}
	}

	override fun getItemCount(): Int {
		// For example, 4 pictures give 5 items with the add button at position 4, while 9 pictures
		// give 9 items and no add button.
		return if (data.size < 9) data.size + 1 else data.size
	}

	override fun getItemViewType(position: Int): Int {
		return if (showAdd(position)) TYPE_ADD_PIC else TYPE_PREVIEW
	}

	/**
	 * 是否显示添加按钮
	 */
	fun showAdd(position: Int): Boolean {
		return position == data.size

	}
}
