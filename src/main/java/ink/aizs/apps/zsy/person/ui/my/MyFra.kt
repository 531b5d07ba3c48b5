/*
 * Shows the user's profile tab: a toolbar with a settings action, a set of rows that each open
 * another screen, and a pull-to-refresh header with avatar, name and mobile. The views are wired
 * once in onViewCreated. The profile is fetched from ApiStore's userinfo call on every resume and
 * on every swipe refresh. The asynchronous callback checks that the view still exists, stops the
 * refresh spinner, then branches on the JSON "status" field to fill the header, show a toast or
 * open the login screen.
 */
package ink.aizs.apps.zsy.person.ui.my

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import de.hdodenhof.circleimageview.CircleImageView

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseLazyFragment
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.my.UserBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The fragment is its own click and refresh listener, so onClick and onRefresh receive the events
 * from the views registered in onViewCreated.
 */
class MyFra : BaseLazyFragment(), View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener {

    companion object {
        /**
         * Returns a fresh fragment on each call, with no arguments bundle attached.
         */
        fun instance(): MyFra = MyFra()

        const val TAG = "MyFra"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The settings action used here is inflated straight into the toolbar in onViewCreated,
        // not created through the options menu callbacks.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.my_fra_new, container, false)
    }

    override fun onRefresh() {
        // A swipe reuses the normal fetch; the callback stops the spinner on both success and
        // failure.
        getUserInfo()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val layoutParams = requireView().findViewById<View>(R.id.status_bar).layoutParams
        // Copies the existing params into LinearLayout params so the placeholder view's height can
        // be set to the system status bar height.
        val params = LinearLayout.LayoutParams(layoutParams)
        params.height = BarUtils.getStatusBarHeight()
        requireView().findViewById<View>(R.id.status_bar).layoutParams = params
        requireView().findViewById<View>(R.id.status_bar).setBackgroundColor(resources.getColor(R.color.colorAccent))
        requireView().findViewById<Toolbar>(R.id.kt_toolbar).background = ContextCompat.getDrawable(
            activity!!.applicationContext,
            R.color.colorAccent)
        requireView().findViewById<TextView>(R.id.kt_title).text = "我的"
        requireView().findViewById<TextView>(R.id.kt_title).setTextColor(Color.WHITE)
        requireView().findViewById<Toolbar>(R.id.kt_toolbar).inflateMenu(R.menu.menu_delete)
        // Takes the first item of menu_delete, swaps its icon for the settings icon, and the
        // listener below opens SettingsAct for the delete id. The listener returns true only for
        // that id.
        val item: MenuItem =
            requireView().findViewById<Toolbar>(R.id.kt_toolbar).menu.getItem(0)
        item.icon = resources.getDrawable(R.mipmap.my_settings_white)
        requireView().findViewById<Toolbar>(R.id.kt_toolbar).setOnMenuItemClickListener(Toolbar.OnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.delete -> {
                    startActivity(Intent(activity, SettingsAct::class.java))
                    return@OnMenuItemClickListener true
                }
            }
            false
        })

        requireView().findViewById<RelativeLayout>(R.id.my_info).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.my_shop).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.all_shop).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.invite).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.sms).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.my_team).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.proxy).setOnClickListener(this)
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setOnRefreshListener(this)
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setColorSchemeResources(R.color.colorAccent)
    }

    override fun onResume() {
        super.onResume()
        // Fetching on every resume means the header is reloaded whenever the user returns from one
        // of the screens opened below.
        getUserInfo()
    }

    /**
     * Each registered row opens its own activity; clicks from any other id are ignored.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.my_info -> startActivity(Intent(activity, UserInfoAct::class.java))
            R.id.my_shop -> startActivity(Intent(activity, MyShopAct::class.java))
            R.id.all_shop -> startActivity(Intent(activity, ShopsAct::class.java))
            R.id.invite -> startActivity(Intent(activity, MyInviteAct::class.java))
            R.id.sms -> startActivity(Intent(activity, MySMSAct::class.java))
            R.id.my_team -> startActivity(Intent(activity, MyTeamAct::class.java))
            R.id.proxy -> startActivity(Intent(activity, ProxyAct::class.java))
        }
    }

    private fun getUserInfo() {
        ApiStore.create().userinfo()
                .enqueue(object : Callback<ResponseBody> {
                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        // The response can arrive after the view is destroyed, and requireView
                        // would then throw, so the callback returns early without touching any
                        // view.
                        if (view == null) return
                        stopRefresh(requireView().findViewById(R.id.swipe_refresh))
                    }

                    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                        if (view == null) return
                        stopRefresh(requireView().findViewById(R.id.swipe_refresh))
                        // The body is read as a string once; a null body leaves s null, the when
                        // below matches nothing, and the header keeps its previous contents.
                        val s = response.body()?.string()
                        Logger.d("response: $s")
                        try {
                            // The status is read with JSONObject before any Gson mapping. Non-JSON
                            // text or a missing "status" key throws, which the catch below
                            // handles. Any status other than 200, 201 or 403 is ignored.
                            when (s?.let { JSONObject(it).getInt("status") }) {
                                // success: show the user's avatar, name and mobile
                                200 -> {
                                    val userInfo = Gson().fromJson(s, UserBean::class.java)
                                    // When rows is null, the avatar, name and mobile stay as they
                                    // were.
                                    if (userInfo.rows != null) {
                                        val options = RequestOptions()
                                                .placeholder(R.mipmap.avatar_default)
                                                .error(R.mipmap.avatar_default)
                                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                .fallback(R.mipmap.avatar_default)
                                        // The default avatar is shown while loading, on load
                                        // error, and as the fallback when logo is null.
                                        Glide.with(activity!!)
                                                .load(userInfo.rows!!.logo)
                                                .apply(options)
                                                .into(requireView().findViewById<CircleImageView>(R.id.avatar))
                                        requireView().findViewById<TextView>(R.id.name).text = userInfo.rows!!.trueName
                                        requireView().findViewById<TextView>(R.id.code).text = userInfo.rows?.mobile
                                    }
                                }
                                // error with a message for the user
                                201 -> {
                                    val errorInfo = Gson().fromJson(s, ErrorInfo::class.java)
                                    ToastUtils.showShort(errorInfo.errorMessage)
                                }
                                // not logged in
                                403 -> startActivity(Intent(activity, LoginAct::class.java))
                            }
                        } catch (e: Exception) {
                            // Parse or lookup failures are only printed, so the user sees no
                            // message and the header is not updated.
                            e.printStackTrace()
                        }
                    }
                })
    }

    override fun onFirstUserVisible() {
        super.onFirstUserVisible()
        // Only logs the first time the fragment becomes visible; loading is done in onResume
        // instead.
        Logger.d("MyFra" + "onFirstUserVisible")
    }
}
