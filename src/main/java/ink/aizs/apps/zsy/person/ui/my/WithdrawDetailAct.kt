/*
 * Sets up the withdrawal-detail screen, which only inflates its layout and sets a titled toolbar.
 */
package ink.aizs.apps.zsy.person.ui.my

import android.os.Bundle

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity

class WithdrawDetailAct : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.withdraw_detail_act)
        setKtToolbar("提现详情", true)
    }


}
