/*
 * Shows one marketing template: it fetches the template by the "id" intent extra, fills the
 * header, tag list, image and rich-text body, then uses the numeric module to pick the toolbar
 * title and start one or two follow-up requests. Each follow-up callback replaces one of the
 * per-module bean fields only on a status of 200. The two buttons read those fields later. The
 * left one opens a WeChat mini program page for the template's objectId, and the middle one opens
 * a create screen seeded from the follow-up bean. Clicks do nothing until the main template bean
 * exists.
 */
package ink.aizs.apps.zsy.person.ui.drainage.model

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.zhy.view.flowlayout.TagFlowLayout
import com.zzhoujay.richtext.RichText

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.drainage.ModelDetailBean
import ink.aizs.apps.zsy.person.data.bean.drainage.fission.FissionBean
import ink.aizs.apps.zsy.person.data.bean.drainage.rec_gift.RecGiftBean
import ink.aizs.apps.zsy.person.data.bean.drainage.sec.MarketSecKillBean
import ink.aizs.apps.zsy.person.data.bean.drainage.sms.SmsDetailBean
import ink.aizs.apps.zsy.person.data.bean.drainage.yylm.YylmBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.drainage.group.MarketGroupAddAct
import ink.aizs.apps.zsy.person.ui.drainage.member_fission.MFMarketAct
import ink.aizs.apps.zsy.person.ui.drainage.rec.RecGiftAct
import ink.aizs.apps.zsy.person.ui.drainage.sec_kill.MarketSecKillAddAct
import ink.aizs.apps.zsy.person.ui.drainage.sms.MarketSmsAct
import ink.aizs.apps.zsy.person.ui.my.LoginAct

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds the main template in bean and one bean per module kind; the module-specific fields are
 * read by onClick only after their matching request has replaced them.
 */
class ModelDetailAct : BaseActivity(), View.OnClickListener {
    /**
     * Assigned only in the 200 branch of apiRequest's callback; onClick checks isInitialized
     * first, so clicks before or after a failed load are ignored instead of throwing.
     */
    lateinit var bean: ModelDetailBean
    /**
     * Group details are parsed into the same MarketSecKillBean type as seckill details. Each of
     * these fields starts as a fresh instance, so a rows check in onClick still sees that
     * instance's rows until a successful response swaps in a parsed bean.
     */
    var groupBean = MarketSecKillBean()
    var secBean = MarketSecKillBean()
    var fissionBean = FissionBean()
    var recGiftBean = RecGiftBean()
    var smsBean = SmsDetailBean()
    var yylmBean = YylmBean()
    /**
     * The request is fired before the click listeners are attached, but because of the
     * isInitialized guard an early tap is harmless either way.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.model_detail_act)
        setKtToolbar("营销模版")
        // The RichText cache directory must be set before the response renders the detail HTML;
        // onDestroy releases it with RichText.recycle.
        RichText.initCacheDir(activity)
        apiRequest()

        findViewById<TextView>(R.id.button_left).setOnClickListener(this)
        findViewById<TextView>(R.id.button_mid).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        // Both buttons depend on bean.rows.module, so nothing can be dispatched until the template
        // response has been parsed.
        if (!::bean.isInitialized) return
        when (v.id) {
            R.id.button_left -> {
                // A new WeChat API handle is created on every tap; nothing is cached between
                // clicks.
                val api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID")

                val req = WXLaunchMiniProgram.Req()
                req.userName = "YOUR_MINI_PROGRAM_ID"
                // Only modules 1, 2, 3 and 6 get a path; for 4, 5, 7 and 8 the response handler
                // hides this button, and any other module sends the request with no path set.
                when (bean.rows.module) {
                    1 -> {
                        // objectId is placed into the id query parameter; for objectId 42 the path
                        // becomes
                        // pages/group/groupdetail/groupdetail?id=42&ownerId=505&storeId=618.
                        req.path ="pages/group/groupdetail/groupdetail?id=${bean.rows.objectId}&ownerId=505&storeId=618"
                        Logger.d("group-path"+req.path)
                    }
                    2 -> {
                        req.path ="pages/goodsskill/goodsskilldetails/goodsskilldetails?id=${bean.rows.objectId}&ownerId=505&storeId=618"
                        Logger.d("sec-path"+req.path)
                    }
                    3 -> {
                        req.path ="pages/cpcard/cpcard?id=${bean.rows.objectId}&ownerId=505&storeId=618"
                        Logger.d("fission-path"+req.path)
                    }
                    6  -> {
                        req.path ="pages/fromapp/rgift/rgift?id=${bean.rows.objectId}&ownerId=505&storeId=618"
                        Logger.d("rgift-path"+req.path)
                    }
                }
                //进入小程序的版本，0：正式版、1：测试版、2：体验版
                req.miniprogramType = 0
                // sendReq hands the launch request to the WeChat app; its result is not inspected
                // here.
                api.sendReq(req)
            }

            // Each module checks the bean filled by its own follow-up request. If that request has
            // not finished or did not return 200, rows is still from the default instance and a
            // toast is shown instead. Modules 5, 7 and 8 have no branch, so the tap does nothing.
            R.id.button_mid -> {
                when (bean.rows.module) {
                    1 -> {
                        if (groupBean.rows != null) {
                            val mIntent = Intent(activity, MarketGroupAddAct::class.java)
                            mIntent.putExtra("class", "model_group_add")
                            mIntent.putExtra("model_group_add", groupBean.rows)
                            startActivity(mIntent)
                        } else{
                            ToastUtils.showShort("拼团模版不存在")
                        }

                    }
                    2 -> {
                        if (secBean.rows != null) {
                            val mIntent = Intent(activity, MarketSecKillAddAct::class.java)
                            mIntent.putExtra("class", "model_sec_add")
                            mIntent.putExtra("model_sec_add", secBean.rows)
                            startActivity(mIntent)
                        } else{
                            ToastUtils.showShort("秒杀模版不存在")
                        }
                    }
                    3 -> {
                        // Module 3 uses fissionBean, which is filled by modelFission;
                        // detailFission only decides whether this button stays enabled.
                        if (fissionBean.rows!= null) {
                            val mIntent = Intent(activity, MFMarketAct::class.java)
                            mIntent.putExtra("class", "modelFissionAdd")
                            mIntent.putExtra("modelFission", fissionBean.rows)
                            startActivity(mIntent)
                        } else{
                            ToastUtils.showShort("裂变模版不存在")
                        }
                    }
                    4 -> {
                        if (smsBean.rows != null) {
                            val mIntent = Intent(activity, MarketSmsAct::class.java)
                            mIntent.putExtra("class", "modelSmsAdd")
                            // Only the SMS text is forwarded, not the whole rows object as in the
                            // group and seckill branches.
                            mIntent.putExtra("modelSmsContent", smsBean.rows.smsContent)
                            startActivity(mIntent)
                        } else{
                            ToastUtils.showShort("短信模版不存在")
                        }
                    }
                    6 -> {
                        if (recGiftBean.rows != null) {
                            val mIntent = Intent(activity, RecGiftAct::class.java)
                            mIntent.putExtra("class", "modelRecgiftAdd")
                            // Only the recommendation-gift id is passed, as a string, so
                            // RecGiftAct must reload the rest itself.
                            mIntent.putExtra("id", recGiftBean.rows.id.toString())
                            startActivity(mIntent)
                        } else{
                            ToastUtils.showShort("推荐有礼模版不存在")
                        }
                    }
                }
            }
        }
    }

    /**
     * api请求
     */
    private fun apiRequest() {
        // The progress indicator is dismissed at the start of both onFailure and onResponse, so it
        // closes even when parsing later throws.
        proShow()
        // Requires a String "id" extra; if the extra is absent, the as String cast throws before
        // any request is made.
        ApiStore.create().modelDetail(intent.getStringExtra("id") as String)
            .enqueue(object : Callback<ResponseBody> {
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    proDismiss()
                    Logger.d("fail :" + t.message)
                }

                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    proDismiss()
                    // The body can be read only once. For an HTTP error, body() is null, res is
                    // null and the let block is skipped without any message.
                    val res = response.body()?.string()
                    Logger.d("model-success:" + res)
                    try {
                        res?.let {
                            val json = JSONObject(res)
                            // The business status comes from the JSON payload, separate from the
                            // HTTP code; a missing "status" key throws JSONException, which the
                            // catch below absorbs.
                            val status = json.getInt("status")
                            when (status) {
                                200 -> {
                                    // bean is assigned before any view is touched, so if a later
                                    // view update throws, the buttons still work with this bean.
                                    bean = Gson().fromJson(res, ModelDetailBean::class.java)

                                    findViewById<TextView>(R.id.model_play).text =
                                        bean.rows.introduction

                                    // The comma-separated function string becomes one tag per
                                    // entry; for "a,b,c" the flow layout shows three tags, and an
                                    // empty string yields an empty list.
                                    val list = TextUtils.split(bean.rows.function, ",").toList()
                                    val adpt = ModelFAdpt(list, getActivity())
                                    findViewById<TagFlowLayout>(R.id.rv_m_f).adapter = adpt

                                    // The module number picks the toolbar title and the follow-up
                                    // requests. Modules 4, 5, 7 and 8 hide the left button, and 5,
                                    // 7 and 8 start no follow-up request at all.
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
                                            findViewById<TextView>(R.id.model_play).text =
                                                bean.rows.introduction
                                            // Module 3 starts two independent requests whose
                                            // callbacks may arrive in either order: one fills
                                            // fissionBean for the middle button, and the other may
                                            // disable that button.
                                            modelFission()
                                            detailFission()
                                        }
                                        4 -> {
                                            setKtToolbar("短信营销模版")
                                            findViewById<TextView>(R.id.button_left).visibility =
                                                View.GONE
                                            findViewById<TextView>(R.id.model_play).text =
                                                bean.rows.introduction
                                            detailsms(bean.rows.objectId.toString())
                                        }
                                        5 -> {
                                            setKtToolbar("红包拓客营销模版")
                                            findViewById<TextView>(R.id.button_left).visibility =
                                                View.GONE
                                        }
                                        6 -> {
                                            setKtToolbar("推荐有礼营销模版")
                                            findViewById<TextView>(R.id.model_play).text =
                                                bean.rows.introduction
                                            detailRecGift(bean.rows.objectId.toString())
                                        }
                                        7 -> {
                                            setKtToolbar("优惠券营销模版")
                                            findViewById<TextView>(R.id.button_left).visibility =
                                                View.GONE
                                        }
                                        8 -> {
                                            setKtToolbar("一键发圈营销模版")
                                            findViewById<TextView>(R.id.button_left).visibility =
                                                View.GONE
                                        }
                                    }
                                    // The placeholder, error and fallback all use the same
                                    // background color, so a missing or failed image looks like an
                                    // empty slot.
                                    val options = RequestOptions()
                                        .placeholder(
                                            R.color.windowBackground
                                        )//图片加载出来前，显示的图片
                                        .error(R.color.windowBackground) //图片加载失败后，显示的图片
                                        .diskCacheStrategy(DiskCacheStrategy.ALL) //缓存策略
                                        .fallback(R.color.windowBackground);

                                    Glide.with(getActivity()).load(bean.rows.mainPhoto)
                                        .apply(options)
                                        .into(findViewById<ImageView>(R.id.model_thumb))
                                    findViewById<TextView>(R.id.model_type).text =
                                        bean.rows.moduleDesc
                                    findViewById<TextView>(R.id.model_name).text = bean.rows.title
                                    findViewById<TextView>(R.id.tip).text = bean.rows.tip
                                    // count is shown as a number followed by a fixed suffix, for
                                    // example 12 gives "12商家在使用".
                                    findViewById<TextView>(R.id.use_count).text =
                                        bean.rows.count.toString() + "商家在使用"
                                    // StringUtils.isSpace is true for null, empty or
                                    // whitespace-only text, so the rich-text view is filled only
                                    // when the detail has visible content.
                                    if (bean.rows.detail != null && !StringUtils.isSpace(bean.rows.detail)) {
                                        RichText.from(bean.rows.detail)
                                            .singleLoad(false)
                                            .into(findViewById(R.id.rich_text))
                                    }
                                }
                                // 201 marks a business error; its errorMessage field is shown as a
                                // toast and the views keep their layout defaults.
                                201 -> {
                                    val error = Gson().fromJson(res, ErrorInfo::class.java)
                                    ToastUtils.showShort(error.errorMessage)
                                }
                                // 403 opens the login screen with the status attached, and this
                                // activity stays on the back stack.
                                403 -> {
                                    val intent = Intent(getActivity(), LoginAct::class.java)

                                    intent.putExtra("status", 403)
                                    startActivity(intent)
                                }
                            }
                        }
                    } catch (e: Exception) {
                        // Any exception from JSON, Gson or view lookups ends here and is only
                        // printed, so a partial response can leave the screen half filled.
                        e.printStackTrace()
                    }
                }

            })

    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with RichText.initCacheDir in onCreate.
        RichText.recycle()
    }

    /**
     * No progress indicator is involved. A non-200 status or a failure leaves secBean as it was,
     * so the middle button keeps showing its missing-template toast.
     */
    private fun detailSec(objectId: String) {
        ApiStore.create().drainageSecDetail(objectId).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("sec-fail :" + t.message)
            }

            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                val res = response.body()?.string()
                Logger.d("sec-success:" + res)
                try {
                    res?.let {
                        val json = JSONObject(res)
                        val status = json.getInt("status")
                        when (status) {
                            200 -> {
                                secBean = Gson().fromJson(res, MarketSecKillBean::class.java)
                            }

                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        })
    }

    /**
     * The group response is parsed with the seckill bean type and stored in groupBean, which the
     * module 1 branch of onClick forwards as rows.
     */
    private fun detailGroup(objectId: String) {
        ApiStore.create().drainageGroupDetail(objectId).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("group-fail :" + t.message)
            }

            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                val res = response.body()?.string()

                Logger.d("group-success:" + res)

                try {
                    res?.let {
                        val json = JSONObject(res)
                        val status = json.getInt("status")
                        when (status) {
                            200 -> {
                                groupBean = Gson().fromJson(res, MarketSecKillBean::class.java)
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        })
    }

    /**
     * 裂变模版
     */
    private fun modelFission() {
        // Takes no id, unlike the other follow-ups. Its result replaces fissionBean, which the
        // module 3 branch of onClick requires before opening MFMarketAct.
        ApiStore.create().modelFission().enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("fission-fail :" + t.message)
            }

            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                val res = response.body()?.string()

                Logger.d("model-fission-success:" + res)

                try {
                    res?.let {
                        val json = JSONObject(res)
                        val status = json.getInt("status")
                        when (status) {
                            200 -> {
                                fissionBean = Gson().fromJson(res, FissionBean::class.java)
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        })
    }

    /**
     * 裂变详情
     */
    private fun detailFission() {
        // The parsed result is kept in a local variable only; its sole effect is on the middle
        // button's state.
        ApiStore.create().fissionDetail().enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("fission-fail :" + t.message)
            }

            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                val res = response.body()?.string()

                Logger.d("model-detail-fission-success:" + res)

                try {
                    res?.let {
                        val json = JSONObject(res)
                        val status = json.getInt("status")
                        when (status) {
                            200 -> {
                                val bean = Gson().fromJson(res, FissionBean::class.java)
                                // A non-empty detailVoList disables and greys the middle button. A
                                // disabled view receives no clicks, so onClick's module 3 branch
                                // can no longer run.
                                if(bean.rows.detailVoList.size>0){
                                    findViewById<TextView>(R.id.button_mid).text="不可创建同款模版"

                                    findViewById<TextView>(R.id.button_mid).isEnabled=false
                                    findViewById<TextView>(R.id.button_mid).setBackgroundColor(Color.parseColor("#eeeeee"))
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        })
    }

    /**
     * 推荐有礼详情
     */
    private fun detailRecGift(objectId: String) {
        // A successful response replaces recGiftBean, whose rows id the module 6 branch of onClick
        // forwards to RecGiftAct.
        ApiStore.create().recGiftGet(objectId).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                proDismiss()
                Logger.d("rec-gift-fail :" + t.message)
            }

            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                proDismiss()
                val res = response.body()?.string()

                Logger.d("rec-gift-success:" + res)

                try {
                    res?.let {
                        val json = JSONObject(res)
                        val status = json.getInt("status")
                        when (status) {
                            200 -> {
                                recGiftBean = Gson().fromJson(res, RecGiftBean::class.java)
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        })
    }

    /**
     * 短信营销模版详情
     */
    private fun detailsms(objectId: String) {
        // A successful response replaces smsBean; only its rows.smsContent is later passed on to
        // MarketSmsAct.
        ApiStore.create().modelSmsDetail(objectId).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                proDismiss()
                Logger.d("sms-fail :" + t.message)
            }

            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                proDismiss()
                val res = response.body()?.string()

                Logger.d("sms-success:" + res)

                try {
                    res?.let {
                        val json = JSONObject(res)
                        val status = json.getInt("status")
                        when (status) {
                            200 -> {
                                smsBean = Gson().fromJson(res, SmsDetailBean::class.java)
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        })
    }
    /**
     * 营销详情
     */
    private fun detailYylm() {
        ApiStore.create().yylmNow().enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                proDismiss()
                Logger.d("rec-gift-fail :" + t.message)
            }

            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                proDismiss()
                val res = response.body()?.string()

                Logger.d("rec-gift-success:" + res)

                try {
                    res?.let {
                        val json = JSONObject(res)
                        val status = json.getInt("status")
                        when (status) {
                            200 -> {
                                yylmBean = Gson().fromJson(res, YylmBean::class.java)
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        })
    }
    companion object {
        /**
         * Fixed tag string exposed on the companion object.
         */
        const val TAG = "ModelDetailAct"
    }
}
