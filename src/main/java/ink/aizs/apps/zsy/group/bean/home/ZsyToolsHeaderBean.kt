/*
 * Header for a labeled group of tool cells, with a flag for whether it has children.
 */
package ink.aizs.apps.zsy.group.bean.home

class ZsyToolsHeaderBean(

    // 标签的编号
    var index: Int = 0,
    // 标签的描述
    var title: String = "",
    // 是否有子项
    var hasGroup: Boolean = false,
    // 一组方格
    var tools: MutableList<ZsyToolsBodyBean>

)
