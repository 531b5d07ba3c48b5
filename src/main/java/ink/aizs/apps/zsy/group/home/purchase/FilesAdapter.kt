/*
 * Binds each attached file entry to a row that shows its ossKey as the file name, and registers
 * the close button as a child click that the owner receives through the adapter's item-child click
 * listener.
 */
package ink.aizs.apps.zsy.group.home.purchase

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.group.bean.home.purchase.PurAddBean

class FilesAdapter : BaseQuickAdapter<PurAddBean.FileListBean, BaseViewHolder>(R.layout.zsy_pur_file_item) {
    override fun convert(helper: BaseViewHolder, item: PurAddBean.FileListBean) {
        helper.setText(R.id.file_name,item.ossKey)
        helper.addOnClickListener(R.id.fl_fj_close)
    }
}
