/*
 * Binds a list of tool groups: each row shows the group's title above its own nested four-column
 * grid, built from the group's tools with ZsyHomeAdapter. A tap in a nested grid is matched on the
 * tapped tool's title and starts the activity that belongs to that title. Titles that have no
 * matching branch do nothing.
 */
package ink.aizs.apps.zsy.group.home

import android.content.Intent
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPStaticUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.orhanobut.logger.Logger
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.group.bean.home.ZsyToolsHeaderBean
import ink.aizs.apps.zsy.group.home.moment.FqMomentsAct
import ink.aizs.apps.zsy.group.home.purchase.PurchaseOrderAct
import ink.aizs.apps.zsy.group.home.receipt.ReceiptAct
import ink.aizs.apps.zsy.group.home.sales.SalesOrderAct
import ink.aizs.apps.zsy.person.ui.home.goods.NewGoodsAct
import ink.aizs.apps.zsy.person.ui.member.level.MemberLevelAct
import ink.aizs.apps.zsy.person.ui.member.list.MemberListAct
import ink.aizs.apps.zsy.person.ui.work.kcpd.KcpdAct
import ink.aizs.apps.zsy.person.ui.work.spdb.SpdbAct

class ZsyToolsAdapter : BaseQuickAdapter<ZsyToolsHeaderBean, BaseViewHolder>(R.layout.zsy_tools_item) {
    /**
     * Runs each time a row is bound, so a recycled row gets a new layout manager, a new adapter
     * and a new click listener for the item it now shows.
     */
    override fun convert(helper: BaseViewHolder, item: ZsyToolsHeaderBean) {
        helper.setText(R.id.tools_title, item.title)
        // Vertical scrolling is turned off so the nested grid does not scroll on its own inside
        // the outer list.
        val mLayoutManager = object : GridLayoutManager(mContext, 4) {
            override fun canScrollVertically(): Boolean {
                // 禁止滑动
                return false
            }
        }
        helper.getView<RecyclerView>(R.id.rv_tools).layoutManager = mLayoutManager
        val toolsHomeAdapter = ZsyHomeAdapter()
        helper.getView<RecyclerView>(R.id.rv_tools).adapter = toolsHomeAdapter
        // The listener below indexes item.tools with the tapped position, so it always reads from
        // the group that was bound to this row.
        toolsHomeAdapter.setNewData(item.tools)
        toolsHomeAdapter.setOnItemClickListener { _, _, i ->
            when (item.tools[i].title) {
                "会员列表" -> {
                    // Activities are started from the adapter's context rather than from a
                    // fragment.
                    mContext.startActivity(Intent(mContext, MemberListAct::class.java))
                }
                "会员等级" -> {
                    mContext.startActivity(Intent(mContext, MemberLevelAct::class.java))
                }
                "会员储值" -> {

                }
                "储值活动" -> {

                }
                "商品" -> {
                    mContext.startActivity(Intent(mContext, NewGoodsAct::class.java))
                }
                "商品分类" -> {

                }
                "商品品牌" -> {

                }
                "客户池" -> {

                }
                "客户经理" -> {

                }
                "供应商" -> {

                }
                "门店订单" -> {

                }
                "销售订单" -> {
                    mContext.startActivity(Intent(mContext, SalesOrderAct::class.java))
                }
                "采购申请" -> {

                }
                "采购订单" -> {
                    mContext.startActivity(Intent(mContext, PurchaseOrderAct::class.java))
                }
                "应收单" -> {

                }
                "应付单" -> {

                }
                "收款登记" -> {

                }
                "收款单" -> {

                }
                "付款单" -> {

                }
                "开票申请" -> {

                }
                "开票" -> {

                }
                "发货" -> {

                }
                "收货" -> {
                    mContext.startActivity(Intent(mContext, ReceiptAct::class.java))
                }
                "配送" -> {

                }
                "分享素材库" -> {
                    // Logs the stored "firstFq" flag, which defaults to false when it is absent;
                    // the flag is only read here and is not changed.
                    Logger.d("firstFq===========${SPStaticUtils.getBoolean("firstFq",false)}")
                    mContext.startActivity(Intent(mContext,FqMomentsAct::class.java))
                }
                "门店清单" -> {

                }
                "门店盘点" -> {
                    mContext.startActivity(Intent(mContext, KcpdAct::class.java))
                }
                "门店调拨" -> {
                    mContext.startActivity(Intent(mContext, SpdbAct::class.java))
                }
            }
        }
    }
}
