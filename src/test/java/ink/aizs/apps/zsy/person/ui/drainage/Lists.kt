package ink.aizs.apps.zsy.person.ui.drainage

import android.app.Dialog
import androidx.recyclerview.widget.RecyclerView
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import ink.aizs.apps.zsy.person.App
import ink.aizs.apps.zsy.row
import java.lang.reflect.Proxy

/** Taps row [position] of a list (laid out first, as on a screen). */
fun RecyclerView.tapRow(position: Int) {
    row(position).performClick()
}

/** Taps row [position] of the list a bottom sheet or dialog shows. */
fun Dialog.tapRow(list: Int, position: Int) = findViewById<RecyclerView>(list).tapRow(position)

/** WeChat as the app reaches it: records what is handed to sendReq (no WeChat app to open here). */
fun recordWeChat(): MutableList<BaseReq> {
    val sent = mutableListOf<BaseReq>()
    App.iwxapi = Proxy.newProxyInstance(IWXAPI::class.java.classLoader, arrayOf(IWXAPI::class.java)) { _, m, args ->
        when (m.name) {
            "sendReq" -> { sent.add(args[0] as BaseReq); false }   // false: no WeChat installed
            "isWXAppInstalled" -> false
            else -> if (m.returnType == Boolean::class.javaPrimitiveType) false
                    else if (m.returnType == Int::class.javaPrimitiveType) 0 else null
        }
    } as IWXAPI
    return sent
}
