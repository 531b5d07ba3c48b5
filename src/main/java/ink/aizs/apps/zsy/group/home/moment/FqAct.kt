/*
 * Shows the material-sharing screen. Its create button opens FqMomentsAddAct and records the
 * firstFq preference flag.
 */
package ink.aizs.apps.zsy.group.home.moment

import android.content.Intent
import android.os.Bundle

import com.blankj.utilcode.util.SPStaticUtils

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity

import kotlinx.android.synthetic.main.zsy_fq_act.*

class FqAct : BaseActivity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.zsy_fq_act)
    setKtToolbar("素材库分享")
    create_material.setOnClickListener {
      startActivity(Intent(activity, FqMomentsAddAct::class.java))
      // The flag is written as true on every tap, after the add screen has been started.
      SPStaticUtils.put("firstFq", true)
    }
  }

  companion object {
    const val TAG = "FqAct::java.class"
  }
}
