/*
 * Gives every activity that extends it a shared setup: onCreate stores the activity in activity
 * and builds a loading dialog, and resume and pause are reported to the analytics agent.
 * Subclasses call setKtToolbar after their layout is set, wrap long work in proShow/proDismiss,
 * and keep paging state in page and totalPage. The startRefresh/stopRefresh helpers come from
 * BaseInterface.
 */
package ink.aizs.apps.zsy.person.base

import android.app.AlertDialog
import android.os.Bundle
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.umeng.analytics.MobclickAgent

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.utils.Utils

open class BaseActivity : AppCompatActivity(), BaseInterface {

    /**
     * The property accessors are renamed on the JVM because the hand-written getActivity(),
     * getPage()/setPage() and getTotalPage()/setTotalPage() below would otherwise have the same
     * JVM signatures and clash.
     */
    @get:JvmName("activity")
    lateinit var activity: AppCompatActivity
    @get:JvmName("page")
    var page = 1
        @JvmName("page") protected set
    @get:JvmName("totalPage") @set:JvmName("totalPage")
    var totalPage = 0
    /**
     * Built once in onCreate and null until then, so calling proShow before onCreate throws.
     */
    private var proDialog: AlertDialog? = null

    /** 子类也以 getActivity()、getPage()/setPage()、getTotalPage()/setTotalPage() 读写上面的属性 */
    fun getActivity(): AppCompatActivity = activity

    fun getPage() = page

    protected fun setPage(page: Int) {
        this.page = page
    }

    fun getTotalPage() = totalPage

    fun setTotalPage(totalPage: Int) {
        this.totalPage = totalPage
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //设置状态栏图标颜色
        Utils.changStatusIconColor(this, true)
        // Must be set before initPro, which builds the dialog from activity; reading this lateinit
        // any earlier throws.
        activity = this
        initPro()
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(activity)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(activity)
    }

    /**
     * toolbar,默认显示左箭头返回图标
     */
    fun setKtToolbar(titleStr: String) {
        // The layout with kt_toolbar and kt_title must already be set; the action bar title is
        // blanked so only kt_title shows the text.
        setSupportActionBar(findViewById<Toolbar>(R.id.kt_toolbar))
        supportActionBar!!.title = ""
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        findViewById<Toolbar>(R.id.kt_toolbar).navigationIcon = ContextCompat.getDrawable(this, R.mipmap.arrow_left_black)
        findViewById<TextView>(R.id.kt_title).text = titleStr
    }

    fun setKtToolbar(titleStr: String, homeAsUpEnable: Boolean) {
        setSupportActionBar(findViewById<Toolbar>(R.id.kt_toolbar))
        supportActionBar!!.title = ""
        supportActionBar!!.setDisplayHomeAsUpEnabled(homeAsUpEnable)
        if (homeAsUpEnable) {
            findViewById<Toolbar>(R.id.kt_toolbar).navigationIcon = ContextCompat.getDrawable(this, R.mipmap.arrow_left_black)
        }
        findViewById<TextView>(R.id.kt_title).text = titleStr
    }

    /**
     * A home press first closes an open soft keyboard and finishes only on a later press; every
     * item, home included, still goes to super for the return value.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home)
            if (KeyboardUtils.isSoftInputVisible(activity)) {
                KeyboardUtils.hideSoftInput(activity)
            } else {
                finish()
            }
        return super.onOptionsItemSelected(item)
    }

    private fun initPro() {
        val builder = AlertDialog.Builder(ContextThemeWrapper(activity, R.style.ThemeTransparent))
        builder.setView(View.inflate(this, R.layout.dialog_loading, null))
        proDialog = builder.create()
        // Neither an outside touch nor back closes it, so only proDismiss hides it.
        proDialog!!.setCanceledOnTouchOutside(false)
        proDialog!!.setCancelable(false)
    }

    fun proShow() {
        // The centring, circular background and 40 dp square size are applied again on each call,
        // after show().
        proDialog!!.show()
        proDialog!!.window!!.setGravity(Gravity.CENTER)
        proDialog!!.window!!.setBackgroundDrawableResource(R.drawable.circle_oval_solid_ffffffff)
        proDialog!!.window!!.setLayout(ConvertUtils.dp2px(40f), ConvertUtils.dp2px(40f))
    }

    fun proDismiss() {
        // Null-safe; any error from dismiss is logged and shown as a short toast instead of being
        // thrown.
        try {
            if (proDialog != null)
                proDialog!!.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtils.showShort(e.message)
        }

    }
}
