/*
 * Fragment counterpart of BaseActivity: it keeps page and totalPage, builds the same
 * non-cancelable 40 dp loading dialog once the view exists, and sets up the immersion bar with
 * keyboard handling for the host activity.
 */
package ink.aizs.apps.zsy.person.base

import android.app.AlertDialog
import android.os.Bundle
import android.view.Gravity
import android.view.View

import androidx.appcompat.view.ContextThemeWrapper

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ToastUtils
import com.gyf.immersionbar.ImmersionBar
import com.gyf.immersionbar.components.SimpleImmersionFragment

import ink.aizs.apps.zsy.R

open class BaseFragment : SimpleImmersionFragment(), BaseInterface {

    var page = 1
        protected set
    var totalPage = 0
    private var proDialog: AlertDialog? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The dialog exists only from this point on, so calling proShow before onViewCreated
        // throws.
        initPro()
    }

    override fun initImmersionBar() {
        // The fragment must be attached; a null activity throws here.
        ImmersionBar.with(activity!!)
            .keyboardEnable(true)
            .init()
    }

    fun initPro() {
        val builder = AlertDialog.Builder(ContextThemeWrapper(activity, R.style.ThemeTransparent))
        builder.setView(View.inflate(context, R.layout.dialog_loading, null))
        proDialog = builder.create()
        proDialog!!.setCanceledOnTouchOutside(false)
        proDialog!!.setCancelable(false)
    }

    fun proShow() {
        proDialog!!.show()
        proDialog!!.window!!.setGravity(Gravity.CENTER)
        proDialog!!.window!!.setBackgroundDrawableResource(R.drawable.circle_oval_solid_ffffffff)
        proDialog!!.window!!.setLayout(ConvertUtils.dp2px(40f), ConvertUtils.dp2px(40f))
    }

    fun proDismiss() {
        // Null-safe; errors from dismiss are logged and toasted, not thrown.
        try {
            if (proDialog != null)
                proDialog!!.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtils.showShort(e.message)
        }

    }
}
