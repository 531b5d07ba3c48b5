/*
 * Restricts a text field after every edit. Text with a dot after its first character is kept,
 * except exactly "0.0", which is cleared. Any other text is cut to its first character, so "25"
 * becomes "2".
 */
package ink.aizs.apps.zsy.person.ui.drainage.rec

import android.text.Editable
import android.text.TextWatcher

class SsTextWatcher : TextWatcher {
    var temp: String? = null

    override fun afterTextChanged(s: Editable) {
        temp = s.toString()
        if (temp!!.indexOf(".")>0){
            if (temp == "0.0"){
                s.clear()
            }
        }else{
            if (temp!!.length>1){
                s.delete(1, temp!!.length)//删除多余输入的字（不会显示出来）
            }
        }

    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }

}
