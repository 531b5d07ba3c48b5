/*
 * Drives XfAddAct through its form against the test server and reads the result back through the
 * member query call. One test saves a member with a picture picked for the avatar and checks each
 * stored field. The other checks that a short phone number and a lone decimal point are each
 * refused by a toast, with the screen left open and no member stored.
 */
package ink.aizs.apps.zsy.person.ui.home.xf

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.ServerTest
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.pickPicture
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Add a member (XfAddAct, opened from the member tab, the fans screen and the marketing tab). */
class XfAddTest : ServerTest() {

    /**
     * Fetches the member query at offset 1 and returns its rows array. The tests read the only
     * saved member at index 0, and use the length to show that nothing was saved.
     */
    private fun members(): org.json.JSONArray =
        JSONObject(ApiStore.create().xjCrmQuery(hashMapOf("offset" to 1)).execute().body()!!.string()).getJSONArray("rows")

    @Test
    fun addAMemberWithAnAvatar_theServerKeepsItWithTheUploadedPhoto() {
        login()
        val act = start(XfAddAct::class.java)
        act.type(R.id.xf_name, "张三")
        act.type(R.id.xf_phone, "13911112222")
        act.type(R.id.xf_credit, "20")
        // Choosing female is stored as gender 0, as asserted below.
        act.click(R.id.female)
        act.click(R.id.xf_avatar)
        act.pickPicture("face.png")
        act.click(R.id.xf_save)
        // Saving is asynchronous: the test waits for the success toast, after which the screen has
        // finished itself.
        waitFor("the member") { toast() == "成功新增会员" }
        assertTrue(act.isFinishing)

        val m = members().getJSONObject(0)
        assertEquals("张三", m.getString("name"))
        assertEquals("13911112222", m.getString("mobile"))
        assertEquals("0", m.getString("gender"))
        assertEquals(20, m.getInt("dqjf"))
        // The stored photo must sit under the test server's files path, which shows the picked
        // picture went through the upload.
        assertTrue(m.getString("photo"), m.getString("photo").startsWith(server.baseUrl() + "files/"))
    }

    @Test
    fun aPhoneThatIsNoMobileNumberOrAnAmountThatIsNoNumberIsRefusedBeforeAnythingIsSent() {
        login()
        val act = start(XfAddAct::class.java)
        act.type(R.id.xf_name, "李四")
        // Seven digits are too few for a mobile number, so saving stops at the toast.
        act.type(R.id.xf_phone, "1391111")
        act.click(R.id.xf_save)
        assertEquals("请输入正确手机号", toast())
        act.type(R.id.xf_phone, "13911113333")
        act.type(R.id.xf_amount, ".")   // an amount of only a decimal point is refused too, not a crash
        act.click(R.id.xf_save)
        assertEquals("请输入正确金额", toast())
        assertFalse(act.isFinishing)
        // Both refusals happen before any call, so the server still lists no member.
        assertEquals(0, members().length())
    }
}
