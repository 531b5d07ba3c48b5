/*
 * Sets up the withdrawal screen with a titled toolbar and sends taps on withdraw_all and
 * withdraw_record to one onClick. That handler either checks the entered amount or opens the
 * record list.
 */
package ink.aizs.apps.zsy.person.ui.my

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity

import kotlinx.android.synthetic.main.withdraw_act.*

class WithdrawAct : BaseActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.withdraw_act)
        setKtToolbar("提现", true)

        withdraw_record.setOnClickListener(this)
        withdraw_all.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.withdraw_all -> {
                val amount = withdraw_amount.text.toString()
                // isSpace is true for null, empty or whitespace-only text, so input of only spaces
                // also shows the prompt to enter an amount.
                if (StringUtils.isSpace(amount)) {
                    ToastUtils.showShort("请输入提现金额")
                }
            }

            R.id.withdraw_record -> startActivity(Intent(activity, WithdrawRecordAct::class.java))
        }
    }

}
