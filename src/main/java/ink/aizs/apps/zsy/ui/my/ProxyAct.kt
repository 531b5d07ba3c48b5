/*
 * Collects an application form: a region from a city picker, an industry from a spinner filled by
 * a network call, and a typed mobile number and contact name. All of these go into one shared
 * MyProxy object. onCreate wires the two clickable views and starts the industry request. The
 * picker callback and the spinner listener write their picks into myProxy and industryId as they
 * happen. The next button validates the form and calls proxy(), which completes and posts myProxy,
 * then routes on the JSON "status" field: 200 opens ProxyAuditingAct, 201 shows the server's error
 * message and 403 opens LoginAct.
 */
package ink.aizs.apps.zsy.ui.my

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView

import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.lljjcoder.Interface.OnCityItemClickListener
import com.lljjcoder.bean.CityBean
import com.lljjcoder.bean.DistrictBean
import com.lljjcoder.bean.ProvinceBean
import com.lljjcoder.style.cityjd.JDCityConfig
import com.lljjcoder.style.cityjd.JDCityPicker
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.base.BaseActivity
import ink.aizs.apps.zsy.data.bean.ErrorInfo
import ink.aizs.apps.zsy.data.bean.my.MyProxy
import ink.aizs.apps.zsy.data.bean.other.Industry
import ink.aizs.apps.zsy.data.source.remote.ApiStore

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ProxyAct : BaseActivity(), View.OnClickListener {

    /**
     * Fields reach myProxy from three places: the picker callback sets province, city and county,
     * the spinner listener sets industry id and name, and proxy() sets mobile, contacts and app
     * id. A later pick overwrites an earlier one.
     */
    val myProxy: MyProxy = MyProxy()
    /**
     * Holds the name of the last chosen industry row; it is only written, in the spinner listener.
     */
    var spinner: String = ""
    /**
     * The value 1 means no industry has been chosen. The spinner hint row resets it to 1, and the
     * next button refuses to submit while it is 1.
     */
    var industryId: Int = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.proxy_act)

        setKtToolbar("轻奢VIP", true)

        // Both views are handled in onClick, told apart by view id.
        findViewById<TextView>(R.id.proxy_address).setOnClickListener(this)
        findViewById<TextView>(R.id.proxy_next).setOnClickListener(this)

        // Until this request succeeds the spinner has no adapter and industryId stays 1, so the
        // next button stops at the industry check.
        category()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.proxy_address -> {
                // Hides the soft keyboard first so it does not sit over the picker.
                if (KeyboardUtils.isSoftInputVisible(this))
                    KeyboardUtils.hideSoftInput(this)
                val goodsCityPicker = JDCityPicker()
                val goodsCityConfig = JDCityConfig.Builder().build()
                // PRO_CITY_DIS asks for province, city and district levels, which is why
                // onSelected receives all three beans.
                goodsCityConfig.setShowType(JDCityConfig.ShowType.PRO_CITY_DIS)
                goodsCityPicker.init(this)
                goodsCityPicker.setConfig(goodsCityConfig)
                goodsCityPicker.setOnCityItemClickListener(object : OnCityItemClickListener() {
                    override fun onSelected(province: ProvinceBean, city: CityBean, district: DistrictBean) {
                        super.onSelected(province, city, district)
                        val province_name = province.name
                        val city_name = city.name
                        val district_name = district.name
                        // The names are joined with no separator. This label text is also what the
                        // next button tests to decide whether a city was chosen.
                        findViewById<TextView>(R.id.proxy_address).text = province_name + city_name + district_name
                        myProxy.setProvince(province.name)
                        myProxy.setCity(city.name)
                        myProxy.setCounty(district.name)
                    }
                })
                goodsCityPicker.showCityPicker()
            }

            R.id.proxy_next -> {
                // Checks run in a fixed order and only the first failure shows a toast. Because
                // the format check comes last, a blank number gets the "enter number" message
                // rather than "wrong number". Only a number that passes isMobileExact reaches
                // proxy().
                if (StringUtils.isSpace(findViewById<TextView>(R.id.proxy_address).text.toString())) {
                    ToastUtils.showShort("请填写城市")
                } else if (industryId == 1) {
                    ToastUtils.showShort("请选择行业")
                } else if (StringUtils.isSpace(findViewById<EditText>(R.id.proxy_mobile).text.toString())) {
                    ToastUtils.showShort("请输入手机号")
                } else if (StringUtils.isSpace(findViewById<EditText>(R.id.proxy_contacter).text.toString())) {
                    ToastUtils.showShort("请输入联系人")
                } else if (RegexUtils.isMobileExact(findViewById<EditText>(R.id.proxy_mobile).text.toString())) {
                    proxy()
                } else {
                    ToastUtils.showShort("请输入正确手机号码")
                }

            }

            else -> {

            }
        }
    }

    private fun proxy() {
        // Mobile and contact are read from the inputs at submit time, so edits made after the
        // picks are still sent.
        myProxy.setMobile(findViewById<EditText>(R.id.proxy_mobile).text.toString())
        myProxy.setContacts(findViewById<EditText>(R.id.proxy_contacter).text.toString())
        myProxy.setAppId("YOUR_PROXY_APP_ID")
        // Logs the whole request as JSON, including mobile and contact.
        Logger.d("myProxy=====" + Gson().toJson(myProxy))
        ApiStore.create().proxy(myProxy)
                .enqueue(object : Callback<ResponseBody> {
                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        Logger.d("failure-t: " + t.message)
                    }

                    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                        // With Retrofit, body() is null for non-2xx responses, so str is null and
                        // the null branch does nothing. string() consumes the body, so it is read
                        // once here and reused.
                        val str = response.body()?.string()
                        Logger.d("代理: " + str)
                        when (str) {
                            null -> {

                            }
                            else -> {
                                // Defaults to 0, so a body without a parseable integer "status"
                                // falls through to the empty else branch.
                                var status = 0
                                try {
                                    status = JSONObject(str).getInt("status")
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                                when (status) {
                                    200 -> {
                                        startActivity(Intent(activity, ProxyAuditingAct::class.java))
                                    }
                                    201 -> {
                                        // A 201 body is parsed a second time as ErrorInfo so its
                                        // message can be shown in a toast.
                                        val errorInfo: ErrorInfo = Gson().fromJson(str, ErrorInfo::class.java)
                                        ToastUtils.showShort(errorInfo.getErrorMessage())
                                    }
                                    403 -> {
                                        // Opens the login screen without finishing this activity,
                                        // so back returns to the form.
                                        startActivity(Intent(activity, LoginAct::class.java))

                                    }
                                    else -> {
                                    }
                                }
                            }
                        }
                    }
                })
    }

    private fun category() {
        ApiStore.create().industry("YOUR_INDUSTRY_APP_ID", "industry", "1")
                .enqueue(object : Callback<ResponseBody> {
                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        Logger.d("category-fail - t: " + t.stackTrace)
                    }

                    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                        // The body is handled as in proxy(): a null body is ignored, and a missing
                        // status leaves 0.
                        val str = response.body()?.string()
                        when (str) {
                            null -> {

                            }
                            else -> {
                                Logger.d("category-response: " + str)
                                var status = 0
                                try {
                                    status = JSONObject(str).getInt("status")
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                                when (status) {
                                    200 -> {
                                        // Only a 200 reply is turned into Industry and shown; any
                                        // other status leaves the spinner empty.
                                        val industryInfo: Industry = Gson().fromJson(str, Industry::class.java)
                                        Logger.d("category-success: " + Gson().toJson(industryInfo))
                                        val list = ArrayList<String>()
                                        // The hint entry at index 0 shifts every row down by one.
                                        // Spinner position p maps to rows[p - 1]; for example,
                                        // position 3 is rows[2].
                                        list.add("请选择行业")
                                        for (i in 0 until industryInfo.rows.size) {
                                            list.add(industryInfo.rows[i].name)
                                        }
                                        val adapter = ArrayAdapter<String>(this@ProxyAct, android.R.layout.simple_spinner_dropdown_item, list)
                                        findViewById<Spinner>(R.id.proxy_category).adapter = adapter
                                        // Selects the hint row. Any selection event at position 0
                                        // returns early with industryId set back to 1.
                                        findViewById<Spinner>(R.id.proxy_category).setSelection(0, true)
                                        findViewById<Spinner>(R.id.proxy_category).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                                            override fun onNothingSelected(parent: AdapterView<*>?) {

                                            }

                                            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                                                if (KeyboardUtils.isSoftInputVisible(this@ProxyAct))
                                                    KeyboardUtils.hideSoftInput(this@ProxyAct)
                                                // Position 0 is the "please choose" hint, rows start at position 1
                                                if (position == 0) {
                                                    industryId = 1
                                                    return
                                                }
                                                // Applies the hint offset. industryInfo is captured
                                                // by this listener, so positions always index the
                                                // list that built the adapter.
                                                val row = industryInfo.rows[position - 1]
                                                myProxy.setIndustryId(row.id)
                                                myProxy.setIndustry(row.name)
                                                // Mirrors the row id so the next button sees that a
                                                // choice was made.
                                                industryId = row.id
                                                spinner = row.name
                                            }
                                        }
                                    }

                                    else -> {
                                    }
                                }
                            }
                        }
                    }
                })
    }
}
