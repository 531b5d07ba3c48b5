package ink.aizs.apps.zsy.person.ui.home.goods

import android.os.Bundle
import android.widget.EditText
import android.widget.TextView

import androidx.core.text.HtmlCompat

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity

import org.simple.eventbus.EventBus

/**
 * 商品描述（富文本）编辑
 *
 * Shows the "html" extra in an editor; saving posts the edited HTML on the EventBus tag that
 * belongs to the caller's "tag" extra, then finishes.
 */
class GoodsDetailEditAct : BaseActivity() {

    companion object {
        /**
         * Index = the "tag" extra; value = the @Subscriber tag of the screen that started the editor.
         */
        private val EVENT_TAGS = arrayOf(
            "package",             // 0 PackageAddAct, PackageEditAct
            "pptg",                // 1 PptgAddAct
            "exp",                 // 2 ExpPackageAddAct
            "bargin",              // 3 BarginAddAct
            "seckill",             // 4 SeckillAddAct
            "group_buy",           // 5 GroupBuyAddAct
            "goods",               // 6 GoodsAddAct
            "drainage_sec",        // 7 MarketSecKillAddAct
            "drainage_sec_edit",   // 8 MarketSecEditAct
            "drainage_group",      // 9 MarketGroupAddAct
            "drainage_group_edit"  // 10 MarketGroupEditAct
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.goods_detail_edit_act)
        setKtToolbar("编辑描述")
        val edit = findViewById<EditText>(R.id.detail_edit)
        val html = intent.getStringExtra("html")
        if (html != null) {
            edit.setText(HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY))
        }
        findViewById<TextView>(R.id.detail_save).setOnClickListener {
            val eventTag = EVENT_TAGS.getOrNull(intent.getIntExtra("tag", -1))
            if (eventTag != null) {
                EventBus.getDefault().post(
                    HtmlCompat.toHtml(edit.text, HtmlCompat.TO_HTML_PARAGRAPH_LINES_CONSECUTIVE), eventTag
                )
            }
            finish()
        }
    }
}
