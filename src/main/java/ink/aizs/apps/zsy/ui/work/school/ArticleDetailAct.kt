/*
 * Shows the detail of one article, looked up by the "id" intent extra. onCreate sets the layout
 * and toolbar, prepares the RichText cache, and then fires one asynchronous request. The reply
 * body is parsed as JSON, and its "status" field picks the outcome: 403 opens the login screen,
 * 201 shows the server's error message as a toast, and 200 binds the poster, title, creator, date
 * and rich content. proShow() before the call is matched by proDismiss() at the top of both
 * callbacks.
 */
package ink.aizs.apps.zsy.ui.work.school

import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import com.zzhoujay.richtext.RichText

import de.hdodenhof.circleimageview.CircleImageView

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.base.BaseActivity
import ink.aizs.apps.zsy.data.bean.ErrorInfo
import ink.aizs.apps.zsy.data.bean.work.ArticleDetailBean
import ink.aizs.apps.zsy.data.source.remote.ApiStore
import ink.aizs.apps.zsy.ui.my.LoginAct
import ink.aizs.apps.zsy.utils.GlideRoundTransform

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ArticleDetailAct : BaseActivity() {
    companion object {
        const val TAG = "ArticleDetailAct"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.work_article_detail_act)
        setKtToolbar("文章详情")
        // Initialised before apiRequest so the cache directory is ready when the content is
        // rendered in onResponse.
        RichText.initCacheDir(activity)
        apiRequest()
    }

    private fun apiRequest() {
        proShow()
        ApiStore.create().articleGet(intent.getStringExtra("id")).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                proDismiss()
                // body() is null for a non-success HTTP response, so str is null and nothing is
                // shown; string() consumes the body, so it is read only once here.
                val str = response.body()?.string()
                Logger.d("success:" + str)
                if (str == null) {
                    return
                }
                try {
                    val obj = JSONObject(str)
                    // The branch is driven by the JSON status field, not the HTTP code; a missing
                    // field throws and lands in the catch below.
                    when (obj.getInt("status")) {
                        403 -> {
                            // Passes status 403 to LoginAct while this activity stays on the back
                            // stack.
                            val intent = Intent(activity,LoginAct::class.java)
                            intent.putExtra("status",403)
                            startActivity(intent)
                        }
                        201 -> {
                            val bean = Gson().fromJson(str, ErrorInfo::class.java)
                            ToastUtils.showShort(bean.errorMessage)
                        }
                        200 -> {
                            val bean = Gson().fromJson(str, ArticleDetailBean::class.java)
                            val options = RequestOptions()
                                    .placeholder(R.color.windowBackground)
                                    .error(R.color.windowBackground)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .fallback(R.color.windowBackground)
                                    .transform(GlideRoundTransform(activity))
                            // The poster shows windowBackground while loading, on error and when
                            // null, and is drawn through GlideRoundTransform into the avatar view.
                            Glide.with(activity).load(bean.rows.posters).apply(options).into(findViewById<CircleImageView>(R.id.pub_avatar))
                            findViewById<TextView>(R.id.pub_title).text = bean.rows.title
                            findViewById<TextView>(R.id.pub_name).text = bean.rows.creator
                            // createTime is read as epoch milliseconds and rendered as the date
                            // part only, with pattern yyyy-MM-dd.
                            findViewById<TextView>(R.id.pub_time).text = TimeUtils.millis2String(bean.rows.createTime, "yyyy-MM-dd")
                            if (bean.rows.content != null) {
                                // Null, empty or whitespace-only content leaves rich_text
                                // untouched.
                                if (!StringUtils.isSpace(bean.rows.content)) {
                                    RichText.from(bean.rows.content).singleLoad(false).into(findViewById<TextView>(R.id.rich_text))
                                }
                            }
                        }
                        else -> {
                        }
                    }
                } catch (e: Exception) {
                    // JSON or Gson errors are only printed; the progress dialog was already
                    // dismissed above.
                    e.printStackTrace()
                }
            }

            // Network failures are logged only, and the user sees just the dialog closing.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                proDismiss()
                Logger.d("fail :" + t.message)
            }
        })
    }

}
