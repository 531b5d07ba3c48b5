/*
 * Records a member top-up (recharge). Three sources fill one request bean: a member and an
 * optional promotion that arrive through EventBus subscribers, a payment method set by button
 * taps, and an amount typed into a field. onClick checks that a member is chosen and that the
 * amount is a number no greater than 5000, then calls depositAdd. depositAdd copies the member and
 * promotion fields into the bean and posts it through ApiStore. The JSON status in the reply
 * decides whether the success screen opens, an error message shows, or the login screen opens.
 */
package ink.aizs.apps.zsy.person.ui.member.deposit

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.Menu
import android.view.MenuItem
import android.view.View

import com.blankj.utilcode.util.StringUtils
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
import ink.aizs.apps.zsy.person.data.bean.home.open_bill.CrmBean
import ink.aizs.apps.zsy.person.data.bean.member.MemberActBean
import ink.aizs.apps.zsy.person.data.bean.member.MemberRechargeAddBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.my.LoginAct
import ink.aizs.apps.zsy.person.utils.GlideRoundTransform

import java.math.BigDecimal

import kotlinx.android.synthetic.main.member_deposit_act.*

import okhttp3.ResponseBody

import org.json.JSONObject
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MemberDepositAct : BaseActivity(), View.OnClickListener {


    companion object {
        const val TAG = "MemberDepositAct"
    }

    /**
     * Built once and reused for every submission, so every field depositAdd sets must be
     * overwritten each time. payType keeps the last tapped method and starts as cash in onCreate.
     */
    private val addBean = MemberRechargeAddBean()
    /**
     * Across this screen, an id of 0 means no promotion is chosen; the same rule holds for crmBean
     * and the member.
     */
    private var actBean = MemberActBean.RowsBean()
    private var crmBean = CrmBean.RowsBean()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.member_deposit_act)
        // Needed before the actName and crmName events can reach this screen; it is paired with
        // the unregister call in onDestroy.
        EventBus.getDefault().register(this)
        setKtToolbar("会员充值")

        addBean.payType = "现金"

        deposit.setOnClickListener(this@MemberDepositAct)
        crm_name.setOnClickListener(this@MemberDepositAct)
        act_name.setOnClickListener(this@MemberDepositAct)
        xj.setOnClickListener(this@MemberDepositAct)
        wx.setOnClickListener(this@MemberDepositAct)
        zfb.setOnClickListener(this@MemberDepositAct)
        sk.setOnClickListener(this@MemberDepositAct)


    }


    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this@MemberDepositAct)
    }

    @Subscriber(tag = "actName")
    fun actEvent(bean: MemberActBean.RowsBean) {
        actBean = bean
        Logger.d("actEvent======${Gson().toJson(actBean)}")
        // A promotion with a nonzero id shows its title and fills the amount with its charge, so a
        // charge of 100 puts 100 into the field. An id of 0 clears both fields and restores the
        // hint.
        if (bean.id != 0) {
            act_name.text = actBean.title
            amount.text = Editable.Factory.getInstance().newEditable(actBean.charge.toString())

        } else {
            act_name.text = ""
            // The amount is cleared only when it holds non-blank text.
            if (!StringUtils.isSpace(amount.text.toString())) {
                if (amount.text != null) {
                    amount.text?.clear()
                }
            }
            act_name.hint = "请选择"
        }
    }

    @Subscriber(tag = "crmName")
    fun crmEvent(bean: CrmBean.RowsBean) {
        crmBean = bean
        crm_name.hint = "重新选择"
        rl_crm.visibility = View.VISIBLE

        val options = RequestOptions()
                .placeholder(R.color.windowBackground)
                .error(R.color.windowBackground)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fallback(R.color.windowBackground)
                .transform(GlideRoundTransform(getActivity()))
        Glide.with(getActivity()).load(crmBean.photo).apply(options).into(vip_thumb)
        vip_name.text = crmBean.name
        // Accepts either the code "0"/"1" or a gender label. Any other value leaves the icon as it
        // was.
        when (crmBean.gender) {
            "0", "女" -> vip_gender.setImageResource(R.mipmap.female)
            "1", "男" -> vip_gender.setImageResource(R.mipmap.male)
        }
        vip_level.text = crmBean.level
        vip_mobile.text = crmBean.mobile
        crm_consume.text = "消费${crmBean.xfje}"
        crm_direct.text = "积分${crmBean.dqjf}"
        crm_amount.text = "余额${crmBean.yhje}"
        join_type.text = crmBean.statusDesc
        // createTime is read as epoch milliseconds and shown as a date only.
        join_time.text = TimeUtils.millis2String(crmBean.createTime, "yyyy-MM-dd")

    }


    /**
     * The payment buttons only change addBean.payType. The deposit button is the only path that
     * reaches depositAdd.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.sk -> {
                addBean.payType = "刷卡"
            }
            R.id.deposit -> {
                if (crmBean.id == 0) {
                    ToastUtils.showShort("请选择会员")
                } else {
                    if (amount.text != null && !StringUtils.isSpace(amount.text.toString())) {
                        // Text that is not a number, such as "12a", shows the enter-amount prompt
                        // and returns without sending anything.
                        val a = amount.text.toString().toBigDecimalOrNull() ?: run {
                            ToastUtils.showShort("请输入金额")
                            return
                        }
                        val b = BigDecimal.valueOf(5000)
                        // compareTo ignores scale, so it returns 1 only when a is above 5000. Both
                        // 5000 and 5000.00 pass, while 5000.01 is rejected.
                        val result = a.compareTo(b)
                        if (result == 1) {
                            ToastUtils.showShort("金额不能超过5000")
                        } else {
                            depositAdd()
                        }
                    } else {
                        ToastUtils.showShort("请输入金额")
                    }
                }
            }
            R.id.wx -> {
                addBean.payType = "微信"
            }
            R.id.zfb -> {
                addBean.payType = "支付宝"
            }
            R.id.xj -> {
                addBean.payType = "现金"
            }
            R.id.act_name -> {
                val intent = Intent(getActivity(), MemberDepositActListAct::class.java)
                // The current promotion id goes to the list as a string only when one is selected.
                if (actBean.id != 0) {
                    intent.putExtra("actId", actBean.id.toString())
                }
                startActivity(intent)
            }
            R.id.crm_name -> {
                startActivity(Intent(getActivity(), DepositMemberListAct::class.java))
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_delete, menu)
        // The menu reuses a delete layout and renames its first item to recharge history. Its id,
        // delete, opens the history screen below.
        menu.getItem(0).title = "充值历史"
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.delete -> {
                startActivity(Intent(getActivity(), MemberDepositHisAct::class.java))
            }
        }
        return super.onOptionsItemSelected(item)

    }


    private fun depositAdd() {
        addBean.crmName = crmBean.name
        addBean.crmId = crmBean.id
        addBean.crmCode = crmBean.code
        addBean.crmLevel = crmBean.level
        addBean.crmPic = crmBean.photo
        // Parses the amount again. onClick has just confirmed that this text is a valid number.
        addBean.amount = BigDecimal(amount.text.toString())
        // Promotion fields are sent only while the promotion field shows text. Otherwise they are
        // reset to a fresh bean's defaults, so a promotion from an earlier attempt on the reused
        // addBean is not sent again.
        if (act_name.text != null && !StringUtils.isSpace(act_name.text.toString())) {
            addBean.actId = actBean.id
            addBean.actName = actBean.title
            addBean.giftAmount = actBean.giftCharge
            addBean.giftIntegral = actBean.giftIntegral
        } else {
            val empty = MemberRechargeAddBean()
            addBean.actId = empty.actId
            addBean.actName = empty.actName
            addBean.giftAmount = empty.giftAmount
            addBean.giftIntegral = empty.giftIntegral
        }
        Logger.d("addBean===${Gson().toJson(addBean)}")
        // The progress indicator shown here is dismissed in both callbacks.
        proShow()
        val call: Call<ResponseBody> = ApiStore.create().memberDepositAdd(addBean)
        call.enqueue(object : Callback<ResponseBody> {
            // A network failure only closes the progress indicator and logs the error; the user
            // sees no message.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                proDismiss()
                Logger.d("fail :${t.message}")
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                proDismiss()
                // The body can be read only once, so it is kept in result. A null body skips all
                // handling.
                val result = response.body()?.string()
                Logger.d("success:$result")
                if (result != null) {
                    try {
                        // Only 200, 201 and 403 are acted on; any other status does nothing. A
                        // reply that is not valid JSON, or has no int status, falls into the catch
                        // below.
                        when (JSONObject(result).getInt("status")) {
                            200 -> {
                                val intent = Intent(getActivity(), MemberDepositSuccessAct::class.java)
                                // The amount goes to the success screen as a plain string, for
                                // example "200.50".
                                intent.putExtra("amount", addBean.amount.toString())
                                startActivity(intent)
                                finish()
                            }
                            201 -> {
                                val resultError: ErrorInfo = Gson().fromJson(result,
                                        ErrorInfo::class.java)
                                ToastUtils.showShort(resultError.errorMessage)
                            }
                            403 -> {
                                val it = Intent(getActivity(), LoginAct::class.java)
                                // The login screen opens with status 403 while this screen stays
                                // open underneath.
                                it.putExtra("status", 403)
                                startActivity(it)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

        })
    }
}
