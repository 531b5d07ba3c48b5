/*
 * Holds shared paging defaults and app identifiers, plus mutable companion fields that describe a
 * version and its file.
 */
package ink.aizs.apps.zsy.common

class Constant {
    companion object {
        // 分页
        const val DEFAULT_ONE = 1
        const val DEFAULT_ZERO = 0
        const val DEFAULT_PAGE_SIZE = 10
        const val DEFAULT_PAGE = 1
        const val WX_APP_ID = "YOUR_WX_APP_ID"
        const val QS_VIP_APP = "qsvip_app"
        const val MINI_APP_ID = "YOUR_MINI_APP_ID"
        const val WX_MINI_PROJECT_APP_ID = "YOUR_WX_MINI_PROJECT_APP_ID"
        const val APP_ID = "YOUR_APP_ID"

        /**
         * These are process-wide mutable statics with no synchronization; the nullable ones stay
         * null, and versionCode stays 0, until some caller assigns them.
         */
        var code: String? = null
        var title: String? = null
        var version: String? = null
        var versionCode: Int = 0
        var creationDate: String? = null
        var appSize: String? = null
        var remark: String? = null
        var filePath: String? = null
        var fileName: String? = null
    }


}
