/*
 * Binds each article row: the poster loaded through Glide into the thumbnail, the title, and the
 * view count followed by a fixed suffix.
 */
package ink.aizs.apps.zsy.person.ui.work.school

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.data.bean.work.ArticleBean

class WorkArticleAdpt : BaseQuickAdapter<ArticleBean.RowsBean, BaseViewHolder>(R.layout.work_article_item) {
    override fun convert(helper: BaseViewHolder, item: ArticleBean.RowsBean) {
        // Glide is tied to the adapter's mContext, so loads follow that context's lifecycle.
        Glide.with(mContext).load(item.posters).into(helper.getView<ImageView>(R.id.article_thumb))
        helper.setText(R.id.article_title, item.title)
        helper.setText(R.id.article_view, "${item.viewCount.toString()}人看过")
    }
}
