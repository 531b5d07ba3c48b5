/*
 * Keeps one process-wide instance. Once init registers a connectivity broadcast receiver, each
 * broadcast is mapped to WIFI, MOBILE or NONE and passed to onNetWorkStateChange(NetWorkState) on
 * every registered object by reflection. Objects join with register and leave with unregister.
 * Nothing is delivered before init has run.
 */
package ink.aizs.apps.zsy.person.utils.network

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager

/**
 * 网络监听：init 时注册网络变化广播，每次变化都调用已注册对象的 onNetWorkStateChange(NetWorkState)
 */
class NetWorkMonitorManager private constructor() {

    private val receivers = ArrayList<Any>()

    fun init(application: Application) {
        application.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                post(state(context))
            }
        }, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    fun register(target: Any) {
        // A duplicate register is ignored, so each target gets one call per broadcast.
        if (!receivers.contains(target)) receivers.add(target)
    }

    fun unregister(target: Any) {
        receivers.remove(target)
    }

    private fun post(state: NetWorkState) {
        // Iterating a copy lets a target unregister itself, or another target, during its callback
        // without breaking the loop.
        for (target in ArrayList(receivers)) {
            // getMethod finds only public methods; a target without a matching one throws, and the
            // loop stops before reaching the targets after it.
            target.javaClass.getMethod("onNetWorkStateChange", NetWorkState::class.java).invoke(target, state)
        }
    }

    @Suppress("DEPRECATION")
    private fun state(context: Context): NetWorkState {
        val info = (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
        return when {
            // A network that exists but is not connected counts as NONE; any connected type other
            // than Wi-Fi, e.g. Ethernet, counts as MOBILE.
            info == null || !info.isConnected -> NetWorkState.NONE
            info.type == ConnectivityManager.TYPE_WIFI -> NetWorkState.WIFI
            else -> NetWorkState.MOBILE
        }
    }

    companion object {
        private val instance = NetWorkMonitorManager()

        fun getInstance() = instance
    }
}
