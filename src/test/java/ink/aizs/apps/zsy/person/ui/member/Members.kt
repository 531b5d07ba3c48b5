package ink.aizs.apps.zsy.person.ui.member

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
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

/** The rows a BaseQuickAdapter list holds (its item count also counts the load-more footer). */
fun RecyclerView.rows(): Int = (adapter as BaseQuickAdapter<*, *>).data.size

/** Row [position]'s view, laid out (the adapter's click listeners sit on the row views). */
fun RecyclerView.row(position: Int): View {
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 8000)
    return findViewHolderForAdapterPosition(position)!!.itemView
}

fun View.text(id: Int): String = findViewById<TextView>(id).text.toString()
