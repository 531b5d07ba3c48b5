/*
 * Shows a static rules screen by inflating its layout and setting the toolbar title; it loads no
 * data and handles no events.
 */
package ink.aizs.apps.zsy.person.ui.drainage.invite_shop

import android.os.Bundle

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity

class RuleAct: BaseActivity(){
    companion object {
        const val TAG = "RuleAct"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.yqsh_rule_act)
        setKtToolbar("奖励规则")
    }
}
