/*
 * Shows a short toast saying storage permission was denied whenever an attached permission request
 * is refused.
 */
package ink.aizs.apps.zsy.ui.drainage

import com.blankj.utilcode.util.ToastUtils
import com.yanzhenjie.permission.Action

object StoragePermissionDeniedAction : Action<MutableList<String>?> {
    override fun onAction(permissions: MutableList<String>?) {
        ToastUtils.showShort("存储权限被拒绝")
    }

}
