/*
 * Process-wide holder: the mutable companion fields carry one app version record, from version and
 * code through file path to creation date, which any caller can read or overwrite. The constants
 * fix paging defaults, platform IDs and the camera folder path.
 */
package ink.aizs.apps.zsy.person.common

import android.os.Environment

import java.io.File

class Constant {
    companion object {
        var version: String? = null
        var versionCode: Int = 0
        var code: String? = null
        var appSize: String? = null
        var title: String? = null
        var remark: String? = null
        var fileName: String? = null
        var filePath: String? = null
        var creationDate: String? = null

        const val DEFAULT_ZERO = 0
        const val DEFAULT_ONE = 1

        const val DEFAULT_PAGE = 1
        const val DEFAULT_PAGE_SIZE = 10

        const val WX_APP_ID = "YOUR_WX_APP_ID"
        const val WX_MINI_PROJECT_APP_ID = "YOUR_WX_MINI_PROJECT_APP_ID" // 小程序原始id
        const val APP_ID = "YOUR_APP_ID"
        const val MINI_APP_ID = "YOUR_MINI_APP_ID"

        const val QS_VIP_APP = "zsy_app"
        /**
         * Computed once, when the companion is first loaded, by appending "DCIM/Camera" to the
         * external storage root.
         */
        val FILE_PATH =
            Environment.getExternalStorageDirectory().path + File.separator + "DCIM/Camera"
        const val zegoAppId = 0L
        // Zego 应用签名（32 字节）
        val zegoAppSign = ByteArray(32)
    }
}
