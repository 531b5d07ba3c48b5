/*
 * Builds the home tab: once the fragment is first shown it fills an eight-entry, four-column tool
 * grid, routes taps on each entry by its title, and shows a pull-to-refresh spinner. Every spinner
 * run, the initial one and each one from onRefresh, follows the same order:
 * ZsyActivity.onNavigationClickListener(true) is called, a delayed Runnable posted on the toolbar
 * stops the spinner, and then onNavigationClickListener(false) is called. No data is reloaded in
 * either path; the delay is the only work done before the spinner is cleared.
 */
package ink.aizs.apps.zsy.group.home

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.ToastUtils
import com.gyf.immersionbar.ImmersionBar
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.group.ZsyActivity
import ink.aizs.apps.zsy.group.bean.home.ZsyToolsBodyBean
import ink.aizs.apps.zsy.person.base.BaseLazyFragment
import ink.aizs.apps.zsy.person.ui.home.goods.NewGoodsAct
import ink.aizs.apps.zsy.person.ui.member.level.MemberLevelAct
import ink.aizs.apps.zsy.person.ui.member.list.MemberListAct

class ZsyHomeFraKt : BaseLazyFragment(), SwipeRefreshLayout.OnRefreshListener {
    companion object {
        fun instance(): ZsyHomeFraKt {
            return ZsyHomeFraKt()
        }
    }

    /**
     * Holds the grid entries in display order, so a tap position indexes it directly;
     * onFirstUserVisible appends to it rather than replacing its contents.
     */
    var homeList: MutableList<ZsyToolsBodyBean> = ArrayList()

    override fun initImmersionBar() {
        super.initImmersionBar()
        // Needs an attached activity and an inflated view, because activity!! and requireView()
        // both throw otherwise.
        ImmersionBar.with(activity!!)
                .titleBar(this.requireView().findViewById<Toolbar>(R.id.zsy_toolbar))
                .init()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.zsy_home_fra,container,false)
    }

    override fun onFirstUserVisible() {
        super.onFirstUserVisible()
        requireView().findViewById<TextView>(R.id.zsy_title).text = SPStaticUtils.getString("entName")
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setColorSchemeColors(resources.getColor(R.color.colorPrimary))
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setOnRefreshListener(this)
        // The grid does not scroll itself, so it shows all rows at full height; eight entries over
        // four columns gives two rows.
        val mLayoutManager = object : GridLayoutManager(activity, 4) {
            override fun canScrollVertically(): Boolean {
                // 禁止滑动
                return false
            }
        }
        // The same RecyclerView is looked up again on each line below; each lookup returns the
        // view inflated in onCreateView.
        requireView().findViewById<RecyclerView>(R.id.zsy_home_rv).layoutManager = mLayoutManager
        val zsyHomeAdapter = ZsyHomeAdapter()
        requireView().findViewById<RecyclerView>(R.id.zsy_home_rv).adapter = zsyHomeAdapter
        homeList.add(ZsyToolsBodyBean(0, R.mipmap.zsy_home_hy, "会员列表", true))
        homeList.add(ZsyToolsBodyBean(1, R.mipmap.zsy_home_dj, "会员等级", true))
        homeList.add(ZsyToolsBodyBean(2, R.mipmap.zsy_home_cz, "会员储值", true))
        homeList.add(ZsyToolsBodyBean(3, R.mipmap.zsy_home_hd, "储值活动", true))
        homeList.add(ZsyToolsBodyBean(4, R.mipmap.zsy_home_sp, "商品", true))
        homeList.add(ZsyToolsBodyBean(5, R.mipmap.zsy_home_fl, "商品分类", true))
        homeList.add(ZsyToolsBodyBean(6, R.mipmap.zsy_home_pp, "商品品牌", true))
        // The -1 entry sits last and opens the screen listing all tools.
        homeList.add(ZsyToolsBodyBean(-1, R.mipmap.zsy_home_more, "更多", true))
        // The adapter gets homeList itself, so tap position i in the listener below picks the
        // matching homeList entry.
        zsyHomeAdapter.setNewData(homeList)
        // Taps are routed on the entry's title text, so renaming a title in the list above also
        // requires changing the matching branch here.
        zsyHomeAdapter.setOnItemClickListener { _, _, i ->
            when (homeList[i].title) {
                "会员列表" -> {
                    startActivity(Intent(requireActivity(), MemberListAct::class.java))
                }
                "会员等级" -> {
                    startActivity(Intent(requireActivity(), MemberLevelAct::class.java))
                }
                "会员储值" -> {
                    ToastUtils.showShort("点击了${homeList[i].title}")
                }
                "储值活动" -> {
                    ToastUtils.showShort("点击了${homeList[i].title}")
                }
                "商品" -> {
                    startActivity(Intent(requireActivity(), NewGoodsAct::class.java))
                }
                "商品分类" -> {
                    ToastUtils.showShort("点击了${homeList[i].title}")
                }
                "商品品牌" -> {
                    ToastUtils.showShort("点击了${homeList[i].title}")
                }
                "更多" -> {
                    startActivity(Intent(requireActivity(), AllToolsAct::class.java))
                }
            }
        }
        // The spinner starts before the content is shown; the content only becomes visible when
        // the delayed Runnable below runs.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing = true
        ZsyActivity.onNavigationClickListener(true)
        requireView().findViewById<Toolbar>(R.id.zsy_toolbar).postDelayed(Runnable {
            // After 500 ms the fragment's view may already be destroyed, so view is checked for
            // null first, and only then is requireView() called.
            if (view?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh) != null) {
                // If the spinner was already cleared in the meantime, the content is left hidden
                // and onNavigationClickListener(false) is not called.
                if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing) {
                    requireView().findViewById<NestedScrollView>(R.id.ll_content).visibility = View.VISIBLE
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing = false
                    ZsyActivity.onNavigationClickListener(false)
                }
            }
        }, 500)
    }

    /**
     * Called on a pull gesture; after 1000 ms it clears the spinner, but only if the view still
     * exists and the spinner is still on.
     */
    override fun onRefresh() {
        ZsyActivity.onNavigationClickListener(true)
        requireView().findViewById<Toolbar>(R.id.zsy_toolbar).postDelayed(Runnable {
            if (view?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh) != null) {
                if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing) {
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing = false
                    ZsyActivity.onNavigationClickListener(false)
                }
            }
        }, 1000)
    }
}
