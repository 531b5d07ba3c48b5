package ink.aizs.apps.zsy

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.EditText
import android.widget.CheckBox
import com.blankj.utilcode.util.SPStaticUtils
import ink.aizs.apps.zsy.person.ui.my.LoginAct
import java.io.ByteArrayOutputStream
import java.io.OutputStream
import java.io.PrintStream
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.server.ShopServer

/** Robolectric with the shop's server stand-in on this machine, and the app pointed at it. */
@RunWith(RobolectricTestRunner::class)
abstract class ServerTest {
    lateinit var server: ShopServer
    private val log = ByteArrayOutputStream()
    private val out = System.out

    @Before
    fun startServer() {
        // the stand-in has no SMS gateway: it prints the codes it issues, read back by codeSentTo
        System.setOut(PrintStream(TeeOutputStream(out, log), true))
        server = ShopServer.start(0)
        System.setProperty("zsy.baseUrl", server.baseUrl())
    }

    private val started = ArrayList<ActivityController<*>>()

    @After
    fun stopServer() {
        // a screen that a test leaves open would stay subscribed to the app's EventBus in later tests
        for (c in started.asReversed()) runCatching { c.pause().stop().destroy() }
        server.stop()
        System.setOut(out)
    }

    fun codeSentTo(name: String): String =
        Regex("code for $name: (\\d+)").findAll(log.toString()).last().groupValues[1]

    private class TeeOutputStream(val a: OutputStream, val b: OutputStream) : OutputStream() {
        override fun write(c: Int) {
            a.write(c)
            b.write(c)
        }
    }

    /** Runs the main looper (where Retrofit delivers answers) until [done] holds, at most 30 s. */
    fun waitFor(what: String = "condition", done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (true) {
            // the main looper's clock moves with the time waited, as on a phone (delayed messages run)
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS)
            if (done()) return
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            Thread.sleep(10)
        }
    }

    /** The text of the latest toast (ToastUtils shows it in a view of its own). */
    fun toast(): String? = ShadowToast.getTextOfLatestToast() ?: ShadowToast.getLatestToast()?.view?.let(::textIn)

    private fun textIn(v: View): String? = when (v) {
        is TextView -> v.text.toString()
        is ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { textIn(v.getChildAt(it)) }.firstOrNull()
        else -> null
    }

    fun nextStarted(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    fun <T : Activity> start(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent ?: Intent(RuntimeEnvironment.getApplication(), cls)).setup().also { started.add(it) }.get()

    fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    /** Logs in through LoginAct as the program does; returns the Intent of the screen it opens. */
    fun logIn(name: String, password: String): Intent {
        val act = start(LoginAct::class.java)
        act.type(R.id.user_name, name)
        act.type(R.id.password, password)
        act.findViewById<CheckBox>(R.id.is_read).isChecked = true
        act.click(R.id.login)
        var next: Intent? = null
        waitFor("the home screen") { next = nextStarted(); next != null }
        return next!!
    }

    /** An account made on the stand-in, logged in through LoginAct. */
    fun login(name: String = "13800000001", password: String = "secret1", group: Boolean = false): Intent {
        server.createAccount(name, password, group)
        return logIn(name, password)
    }
}
