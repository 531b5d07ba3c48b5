package ink.aizs.apps.zsy.group.bean.home

/**
 * Payment types offered at checkout, as the server lists them.
 */
class PayTypeBean(

    // 支付方式列表
    var rows: MutableList<RowsBean> = mutableListOf()

) {

    class RowsBean(
        // 支付方式的编号
        var id: Int = 0,
        // 支付方式的名称
        var name: String = "",
        // 是否选中（仅本地使用）
        var isSelect: Boolean = false
    )
}
