/*
 * Drives a scan screen for picking purchase goods. The ZXing view gets this activity as its
 * delegate and starts its camera in onStart, begins detection in onResume, stops the camera in
 * onStop and is released in onDestroy. Each non-empty scan result is sent as a keyword to the SKU
 * detail endpoint. A JSON reply with status 200 and at least one row shows the first SKU's photo,
 * code, name and price. A reply with status 201, or with 200 and no rows, swaps in the error panel
 * instead.
 */
package ink.aizs.apps.zsy.group.home.purchase

import android.content.Context
import android.os.Bundle
import android.os.Vibrator
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar

import cn.bingoogolapple.qrcode.core.QRCodeView
import cn.bingoogolapple.qrcode.zxing.ZXingView

import com.blankj.utilcode.util.StringUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.group.bean.home.purchase.PurGoodsBean
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.utils.GlideRoundTransform

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PurScanAct : BaseActivity(), View.OnClickListener, QRCodeView.Delegate {

    companion object {
        const val TAG = "PurScanAct"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.zsy_scan_act)
        setKtToolbar("扫码选择")

        // Clicks on these three views all arrive at onClick below.
        findViewById<FrameLayout>(R.id.fl_gwc).setOnClickListener(this)
        findViewById<TextView>(R.id.gwc_next).setOnClickListener(this)
        findViewById<TextView>(R.id.zsy_goods_attribute).setOnClickListener(this)
    }


    override fun onStart() {
        super.onStart()
        //      设置扫描监听委托
        findViewById<ZXingView>(R.id.zxingview).setDelegate(this)
        // Posting the camera start through the toolbar's handler with a 10 ms delay makes it run
        // after onStart has returned, not inside it.
        findViewById<Toolbar>(R.id.kt_toolbar).postDelayed(Runnable {
            findViewById<ZXingView>(R.id.zxingview).startCamera()
        }, 10)
    }

    override fun onClick(v: View) {
        when(v.id){
            R.id.cancel -> {finish()}
        }
    }

    override fun onResume() {
        super.onResume()
        // Shows the scan box and starts decoding frames each time the activity returns to the
        // foreground.
        findViewById<ZXingView>(R.id.zxingview).startSpotAndShowRect()//显示扫描框并开始识别
    }
    override fun onStop() {
        // The camera is released before super.onStop; onStart starts it again when the screen
        // comes back.
        findViewById<ZXingView>(R.id.zxingview).stopCamera()
        super.onStop()
    }

    override fun onDestroy() {
        // Frees the scanner view's resources before the activity's own teardown runs.
        findViewById<ZXingView>(R.id.zxingview).onDestroy()
        super.onDestroy()
    }

    private fun vibrate(){
        val vibrate: Vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        // Pulses the vibrator for 200 ms as scan feedback; this call needs the VIBRATE permission.
        vibrate.vibrate(200)
    }

    /**
     * Called by the scanner on each decode. Feedback vibration fires even for an empty result, but
     * only a non-empty result triggers a lookup.
     */
    override fun onScanQRCodeSuccess(result: String) {
        Logger.d("result================" + result)
        //脉冲震动，告知震动
        vibrate()
        if(!StringUtils.isEmpty(result))
            apiRequest(result)
    }

    /**
     * When dark, adds the brightness tip to the scan box text, and the contains check stops
     * repeated dark callbacks from appending it twice. When light again, the text is cut at the
     * tip's first occurrence, which drops the tip and anything after it.
     */
    override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {
        val scanBoxView = findViewById<ZXingView>(R.id.zxingview).scanBoxView
        val tipText = scanBoxView.getTipText()
        val ambientBrightnessTip = ""
        if (isDark) {
            if (!tipText.contains(ambientBrightnessTip)) {
                scanBoxView.setTipText(tipText + ambientBrightnessTip)
            }
        } else {
            if (ambientBrightnessTip.isNotEmpty() && tipText.contains(ambientBrightnessTip)) {
                val tip = tipText.substring(0, tipText.indexOf(ambientBrightnessTip))
                scanBoxView.setTipText(tip)
            }
        }
    }

    override fun onScanQRCodeOpenCameraError() {
        Logger.d("打开相机出错")
    }

    /**
     * Sends the scanned text as the "keyword" parameter and shows a progress indicator that either
     * callback dismisses. On Android, Retrofit delivers enqueue callbacks on the main thread,
     * which lets both handlers touch views directly.
     */
    private fun apiRequest(keyword : String) {
        proShow()
        val params: HashMap<String, Any> = HashMap()
        params["keyword"] = keyword
        ApiStore.create().purSkuDetail(params).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                proDismiss()
                Logger.d("fail :" + t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                proDismiss()
                // body() is null for non-2xx replies, so nothing is shown then; string() reads the
                // whole body and closes it, so it can be consumed only once.
                val result = response.body()?.string()
                Logger.d("success:$result")

                if(result!=null){
                    try {
                        val jsonObj = JSONObject(result)
                        // The JSON status picks the panel. 200 with rows shows the first row; 200
                        // without rows, or 201, shows the error panel. Any other status leaves
                        // both panels as they were.
                        when(jsonObj.getInt("status")){
                            200->{
                                var purGoodsBean = Gson().fromJson(result, PurGoodsBean::class.java)
                                if(purGoodsBean.rows.size > 0){
                                    findViewById<LinearLayout>(R.id.ll_scan_result).visibility = View.VISIBLE
                                    findViewById<LinearLayout>(R.id.ll_scan_result_err).visibility = View.GONE
                                    // Same Glide setup as the order list: background colour for
                                    // placeholder, error and null URL, all sizes cached on disk,
                                    // rounded corners.
                                    val ro: RequestOptions = RequestOptions()
                                        .placeholder(R.color.windowBackground)
                                        .error(R.color.windowBackground)
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .fallback(R.color.windowBackground)
                                        .transform(GlideRoundTransform(activity))
                                    Glide.with(activity)
                                        .load(purGoodsBean.rows[0].mainPhoto)
                                        .apply(ro)
                                        .into(findViewById<AppCompatImageView>(R.id.goods_thumb))

                                    findViewById<TextView>(R.id.sku_code).text = purGoodsBean.rows[0].skuCode
                                    findViewById<TextView>(R.id.sku_name).text = purGoodsBean.rows[0].skuName
                                    // The price is appended in its plain string form after the ¥
                                    // sign, with no rounding or fixed decimals.
                                    findViewById<TextView>(R.id.goods_price).text = "¥" + purGoodsBean.rows[0].price
                                }else{
                                    findViewById<LinearLayout>(R.id.ll_scan_result).visibility = View.GONE
                                    findViewById<LinearLayout>(R.id.ll_scan_result_err).visibility = View.VISIBLE
                                }
                            }
                            201->{
                                findViewById<LinearLayout>(R.id.ll_scan_result).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.ll_scan_result_err).visibility = View.VISIBLE
                            }

                        }
                    }catch (e : Exception){
                        // Malformed JSON, a missing status key or a Gson failure ends up here; it
                        // is only printed, so the screen keeps its previous state.
                        e.printStackTrace()
                    }
                }
            }
        })
    }

}
