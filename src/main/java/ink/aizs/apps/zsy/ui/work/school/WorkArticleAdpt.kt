/*
 * Binds article list rows: a rounded poster thumbnail loaded by Glide, the title, and the view
 * count followed by a fixed suffix.
 */
package ink.aizs.apps.zsy.ui.work.school

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.data.bean.work.ArticleBean
import ink.aizs.apps.zsy.utils.GlideRoundTransform

class WorkArticleAdpt : BaseQuickAdapter<ArticleBean.RowsBean, BaseViewHolder>(R.layout.work_article_item) {
    override fun convert(helper: BaseViewHolder, item: ArticleBean.RowsBean) {
        // Options are rebuilt on every bind; windowBackground fills the thumbnail while loading,
        // on a failed load and when posters is null.
        val options = RequestOptions()
                .placeholder(R.color.windowBackground)
                .error(R.color.windowBackground)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fallback(R.color.windowBackground)
                .transform(GlideRoundTransform(mContext))
        Glide.with(mContext).load(item.posters).apply(options).into(helper.getView<ImageView>(R.id.article_thumb))
        helper.setText(R.id.article_title,item.title)
        // viewCount is turned into digits and the suffix is appended, so 12 becomes "12" followed
        // by the suffix text.
        helper.setText(R.id.article_view,item.viewCount.toString()+"人看过")

    }
}
