/*
 * Scans a code with the camera and returns the decoded text through EventBus, then closes. The
 * scanner view follows the lifecycle: onStart registers this activity as its delegate and starts
 * the camera, onResume begins spotting, onStop stops the camera and onDestroy releases the view.
 * The scanner view calls back with the result, a brightness change or a camera-open error.
 */
package ink.aizs.apps.zsy.person.ui.work.spdb

import android.content.Context
import android.os.Bundle
import android.os.Vibrator
import cn.bingoogolapple.qrcode.core.QRCodeView
import com.orhanobut.logger.Logger
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import kotlinx.android.synthetic.main.scan_act.*
import org.simple.eventbus.EventBus

class ScanSkuAct : BaseActivity(), QRCodeView.Delegate {

    companion object {
        const val TAG = "ScanSkuAct"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.scan_act)

        setKtToolbar("扫一扫")

    }

    override fun onStart() {
        super.onStart()

        zxingview.setDelegate(this)

        // The camera starts 50 ms later from the toolbar's message queue, not directly in onStart.
        kt_toolbar.postDelayed({
            zxingview.startCamera()
        }, 50L)

    }

    override fun onResume() {
        super.onResume()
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
        Logger.d("result================" + result)
        vibrate()

        // Subscribers under the tag "skuDetail" get the raw text; finish then ends the activity,
        // so each launch delivers one result.
        EventBus.getDefault().post(result, "skuDetail")
        finish()
    }

    override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {

        val tipText = zxingview.scanBoxView.tipText

        // Append or strip the low-light hint on the scan box
        if (isDark) {
            // The check stops repeated dark callbacks from appending the hint again.
            if (!tipText.contains("\n环境过暗，请打开闪光灯")) {
                zxingview.scanBoxView.setTipText(tipText + "\n环境过暗，请打开闪光灯")
            }
        } else {
            if (tipText.contains("\n环境过暗，请打开闪光灯")) {
                val index = tipText.indexOf("\n环境过暗，请打开闪光灯")
                // Keeps only the text before the hint, dropping anything after it.
                val tip = tipText.substring(0, index)
                zxingview.scanBoxView.setTipText(tip)
            }
        }
    }

    override fun onScanQRCodeOpenCameraError() {
        Logger.d("打开相机出错")
    }


}
