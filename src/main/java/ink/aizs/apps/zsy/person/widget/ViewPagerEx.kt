/*
 * ViewPager that ignores all touches, so pages change only from code.
 */
package ink.aizs.apps.zsy.person.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * 不能左右滑动的ViewPager，页面只由底部导航切换
 */
class ViewPagerEx : ViewPager {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * Returning false from both means it never intercepts or consumes a touch, so swipes never
     * turn the page.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean = false

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent?): Boolean = false
}
