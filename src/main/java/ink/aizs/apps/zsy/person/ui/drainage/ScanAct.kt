/*
 * Runs a camera QR scanner screen and sends each decoded string to another screen chosen by its
 * prefix. The activity registers itself as the ZXingView delegate in onStart, opens the camera
 * shortly after, starts spotting in onResume, and stops and releases the camera in onStop and
 * onDestroy. On a result it vibrates, then opens order detail, coupon detail or the scan error
 * screen. While the camera reports darkness, a flash hint is appended to the scan box tip, and it
 * is cut off again once light returns.
 */
package ink.aizs.apps.zsy.person.ui.drainage

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Vibrator
import android.text.TextUtils

import cn.bingoogolapple.qrcode.core.QRCodeView
import cn.bingoogolapple.qrcode.zxing.ZXingView

import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.ui.common.ScanErrorAct
import ink.aizs.apps.zsy.person.ui.home.coupon.ScanCouponDetailAct
import ink.aizs.apps.zsy.person.ui.order.OrderDetailAct

import kotlinx.android.synthetic.main.scan_act.*

class ScanAct: BaseActivity(), QRCodeView.Delegate {

    companion object {
        const val TAG = "ScanAct"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.scan_act)
        setKtToolbar("扫一扫")
    }

    override fun onStart() {
        super.onStart()
        findViewById<ZXingView>(R.id.zxingview).setDelegate(this)

        // The camera start is posted through the toolbar view's queue, so it runs on the main
        // thread about 50 ms after onStart returns rather than inside it.
        kt_toolbar.postDelayed({ zxingview.startCamera() }, 50)
    }

    override fun onResume() {
        super.onResume()
        // Because this runs on every resume, spotting starts again when the user comes back from a
        // screen opened by a scan result.
        zxingview.startSpotAndShowRect()
    }

    override fun onStop() {
        zxingview.stopCamera()
        super.onStop()
    }

    override fun onDestroy() {
        zxingview.onDestroy()
        super.onDestroy()
    }

    private fun vibrate() {
        val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        vibrator.vibrate(200)
    }

    override fun onScanQRCodeSuccess(result: String) {
        Logger.d("result================$result")
        vibrate()
        // "10" codes carry "pickupCode,code"; "11" codes are coupons
        when {
            // A "10" result without a comma falls through to the error screen. With one,
            // "10ab,xyz" splits into pickupCode "10ab" and code "xyz", and "class" set to "scan"
            // tells the detail screen how it was opened.
            result.startsWith("10") && result.contains(",") -> {
                val str = TextUtils.split(result, ",")
                val intent = Intent(activity, OrderDetailAct::class.java)
                intent.putExtra("code", str[1])
                intent.putExtra("pickupCode", str[0])
                intent.putExtra("class", "scan")
                startActivity(intent)
            }
            result.startsWith("11") -> {
                val intent = Intent(activity, ScanCouponDetailAct::class.java)
                intent.putExtra("code", result)
                startActivity(intent)
            }
            else -> {
                val intent = Intent(activity, ScanErrorAct::class.java)
                intent.putExtra("scan_result", result)
                startActivity(intent)
            }
        }
    }

    override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {
        val tipText = zxingview.scanBoxView.tipText
        val ambientBrightnessTip = "\n环境过暗，请打开闪光灯"
        if (isDark) {
            if (!tipText.contains(ambientBrightnessTip)) {
                zxingview.scanBoxView.tipText = tipText + ambientBrightnessTip
            }
        } else {
            // Removal cuts the tip at the first occurrence of the hint, so any text after it is
            // dropped as well: a tip "A" plus the hint plus "B" becomes just "A".
            if (tipText.contains(ambientBrightnessTip)) {
                val indexOf = tipText.indexOf(ambientBrightnessTip)
                val substring = tipText.substring(0, indexOf)
                zxingview.scanBoxView.tipText = substring
            }
        }
    }

    override fun onScanQRCodeOpenCameraError() {
        Logger.d("打开相机出错")
    }
}
