/*
 * Sets up the process-wide application object: it records itself in a static holder when
 * constructed, then onCreate starts the network monitor, runs init() for the third-party SDKs, and
 * starts push last. Other code reaches the app through the companion's instance, which is set from
 * construction on. It reaches the WeChat API through iwxapi, which is set only once init() has run
 * inside onCreate. The live-room engine lives in a single field for the app's life and is released
 * in onTerminate.
 */
package ink.aizs.apps.zsy.person

import android.app.Application

import androidx.multidex.MultiDexApplication

import com.blankj.utilcode.util.Utils
import com.igexin.sdk.PushManager
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.umeng.socialize.PlatformConfig
import com.zego.zegoliveroom.ZegoLiveRoom

import ink.aizs.apps.zsy.person.common.Constant
import ink.aizs.apps.zsy.person.service.QSVIPIntentService
import ink.aizs.apps.zsy.person.utils.network.NetWorkMonitorManager

class App : MultiDexApplication() {

    /**
     * Created along with the object, so init() and onTerminate() work on this same engine
     * instance.
     */
    private val zegoLiveRoom = ZegoLiveRoom()

    override fun onCreate() {
        super.onCreate()
        // instance is already set here because the init block runs at construction, before
        // onCreate is called.
        NetWorkMonitorManager.getInstance().init(instance)
        init()
        //个推
        PushManager.getInstance().initialize(applicationContext, QSVIPIntentService::class.java)
    }

    private fun init() {
        //微信
        iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true)
        iwxapi.registerApp("YOUR_WX_APP_ID")

        // Added before the SDK init callback below, whose Logger.d output goes through this
        // adapter.
        Logger.addLogAdapter(AndroidLogAdapter())

        Utils.init(this)

        //友盟
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "UMENG_CHANNEL", UMConfigure.DEVICE_TYPE_PHONE, null)
        UMConfigure.setLogEnabled(true)
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
        PlatformConfig.setWeixin("YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET")

        //即构
        ZegoLiveRoom.setTestEnv(true)
        ZegoLiveRoom.setSDKContext(object : ZegoLiveRoom.SDKContextEx {
            override fun getSoFullPath(): String? {
                return null
            }

            override fun getLogPath(): String? {
                return null
            }

            override fun getLogFileSize(): Long {
                // 10 MiB, that is 10 × 1024 × 1024 = 10,485,760 bytes.
                return 10L * 1024 * 1024
            }

            override fun getSubLogFolder(): String? {
                return null
            }

            override fun getAppContext(): Application {
                return instance
            }
        })

        // 与 ZEGO 服务端进行鉴权的签名
        val signKey = Constant.zegoAppSign
        zegoLiveRoom.initSDK(Constant.zegoAppId, signKey
        ) { Logger.d("it.msg======" + it) }
    }

    override fun onTerminate() {
        super.onTerminate()
        Logger.d("unInitSDK")
        zegoLiveRoom.unInitSDK()
    }

    companion object {
        lateinit var instance: App
        lateinit var iwxapi: IWXAPI
    }

    init {
        instance = this
    }
}
