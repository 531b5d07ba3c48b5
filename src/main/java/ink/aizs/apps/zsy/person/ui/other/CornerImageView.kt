/*
 * An AppCompatImageView whose setRoundCorner gives the view a rounded-rectangle shape through the
 * banner library's ViewStyleSetter, and does nothing below API level 21.
 */
package ink.aizs.apps.zsy.person.ui.other

import android.content.Context
import android.os.Build
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

import com.zhpan.bannerview.provider.ViewStyleSetter

/**
 * fileName：CornerImageView
 * description：增加圆角方法
 */

class CornerImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatImageView(context, attrs, defStyleAttr) {

    /**
     * API 21 以上设置圆角
     *
     * @param radius 圆角
     */
    fun setRoundCorner(radius: Int) {
        // Below API 21 the call is skipped, so the image keeps its square corners.
        if (Build.VERSION.SDK_INT >= 21) {
            ViewStyleSetter(this).setRoundRect(radius)
        }
    }
}
