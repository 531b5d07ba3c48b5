/*
 * Base Retrofit callback for raw response bodies: subclasses override onResponse and inherit a
 * failure handler that toasts only on timeouts.
 */
package ink.aizs.apps.zsy.person.data.source.remote

import com.blankj.utilcode.util.ToastUtils

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 扩展retrofit 的callback,判断异常
 */
open class CallbackEx : Callback<ResponseBody> {
    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        // Matches the exception message exactly, so any other failure text passes silently with no
        // toast.
        when (t.message) {
            "timeout" ->
                ToastUtils.showShort("请求超时")
        }
    }

    /**
     * Does nothing, so subclasses must override it to handle results.
     */
    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
    }

}
