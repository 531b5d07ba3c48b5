/*
 * Each click switches the poster image between the app screen size and a fixed 375 by 498 dp. The
 * isBig flag, held in a Ref so its creator sees the change, chooses the branch and is flipped at
 * the end of every click. The screen-size branch also stretches the dialog window and hides the
 * bottom frame. The fixed-size branch shows that frame again.
 */
package ink.aizs.apps.zsy.person.ui.drainage.live

import android.app.AlertDialog
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils

import ink.aizs.apps.zsy.R

import kotlin.jvm.internal.Ref

class PosterClickListener(
    private val isBig: Ref.BooleanRef,
    private val posterDialog: AlertDialog,
    private val posterParams: LinearLayout.LayoutParams,
    private val dialogPoster: ImageView,
    private val flBottom: FrameLayout
) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (isBig.element) {
            posterDialog.window!!.setBackgroundDrawableResource(R.color.colorTranslucent)
            posterDialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            posterParams.apply {
                height = ScreenUtils.getAppScreenHeight()
                width = ScreenUtils.getAppScreenWidth()
            }
            dialogPoster.layoutParams = posterParams
            flBottom.visibility = View.GONE
            isBig.element = false
        } else {
            posterParams.apply {
                // dp2px converts the dp sizes to pixels for the device's screen density.
                height = ConvertUtils.dp2px(498F)
                width = ConvertUtils.dp2px(375F)
            }
            dialogPoster.layoutParams = posterParams
            flBottom.visibility = View.VISIBLE
            isBig.element = true
        }
    }
}
