/*
 * Shows the details of one purchase order. On creation it reads the "id" extra, asks ApiStore for
 * that order through Retrofit, and fills the layout from the parsed PurDetailBean inside the
 * callback. The JSON "status" field picks the path: 200 binds the fields and shows sections based
 * on the order's own rows.status; 201 shows the server's error message; 403 opens LoginAct. The
 * coupon code is also drawn as a QR bitmap by a background AsyncTask and placed into coupon_pic. A
 * progress indicator is shown before the request and dismissed in both callbacks.
 */
package ink.aizs.apps.zsy.person.ui.my.purchase

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.AsyncTask
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import cn.bingoogolapple.qrcode.core.BGAQRCodeUtil
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.my.PurDetailBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.my.LoginAct
import ink.aizs.apps.zsy.person.utils.GlideRoundTransform

import kotlinx.android.synthetic.main.purchase_detail_act.*

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PurchaseDetailAct : BaseActivity() , View.OnClickListener {

    /**
     * Set only after a response with status 200; as a lateinit property, reading it before then
     * throws UninitializedPropertyAccessException.
     */
    lateinit var purchase: PurDetailBean;

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.purchase_detail_act)
        setKtToolbar("采购详情", true)

        // getStringExtra returns null when the extra is absent, and the cast to String then
        // throws, so callers must always pass "id".
        val id = intent.getStringExtra("id") as String
        orderDetail(id)

        ll_call_enter.setOnClickListener(this)

        ll_call_enter.setOnClickListener(this)

    }

    override fun onClick(v: View) {
        when (v.id) {
        }
    }

    private fun orderDetail(id: String) {

        proShow()
        // enqueue returns at once; on Android, Retrofit runs these callbacks on the main thread,
        // which is why they can touch views directly.
        ApiStore.create().purchaseOrderDetail(id).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                proDismiss()
                Logger.d("订单详情 fail :" + t.message)
                ToastUtils.showShort(t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                proDismiss()
                // Retrofit gives a null body for non-2xx HTTP responses, so only successful HTTP
                // replies reach the status switch below; string() consumes the stream and can be
                // read only once.
                val body = response.body()?.string()
                Logger.d("订单详情 success:" + body)
                try {
                    if (body != null) {
                        // The "status" in the JSON body drives this switch, not the HTTP code.
                        // Values other than 200, 201 and 403 do nothing. A missing field or
                        // malformed JSON throws JSONException, which the catch below reports.
                        when (JSONObject(body).getInt("status")) {
                            200 -> {
                                // The whole body is mapped again, this time onto the bean, and its
                                // rows object carries every field shown below.
                                purchase = Gson().fromJson<PurDetailBean>(body, PurDetailBean::class.java)
                                if (purchase.rows != null) {

                                    // When the photo is null, the fallback color is shown; the
                                    // placeholder appears while loading and the error color on
                                    // failure. DiskCacheStrategy.ALL caches both the source image
                                    // and the rounded result.
                                    val options = RequestOptions()
                                            .placeholder(R.color.windowBackground)
                                            .error(R.color.windowBackground)
                                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                                            .fallback(R.color.windowBackground)
                                            .transform(GlideRoundTransform(getActivity()))
                                    Glide.with(getActivity())
                                            .load(purchase.rows.photo)
                                            .apply(options)
                                            .into(findViewById(R.id.sku_thumb) as ImageView)
                                    (findViewById(R.id.sku_name) as TextView)
                                            .text = purchase.rows.title
                                    (findViewById(R.id.sku_price) as TextView)
                                            .text = "¥ " + purchase.rows.amount

                                    (findViewById(R.id.coupon_code) as TextView)
                                            .text = purchase.rows.couponCode.toString()

                                    // Encodes the same text that coupon_code displays, so the QR
                                    // code and the printed code match.
                                    createEnglishQRCode(purchase.rows.couponCode.toString())

                                    (findViewById(R.id.enter_name) as TextView)
                                            .text = purchase.rows.ent_name

                                    (findViewById(R.id.enter_address) as TextView)
                                            .text = purchase.rows.entAddress

                                    (findViewById(R.id.user_name) as TextView)
                                            .text = purchase.rows.crmName

                                    (findViewById(R.id.user_mobile) as TextView)
                                            .text = "联系手机：" + purchase.rows.mobile

                                    (findViewById(R.id.user_qty) as TextView)
                                            .text = purchase.rows.qty.toString()

                                    (findViewById(R.id.user_amount) as TextView)
                                            .text = purchase.rows.amount.toString()

                                    (findViewById(R.id.order_no) as TextView)
                                            .text = "订单号：" + purchase.rows.orderNo

                                    (findViewById(R.id.order_time) as TextView)
                                            .text = "下单时间：" + TimeUtils.millis2String(purchase.rows.createTime, "yyyy/MM/dd HH:mm:ss")

                                    // Only order states 1, 3 and 5 change visibility; any other
                                    // value leaves the layout as inflated.
                                    when (purchase.rows.status) {
                                        1 -> {
                                            fl_bottom.visibility = View.VISIBLE
                                            // Width and height are carried over from the current
                                            // params. The bottom margin reserves room for
                                            // fl_bottom: for example, 50 dp on a 3.0-density
                                            // screen is 150 px. The top margin equals the
                                            // toolbar's measured height, so the scroll content
                                            // starts below it.
                                            val params: RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(sv_content.layoutParams)
                                            params.bottomMargin = ConvertUtils.dp2px(50.0f)
                                            params.topMargin = SizeUtils.getMeasuredHeight(kt_toolbar)
                                            sv_content.layoutParams = params
                                            pending_pay.visibility = View.VISIBLE
                                        }
                                        // This state reveals the coupon-code block and the give
                                        // section instead of a bottom bar.
                                        3 -> {
                                            ll_code.visibility = View.VISIBLE
                                            ll_give.visibility = View.VISIBLE
                                        }
                                        // Same layout adjustment as state 1, but it reveals the
                                        // overtime notice instead of pending_pay.
                                        5 -> {
                                            fl_bottom.visibility = View.VISIBLE
                                            val params: RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(sv_content.layoutParams)
                                            params.bottomMargin = ConvertUtils.dp2px(50.0f)
                                            params.topMargin = SizeUtils.getMeasuredHeight(kt_toolbar)
                                            sv_content.layoutParams = params
                                            overtime.visibility = View.VISIBLE
                                        }
                                    }
                                }
                            }
                            // For this status the body follows the ErrorInfo shape, and its
                            // errorMessage is shown as a toast.
                            201 -> {
                                val error = Gson().fromJson(body, ErrorInfo::class.java)
                                ToastUtils.showShort(error.errorMessage)
                            }
                            403 -> {
                                // Opens the login screen on top of this one; this activity is not
                                // finished.
                                startActivity(Intent(getActivity(), LoginAct::class.java))
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Catches JSON and Gson parsing failures and errors while binding views, then
                    // shows the exception message as a toast.
                    e.printStackTrace()
                    ToastUtils.showShort(e.message)
                }
            }
        })
    }

    // 生成英文二维码
    @SuppressLint("StaticFieldLeak")
    private fun createEnglishQRCode(data: String) {
        // doInBackground runs on a worker thread and onPostExecute on the main thread. The
        // anonymous task keeps a reference to the activity until it ends, hence the lint
        // suppression above.
        object : AsyncTask<Void, Void, Bitmap?>() {
            override fun doInBackground(vararg params: Void): Bitmap? {
                // The side length is 230 dp converted to pixels, with black modules; the encoder
                // returns null if it cannot encode the data.
                return QRCodeEncoder.syncEncodeQRCode(data, BGAQRCodeUtil.dp2px(this@PurchaseDetailAct, 230f), Color.BLACK)
            }

            override fun onPostExecute(bitmap: Bitmap?) {
                // A null result means encoding failed, so the user sees a toast instead of an
                // image.
                if (bitmap != null) {
                    (findViewById(R.id.coupon_pic) as ImageView)
                            .setImageBitmap(bitmap)
                } else {
                    Toast.makeText(this@PurchaseDetailAct, "生成英文二维码失败", Toast.LENGTH_SHORT).show()
                }
            }
        }.execute()
    }

}
