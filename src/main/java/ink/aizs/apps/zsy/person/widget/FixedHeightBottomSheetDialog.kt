/*
 * Bottom sheet dialog whose content view is given fixedHeight pixels of height, with the peek
 * height set to the same value so the sheet opens at that height.
 */
package ink.aizs.apps.zsy.person.widget

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * 固定高度的BottomSheetDialog
 */
class FixedHeightBottomSheetDialog(context: Context, theme: Int, private val fixedHeight: Int) :
    BottomSheetDialog(context, theme) {

    override fun setContentView(view: View) {
        super.setContentView(view)
        // Runs after super, so the view already sits in the sheet when its height is changed.
        view.layoutParams = view.layoutParams.apply { height = fixedHeight }
        getBehavior().peekHeight = fixedHeight
    }

    /**
     * The passed params are ignored, so the height always comes from fixedHeight.
     */
    override fun setContentView(view: View, params: ViewGroup.LayoutParams?) {
        setContentView(view)
    }
}
