/*
 * Offers two choices under the toolbar title: tapping market_edit opens YylmMarketAct, and tapping
 * yylm_in opens YylmAct. Both launches pass the extra "class" with the value "join" so the opened
 * screen can tell where it was entered from.
 */
package ink.aizs.apps.zsy.person.ui.drainage.yylm

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.AppCompatTextView

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity

class YylmJoinAct : BaseActivity(), View.OnClickListener {
    override fun onClick(v: View) {
        when (v.id) {
            R.id.market_edit -> {
                var intent = Intent(activity, YylmMarketAct::class.java)
                intent.putExtra("class", "join")
                startActivity(intent)
            }
            R.id.yylm_in -> {
                var intent = Intent(activity, YylmAct::class.java)
                intent.putExtra("class", "join")
                startActivity(intent)
            }
        }

        // finish runs after whichever launch happened, so this chooser leaves the back stack and
        // pressing Back in the opened screen does not return here.
        finish()
    }

    companion object {
        const val TAG = "YylmJoinAct"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.yylm_join_act)
        setKtToolbar("异业联盟")
        findViewById<AppCompatTextView>(R.id.market_edit).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.yylm_in).setOnClickListener(this)
    }
}
