/*
 * Tests the ways into the app: SplashAct, the WelcomeAct guide, LoginAct, RegisterAct,
 * ForgetPwdAct, the agreement page, and WeChat login through BindPhoneAct. Verification codes are
 * read back with codeSentTo once the fake server has issued them. Where the next screen depends on
 * a server reply, the test polls nextStarted until an intent appears. The home that opens after
 * login and the saved mdvipType tell the two kinds of account apart: MainActivity and 0 for a
 * shop, ZsyActivity and 1 for a group.
 */
package ink.aizs.apps.zsy.person.ui.my

import android.content.Intent
import android.webkit.WebView
import com.blankj.utilcode.util.SPStaticUtils
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.ServerTest
import ink.aizs.apps.zsy.group.ZsyActivity
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.MainActivity
import ink.aizs.apps.zsy.person.ui.my.agreement.UserAgreementAct
import ink.aizs.apps.zsy.person.ui.other.SplashAct
import ink.aizs.apps.zsy.person.ui.other.WelcomeAct
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.simple.eventbus.EventBus
import org.robolectric.Shadows.shadowOf

/** Splash and guide, log in, register, reset password, agreements. */
class EntryTest : ServerTest() {

    @Test
    fun firstRunShowsTheGuideThenLogIn_laterRunsAskTheServerAndGoToLogInOnALapsedSession() {
        // On a first run the splash starts the guide.
        start(SplashAct::class.java)
        waitFor("the guide") { nextStarted()?.component?.className == WelcomeAct::class.java.name }
        val guide = start(WelcomeAct::class.java)
        guide.click(R.id.splash_login)
        assertEquals(LoginAct::class.java.name, nextStarted()!!.component!!.className)

        start(SplashAct::class.java)      // is_welcome is set now; no token yet: the server answers 403
        var next: Intent? = null
        waitFor("log in") { next = nextStarted(); next != null }
        assertEquals(LoginAct::class.java.name, next!!.component!!.className)
        // The login intent carries class set to splash.
        assertEquals("splash", next!!.getStringExtra("class"))

        login()                           // a new shop, its enterprise info not entered yet: the splash goes on to the home
        // The login request is only built, never executed, to check that the password does not
        // appear in its URL.
        assertFalse(ApiStore.create().login("13800000001", "secret1", "YOUR_APP_ID").request().url().toString().contains("secret1"))
        start(SplashAct::class.java)
        waitFor("the home") { next = nextStarted(); next != null }
        assertEquals(MainActivity::class.java.name, next!!.component!!.className)
    }

    @Test
    fun registerWithTheIssuedCodeThenLogIn_aWrongCodeIsRefused() {
        val reg = start(RegisterAct::class.java)
        reg.type(R.id.reg_mobile, "13912345678")
        reg.click(R.id.get_pass_code)
        // codeSentTo throws until the code has been issued, so runCatching turns it into a
        // condition to wait on.
        waitFor("the code") { runCatching { codeSentTo("13912345678") }.isSuccess }
        // Picks a wrong code: 000000, or 111111 if 000000 happens to be the issued code.
        reg.type(R.id.pass_code, "000000".takeIf { it != codeSentTo("13912345678") } ?: "111111")
        reg.type(R.id.password, "pass123")
        reg.findViewById<android.widget.CheckBox>(R.id.is_read)!!.isChecked = true
        reg.click(R.id.register)
        waitFor("the refusal") { toast() == "验证码错误" }

        // Typing the issued code on the same screen must then register.
        reg.type(R.id.pass_code, codeSentTo("13912345678"))
        reg.click(R.id.register)
        waitFor("registration") { toast() == "注册成功" }
        assertTrue(reg.isFinishing)

        val login = start(LoginAct::class.java)
        login.type(R.id.user_name, "13912345678")
        login.type(R.id.password, "wrong")
        login.findViewById<android.widget.CheckBox>(R.id.is_read)!!.isChecked = true
        login.click(R.id.login)
        // Any toast other than the earlier 注册成功 marks the refusal, and no screen may have been
        // started.
        waitFor("the refusal") { toast() != "注册成功" }
        assertEquals(null, nextStarted())

        login.type(R.id.password, "pass123")
        login.click(R.id.login)
        var next: Intent? = null
        waitFor("the home screen") { next = nextStarted(); next != null }
        assertEquals(MainActivity::class.java.name, next!!.component!!.className)
        // A shop account saves mdvipType 0.
        assertEquals(0, SPStaticUtils.getInt("mdvipType"))
    }

    @Test
    fun aGroupAccountLogsInToTheGroupHome() {
        // Here login returns the intent it started.
        val next = login("13700000002", "secret2", group = true)
        assertEquals(ZsyActivity::class.java.name, next.component!!.className)
        assertEquals(1, SPStaticUtils.getInt("mdvipType"))
    }

    @Test
    fun resetThePasswordWithTheIssuedCode() {
        // The account exists only on the server, with the old password, before the reset.
        server.createAccount("13612345678", "old123", false)
        val act = start(ForgetPwdAct::class.java)
        act.type(R.id.forget_mobile, "13612345678")
        act.click(R.id.get_pass_code)
        waitFor("the code") { runCatching { codeSentTo("13612345678") }.isSuccess }
        act.type(R.id.forget_pass_code, codeSentTo("13612345678"))
        act.type(R.id.forget_password, "new123")
        act.click(R.id.forget_reset)
        waitFor("the reset") { toast() == "密码重置成功" }
        // Logging in with the new password must reach MainActivity.
        assertEquals(MainActivity::class.java.name, logIn("13612345678", "new123").component!!.className)
    }

    @Test
    fun anAgreementShowsItsPage() {
        val act = start(UserAgreementAct::class.java)
        val web = act.findViewById<WebView>(R.id.web_view)
        // The agreement page is loaded from the app's assets.
        assertTrue(shadowOf(web).lastLoadedUrl.startsWith("file:///android_asset/"))
    }

    @Test
    fun afterAWeChatLogInTheBoundPhoneLogsIn_withoutWeChatTheAppSaysSo() {
        val login = start(LoginAct::class.java)
        login.findViewById<android.widget.CheckBox>(R.id.is_read)!!.isChecked = true
        login.click(R.id.login_wx)
        // No WeChat app is present, so the button only shows a toast.
        assertEquals("您手机尚未安装微信，请安装后再登录", toast())

        EventBus.getDefault().post("wx-user-1", "wx_login")   // the code WXEntryActivity hands on: an identity no account holds
        var next: Intent? = null
        waitFor("bind phone") { next = nextStarted(); next != null }
        // An identity that no account holds leads to BindPhoneAct.
        assertEquals(BindPhoneAct::class.java.name, next!!.component!!.className)
        val bind = start(BindPhoneAct::class.java, next)
        bind.type(R.id.bin_mobile, "13512345678")
        bind.click(R.id.bind_get_pass_code)
        waitFor("the code") { runCatching { codeSentTo("13512345678") }.isSuccess }
        bind.type(R.id.bind_pass_code, codeSentTo("13512345678"))
        bind.type(R.id.bind_password, "bind123")
        bind.click(R.id.bind_phone)
        waitFor("the bind") { toast() == "绑定成功" }
        assertTrue(bind.isFinishing)
        waitFor("LoginAct to take the bound account (bind_login)") { next = nextStarted(); next != null }
        assertEquals(MainActivity::class.java.name, next!!.component!!.className)
        // The bound phone is saved as the name.
        assertEquals("13512345678", SPStaticUtils.getString("name"))
        // With uid cleared, only the WeChat identity, now bound to the phone, leads to the home.
        SPStaticUtils.put("uid", "")
        EventBus.getDefault().post("wx-user-1", "wx_login")   // the same WeChat again: the bound account's home
        waitFor("the home") { next = nextStarted(); next != null }
        assertEquals(MainActivity::class.java.name, next!!.component!!.className)
    }
}
