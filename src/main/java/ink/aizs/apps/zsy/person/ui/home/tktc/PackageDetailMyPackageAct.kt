/*
 * Shows one package's detail in one of two modes, chosen by the "class" intent extra. If the extra
 * is "wdtc", ll_wdtc is shown and wotc loads data through tcxq. Any other value, including a
 * missing one, shows ll_tytc and loads through tytcxq. Both loaders use the "id" extra and parse a
 * PackageDetailBean on status 200. Each fills the banner, title and rich text, and then its own
 * fields: prices and payer count, or issue quantity. The edit button forwards both extras
 * unchanged to PackageEditAct.
 */
package ink.aizs.apps.zsy.person.ui.home.tktc

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import com.zzhoujay.richtext.RichText

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.home.tktc.PackageDetailBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.my.LoginAct
import ink.aizs.apps.zsy.person.utils.GlideImageLoader

import kotlinx.android.synthetic.main.package_detail_my_package_act.*

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PackageDetailMyPackageAct : BaseActivity(), View.OnClickListener {

    companion object {
        const val TAG = "PackageDetailMyPackageAct"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.package_detail_my_package_act)

        setKtToolbar("套餐详情")


        // Kotlin's nullable equals returns false for a null receiver, so a missing "class" extra
        // takes the else branch.
        if (intent.getStringExtra("class").equals("wdtc")) {
            ll_wdtc.visibility = View.VISIBLE
            ll_tytc.visibility = View.GONE
            wotc()
        } else {
            ll_wdtc.visibility = View.GONE
            ll_tytc.visibility = View.VISIBLE
            tytc()
        }


        // The request callbacks are posted to the main thread and run only after onCreate returns.
        // So the cache directory is set before RichText.from is reached.
        RichText.initCacheDir(getActivity())


        edit.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.edit -> {
                Logger.d("====id===" + intent.getStringExtra("id"))
                // This local `intent` shadows the Activity's property, which is why the incoming
                // extras are read through getIntent().
                var intent = Intent(getActivity(), PackageEditAct::class.java)
                // The `as String` casts throw if either extra is absent, so the caller must supply
                // both "class" and "id".
                intent.putExtra("class", getIntent().getStringExtra("class") as String)
                intent.putExtra("id", getIntent().getStringExtra("id") as String)
                startActivity(intent)
            }
        }
    }

    private fun wotc() {
        val apiStore = ApiStore.create()
        // The "id" extra must be present, or the cast throws before any request is sent.
        apiStore.tcxq(intent.getStringExtra("id") as String).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("$TAG" + "fail :" + t.message)
                ToastUtils.showShort(t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {

                // Retrofit leaves body() null for unsuccessful HTTP codes, and that case is
                // silently ignored.
                val str = response.body()?.string()
                Logger.d("$TAG" + "success:" + str)

                if (str != null) {

                    try {
                        val jsonObject = JSONObject(str)
                        val status = jsonObject.getInt("status")
                        when (status) {
                            200 -> {
                                val packageDetailBean = Gson().fromJson(str, PackageDetailBean::class.java)
                                val rows = packageDetailBean.rows

                                // If mainPhoto is null or only whitespace, the banner is left
                                // untouched.
                                if (rows.mainPhoto == null || StringUtils.isSpace(rows.mainPhoto)) {

                                } else {
                                    // mainPhoto holds comma-separated image paths. For example,
                                    // "a.jpg,b.jpg" becomes a two-item list, which gives two
                                    // banner pages.
                                    banner.setImageLoader(GlideImageLoader()).setImages(TextUtils.split(rows.mainPhoto,",").toList()).start()
                                }



                                //套餐标题
                                package_title.text = rows.title
                                //友商价格
                                friend_price.text = "¥" + rows.enterAmount.toString()
                                //用户价格
                                vip_price.text = "¥" + rows.amount.toString()

                                //付款人数
                                sales_qty.text = "${rows.orderCount}"


                                //套餐详情

                                if (rows.content == null || StringUtils.isSpace(rows.content)) {

                                } else {
                                    // The content is rendered as rich text only when it is not
                                    // blank; otherwise rich_text keeps its layout default.
                                    RichText.from(rows.content).singleLoad(false).into(rich_text)
                                }

                            }
                            // Status 201 carries an error body, which is parsed as ErrorInfo and
                            // its message toasted.
                            201 -> {
                                val errorInfo = Gson().fromJson(str, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }
                            // Status 403 sends the user to LoginAct with the status as an extra.
                            403 -> {
                                var intent = Intent(getActivity(), LoginAct::class.java)
                                intent.putExtra("status", 403)
                                startActivity(intent)
                            }
                        }
                    } catch (e: Exception) {
                        // Any exception stops the view filling at that point and is only printed.
                        // Views set before it keep their new values.
                        e.printStackTrace()
                    }
                }
            }
        })
    }

    private fun tytc() {

        val apiStore = ApiStore.create()
        // The other mode uses a separate endpoint and fills the issue quantity instead of the
        // prices and payer count.
        apiStore.tytcxq(intent.getStringExtra("id") as String).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("PackageDetailMyActfail :" + t.message)
                ToastUtils.showShort(t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {

                val str = response.body()?.string()
                // These log lines use literal tags rather than TAG.
                Logger.d("PackageDetailMyActTY-success:" + str)

                if (str != null) {
                    try {
                        val jsonObject = JSONObject(str)
                        val status = jsonObject.getInt("status")
                        when (status) {
                            200 -> {
                                val packageDetailBean = Gson().fromJson(str, PackageDetailBean::class.java)
                                val rows = packageDetailBean.rows

                                if (rows.mainPhoto == null || StringUtils.isSpace(rows.mainPhoto)) {

                                } else {
                                    banner.setImageLoader(GlideImageLoader()).setImages(TextUtils.split(rows.mainPhoto,",").toList()).start()
                                }


                                //套餐标题
                                package_title.text = rows.title
                                //发放数量
                                max_count.text = "发放数量：${rows.maxCount}"

                                //套餐详情

                                if (rows.content == null || StringUtils.isSpace(rows.content)) {

                                } else {
                                    RichText.from(rows.content).singleLoad(false).into(rich_text)
                                }

                            }
                            201 -> {
                                val errorInfo = Gson().fromJson(str, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }
                            403 -> {
                                var intent = Intent(getActivity(), LoginAct::class.java)
                                intent.putExtra("status", 403)
                                startActivity(intent)
                            }
                        }
                    } catch (e: Exception) {
                        // As in wotc, a failure leaves the screen partly filled and is only
                        // printed.
                        e.printStackTrace()
                    }
                }
            }
        })
    }
}
