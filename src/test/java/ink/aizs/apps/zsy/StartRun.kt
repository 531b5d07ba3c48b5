package ink.aizs.apps.zsy

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import android.widget.CheckBox
import com.blankj.utilcode.util.SPStaticUtils
import com.google.android.material.bottomnavigation.BottomNavigationView
import ink.aizs.apps.zsy.person.ui.other.SplashAct
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The start command (README): the program as a phone runs it, under Robolectric, against the shop's
 * server stand-in. From the launcher activity SplashAct it opens each activity the program starts in
 * turn, prints the one reached and saves what it shows as a picture in target/screens
 * (or -Dzsy.screens=DIR). A first run goes splash → guide → log in → register; then log in → the home
 * with its five tabs; then a group account's log in → the group home with its two tabs.
 * Not a test: surefire runs it only when asked (-Dtest=StartRun).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartRun : ServerTest() {
    private val dir = File(System.getProperty("zsy.screens", "target/screens")).apply { mkdirs() }
    private var count = 0

    private fun shot(act: Activity, what: String = act.javaClass.simpleName) {
        waitFor { true }
        val root = act.window.decorView
        val bmp = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        canvas.drawColor(Color.WHITE)
        root.draw(canvas)
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let { dialog ->
            canvas.drawColor(0x66000000)
            canvas.save()
            canvas.translate((root.width - dialog.width) / 2f, (root.height - dialog.height) / 2f)
            dialog.draw(canvas)
            canvas.restore()
        }
        val file = File(dir, "%02d-%s.png".format(++count, what))
        file.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("reached: $what (${file.path})")
    }

    /** The activity that the program started last, built from its Intent as the system would. */
    @Suppress("UNCHECKED_CAST")
    private fun follow(): Activity {
        var intent: Intent? = null
        waitFor("the next screen") { intent = nextStarted(); intent != null }
        val cls = Class.forName(intent!!.component!!.className) as Class<Activity>
        val act = Robolectric.buildActivity(cls, intent).setup().get()
        shot(act)
        return act
    }

    private fun logInAs(login: Activity, name: String, password: String) {
        login.type(R.id.user_name, name)
        login.type(R.id.password, password)
        login.findViewById<CheckBox>(R.id.is_read).isChecked = true
        login.click(R.id.login)
    }

    private fun tabs(home: Activity) {
        val nav = home.findViewById<BottomNavigationView>(R.id.navigation) ?: home.findViewById(R.id.navigation_view)
        for (i in 0 until nav.menu.size()) {
            val item = nav.menu.getItem(i)
            nav.selectedItemId = item.itemId
            shot(home, "${home.javaClass.simpleName}-tab$i")
        }
    }

    @Test
    fun run() {
        val splash = Robolectric.buildActivity(SplashAct::class.java).setup().get()
        shot(splash)
        val guide = follow()                                   // first run: the guide
        guide.click(R.id.splash_login)
        val login = follow()                                   // log in
        login.click(R.id.register)
        val reg = follow()                                     // register a shop with the code the server issued
        reg.type(R.id.reg_mobile, "13800138000")
        reg.click(R.id.get_pass_code)
        waitFor("the code") { runCatching { codeSentTo("13800138000") }.isSuccess }
        reg.type(R.id.pass_code, codeSentTo("13800138000"))
        reg.type(R.id.password, "shop138")
        reg.findViewById<CheckBox>(R.id.is_read).isChecked = true
        reg.click(R.id.register)
        waitFor("registration") { reg.isFinishing }
        logInAs(login, "13800138000", "shop138")
        tabs(follow())                                          // MainActivity and its tabs

        SPStaticUtils.put("uid", "")                           // a later run whose session has lapsed
        server.createAccount("13900139000", "group139", true)
        shot(Robolectric.buildActivity(SplashAct::class.java).setup().get())
        logInAs(follow(), "13900139000", "group139")
        tabs(follow())                                          // ZsyActivity and its tabs
    }
}
