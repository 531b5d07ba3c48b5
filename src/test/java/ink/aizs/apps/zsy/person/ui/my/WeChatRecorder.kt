package ink.aizs.apps.zsy.person.ui.my

import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import ink.aizs.apps.zsy.person.App
import java.lang.reflect.Proxy

/** Puts a WeChat that keeps what the app sends to it in App.iwxapi (as on a phone without WeChat: sendReq fails). */
fun recordWeChatPay(): MutableList<BaseReq> {
    val sent = mutableListOf<BaseReq>()
    App.iwxapi = Proxy.newProxyInstance(IWXAPI::class.java.classLoader, arrayOf(IWXAPI::class.java)) { _, m, args ->
        when {
            m.name == "sendReq" -> { sent.add(args[0] as BaseReq); false }
            m.returnType == Boolean::class.javaPrimitiveType -> false
            m.returnType == Int::class.javaPrimitiveType -> 0
            else -> null
        }
    } as IWXAPI
    return sent
}
