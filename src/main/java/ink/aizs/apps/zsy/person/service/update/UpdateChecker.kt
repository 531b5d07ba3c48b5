/*
 * Asynchronously requests version info and acts only when the JSON status is 200: the body is
 * parsed into VersionBean, its version, versionCode, remark and filePath are copied into Constant,
 * and versionCode is compared with the installed app's. A newer server code opens UpdateDialog
 * with the remark and file path; otherwise a toast shows. Network failures are only logged and
 * parse errors printed.
 */
package ink.aizs.apps.zsy.person.service.update

import android.content.Context

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.person.common.Constant
import ink.aizs.apps.zsy.person.data.bean.VersionBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 检查新版本：服务器版本号大于当前版本时弹出更新对话框，否则提示已是最新版本
 */
object UpdateChecker {
    fun checkForDialog(context: Context?) {
        ApiStore.create().versionCheck().enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // string() consumes the body, which can be read once; Retrofit gives a null body
                // for non-2xx responses, ending the callback silently.
                val s = response.body()?.string() ?: return
                try {
                    if (JSONObject(s).getInt("status") != 200) return
                    val rows = Gson().fromJson(s, VersionBean::class.java).rows
                    Constant.version = rows.version
                    Constant.versionCode = rows.versionCode
                    Constant.remark = rows.remark
                    Constant.filePath = rows.filePath
                    // Installed code 5 against server code 6 opens the dialog; 6 against 6 shows
                    // the toast.
                    if (AppUtils.getAppVersionCode() < rows.versionCode) {
                        UpdateDialog.show(context!!, rows.remark, rows.filePath)
                    } else {
                        ToastUtils.showShort("当前已是最新版本")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("fail :" + t.message)
            }
        })
    }
}
