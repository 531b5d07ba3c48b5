/*
 * Checks that Robolectric starts App from the manifest, and that NetWorkMonitorManager passes
 * connectivity broadcasts to a registered listener but not after it is unregistered. One broadcast
 * is sent while the listener is registered and one after, with the main looper idled after each so
 * that delivery happens before the next step.
 */
package ink.aizs.apps.zsy.person

import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import ink.aizs.apps.zsy.person.utils.network.NetWorkMonitorManager
import ink.aizs.apps.zsy.person.utils.network.NetWorkState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppTest {
    class Listener {
        val states = ArrayList<NetWorkState>()
        /**
         * The only place states grows, so its size counts the deliveries.
         */
        fun onNetWorkStateChange(netWorkState: NetWorkState) {
            states.add(netWorkState)
        }
    }

    @Test
    fun appStartsFromTheManifestAndReportsNetworkChanges() {
        val app = RuntimeEnvironment.getApplication() as App
        assertSame(app, App.instance)
        App.iwxapi // set by onCreate's WeChat set-up

        val listener = Listener()
        NetWorkMonitorManager.getInstance().register(listener)
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        shadowOf(Looper.getMainLooper()).idle()
        NetWorkMonitorManager.getInstance().unregister(listener)
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        shadowOf(Looper.getMainLooper()).idle()

        // 1: only the broadcast sent while registered reached the listener.
        assertEquals(1, listener.states.size)
    }
}
