/*
 * Renders each spec group as a name, a remove button and a three-column grid of its values. Taps
 * inside the grid are handled here and sent out over EventBus. Tapping position 0 opens a dialog
 * whose confirmed text becomes a new SpecsChild, posted under "addSpecsChild". Tapping any other
 * position flips that value's isSelect, redraws the grid and posts the changed child under
 * "updateSpecsChild". The remove button is only registered as a child click, so whoever owns this
 * adapter must react to it.
 */
package ink.aizs.apps.zsy.ui.home.goods.spec

import android.view.Gravity
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.data.bean.home.goods.spec.SpecsChild
import ink.aizs.apps.zsy.data.bean.home.goods.spec.SpecsGroup

import org.simple.eventbus.EventBus

class SpecAdapter : BaseQuickAdapter<SpecsGroup, BaseViewHolder>(R.layout.goods_item_specs_group) {
    /**
     * Every bind builds a fresh SpecChildAdapter and listener for the row, so the grid always
     * reflects the current item.specsChild list.
     */
    override fun convert(helper: BaseViewHolder, item: SpecsGroup) {
        helper.setText(R.id.spec_group_name, item.name)
        helper.addOnClickListener(R.id.remove_spec_group)
        val rv = helper.getView(R.id.rv_child) as RecyclerView
        rv.layoutManager = GridLayoutManager(mContext, 3)
        val adapter = SpecChildAdapter()
        rv.adapter = adapter
        adapter.setNewData(item.specsChild)
        adapter.setOnItemChildClickListener { _, _, position ->
            // The first child opens the dialog for adding a new spec value
            if (position == 0) {
                val builder = AlertDialog.Builder(mContext)
                val view = LayoutInflater.from(this.mContext).inflate(R.layout.goods_dialog_spec, null)
                builder.setView(view)
                builder.setCancelable(false)
                val dialog = builder.create()
                dialog.show()
                // The window is only sized and styled after show(), which is when the dialog has a
                // window to configure.
                dialog.window!!.setGravity(Gravity.CENTER)
                dialog.window!!.setBackgroundDrawableResource(R.drawable.corners5_solid_ffffff)
                dialog.window!!.setLayout(ConvertUtils.dp2px(190f), ConvertUtils.dp2px(110f))
                val specKey = view.findViewById(R.id.spec_key) as TextView
                specKey.text = item.name
                val specValue = view.findViewById(R.id.spec_value) as TextView
                specValue.hint = "请输入规格"
                view.findViewById<TextView>(R.id.spec_dialog_cancel).setOnClickListener({ dialog.dismiss() })
                view.findViewById<TextView>(R.id.spec_dialog_sure).setOnClickListener {
                    // Blank or whitespace-only input shows a toast and leaves the dialog open.
                    // Only non-blank input is posted.
                    if (!StringUtils.isSpace(specValue.text.toString())) {
                        val bean = SpecsChild()
                        val editText = view.findViewById(R.id.spec_value) as EditText
                        bean.name = editText.text.toString()
                        // The group row's adapter position travels with the new value, so a
                        // receiver can tell which group it belongs to.
                        bean.position = helper.adapterPosition
                        EventBus.getDefault().post(bean, "addSpecsChild")
                        dialog.dismiss()
                    } else {
                        ToastUtils.showShort("请输入规格")
                    }
                }
            } else {
                // The change is made in place on the group's own list, so later binds and the
                // posted object all see the new isSelect value.
                item.specsChild[position].isSelect = item.specsChild[position].isSelect.not()
                adapter.notifyDataSetChanged()
                EventBus.getDefault().post(item.specsChild[position], "updateSpecsChild")
            }
        }
    }
}
