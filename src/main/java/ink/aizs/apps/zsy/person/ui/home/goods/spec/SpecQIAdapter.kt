/*
 * Binds one price-and-stock entry row per specification detail and writes edited values back into
 * that detail bean when either field loses focus. A zero price or quantity is shown as an empty
 * field with a prompt hint instead of 0. Both focus listeners copy both fields, so leaving either
 * one brings the bean in step with what is typed.
 */
package ink.aizs.apps.zsy.person.ui.home.goods.spec

import android.text.Editable
import android.view.View
import android.widget.EditText
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.group.bean.home.spec.SpecsBean

class SpecQIAdapter: BaseQuickAdapter<SpecsBean.RowsBean.DetailVosBean, BaseViewHolder>(R.layout.goods_item_specs_qty) {

    override fun convert(helper: BaseViewHolder, item: SpecsBean.RowsBean.DetailVosBean) {
        helper.setText(R.id.specs_desc, item.name)

        val specPrice = helper.getView<EditText>(R.id.spec_price)
        // Clearing the text in the zero case matters because the view may be recycled from a row
        // that showed a number.
        if (item.price.toDouble() == 0.0){
            specPrice.hint = "请输入价格"
            helper.setText(R.id.spec_price, "")
        }else{
            helper.setText(R.id.spec_price, item.price.toString())
        }
        val specCount = helper.getView<EditText>(R.id.spec_count)
        if (item.qty == 0){
            specCount.hint = "请输入库存"
            helper.setText(R.id.spec_count, "")
        }else{
            helper.setText(R.id.spec_count, item.qty.toString())
        }

        // Reassigned on every bind, so each listener captures the current item and this row's two
        // fields.
        specPrice.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (!hasFocus) {
                    var text = specPrice.text.toString()
                    // 价格最多保留两位小数
                    if (!StringUtils.isSpace(text) && text.contains(".")) {
                        // Cuts anything past two decimals: for "12.3456" the point is at 2, and
                        // 2+3=5 is less than 7, so the text becomes "12.34"; "12.3" is left alone.
                        if (text.indexOf(".") + 3 < text.length) {
                            text = text.substring(0, text.indexOf(".") + 3).also {
                                    specPrice.text = Editable.Factory.getInstance().newEditable(it)
                                }
                            specPrice.setSelection(text.length)
                        }
                    }

                    if (!StringUtils.isSpace(specPrice.text.toString())) {
                        // Blank text is skipped and unparseable text keeps the old value, so these
                        // listeners never write a blank or invalid number into the bean.
                        item.price = specPrice.text.toString().toDoubleOrNull() ?: item.price
                    }
                    if (!StringUtils.isSpace(specCount.text.toString())){
                        item.qty = specCount.text.toString().toIntOrNull() ?: item.qty
                    }
                }
            }

        }
        specCount.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (!hasFocus) {
                    if (!StringUtils.isSpace(specCount.text.toString())){
                        item.qty = specCount.text.toString().toIntOrNull() ?: item.qty
                        if (!StringUtils.isSpace(specPrice.text.toString())) {
                            item.price = specPrice.text.toString().toDoubleOrNull() ?: item.price
                        }
                    }
                }
            }

        }
    }

}
