/*
 * Scans a barcode or QR code with the camera and looks up the scanned text as a SKU keyword on the
 * server. It then shows the first matching item's photo, code, name and price, or an error panel.
 * The camera opens in onStart and recognition starts in onResume. The camera closes in onStop, and
 * the scan view is released in onDestroy, so scanning follows the activity lifecycle. Each decoded
 * result vibrates the device and sends one request, and the reply updates the views inside the
 * Retrofit callback.
 */
package ink.aizs.apps.zsy.group.home.sales

import android.content.Context
import android.os.Bundle
import android.os.Vibrator
import android.view.View

import cn.bingoogolapple.qrcode.core.QRCodeView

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

import kotlinx.android.synthetic.main.zsy_scan_act.*

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback

class SalesScanAct : BaseActivity(), View.OnClickListener, QRCodeView.Delegate {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.zsy_scan_act)
        setKtToolbar("扫码选择")
        fl_gwc.setOnClickListener(this)
        gwc_next.setOnClickListener(this)
        zsy_goods_attribute.setOnClickListener(this)
    }

    override fun onStart() {
        super.onStart()
        // Registers this activity to receive decode results, camera errors and brightness changes
        // before the camera is opened below.
        zxingview.setDelegate(this)
        // Opening the camera is posted through the toolbar's message queue with a 10 ms delay
        // rather than run inline in onStart.
        kt_toolbar.postDelayed({
            zxingview.startCamera()
        }, 10)
    }


    override fun onClick(v: View) {
        when (v.id) {
            R.id.kt_toolbar_left -> finish()
        }
    }

    override fun onResume() {
        super.onResume()
        zxingview.startSpotAndShowRect() // 显示扫描框，并开始识别
    }

    override fun onStop() {
        zxingview.stopCamera() // 关闭摄像头预览，并且隐藏扫描框
        super.onStop()
    }

    override fun onDestroy() {
        zxingview.onDestroy() // 销毁二维码扫描控件
        super.onDestroy()
    }

    private fun vibrate() {
        val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        // Vibrates for 200 ms as feedback for every decoded result, which needs the VIBRATE
        // permission.
        vibrator.vibrate(200)
    }

    override fun onScanQRCodeSuccess(result: String) {
        Logger.d("result================$result");
        vibrate()
        // An empty result sends no request, but the vibration above has already fired.
        if (!StringUtils.isEmpty(result)) {
            apiRequest(result)
        }
    }

    override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {
        // 通过修改提示文案来展示环境是否过暗
        val tipText: String = zxingview.scanBoxView.tipText
        val ambientBrightnessTip = ""
        if (isDark) {
            if (!tipText.contains(ambientBrightnessTip)) {
                zxingview.scanBoxView.tipText = "$tipText$ambientBrightnessTip"
            }
        } else {
            if (ambientBrightnessTip.isNotEmpty() && tipText.contains(ambientBrightnessTip)) {
                val index: Int = tipText.indexOf(ambientBrightnessTip)
                val finalText: String = tipText.substring(0, index)
                zxingview.scanBoxView.tipText = finalText
            }
        }
    }

    override fun onScanQRCodeOpenCameraError() {
        // Only logs the failure, so the user sees no message.
        Logger.d("打开相机出错")
    }

    private fun apiRequest(keyword: String) {
        // The progress dialog opened here is dismissed in both callbacks, so it closes whether the
        // call fails or returns.
        proShow()
        val map = HashMap<String, Any>()
        // The whole scanned text is sent as the keyword field, with no parsing.
        map["keyword"] = keyword
        ApiStore.create().purSkuDetail(map).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                proDismiss()
                Logger.d("fail :" + t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: retrofit2.Response<ResponseBody>) {
                proDismiss()
                // string() consumes the body, so it can be read only once. body() is null for a
                // non-2xx reply, which ends the handler with the dialog already closed.
                val resString = response.body()?.string()
                Logger.d("success:" + resString)
                if (resString == null) return
                try {
                    val jsonObject = JSONObject(resString)
                    // The status inside the JSON, not the HTTP code, picks the branch. A status of
                    // 200 shows a result and 201 shows the error panel. Any other value leaves
                    // both panels as they were.
                    when (jsonObject.getInt("status")) {
                        200 -> {
                            var goodsBean = Gson().fromJson(resString, PurGoodsBean::class.java)
                            // Only the first row is displayed, even when the keyword matches
                            // several SKUs. An empty list shows the error panel instead.
                            if (goodsBean.rows.size > 0) {
                                ll_scan_result.visibility = View.VISIBLE
                                ll_scan_result_err.visibility = View.GONE
                                // The placeholder, error and fallback all use the background
                                // color, so loading, a failed load or a null URL show a plain
                                // block. With DiskCacheStrategy.ALL, Glide caches both the source
                                // image and the rounded result.
                                val options = RequestOptions()
                                        .placeholder(R.color.windowBackground).error(R.color.windowBackground)
                                        .diskCacheStrategy(DiskCacheStrategy.ALL).fallback(R.color.windowBackground)
                                        .transform(GlideRoundTransform(activity))
                                Glide.with(activity!!).load(goodsBean.rows[0].mainPhoto).apply(options).into(goods_thumb)
                                sku_code.text = goodsBean.rows[0].skuCode
                                sku_name.text = goodsBean.rows[0].skuName

                                goods_price.text = "¥" +goodsBean.rows[0].price
                            } else {
                                ll_scan_result.visibility = View.GONE
                                ll_scan_result_err.visibility = View.VISIBLE
                            }
                        }
                        201 -> {
                            ll_scan_result.visibility = View.GONE
                            ll_scan_result_err.visibility = View.VISIBLE
                        }
                    }
                } catch (e: Exception) {
                    // A missing status key or malformed JSON lands here and is only printed, so
                    // the panels keep showing the previous scan.
                    e.printStackTrace();
                }
            }
        })
    }

    companion object {
        const val TAG = "PurScanAct"
    }
}
