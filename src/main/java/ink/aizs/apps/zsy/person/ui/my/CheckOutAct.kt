/*
 * Shows the recharge screen with a titled toolbar and sends clicks on the rl_wx and rl_ali rows to
 * onClick, which picks a branch by view id.
 */
package ink.aizs.apps.zsy.person.ui.my

import android.os.Bundle
import android.view.View
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import kotlinx.android.synthetic.main.check_out_act.*

class CheckOutAct : BaseActivity(),View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.check_out_act)
        setKtToolbar("充值",true)

        rl_wx.setOnClickListener(this)
        rl_ali .setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when(v.id){
            R.id.rl_wx->{

            }
            R.id.rl_ali->{

            }
        }
    }
}
