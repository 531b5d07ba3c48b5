/*
 * Shows the user's profile screen, with the avatar, nickname and mobile fetched from the userinfo
 * endpoint, plus rows that open the profile, shop, shops list, team and proxy screens. getUserInfo
 * runs the first time the fragment becomes visible and on every pull-to-refresh. Both paths first
 * call ZsyActivity.onNavigationClickListener(true), and each callback calls it with false before
 * it can return. The JSON status of the reply picks the outcome: 403 opens login, 200 fills the
 * header from a UserBean, 201 toasts the error message, and any other status only ends the
 * refresh.
 */
package ink.aizs.apps.zsy.group.my

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.orhanobut.logger.Logger

import de.hdodenhof.circleimageview.CircleImageView

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.group.ZsyActivity
import ink.aizs.apps.zsy.person.base.BaseLazyFragment
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.my.UserBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.my.LoginAct
import ink.aizs.apps.zsy.person.ui.my.MyShopAct
import ink.aizs.apps.zsy.person.ui.my.MyTeamAct
import ink.aizs.apps.zsy.person.ui.my.ProxyAct
import ink.aizs.apps.zsy.person.ui.my.SettingsAct
import ink.aizs.apps.zsy.person.ui.my.ShopsAct
import ink.aizs.apps.zsy.person.ui.my.UserInfoAct

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ZsyMyFraKt : BaseLazyFragment(), View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(activity!!)
                .titleBar(requireView().findViewById<Toolbar>(R.id.zsy_toolbar))
                .init()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.zsy_title).text = "我"
        requireView().findViewById<TextView>(R.id.zsy_title).setTextColor(Color.WHITE)
        // The toolbar menu comes from menu_delete, and its first item gets the settings icon;
        // getItem(0) throws if that menu has no items.
        requireView().findViewById<Toolbar>(R.id.zsy_toolbar).inflateMenu(R.menu.menu_delete)
        requireView().findViewById<Toolbar>(R.id.zsy_toolbar).menu.getItem(0).icon =resources.getDrawable(R.mipmap.my_settings_white)
        // Only the item with id delete is handled: it opens settings and returns true to consume
        // the click, while other items return false.
        requireView().findViewById<Toolbar>(R.id.zsy_toolbar).setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.delete -> {
                    startActivity(Intent(activity, SettingsAct::class.java))
                    true
                }
                else -> false
            }
        }


        requireView().findViewById<RelativeLayout>(R.id.my_info).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.my_shop).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.all_shop).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.my_team).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.proxy).setOnClickListener(this)
        // onFirstUserVisible sets the listener and colours again; if it runs after this, its
        // colorPrimary replaces colorAccent.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setOnRefreshListener(this)
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setColorSchemeResources(R.color.colorAccent)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.zsy_my_fra, container, false)
    }

    /**
     * Each of the five rows registered in onViewCreated maps to one activity; a click on any other
     * view does nothing.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.my_info -> {
                startActivity(Intent(activity, UserInfoAct::class.java))
            }
            R.id.my_shop -> {
                startActivity(Intent(activity, MyShopAct::class.java))
            }
            R.id.all_shop -> {
                startActivity(Intent(activity, ShopsAct::class.java))
            }
            R.id.my_team -> {
                startActivity(Intent(activity, MyTeamAct::class.java))
            }
            R.id.proxy -> {
                startActivity(Intent(activity, ProxyAct::class.java))
            }
        }
    }

    override fun onFirstUserVisible() {
        super.onFirstUserVisible()
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setColorSchemeColors(resources.getColor(R.color.colorPrimary))
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setOnRefreshListener(this)
        //启动时自动刷新
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing = true
        // Setting isRefreshing by hand shows the spinner without firing onRefresh, so getUserInfo
        // is called directly here.
        ZsyActivity.onNavigationClickListener(true)
        getUserInfo()
    }

    companion object {
        fun instance(): ZsyMyFraKt {
            return ZsyMyFraKt()
        }
    }

    /**
     * SwipeRefreshLayout has already shown the spinner before it calls this, so only the
     * navigation flag and the fetch are needed.
     */
    override fun onRefresh() {
        ZsyActivity.onNavigationClickListener(true)
        getUserInfo()
    }

    private fun getUserInfo() {

        // The request is asynchronous. On Android, Retrofit delivers both callbacks on the main
        // thread, so views can be touched directly, but the fragment's view may be gone by then.
        ApiStore.create().userinfo().enqueue(object : Callback<ResponseBody?> {
            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                // Without a view, requireView would throw, so the callback only passes false and
                // leaves.
                if (view == null) {
                    ZsyActivity.onNavigationClickListener(false)
                    return
                }
                // On failure no data is shown; the content is revealed and the spinner stopped so
                // the screen does not stay in its loading state.
                stopRefresh(requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh))
                requireView().findViewById<LinearLayout>(R.id.ll_content).visibility = View.VISIBLE
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing = false
                ZsyActivity.onNavigationClickListener(false)
            }

            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                if (view == null) {
                    ZsyActivity.onNavigationClickListener(false)
                    return
                }
                stopRefresh(requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh))
                requireView().findViewById<LinearLayout>(R.id.ll_content).visibility = View.VISIBLE
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing = false
                // The UI is released before the body is read, so a null body, a parse error or an
                // unknown status still leaves the spinner stopped.
                ZsyActivity.onNavigationClickListener(false)
                // body() is null for a non-2xx HTTP reply, and string() consumes the stream, so
                // strRsp is the only copy of the reply text used below.
                val strRsp = response.body()?.string()
                Logger.d("response: $strRsp")
                if (strRsp == null)
                    return
                // JSONObject throws if the text is not a JSON object, and getInt throws if status
                // is missing or not numeric; both cases land in the catch, which only prints the
                // trace.
                try {
                    when (JSONObject(strRsp).getInt("status")) {
                        403 -> {
                            // A 403 opens the login screen, and the header keeps whatever it
                            // showed before.
                            startActivity(Intent(activity, LoginAct::class.java))
                        }
                        200 -> {
                            val bean = Gson().fromJson(strRsp, UserBean::class.java)
                            // A 200 reply with null rows changes nothing on screen.
                            if (bean.rows != null) {
                                // The default avatar shows while loading, when the load fails and
                                // when logo is null (fallback); DiskCacheStrategy.ALL keeps both
                                // the original and the transformed image on disk.
                                val options = RequestOptions()
                                        .placeholder(R.mipmap.avatar_default)
                                        .error(R.mipmap.avatar_default)
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .fallback(R.mipmap.avatar_default)
                                Glide.with(activity!!).load(bean.rows!!.logo)
                                        .apply(options)
                                        .into(requireView().findViewById<CircleImageView>(R.id.avatar))
                                // nickName goes into the name view, and the view with id code
                                // shows the mobile number.
                                requireView().findViewById<TextView>(R.id.name).text = bean.rows!!.nickName
                                requireView().findViewById<TextView>(R.id.code).text = bean.rows!!.mobile
                            }
                        }
                        201 -> {
                            // A 201 reply is parsed a second time, as ErrorInfo, only to read its
                            // errorMessage for the toast.
                            ToastUtils.showShort(Gson().fromJson(strRsp, ErrorInfo::class.java).errorMessage)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }
}
