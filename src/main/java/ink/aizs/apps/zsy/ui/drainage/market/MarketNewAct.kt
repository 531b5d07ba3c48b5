/*
 * Menu screen for creating a marketing campaign. onCreate inflates the layout and registers the
 * activity itself as the click listener for eight rows. onClick then switches on the tapped view's
 * id and starts the matching screen. The sec-kill and group rows add a "class" string extra to
 * their intent. The SMS, recommend, friends and coupon rows launch with a plain intent.
 */
package ink.aizs.apps.zsy.ui.drainage.market

import android.content.Intent
import android.os.Bundle
import android.view.View

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.base.BaseActivity
import ink.aizs.apps.zsy.ui.drainage.group.MarketGroupAddAct
import ink.aizs.apps.zsy.ui.drainage.moments.MomentsAct
import ink.aizs.apps.zsy.ui.drainage.rec.RecGiftAct
import ink.aizs.apps.zsy.ui.drainage.sec_kill.MarketSecKillAddAct
import ink.aizs.apps.zsy.ui.drainage.sms.MarketSmsAct
import ink.aizs.apps.zsy.ui.home.coupon.CouponAct

import kotlinx.android.synthetic.main.drainage_market_new.*

/**
 *创建营销
 */
class MarketNewAct : BaseActivity(), View.OnClickListener {
    companion object {
        const val TAG = "DrainageMarketNewAct"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.drainage_market_new)
        setKtToolbar("创建营销")
        // Must follow setContentView, because the synthetic row properties resolve their views
        // from the inflated layout.
        rl_sec_kill.setOnClickListener(this)
        rl_group.setOnClickListener(this)
        rl_red_packets.setOnClickListener(this)
        rl_bargin.setOnClickListener(this)
        rl_sms.setOnClickListener(this)
        rl_recommend.setOnClickListener(this)
        rl_friends.setOnClickListener(this)
        rl_coupon.setOnClickListener(this)
    }

    // A single handler serves every row. Because the when has no else branch, a tap on an id not
    // listed here has no effect.
    override fun onClick(v: View) {
        when (v.id) {
            R.id.rl_sec_kill -> {
                val intent = Intent(activity, MarketSecKillAddAct::class.java)
                // Each add flow tags its intent with its own "class" value ("sec_kill" here,
                // "market_group_add" below).
                intent.putExtra("class", "sec_kill")
                startActivity(intent)
            }
            R.id.rl_group -> {
                val intent = Intent(activity, MarketGroupAddAct::class.java)
                intent.putExtra("class", "market_group_add")
                startActivity(intent)
            }
            R.id.rl_sms -> {
                startActivity(Intent(activity, MarketSmsAct::class.java))
            }
            R.id.rl_recommend -> {
                startActivity(Intent(activity, RecGiftAct::class.java))
            }
            R.id.rl_friends -> {
                startActivity(Intent(activity, MomentsAct::class.java))
            }
            R.id.rl_coupon -> {
                startActivity(Intent(activity, CouponAct::class.java))
            }
        }
    }
}
