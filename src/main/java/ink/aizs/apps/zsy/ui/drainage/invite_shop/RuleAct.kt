/*
 * Shows the reward rules screen by inflating the static yqsh_rule_act layout under a toolbar
 * titled 奖励规则.
 */
package ink.aizs.apps.zsy.ui.drainage.invite_shop

import android.os.Bundle

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.base.BaseActivity

/**
 *奖励规则
 */
class RuleAct : BaseActivity() {

    companion object {
        const val TAG = "RuleAct"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.yqsh_rule_act)
        setKtToolbar("奖励规则")
    }
}
