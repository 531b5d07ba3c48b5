package ink.aizs.apps.zsy.group.bean.home

// 标签内容
class ZsyToolsBodyBean(
    // 方格的编号
    var index: Int = 0,
    // 方格的图标
    var thumb: Int = 0,
    // 方格的描述
    var title: String = "",
    // 是否获取了权限
    var hasPermission: Boolean = false
)
