/*
 * Shows the first-run guide: it marks the welcome as seen, draws under a transparent status bar,
 * and pages through three local images. Each image has a matching overlay, and only the overlay
 * for the selected page is shown. The enter button opens LoginAct and closes this screen.
 */
package ink.aizs.apps.zsy.ui.other

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import cn.bingoogolapple.bgabanner.BGABanner
import cn.bingoogolapple.bgabanner.BGAGuideLinkageLayout
import cn.bingoogolapple.bgabanner.BGALocalImageSize
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.SPStaticUtils
import com.github.zackratos.ultimatebar.UltimateBar
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.base.BaseActivity
import ink.aizs.apps.zsy.ui.my.LoginAct

/**
 * Welcome类
 */
class WelcomeAct : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.welcome_act)
        // Saved as soon as the screen is created, so the next launch skips the guide even if the
        // user never taps enter.
        SPStaticUtils.put("is_welcome", true)
        UltimateBar.with(this)
            .statusDrawable(ContextCompat.getDrawable(this, R.color.colorTranslucent))
            .create().transparentBar()

        val relative = findViewById<BGAGuideLinkageLayout>(R.id.bga_guide_layout)
        // The existing params are copied, and a top margin of the status bar height is added. This
        // keeps the guide controls below the transparent bar set just above.
        val statusLayoutParams = relative.layoutParams
        val layoutParams = RelativeLayout.LayoutParams(statusLayoutParams)
        layoutParams.topMargin = BarUtils.getStatusBarHeight()
        findViewById<BGAGuideLinkageLayout>(R.id.bga_guide_layout).layoutParams = layoutParams

        // The three mipmap images fill the banner using CENTER_CROP.
        findViewById<BGABanner>(R.id.welcome_banner).setData(
            BGALocalImageSize(720, 1280, 320f, 640f), ImageView.ScaleType.CENTER_CROP,
            R.mipmap.welcome_01, R.mipmap.welcome_02, R.mipmap.welcome_03
        )
        findViewById<BGABanner>(R.id.welcome_banner).setOnPageChangeListener(
            object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageSelected(position: Int) {
                    // Positions 0, 1 and 2 each leave exactly one of welcome_01..03 visible. Any
                    // other position leaves visibility unchanged.
                    when (position) {
                        0 -> {
                            findViewById<RelativeLayout>(R.id.welcome_01).visibility =
                                View.VISIBLE
                            findViewById<RelativeLayout>(R.id.welcome_02).visibility =
                                View.GONE
                            findViewById<RelativeLayout>(R.id.welcome_03).visibility =
                                View.GONE
                        }
                        1 -> {
                            findViewById<RelativeLayout>(R.id.welcome_01).visibility =
                                View.GONE
                            findViewById<RelativeLayout>(R.id.welcome_02).visibility =
                                View.VISIBLE
                            findViewById<RelativeLayout>(R.id.welcome_03).visibility =
                                View.GONE
                        }
                        2 -> {
                            findViewById<RelativeLayout>(R.id.welcome_01).visibility =
                                View.GONE
                            findViewById<RelativeLayout>(R.id.welcome_02).visibility =
                                View.GONE
                            findViewById<RelativeLayout>(R.id.welcome_03).visibility =
                                View.VISIBLE
                        }
                    }
                }

                override fun onPageScrollStateChanged(state: Int) {}
            })
        // btn_guide_enter acts as the enter button, and 0 is passed for the skip view. The
        // delegate opens LoginAct and then finishes this activity, so Back does not reopen the
        // guide.
        findViewById<BGABanner>(R.id.welcome_banner).setEnterSkipViewIdAndDelegate(
            R.id.btn_guide_enter, 0
        ) {
            startActivity(Intent(this@WelcomeAct, LoginAct::class.java))
            finish()
        }
    }
}
