/*
 * Shows a short "storage permission denied" toast when the request is refused; the permission list
 * passed in is not used.
 */
package ink.aizs.apps.zsy.person.ui.drainage.live

import com.blankj.utilcode.util.ToastUtils
import com.yanzhenjie.permission.Action

object StorageDeniedAction : Action<List<String>> {
    override fun onAction(permissions: List<String>?) {
        ToastUtils.showShort("存储权限被拒绝")
    }
}
