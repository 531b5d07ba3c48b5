/*
 * Exercises the user profile end to end: the "my" tab of MainActivity loads the logged-in user,
 * UserInfoAct edits name, sex, city, street and avatar, and a reopened UserInfoAct plus direct
 * ApiStore calls confirm what the server kept. The avatar goes in as a picked file, answered
 * through the shadow's activity result, and its bytes are fetched back from the logo URL. A second
 * test checks the mobile format before anything is saved.
 */
package ink.aizs.apps.zsy.person.ui.my

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.ServerTest
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.MainActivity
import java.io.File
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** The profile on MainActivity's "my" tab, and UserInfoAct with a new avatar. */
class ProfileTest : ServerTest() {

    @Test
    fun theMyTabShowsTheUser_editingTheProfileUploadsTheAvatarAndSavesIt() {
        login("13800000001")
        val main = start(MainActivity::class.java)
        main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_my
        waitFor("the user") { main.findViewById<TextView>(R.id.code)?.text == "13800000001" }
        // Drains every start queued so far, so the next nextStarted() is the one caused by tapping
        // my_info.
        generateSequence { nextStarted() }.count()
        main.click(R.id.my_info)
        assertEquals(UserInfoAct::class.java.name, nextStarted()!!.component!!.className)

        val info = start(UserInfoAct::class.java)
        waitFor("the profile") { info.findViewById<EditText>(R.id.user_mobile).text.toString() == "13800000001" }
        info.type(R.id.user_name, "小王")
        info.click(R.id.female)
        info.click(R.id.user_address)
        // Accepting the city picker as it opens gives "北京市北京市东城区".
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor("the city") { info.findViewById<TextView>(R.id.user_address).text.toString() == "北京市北京市东城区" }
        info.type(R.id.user_address_info, "一号路")
        info.click(R.id.user_avatar)
        // Four bytes written to the cache serve as the picked image; the picker's own
        // start-for-result intent is answered with RESULT_OK and the file's Uri.
        val image = File(info.cacheDir, "face.png").apply { writeBytes(byteArrayOf(1, 2, 3, 4)) }
        shadowOf(info).receiveResult(shadowOf(info).nextStartedActivityForResult.intent, Activity.RESULT_OK,
                Intent().setData(Uri.fromFile(image)))
        info.click(R.id.user_save)
        waitFor("the save") { toast() == "用户信息已更新" }
        // A successful save finishes the screen, so the reopened screen below reads the profile
        // back from the server.
        assertTrue(info.isFinishing)

        val again = start(UserInfoAct::class.java)
        waitFor("the profile") { again.findViewById<EditText>(R.id.user_name).text.toString() == "小王" }
        assertEquals("北京市北京市东城区", again.findViewById<TextView>(R.id.user_address).text.toString())
        assertEquals("一号路", again.findViewById<EditText>(R.id.user_address_info).text.toString())
        assertTrue(again.findViewById<android.widget.RadioButton>(R.id.female).isChecked)
        // The logo URL comes from the userinfo response, and downloading it must give back exactly
        // the four bytes uploaded.
        val logo = JSONObject(ApiStore.create().userinfo().execute().body()!!.string()).getJSONObject("rows").getString("logo")
        assertArrayEquals(image.readBytes(), OkHttpClient().newCall(Request.Builder().url(logo).build()).execute().body()!!.bytes())
    }

    @Test
    fun aMalformedMobileIsRefused() {
        login()
        val info = start(UserInfoAct::class.java)
        waitFor("the profile") { info.findViewById<EditText>(R.id.user_mobile).text.isNotEmpty() }
        // The address is filled first so that the seven-digit mobile is the only field left wrong.
        info.click(R.id.user_address)
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor("the city") { info.findViewById<TextView>(R.id.user_address).text.toString() == "北京市北京市东城区" }
        info.type(R.id.user_address_info, "一号路")
        info.type(R.id.user_mobile, "1380000")
        info.click(R.id.user_save)
        assertEquals("请输入正确手机号", toast())
    }
}
