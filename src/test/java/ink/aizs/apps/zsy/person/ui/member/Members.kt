package ink.aizs.apps.zsy.person.ui.member

import ink.aizs.apps.zsy.person.data.bean.home.xf.XfAddBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import org.junit.Assert.assertEquals

/** A member added through the app's own add-member call (what XfAddAct sends); returns the answer's id. */
fun addMember(name: String, mobile: String, balance: Double = 0.0): String {
    val bean = XfAddBean()
    bean.name = name
    bean.mobile = mobile
    bean.gender = "1"
    bean.chargeMoney = balance
    val answer = ApiStore.create().xfAdd(bean).execute().body()!!.string()
    assertEquals(200, org.json.JSONObject(answer).getInt("status"))
    return org.json.JSONObject(answer).getJSONObject("rows").getString("id")
}
