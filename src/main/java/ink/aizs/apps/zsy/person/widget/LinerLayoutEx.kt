/*
 * A LinearLayoutCompat whose touch interception is a fixed switch. When interceptTouchEvent is
 * true, every gesture is taken from its children. The switch is read from the XML attribute
 * (default false) or set in code.
 */
package ink.aizs.apps.zsy.person.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.LinearLayoutCompat
import ink.aizs.apps.zsy.R

class LinerLayoutEx : LinearLayoutCompat {
    var interceptTouchEvent = false

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        val ta = context.obtainStyledAttributes(
            attrs, R.styleable.LinerLayoutEx
        )
        try {
            // recycle runs even if reading throws.
            interceptTouchEvent = ta.getBoolean(R.styleable.LinerLayoutEx_interceptTouchEvent, false)
        } finally {
            ta.recycle()
        }
    }

    /**
     * Ignores the event itself, and false lets children receive touches normally.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return interceptTouchEvent
    }
}
