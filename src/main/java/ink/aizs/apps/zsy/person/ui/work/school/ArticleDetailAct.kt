/*
 * Loads one article by the id passed in the starting intent and renders it. onCreate prepares
 * RichText's cache directory before calling apiRequest, so content rendered later can use it.
 * apiRequest shows a progress dialog, and each callback dismisses it first. On status 200 the JSON
 * is mapped to ArticleDetailBean, and its rows field fills the poster image, title, creator, date
 * and rich-text body. A 201 is toasted, a 403 opens login, and failures are only logged.
 */
package ink.aizs.apps.zsy.person.ui.work.school

import android.content.Intent
import android.os.Bundle

import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import com.zzhoujay.richtext.RichText

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.work.ArticleDetailBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.my.LoginAct
import ink.aizs.apps.zsy.person.utils.GlideRoundTransform

import kotlinx.android.synthetic.main.work_article_detail_act.*

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ArticleDetailAct : BaseActivity() {

    companion object {
        const val TAG: String = "ArticleDetailAct"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.work_article_detail_act)
        setKtToolbar("文章详情")

        RichText.initCacheDir(getActivity())
        apiRequest()
    }

    private fun apiRequest() {
        proShow()
        val store: ApiStore = ApiStore.create()
        // The caller must put a string extra named id, which is passed unchanged to articleGet.
        val call: Call<ResponseBody> = store.articleGet(intent.getStringExtra("id"))

        call.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                proDismiss()
                // A network failure only hides the progress dialog and logs, so the screen keeps
                // its empty layout.
                Logger.d("fail :${t.message}")
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                proDismiss()
                val jsonStr = response.body()?.string()
                Logger.d("success:$jsonStr")

                if (jsonStr == null) return
                try {
                    val jsonObject = JSONObject(jsonStr)
                    val status: Int = jsonObject.getInt("status")

                    when (status) {
                        200 -> {
                            val gson = Gson()
                            val bean: ArticleDetailBean = gson.fromJson(jsonStr, ArticleDetailBean::class.java)

                            // Placeholder, error and fallback all use the window background color,
                            // so a missing or failed poster shows a plain block. The image is
                            // cached on disk in all forms and rounded by GlideRoundTransform.
                            val options: RequestOptions = RequestOptions()
                                    .placeholder(R.color.windowBackground)
                                    .error(R.color.windowBackground)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .fallback(R.color.windowBackground)
                                    .transform(GlideRoundTransform(getActivity()))
                            Glide.with(getActivity())
                                    .load(bean.rows.posters).apply(options)
                                    .into(pub_avatar)
                            pub_title.text = bean.rows.title
                            pub_name.text = bean.rows.creator
                            // createTime is epoch milliseconds, shown as a date only in the
                            // yyyy-MM-dd pattern, without the time of day.
                            pub_time.text = TimeUtils.millis2String(bean.rows.createTime, "yyyy-MM-dd")

                            // Content is rendered only when it has at least one non-whitespace
                            // character; otherwise rich_text stays empty.
                            if (bean.rows.content != null && !StringUtils.isSpace(bean.rows.content)) {
                                RichText.from(bean.rows.content).singleLoad(false).into(rich_text)
                            }
                        }
                        201 -> {
                            val gson = Gson()
                            val bean: ErrorInfo = gson.fromJson(jsonStr, ErrorInfo::class.java)
                            // Status 201 carries an error message that is shown as a toast.
                            ToastUtils.showShort(bean.getErrorMessage())
                        }
                        403 -> {
                            // Status 403 opens the login screen, passing 403 as its status extra,
                            // and this screen stays underneath.
                            val intent = Intent(getActivity(), LoginAct::class.java)
                            intent.putExtra("status", 403)
                            startActivity(intent)
                        }
                    }

                } catch (e: Exception) {
                    // Malformed JSON or a missing status field lands here and is only printed.
                    e.printStackTrace()
                }
            }
        })
    }

}
