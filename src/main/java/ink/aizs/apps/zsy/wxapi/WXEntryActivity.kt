/*
 * Receives callbacks from the WeChat SDK. onCreate and onNewIntent hand the launching intent to
 * App.iwxapi.handleIntent, which calls back onReq or onResp on this activity. A successful login
 * code is posted on EventBus under the tag "wx_login", payment results are only logged, and mini
 * program responses are shown as a toast. Both callbacks end in finish(), so the activity closes
 * once the result is handled.
 */
package ink.aizs.apps.zsy.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.blankj.utilcode.util.ToastUtils
import com.orhanobut.logger.Logger
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

import ink.aizs.apps.zsy.person.App

import org.simple.eventbus.EventBus

class WXEntryActivity: Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Passing this as the handler makes the SDK dispatch the result to onReq or onResp below.
        App.iwxapi.handleIntent(intent,this)
    }

    override fun onReq(req:BaseReq) {
        finish()
    }

    override fun onResp(resp:BaseResp) {
        when(resp.type) {
            ConstantsAPI.COMMAND_SENDAUTH -> {
                if(resp.errCode==BaseResp.ErrCode.ERR_OK){
                    // The cast is needed because the auth code is only on SendAuth.Resp. Failed or
                    // cancelled logins post nothing, so "wx_login" subscribers hear only
                    // successes.
                    EventBus.getDefault().post((resp as SendAuth.Resp).code,"wx_login")
                    Logger.d("code======"+resp.code)
                }
            }
            ConstantsAPI.COMMAND_PAY_BY_WX -> {
                //微信支付结果
                when(resp.errCode) {
                    BaseResp.ErrCode.ERR_OK -> {
                        runOnUiThread {
                            //支付成功
                            Logger.d("支付成功")
                        }
                    }
                    BaseResp.ErrCode.ERR_USER_CANCEL -> {
                        runOnUiThread {
                            Logger.d("支付取消")
                        }
                    }
                    BaseResp.ErrCode.ERR_COMM-> {
                        runOnUiThread {
                            Logger.d("支付配置错误")
                        }
                    }
                }
            }
            ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM ->{
                //跳转小程序响应
                val launchMiniProResp = resp as WXLaunchMiniProgram.Resp
                //调用小程序后的响应，开发者可以在此接受小程序返回的数据
                ToastUtils.showShort("openid=%s\nextMsg=%s\nerrStr=%s".format(launchMiniProResp.openId,launchMiniProResp.extMsg,launchMiniProResp.errStr))
            }
        }
        // This runs for every response type, including ones no branch matches.
        finish()
    }

    override fun onNewIntent(intent:Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent keeps getIntent in step with the newest launch.
        setIntent(intent)
        App.iwxapi.handleIntent(intent, this)
    }
}
