/*
 * Shows one marketing template, chosen by the String "id" extra, and lets the user either open it
 * in a WeChat mini program or start a new campaign from it. onCreate calls apiRequest. apiRequest
 * parses the detail response into bean, fills the views and, based on bean.rows.module, starts a
 * follow-up request whose result lands in one of the per-module fields such as groupBean, secBean,
 * fissionBean, recGiftBean or smsBean. onClick reads the same module number to build a
 * mini-program path or to open an editor activity with that stored data. A middle-button tap made
 * before the follow-up response arrives sees the default bean and shows a "not found" toast.
 */
package ink.aizs.apps.zsy.ui.drainage.model

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.zhy.view.flowlayout.TagFlowLayout
import com.zzhoujay.richtext.RichText
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.base.BaseActivity
import ink.aizs.apps.zsy.data.bean.ErrorInfo
import ink.aizs.apps.zsy.data.bean.drainage.ModelDetailBean
import ink.aizs.apps.zsy.data.bean.drainage.fission.FissionBean
import ink.aizs.apps.zsy.data.bean.drainage.rec_gift.RecGiftBean
import ink.aizs.apps.zsy.data.bean.drainage.sec.MarketSecKillBean
import ink.aizs.apps.zsy.data.bean.drainage.sms.SmsDetailBean
import ink.aizs.apps.zsy.data.bean.drainage.yylm.YylmBean
import ink.aizs.apps.zsy.data.source.remote.ApiStore
import ink.aizs.apps.zsy.ui.drainage.group.MarketGroupAddAct
import ink.aizs.apps.zsy.ui.drainage.member_fission.MFMarketAct
import ink.aizs.apps.zsy.ui.drainage.rec.RecGiftAct
import ink.aizs.apps.zsy.ui.drainage.sec_kill.MarketSecKillAddAct
import ink.aizs.apps.zsy.ui.drainage.sms.MarketSmsAct
import ink.aizs.apps.zsy.ui.my.LoginAct
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Handles clicks on both bottom buttons itself, dispatching on the view id and then on the
 * template's module number.
 */
class ModelDetailAct : BaseActivity(), View.OnClickListener {
    /**
     * Assigned only when the detail request returns status 200. Both button handlers read it, so a
     * click before that response has arrived is ignored.
     */
    lateinit var bean: ModelDetailBean
    /**
     * Filled by detailGroup for module 1 and typed as MarketSecKillBean, the same as secBean.
     * onClick treats a null rows here as a missing template.
     */
    var groupBean = MarketSecKillBean()
    /**
     * Filled by detailSec for module 2.
     */
    var secBean = MarketSecKillBean()
    /**
     * Filled by modelFission for module 3. detailFission does not write this field.
     */
    var fissionBean = FissionBean()
    /**
     * Filled by detailRecGift for module 6. Only its rows.id is forwarded.
     */
    var recGiftBean = RecGiftBean()
    /**
     * Filled by detailsms for module 4. Only rows.smsContent is forwarded.
     */
    var smsBean = SmsDetailBean()
    /**
     * Written only by detailYylm.
     */
    var yylmBean = YylmBean()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.model_detail_act)
        setKtToolbar("营销模版")

        // The cache directory is set before any rich text is rendered in apiRequest. onDestroy
        // releases it with RichText.recycle.
        RichText.initCacheDir(activity as android.content.Context)

        // The listeners are attached after the request starts. The isInitialized guard in onClick
        // covers taps that come before the response.
        apiRequest()

        findViewById<TextView>(R.id.button_left).setOnClickListener(this)
        findViewById<TextView>(R.id.button_mid).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        // Reading a lateinit property before assignment throws, so this guard is what keeps early
        // taps from crashing.
        if (!::bean.isInitialized) return
        when (v.id) {
            R.id.button_left -> {
                //小程序使用
                val api: IWXAPI = WXAPIFactory.createWXAPI(activity as Context, "YOUR_WX_APP_ID")
                val req = WXLaunchMiniProgram.Req()
                req.userName = "YOUR_MINI_PROGRAM_ID"

                // The module picks the mini-program page, and objectId goes into the query. For
                // example, module 1 with objectId 42 gives path
                // "pages/group/groupdetail/groupdetail?id=42&ownerId=505&storeId=618". Modules 4,
                // 5, 7 and 8 set no path, and apiRequest hides this button for them.
                when (bean.rows.module) {
                    1 -> {
                        req.path = "pages/group/groupdetail/groupdetail?id=" + bean.rows.objectId.toString() + "&ownerId=505&storeId=618"
                        Logger.d("group-path" + req.path)
                    }
                    2 -> {
                        req.path = "pages/goodsskill/goodsskilldetails/goodsskilldetails?id=" + bean.rows.objectId.toString() + "&ownerId=505&storeId=618"
                        Logger.d("sec-path" + req.path)
                    }
                    3 -> {
                        req.path = "pages/cpcard/cpcard?id=" + bean.rows.objectId.toString() + "&ownerId=505&storeId=618"
                        Logger.d("fission-path" + req.path)
                    }
                    4 -> {
                        //短信营销
                    }
                    5 -> {
                        //红包拓客
                    }
                    6 -> {
                        req.path = "pages/fromapp/rgift/rgift?id=" + bean.rows.objectId.toString() + "&ownerId=505&storeId=618"
                        Logger.d("rgift-path" + req.path)
                    }
                    7 -> {
                        //优惠券营销
                    }
                    8 -> {
                        //一键发圈营销
                    }
                }

                // 正式版小程序
                req.miniprogramType = 0
                api.sendReq(req)


            }

            // Each branch opens an editor activity. The "class" extra names the mode, and a second
            // extra carries the data fetched by that module's follow-up request.
            R.id.button_mid -> {
                when (bean.rows.module) {
                    1 -> {
                        if (groupBean.rows != null) {
                            val intent = Intent(activity, MarketGroupAddAct::class.java)
                            intent.putExtra("class", "model_group_add")
                            // The cast selects the Parcelable overload of putExtra for the rows
                            // object.
                            intent.putExtra("model_group_add", groupBean.rows as android.os.Parcelable)
                            startActivity(intent)
                        } else {
                            com.blankj.utilcode.util.ToastUtils.showShort("拼团模版不存在")
                        }
                    }
                    2 -> {
                        if (secBean.rows != null) {
                            val intent = Intent(activity, MarketSecKillAddAct::class.java)
                            intent.putExtra("class", "model_sec_add")
                            intent.putExtra("model_sec_add", secBean.rows as android.os.Parcelable)
                            startActivity(intent)
                        } else {
                            com.blankj.utilcode.util.ToastUtils.showShort("秒杀模版不存在")
                        }
                    }
                    3 -> {
                        if (fissionBean.rows != null) {
                            val intent = Intent(activity, MFMarketAct::class.java)
                            intent.putExtra("class", "modelFissionAdd")
                            intent.putExtra("modelFission", fissionBean.rows as android.os.Parcelable)
                            startActivity(intent)
                        } else {
                            com.blankj.utilcode.util.ToastUtils.showShort("裂变模版不存在")
                        }
                    }
                    4 -> {
                        if (smsBean.rows != null) {
                            val intent = Intent(activity, MarketSmsAct::class.java)
                            intent.putExtra("class", "modelSmsAdd")
                            // The !! is needed because rows is a mutable property the compiler
                            // will not smart-cast. The null check just above, run on the main
                            // thread, keeps it non-null here.
                            intent.putExtra("modelSmsContent", smsBean.rows!!.smsContent)
                            startActivity(intent)
                        } else {
                            com.blankj.utilcode.util.ToastUtils.showShort("短信模版不存在")
                        }
                    }
                    5 -> {
                        //红包拓客
                    }
                    6 -> {
                        if (recGiftBean.rows != null) {
                            val intent = Intent(activity, RecGiftAct::class.java)
                            intent.putExtra("class", "modelRecgiftAdd")
                            // Only the template id is passed, converted to a String, rather than
                            // the whole rows object.
                            intent.putExtra("id", recGiftBean.rows!!.id.toString())
                            startActivity(intent)
                        } else {
                            com.blankj.utilcode.util.ToastUtils.showShort("推荐有礼模版不存在")
                        }
                    }
                    7 -> {
                        //优惠券营销
                    }
                    8 -> {
                        //一键发圈营销
                    }
                }
            }
        }
    }

    /**
     * The activity must be started with a String "id" extra, otherwise the cast below throws
     * before any request is sent. The progress dialog shown here is dismissed in both callbacks.
     */
    private fun apiRequest() {
        proShow()

        val store = ApiStore.create()
        // On Android, Retrofit runs enqueue callbacks on the main thread, which is why the
        // callbacks below can touch views directly.
        store.modelDetail(intent.getStringExtra("id") as String).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                proDismiss()
                Logger.d("fail :" + t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                proDismiss()
                // The body can be read only once. A null body, as Retrofit returns for non-2xx
                // HTTP codes, skips all handling, so only the dialog is dismissed.
                val string: String? = response.body()?.string()
                Logger.d("model-success:" + string)
                if (string != null) {
                    try {
                        val jb = JSONObject(string)
                        // The "status" field of the JSON body is checked, not the HTTP code.
                        // Status 200 fills the page, 201 shows the server's message, 403 opens
                        // login, and any other value does nothing. Any exception from parsing or
                        // from filling views lands in the catch below and can leave the page
                        // partly filled.
                        when (jb.getInt("status")) {
                            200 -> {
                                val gson = Gson()
                                // Once bean is assigned, onClick stops ignoring taps.
                                bean = gson.fromJson(string, ModelDetailBean::class.java)

                                findViewById<TextView>(R.id.model_play).text = bean.rows.introduction

                                // function is a comma-separated list shown as tags, so "A,B,C"
                                // becomes three tags. TextUtils.split returns an empty array for
                                // an empty string, which gives no tags.
                                val split = TextUtils.split(bean.rows.function, ",")
                                val list = split.toList()
                                val adpt = ModelFAdpt(list, activity as android.content.Context)
                                findViewById<TagFlowLayout>(R.id.rv_m_f).adapter = adpt

                                // The module number sets the toolbar title and hides the left
                                // button for modules 4, 5, 7 and 8. It also starts the follow-up
                                // request whose result the middle button forwards. Modules 5, 7
                                // and 8 start no request.
                                when (bean.rows.module) {
                                    1 -> {
                                        setKtToolbar("优惠拼团模版")
                                        detailGroup(bean.rows.objectId.toString())
                                    }
                                    2 -> {
                                        setKtToolbar("限时秒杀模版")
                                        detailSec(bean.rows.objectId.toString())
                                    }
                                    3 -> {
                                        setKtToolbar("会员裂变模版")

                                        findViewById<TextView>(R.id.model_play).text = bean.rows.introduction
                                        // Module 3 sends two independent requests. modelFission
                                        // stores the template data, and detailFission may disable
                                        // the middle button.
                                        modelFission()
                                        detailFission()
                                    }
                                    4 -> {
                                        setKtToolbar("短信营销模版")

                                        findViewById<TextView>(R.id.button_left).visibility = View.GONE

                                        findViewById<TextView>(R.id.model_play).text = bean.rows.introduction
                                        detailsms(bean.rows.objectId.toString())

                                    }
                                    5 -> {
                                        setKtToolbar("红包拓客营销模版")

                                        findViewById<TextView>(R.id.button_left).visibility = View.GONE
                                    }
                                    6 -> {
                                        setKtToolbar("推荐有礼营销模版")

                                        findViewById<TextView>(R.id.model_play).text = bean.rows.introduction
                                        detailRecGift(bean.rows.objectId.toString())
                                    }
                                    7 -> {
                                        setKtToolbar("优惠券营销模版")

                                        findViewById<TextView>(R.id.button_left).visibility = View.GONE
                                    }
                                    8 -> {
                                        setKtToolbar("一键发圈营销模版")

                                        findViewById<TextView>(R.id.button_left).visibility = View.GONE
                                    }
                                }


                                //image
                                val mRequestOptions = RequestOptions().placeholder(R.color.windowBackground)
                                        .error(R.color.windowBackground)
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .fallback(R.color.windowBackground)
                                Glide.with(activity as FragmentActivity)
                                        .load(bean.rows.mainPhoto)
                                        .apply(mRequestOptions)
                                        .into(findViewById<ImageView>(R.id.model_thumb))

                                findViewById<TextView>(R.id.model_type).text = bean.rows.moduleDesc
                                findViewById<TextView>(R.id.model_name).text = bean.rows.title

                                findViewById<TextView>(R.id.tip).text = bean.rows.tip
                                // The count is shown followed by a fixed suffix, so a count of 12
                                // shows as "12" plus that suffix.
                                findViewById<TextView>(R.id.use_count).text = bean.rows.count.toString() + "商家在使用"

                                // StringUtils.isSpace is true for empty or whitespace-only text,
                                // so a blank detail leaves the rich-text view untouched.
                                if (bean.rows.detail != null) {
                                    if (!StringUtils.isSpace(bean.rows.detail))
                                        RichText.from(bean.rows.detail).singleLoad(false).into(findViewById(R.id.rich_text))
                                }

                            }
                            201 -> {
                                // The error JSON is parsed again with Gson to read errorMessage
                                // for the toast.
                                val errorInfo = Gson().fromJson(string, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }
                            403 -> {
                                // The login screen receives status 403 as an extra, and this
                                // activity stays on the back stack.
                                val intent = Intent(activity as Context, LoginAct::class.java)
                                intent.putExtra("status", 403)
                                startActivity(intent)
                            }

                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases what RichText has held since initCacheDir in onCreate.
        RichText.recycle()
    }

    /**
     * Shows no progress dialog of its own. On failure, a null body or a non-200 status, secBean
     * keeps its default, and the middle button then shows the "not found" toast.
     */
    private fun detailSec(id: String) {
        val store = ApiStore.create()
        store.drainageSecDetail(id).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("sec-fail :" + t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val string: String? = response.body()?.string()
                Logger.d("sec-success:" + string)
                if (string != null) {
                    try {
                        val jb = JSONObject(string)
                        when (jb.getInt("status")) {
                            200 -> {
                                val gson = Gson()
                                secBean = gson.fromJson(string, MarketSecKillBean::class.java)
                            }

                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

        })
    }


    /**
     * Works the same way as detailSec. The group response is also parsed as MarketSecKillBean into
     * groupBean.
     */
    private fun detailGroup(id: String) {
        val store = ApiStore.create()
        store.drainageGroupDetail(id).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("group-fail :" + t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val string: String? = response.body()?.string()
                Logger.d("group-success:" + string)
                if (string != null) {
                    try {
                        val jb = JSONObject(string)
                        when (jb.getInt("status")) {
                            200 -> {
                                val gson = Gson()
                                groupBean = gson.fromJson(string, MarketSecKillBean::class.java)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

        })
    }

    /**
     * Takes no id and stores the whole response in fissionBean. Its rows object is what the middle
     * button passes to MFMarketAct.
     */
    private fun modelFission() {
        val store = ApiStore.create()
        store.modelFission().enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("fission-fail :" + t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val string: String? = response.body()?.string()
                Logger.d("model-fission-success:" + string)
                if (string != null) {
                    try {
                        val jb = JSONObject(string)
                        when (jb.getInt("status")) {
                            200 -> {
                                val gson = Gson()
                                fissionBean = gson.fromJson(string, FissionBean::class.java)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

        })
    }


    /**
     * Parses into a local variable, so the fissionBean field stays as modelFission left it. Its
     * only effect is on the middle button.
     */
    private fun detailFission() {
        val store = ApiStore.create()
        store.fissionDetail().enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("fission-fail :" + t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val string: String? = response.body()?.string()
                Logger.d("model-detail-fission-success:" + string)
                if (string != null) {
                    try {
                        val jb = JSONObject(string)
                        when (jb.getInt("status")) {
                            200 -> {
                                val gson = Gson()
                                val fissionBean = gson.fromJson(string, FissionBean::class.java)
                                // A non-empty detailVoList disables the middle button and relabels
                                // it. If rows or detailVoList is null, the !! throws, the catch
                                // below swallows it, and the button stays enabled.
                                if (fissionBean.rows!!.detailVoList!!.isNotEmpty()) {
                                    findViewById<TextView>(R.id.button_mid).text = "不可创建同款模版"
                                    findViewById<TextView>(R.id.button_mid).isEnabled = false
                                    // The greyed colour is a visual cue only. The button is
                                    // already disabled by isEnabled = false.
                                    findViewById<TextView>(R.id.button_mid).setBackgroundColor(Color.parseColor("#eeeeee"))
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

        })
    }


    /**
     * Stores the response in recGiftBean on status 200. It also calls proDismiss, although
     * apiRequest has already dismissed the dialog before calling it.
     */
    private fun detailRecGift(id: String) {
        val store = ApiStore.create()
        store.recGiftGet(id).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                proDismiss()
                Logger.d("rec-gift-fail :" + t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                proDismiss()
                val string: String? = response.body()?.string()
                Logger.d("rec-gift-success:" + string)
                if (string != null) {
                    try {
                        val jb = JSONObject(string)
                        when (jb.getInt("status")) {
                            200 -> {
                                val gson = Gson()
                                recGiftBean = gson.fromJson(string, RecGiftBean::class.java)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

        })
    }


    /**
     * Stores the response in smsBean on status 200. For module 4 the middle button forwards only
     * smsContent from it.
     */
    private fun detailsms(id: String) {
        val store = ApiStore.create()
        store.modelSmsDetail(id).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                proDismiss()
                Logger.d("sms-fail :" + t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                proDismiss()
                val string: String? = response.body()?.string()
                Logger.d("sms-success:" + string)
                if (string != null) {
                    try {
                        val jb = JSONObject(string)
                        when (jb.getInt("status")) {
                            200 -> {
                                val gson = Gson()
                                smsBean = gson.fromJson(string, SmsDetailBean::class.java)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

        })
    }

    /**
     * Takes no id and stores the response in yylmBean on status 200. Failures are only logged.
     */
    private fun detailYylm() {
        val store = ApiStore.create()
        store.yylmNow().enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                proDismiss()
                Logger.d("rec-gift-fail :" + t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                proDismiss()
                val string: String? = response.body()?.string()
                Logger.d("rec-gift-success:" + string)
                if (string != null) {
                    try {
                        val jb = JSONObject(string)
                        when (jb.getInt("status")) {
                            200 -> {
                                val gson = Gson()
                                yylmBean = gson.fromJson(string, YylmBean::class.java)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

        })
    }

    companion object {
        const val TAG = "ModelDetailAct"
    }
}
