/*
 * Covers the settings and about screens against the test server: log out and account deletion are
 * checked both by the intent to LoginAct and by what the server answers afterwards. The update
 * flow seeds an "account/app/latest" record, follows the update dialog into DownloadService, and
 * checks the installer intent and the saved file. status() is the session probe, reading the
 * status field of a userinfo call.
 */
package ink.aizs.apps.zsy.person.ui.my

import android.content.Intent
import android.widget.TextView
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.ServerTest
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.service.update.DownloadService
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** Settings, log out, account deletion, about and app update. */
class SettingsTest : ServerTest() {

    private fun status(): Int = JSONObject(ApiStore.create().userinfo().execute().body()!!.string()).getInt("status")

    @Test
    fun logOutEndsTheSession() {
        login()
        val act = start(SettingsAct::class.java)
        act.click(R.id.rl_logout)
        var next: Intent? = null
        waitFor("log in") { next = nextStarted(); next != null }
        assertEquals(LoginAct::class.java.name, next!!.component!!.className)
        assertEquals("logOff", next!!.getStringExtra("class"))
        // A 403 from userinfo after the logout shows the server no longer accepts the session.
        assertEquals(403, status())
    }

    @Test
    fun deletingTheAccountRemovesIt() {
        login("13800000009", "secret9")
        start(SettingsAct::class.java).click(R.id.account_security)
        val security = start(AccountSecurityAct::class.java)
        security.click(R.id.rl_log_off)
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.confirm_log_off).performClick()
        waitFor("the deletion") { toast() == "注销成功" }
        assertEquals("logOff", nextStarted()!!.getStringExtra("class"))

        val login = start(LoginAct::class.java)
        login.type(R.id.user_name, "13800000009")
        login.type(R.id.password, "secret9")
        // The agreement box is ticked so the only reason left for a refusal is the deleted
        // account.
        login.findViewById<android.widget.CheckBox>(R.id.is_read).isChecked = true
        login.click(R.id.login)
        waitFor("the refusal") { toast() == "用户名或密码错误" }
    }

    @Test
    fun aNewerVersionIsOfferedDownloadedAndHandedToTheInstaller() {
        login()
        // The uploaded bytes are not a real package; the test only compares them with the file
        // DownloadService writes.
        val apk = "PK-not-really-an-apk".toByteArray()
        val part = MultipartBody.Part.createFormData("file", "zsy-2.apk", RequestBody.create(MediaType.parse("application/vnd.android.package-archive"), apk))
        val url = JSONObject(ApiStore.create().upload(mutableListOf(part)).execute().body()!!.string()).getJSONObject("rows").getString("url")
        // versionCode 2 is above the installed version, which the next test shows as 1 ("v1.0"),
        // so the about screen offers an update.
        server.addRecord("account/app/latest", JSONObject().put("versionCode", 2).put("version", "1.1")
                .put("remark", "新功能'修复问题").put("filePath", url).toString())

        val about = start(AboutAct::class.java)
        val check = about.findViewById<TextView>(R.id.check_version)
        waitFor("the version check") { check.text == "有新版本" }
        check.performClick()
        waitFor("the update dialog") { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tv_remark) != null }
        val dialog = ShadowDialog.getLatestDialog()
        // The apostrophe in the remark is rendered as a blank line: "新功能'修复问题" shows as
        // "新功能\n\n修复问题".
        assertEquals("新功能\n\n修复问题", dialog.findViewById<TextView>(R.id.tv_remark).text.toString())
        dialog.findViewById<TextView>(R.id.update_now).performClick()

        val service = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        assertEquals(url, service.getStringExtra("url"))
        // A started service does not run by itself under Robolectric, so it is built from the
        // captured intent and given one start command to download the file.
        Robolectric.buildService(DownloadService::class.java, service).create().startCommand(0, 1)
        var install: Intent? = null
        waitFor("the installer") { install = nextStarted(); install != null }
        assertEquals(Intent.ACTION_VIEW, install!!.action)
        assertEquals("application/vnd.android.package-archive", install!!.type)
        // The file is named after the URL's last path segment under the app's external files
        // directory, and the installer receives it through the update.provider authority.
        val saved = File(about.getExternalFilesDir(null), url.substringAfterLast('/'))
        assertArrayEquals(apk, saved.readBytes())
        assertEquals("ink.aizs.apps.zsy.update.provider", install!!.data!!.authority)
    }

    @Test
    fun theSameVersionIsReportedAsTheLatest() {
        login()
        server.addRecord("account/app/latest", JSONObject().put("versionCode", 1).put("version", "1.0")
                .put("remark", "").put("filePath", "").toString())
        val about = start(AboutAct::class.java)
        val check = about.findViewById<TextView>(R.id.check_version)
        waitFor("the version check") { check.text == "v1.0" }
        // The button is disabled yet still answers performClick, which calls the click listener
        // without checking the enabled state.
        assertFalse(check.isEnabled)
        check.performClick()
        waitFor("the answer") { toast() == "当前已是最新版本" }
    }
}
