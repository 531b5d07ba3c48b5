/*
 * Shows a menu of marketing-campaign types and opens the matching creation screen for whichever
 * row is tapped. onCreate inflates the layout, titles the toolbar and registers the activity
 * itself as the single click listener for eight row views. onClick then picks the target screen by
 * the tapped view's id. The group and flash-sale screens also receive a "class" string extra,
 * while the other six get a plain Intent. Rows respond only after onCreate has attached the
 * listener.
 */
package ink.aizs.apps.zsy.person.ui.drainage.market

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.ui.drainage.group.MarketGroupAddAct
import ink.aizs.apps.zsy.person.ui.drainage.moments.MomentsAct
import ink.aizs.apps.zsy.person.ui.drainage.rec.RecGiftAct
import ink.aizs.apps.zsy.person.ui.drainage.red.RedPacketAct
import ink.aizs.apps.zsy.person.ui.drainage.sec_kill.MarketSecKillAddAct
import ink.aizs.apps.zsy.person.ui.drainage.sms.MarketSmsAct
import ink.aizs.apps.zsy.person.ui.home.bargin.BarginAct
import ink.aizs.apps.zsy.person.ui.home.coupon.CouponAct

/**
 * 引流营销-新建营销活动
 */
class MarketNewAct : BaseActivity(), View.OnClickListener {

    companion object {
        const val TAG = "DrainageMarketNewAct"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before the lookups below because findViewById searches it. An id
        // missing from this layout would return null and throw when setOnClickListener is called
        // on it.
        setContentView(R.layout.drainage_market_new)

        setKtToolbar("创建营销")
        // Every row shares the same listener, so onClick can only tell them apart by view id. A
        // new row needs both a registration here and a branch there.
        findViewById<RelativeLayout>(R.id.rl_sec_kill).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_group).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_red_packets).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_bargin).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_sms).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_recommend).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_friends).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_coupon).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        // There is no else branch, so a click from any view not listed is ignored. All eight
        // registered rows have a branch.
        when (v.id) {
            R.id.rl_group ->{
                val intent = Intent(activity,MarketGroupAddAct::class.java)
                // Only this branch and the flash-sale branch attach a "class" extra, each with its
                // own value, for the target screen to read.
                intent.putExtra("class","market_group_add")
                startActivity(intent)}
            R.id.rl_sec_kill -> // 秒杀
            {
                val intent = Intent(activity,MarketSecKillAddAct::class.java)
                intent.putExtra("class","sec_kill")
                startActivity(intent)}
            R.id.rl_red_packets -> // 红包
                startActivity(Intent(activity, RedPacketAct::class.java))
            R.id.rl_bargin -> // 砍价
                startActivity(Intent(activity, BarginAct::class.java))
            R.id.rl_sms ->
                startActivity(Intent(activity, MarketSmsAct::class.java))
            R.id.rl_recommend -> // 推荐有礼
                startActivity(Intent(activity, RecGiftAct::class.java))
            R.id.rl_friends -> // 微信朋友圈
                startActivity(Intent(activity, MomentsAct::class.java))
            R.id.rl_coupon -> // 优惠券
                startActivity(Intent(activity, CouponAct::class.java))
        }
    }
}
