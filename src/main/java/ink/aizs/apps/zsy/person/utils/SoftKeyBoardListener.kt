/*
 * Detects the soft keyboard by checking an activity's visible window height on every global layout
 * of its decor view. A drop of more than 200 px is reported as a show and a rise of more than 200
 * px as a hide, each with the size of the change. After each report, the new height becomes the
 * baseline.
 */
package ink.aizs.apps.zsy.person.utils

import android.app.Activity
import android.graphics.Rect

/**
 * 软键盘显示/隐藏监听：根据窗口可见高度的变化判断
 */
class SoftKeyBoardListener private constructor(activity: Activity) {

    /**
     * 0 means not yet measured, so the first layout only records the height and reports nothing.
     */
    private var rootViewVisibleHeight = 0
    private var listener: OnSoftKeyBoardChangeListener? = null

    init {
        val rootView = activity.window.decorView
        rootView.viewTreeObserver.addOnGlobalLayoutListener {
            val r = Rect()
            rootView.getWindowVisibleDisplayFrame(r)
            val visibleHeight = r.height()
            when {
                rootViewVisibleHeight == 0 -> rootViewVisibleHeight = visibleHeight
                // Worked case: baseline 1920, visible 1100 gives 820, which is over 200, so
                // keyBoardShow(820) runs and 1100 becomes the baseline; a change of 200 or less
                // leaves the baseline as it is.
                rootViewVisibleHeight - visibleHeight > 200 -> {
                    listener?.keyBoardShow(rootViewVisibleHeight - visibleHeight)
                    rootViewVisibleHeight = visibleHeight
                }
                visibleHeight - rootViewVisibleHeight > 200 -> {
                    listener?.keyBoardHide(visibleHeight - rootViewVisibleHeight)
                    rootViewVisibleHeight = visibleHeight
                }
            }
        }
    }

    interface OnSoftKeyBoardChangeListener {
        fun keyBoardShow(height: Int)

        fun keyBoardHide(height: Int)
    }

    companion object {
        /**
         * Each call builds a new instance and adds another global layout listener to the
         * activity's decor view; no listener is ever removed here.
         */
        fun setListener(activity: Activity, onSoftKeyBoardChangeListener: OnSoftKeyBoardChangeListener) {
            SoftKeyBoardListener(activity).listener = onSoftKeyBoardChangeListener
        }
    }
}
