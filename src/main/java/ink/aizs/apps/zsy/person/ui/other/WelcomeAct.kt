/*
 * An onboarding pager that sets is_welcome to true at once, so SplashAct skips it on later
 * launches. It fills a non-looping horizontal banner with three mipmap images and changes the
 * title and description text as each page is selected. The login and register buttons each open
 * their screen and finish this one.
 */
package ink.aizs.apps.zsy.person.ui.other

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.viewpager2.widget.ViewPager2

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.SPStaticUtils
import com.gyf.immersionbar.ImmersionBar
import com.zhpan.bannerview.BannerViewPager

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.ui.my.LoginAct
import ink.aizs.apps.zsy.person.ui.my.RegisterAct

import java.util.ArrayList

/**
 * fileName：WelcomeAct
 * description：引导页
 */
class WelcomeAct : BaseActivity(), View.OnClickListener {

    /**
     * Set to this activity at the start of onCreate; getPicList needs its package name, so it must
     * run after that assignment.
     */
    private lateinit var mContext: Context
    private val mPictureList: MutableList<Int> = ArrayList<Int>()

    /**
     * The range 0..count includes count, so getPicList(2) looks up welcome_0, welcome_1 and
     * welcome_2, three ids for pages 0 to 2. A name with no matching mipmap gives id 0.
     */
    private fun getPicList(count: Int): List<Int> {
        // Clearing first stops repeated calls from adding duplicates to the shared list.
        mPictureList.clear()
        for (i in 0..count) {
            val identify = resources.getIdentifier("welcome_$i", "mipmap", mContext.packageName)
            mPictureList.add(identify)
        }
        return mPictureList
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = this
        setContentView(R.layout.welcome_act)
        // The flag is written before the banner is built, so leaving during the first page still
        // counts as seen.
        SPStaticUtils.put("is_welcome", true)
        ImmersionBar.with(getActivity()!!).statusBarDarkFont(false).init()

        // Each setter returns the banner, so the chain ends in create, which takes the image ids.
        // The adapter gets radius 0 for its holders.
        findViewById<BannerViewPager<Int, ImageResourceViewHolder>>(R.id.banner_view)
                //关闭循环
                .setCanLoop(false)
                //设置指示器样式
                .setIndicatorStyle(4)
                //设置指示器滑动模式
                .setIndicatorSlideMode(4)
                //设置指示器之间的间隔
                .setIndicatorSliderGap(ConvertUtils.dp2px(10f))
                //设置指示器宽度
                .setIndicatorSliderWidth(ConvertUtils.dp2px(6f), ConvertUtils.dp2px(16f))
                //设置指示器滑块的颜色，第一个参数是默认的颜色，第二个参数是滑块的颜色
                .setIndicatorSliderColor(Color.parseColor("#FFE0D2"), Color.parseColor("#FF6A00"))
                //设置ViewPager方向
                .setOrientation(ViewPager2.ORIENTATION_HORIZONTAL)
                //设置适配器
                .setAdapter(ImageResourceAdapter(0))
                //注册Viewpager2的页面更改回调
                .registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                    /**
                     * 页面被选中时回调，按页面切换标题与描述

                     * @param position 选中页面的索引
                     */
                    override fun onPageSelected(position: Int) {
                        super.onPageSelected(position)
                        // Cases 0 to 2 match the three images from getPicList(2); any other
                        // position leaves the text unchanged.
                        when (position) {
                            0 -> {
                                findViewById<TextView>(R.id.wel_title).text = "数字化零售中台"
                                findViewById<TextView>(R.id.wel_desc).text = "轻松简单、快速构建您自有的数字化零售中台"
                            }
                            1 -> {
                                findViewById<TextView>(R.id.wel_title).text = "一条龙全程管理"
                                findViewById<TextView>(R.id.wel_desc).text = "采购、仓库、销售、营销、会员、财务、门店"
                            }
                            2 -> {
                                findViewById<TextView>(R.id.wel_title).text = "门店营销与管理"
                                findViewById<TextView>(R.id.wel_desc).text = "智慧赋能一线操作，让门店自我营销与管理"
                            }
                        }
                    }
                })
                //设置图片数据并创建
                .create(getPicList(2))

        //点击监听
        findViewById<TextView>(R.id.splash_login).setOnClickListener(this)
        findViewById<TextView>(R.id.splash_reg).setOnClickListener(this)
    }


    /**
     * Both buttons finish this activity after starting their target, so pressing back from login
     * or register does not return here.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.splash_login -> {
                startActivity(Intent(getActivity(), LoginAct::class.java))
                finish()
            }
            R.id.splash_reg -> {
                startActivity(Intent(getActivity(), RegisterAct::class.java))
                finish()
            }
        }
    }
}
