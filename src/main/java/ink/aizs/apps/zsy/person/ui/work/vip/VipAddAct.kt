/*
 * Shows two QR-code tabs, one for the shop mini program and one for the account, plus an entry
 * that opens XfAddAct. Each onResume fires two Retrofit requests. Their callbacks parse a JSON
 * body carrying a status field and store the QR URL from rows into miniQr or accountQr. Tab clicks
 * redraw the shared qr_code image from those cached strings through Glide, or show a text notice
 * when the string is blank, and record the active tab in accountShown. The account callback reads
 * accountShown to decide whether a blank result may change the shared views.
 */
package ink.aizs.apps.zsy.person.ui.work.vip

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.github.zackratos.ultimatebar.UltimateBar
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.home.xf.XfAddAct
import ink.aizs.apps.zsy.person.ui.my.LoginAct
import ink.aizs.apps.zsy.person.utils.GlideRoundTransform

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 加会员
 */
class VipAddAct: BaseActivity(),View.OnClickListener {
    companion object {
        const val   TAG = "VipAddAct"
    }

    /**
     * Image URL from the rows field of the latest 200 answer to the mini request; empty until
     * then, and overwritten even when the server sends a blank value.
     */
    private var miniQr:String=""
    /**
     * Account QR URL; replaced only when the server returns a non-blank rows value, so a later
     * blank answer keeps the previous URL.
     */
    private var accountQr:String=""
    /**
     * True while the account tab is the selected one.
     */
    private var accountShown = false

    /**
     * Sets up the toolbar and status-bar strip and wires the three clickable areas to onClick; no
     * data is loaded here, that happens in onResume.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fans_act)
        UltimateBar.with(getActivity()).create().immersionBar()

        // The immersive bar lets content draw under the system status bar, so this placeholder
        // view is sized to exactly the status bar height to push the toolbar below it.
        val statusLayoutParams:LinearLayout.LayoutParams=
            LinearLayout.LayoutParams(findViewById<View>(R.id.status_bar).layoutParams)
        statusLayoutParams.height=BarUtils.getStatusBarHeight()
        findViewById<View>(R.id.status_bar).layoutParams=statusLayoutParams
        findViewById<View>(R.id.status_bar).setBackgroundColor(Color.parseColor("#AF3B04"))

        setSupportActionBar(findViewById(R.id.kt_toolbar))
        // Empty platform title so only the custom kt_title text is visible.
        supportActionBar!!.setTitle("")
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        findViewById<Toolbar>(R.id.kt_toolbar).navigationIcon =
            ContextCompat.getDrawable(this, R.mipmap.arrow_left_white)
        findViewById<Toolbar>(R.id.kt_toolbar).background=ContextCompat.getDrawable(getActivity().applicationContext,
            R.color.colorAccent)

        findViewById<TextView>(R.id.kt_title).setTextColor(Color.WHITE)
        findViewById<TextView>(R.id.kt_title).text="加会员"

        this.findViewById<LinearLayoutCompat>(R.id.qr_shop).setOnClickListener(this)
        this.findViewById<LinearLayoutCompat>(R.id.qr_account).setOnClickListener(this)
        this.findViewById<RelativeLayout>(R.id.rl_add_crm).setOnClickListener(this)

    }

    /**
     * Both requests run on every resume, so the codes are refreshed after returning from XfAddAct
     * or LoginAct as well as on first display.
     */
    override fun onResume() {
        super.onResume()
        miniQr()
        accountQr()
    }



    /**
     * Each tab branch swaps both tab icons and label colours so that exactly one tab looks
     * selected, then shows the cached code for that tab; nothing is fetched here.
     */
    override fun onClick(v: View) {
        when(v.id){
            R.id.rl_add_crm->{
                val intent = Intent(getActivity(), XfAddAct::class.java)
                startActivity(intent)
            }
            R.id.qr_shop->{
                findViewById<ImageView>(R.id.shop_img).setImageResource(R.mipmap.qr_shop_selected)
                findViewById<TextView>(R.id.shop_tv).setTextColor(Color.parseColor("#FF6A00"))
                findViewById<ImageView>(R.id.account_img).setImageResource(R.mipmap.qr_account_select)
                findViewById<TextView>(R.id.account_tv).setTextColor(Color.parseColor("#222222"))
                accountShown = false
                // isSpace is true for null, empty or whitespace-only text, e.g. "" or "  ", which
                // hides the image and shows the notice that no mini program is authorised.
                if (StringUtils.isSpace(miniQr)) {
                    findViewById<ImageView>(R.id.qr_code).visibility = View.GONE
                    findViewById<TextView>(R.id.qr_code_desc).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.qr_code_desc).text = "暂无授权门店小程序"
                }else {
                    findViewById<ImageView>(R.id.qr_code).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.qr_code_desc).visibility = View.GONE
                    // Placeholder, error and fallback all use the window background colour, so a
                    // missing or failed image appears as plain background; the transform rounds
                    // the corners.
                    val options = RequestOptions()
                        .placeholder(R.color.windowBackground)
                        .error(R.color.windowBackground)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .fallback(R.color.windowBackground)
                        .transform(GlideRoundTransform(getActivity()))
                    Glide.with(getActivity()).load(miniQr)
                        .apply(options)
                        .into(findViewById<ImageView>(R.id.qr_code))
                }
        }
            R.id.qr_account->{
                findViewById<ImageView>(R.id.shop_img).setImageResource(R.mipmap.qr_shop_select)
                findViewById<TextView>(R.id.shop_tv).setTextColor(Color.parseColor("#222222"))
                findViewById<ImageView>(R.id.account_img).setImageResource(R.mipmap.qr_account_selected)
                findViewById<TextView>(R.id.account_tv).setTextColor(Color.parseColor("#FF6A00"))
                accountShown = true
                // Same check for the account URL; because accountQr only ever holds the last
                // non-blank value received, this branch shows the notice only until one has
                // arrived.
                if (StringUtils.isSpace(accountQr)) {
                    findViewById<ImageView>(R.id.qr_code).visibility = View.GONE
                    findViewById<TextView>(R.id.qr_code_desc).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.qr_code_desc).text = "暂无授权微信公众号"
                }else {
                    findViewById<ImageView>(R.id.qr_code).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.qr_code_desc).visibility = View.GONE
                    val options = RequestOptions()
                        .placeholder(R.color.windowBackground)
                        .error(R.color.windowBackground)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .fallback(R.color.windowBackground)
                        .transform(GlideRoundTransform(getActivity()))
                    Glide.with(getActivity()).load(accountQr)
                        .apply(options)
                        .into(findViewById<ImageView>(R.id.qr_code))
                }
            }
        }
    }

    /**
     * Shows the progress indicator, then requests the mini QR; both callbacks dismiss it first.
     */
    private fun miniQr(){
        proShow()
        ApiStore.create().miniQr().enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                proDismiss()
                Logger.d("fail :" + t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                proDismiss()
                // For an unsuccessful HTTP response Retrofit's body() is null, so nothing beyond
                // the dismiss happens; string() reads the body once, so the text is kept in a
                // local.
                val responseResult = response.body()?.string()
                Logger.d("mini-success:$responseResult")
                if (responseResult != null) {
                    try {
                        val jsonObject = JSONObject(responseResult)
                        // Dispatches on the status field inside the JSON: 200 carries the URL in
                        // rows, 201 an error message, and 403 opens the login screen; any other
                        // value is ignored. getInt throws if the field is missing, which lands in
                        // the catch.
                        when(jsonObject.getInt("status")){
                            200->{
                                miniQr = jsonObject.getString("rows")
                                // This draws into the shared qr_code view without consulting
                                // accountShown, unlike the account callback.
                                if(StringUtils.isSpace(jsonObject.getString("rows"))){
                                    findViewById<ImageView>(R.id.qr_code).visibility=View.GONE
                                    findViewById<TextView>(R.id.qr_code_desc).visibility=View.VISIBLE
                                    findViewById<TextView>(R.id.qr_code_desc).text="暂无授权门店小程序"
                                }else{
                                    val options=RequestOptions()
                                        .placeholder(R.color.windowBackground)
                                        .error(R.color.windowBackground)
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .fallback(R.color.windowBackground).transform(
                                            GlideRoundTransform(getActivity())
                                        )
                                    Glide.with(getActivity()).load(miniQr)
                                        .apply(options)
                                        .into(findViewById<ImageView>(R.id.qr_code))
                                }
                            }
                            201->{
                                // The same body is parsed again as ErrorInfo to get errorMessage
                                // for the toast.
                                val  errorInfo=Gson().fromJson(responseResult,ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }
                            403->{
                                // Opens the login screen with 403 in the status extra; when the
                                // user comes back to this screen, onResume reruns both requests.
                                val intent = Intent(getActivity(), LoginAct::class.java)
                                intent.putExtra("status",403)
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

    /**
     * Requests the account QR without calling proShow, and only stores the URL instead of drawing
     * it; drawing happens when the account tab is clicked.
     */
    private fun accountQr(){
        ApiStore.create().accountQr().enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                proDismiss()
                Logger.d("fail :" + t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                proDismiss()
                val responseResult = response.body()?.string()
                Logger.d("account-success:$responseResult")
                if (responseResult != null) {
                    try {
                        val jsonObject = JSONObject(responseResult)
                        when(jsonObject.getInt("status")){
                            200->{
                                if(StringUtils.isSpace(jsonObject.getString("rows"))){
                                    // The blank notice is written only while the account tab is
                                    // active, so it cannot replace the shop code shown in the
                                    // shared views.
                                    if (accountShown) {
                                        findViewById<ImageView>(R.id.qr_code).visibility=View.GONE
                                        findViewById<TextView>(R.id.qr_code_desc).visibility=View.VISIBLE
                                        findViewById<TextView>(R.id.qr_code_desc).text="暂无授权微信公众号"
                                    }
                                }else{
                                    accountQr = jsonObject.getString("rows")
                                }
                            }
                            201->{
                                val  errorInfo=Gson().fromJson(responseResult,ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }
                            403->{
                                val intent = Intent(getActivity(), LoginAct::class.java)
                                intent.putExtra("status",403)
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

}
