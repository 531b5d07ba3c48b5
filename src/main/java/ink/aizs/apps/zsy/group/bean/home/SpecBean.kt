package ink.aizs.apps.zsy.group.bean.home

/**
 * Spec groups of one SKU, each with the values a buyer can pick.
 */
class SpecBean(

    // 规格组列表
    var rows: MutableList<RowsBean> = mutableListOf()

) {

    class RowsBean(
        // 规格组名称
        var name: String = "",
        // 规格值
        var detailVos: MutableList<DetailVosBean> = mutableListOf()
    ) {

        class DetailVosBean(
            // 规格值名称
            var name: String = "",
            // 是否选中（仅本地使用）
            var isSelect: Boolean = false
        )
    }
}
