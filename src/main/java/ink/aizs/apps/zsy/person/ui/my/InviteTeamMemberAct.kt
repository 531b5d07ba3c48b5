/*
 * Shows an invite image for joining the user's team. On creation it requests the poster once and
 * loads the URL from the reply's "rows" field into mini_code through Glide, with rounded corners.
 * A 201 reply shows the server's ErrorInfo message. A 403 reply opens LoginAct. A null body or
 * unparsable JSON leaves the image as the layout shows it.
 */
package ink.aizs.apps.zsy.person.ui.my

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView


import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.utils.GlideRoundTransform

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class InviteTeamMemberAct : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.invite_team_m_act)
        this.setKtToolbar("扫码加入", true)
        // Called from onCreate, so each time the activity is created the poster is requested
        // again.
        this.joinMyTeam()

    }

    private fun joinMyTeam() {
        ApiStore.create().poster()
                .enqueue(object : Callback<ResponseBody> {
                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        Logger.d("failure-t: " + t.message)
                    }

                    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                        // body() is null for unsuccessful HTTP responses, and the null check below
                        // then skips all handling.
                        val body = response.body()?.string()
                        Logger.d("小程序团队邀请码: $body")
                        try {
                            if (body != null) {
                                val obj = JSONObject(body)
                                val status = obj.getInt("status")
                                when (status) {
                                    200 -> {
                                        // getString throws if "rows" is missing, and the catch
                                        // below handles that. An empty URL skips loading entirely.
                                        if (!obj.getString("rows").equals("")) {
                                            // The same background colour serves as placeholder,
                                            // error and fallback image, so loading, a failed load
                                            // and a null model all show a plain background.
                                            // DiskCacheStrategy.ALL caches both the original and
                                            // the transformed image.
                                            val options: RequestOptions = RequestOptions()
                                                    .placeholder(R.color.windowBackground)
                                                    .error(R.color.windowBackground)
                                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                    .fallback(R.color.windowBackground)
                                                    .transform(GlideRoundTransform(activity))
                                            Glide.with(activity).load(obj.getString("rows")).apply(options).into(findViewById<ImageView>(R.id.mini_code))
                                        }
                                    }
                                    201 -> {
                                        val error = Gson().fromJson(body, ErrorInfo::class.java)
                                        ToastUtils.showShort(error.errorMessage)
                                    }
                                    // LoginAct opens on top of this screen, which is not finished,
                                    // so going back from login returns here.
                                    403 -> startActivity(Intent(activity, LoginAct::class.java))
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                })
    }

}
