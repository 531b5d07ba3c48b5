/*
 * Hosts a two-page ViewPager driven by a bottom navigation bar, and asks for a second back press
 * before closing. onCreate builds the page list, hands it to BasePageAdapter, links the navigation
 * view to the pager, then installs a listener that switches pages and swaps the pressed and
 * unpressed icons. The companion keeps the navigation container so callers can set its
 * interceptTouchEvent flag, which only works after onCreate has assigned it. timeStart persists
 * between back presses to measure the two-second window.
 */
package ink.aizs.apps.zsy.group

import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.blankj.utilcode.util.ToastUtils
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomnavigation.LabelVisibilityMode
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.group.home.ZsyHomeFraKt
import ink.aizs.apps.zsy.group.my.ZsyMyFraKt
import ink.aizs.apps.zsy.person.base.BasePageAdapter
import ink.aizs.apps.zsy.person.widget.LinerLayoutEx

import kotlinx.android.synthetic.main.zst_act.*

class ZsyActivity : AppCompatActivity() {

    // The order pages are added here fixes their pager indexes: 0 is home and 1 is my, and the
    // navigation listener relies on those indexes.
    private val fragments: ArrayList<Fragment> = ArrayList()
    private lateinit var basePageAdapter: BasePageAdapter

    // Time of the last accepted back press in milliseconds. Starting at 0 means the first press
    // always falls outside the two-second window.
    private var timeStart: Long = 0

    companion object {
        /**
         * Being lateinit, any access before onCreate assigns it throws
         * UninitializedPropertyAccessException.
         */
        lateinit var llNavigation: LinerLayoutEx

        fun onNavigationClickListener(isRefreshing: Boolean) {
            llNavigation.interceptTouchEvent = isRefreshing
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.zst_act)

        llNavigation = findViewById(R.id.ll_navigation)
        llNavigation.visibility = View.VISIBLE

        fragments.add(ZsyHomeFraKt.instance())
        fragments.add(ZsyMyFraKt.instance())

        basePageAdapter = BasePageAdapter(supportFragmentManager, fragments)

        view_pager.adapter = basePageAdapter
        // The limit equals the page count, 2, so both fragments stay alive while switching tabs.
        view_pager.offscreenPageLimit = fragments.size

        val navigationView = findViewById<BottomNavigationViewEx>(R.id.navigation_view)
        navigationView.setupWithViewPager(view_pager)

        // 始终显示文字
        navigationView.labelVisibilityMode = LabelVisibilityMode.LABEL_VISIBILITY_LABELED
        // 底部导航 默认显示第一页
        navigationView.currentItem = 0

        navigationView
            .setOnNavigationItemSelectedListener(object :
                BottomNavigationView.OnNavigationItemSelectedListener {
                // Holds the last selected menu item id rather than a pager position. Starting at
                // -1 ensures the first selection is handled.
                private var previousPosition = -1

                override fun onNavigationItemSelected(item: MenuItem): Boolean {
                    // 重复点击当前项不处理
                    if (item.itemId != previousPosition) {
                        previousPosition = item.itemId
                        when (item.itemId) {
                            R.id.navigation_home -> {
                                view_pager.currentItem = 0
                                item.setIcon(R.mipmap.zsy_home_press)
                                navigationView.menu.findItem(
                                    R.id.navigation_my
                                ).setIcon(R.mipmap.navigation_my)
                                return true
                            }

                            R.id.navigation_my -> {
                                view_pager.currentItem = 1
                                item.setIcon(R.mipmap.navigation_my_press)
                                navigationView.menu.findItem(
                                    R.id.navigation_home
                                ).setIcon(R.mipmap.zsy_home_nopress)
                                return true
                            }
                        }
                    }
                    // Reached when the current item is reselected or when the id matches neither
                    // case.
                    return false
                }
            })
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            val timeEnd: Long = System.currentTimeMillis()
            Log.d("TAG", "timeEnd:$timeEnd")
            // With timeStart 0, a press at 5000 gives 5000 > 2000, so the time is recorded, a hint
            // is shown and the key is consumed. A second press at 6500 gives 1500, so the activity
            // finishes.
            return if (timeEnd - timeStart > 2000) {
                timeStart = timeEnd;
                if (timeEnd == timeEnd) {
                    ToastUtils.showShort("再按一次返回键退出")
                }
                Log.d("TAG", "timeStart:$timeStart")
                true
            } else {
                finish()
                false
            }
        }
        return super.onKeyDown(keyCode, event)
    }

}
