/*
 * Row of a timeline that draws its own marker: a vertical line and a dot 16 dp from the left and
 * 20 dp down, with 32 dp of left padding kept clear for them. setState chooses which halves of the
 * line show and the dot color, then redraws the row.
 */
package ink.aizs.apps.zsy.person.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * 物流轨迹的一行：左侧画时间轴的圆点和竖线。
 * state 0：第一条（最新，红点，无上半线）；1：中间；2：最后一条（无下半线）
 */
class LogisticsLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private var state = 1
    private val density = resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        // Without this, a LinearLayout with no background skips onDraw.
        setWillNotDraw(false)
        // Replaces any left padding set in XML; the other three sides keep their values.
        setPadding((32 * density).toInt(), paddingTop, paddingRight, paddingBottom)
    }

    fun setState(state: Int) {
        this.state = state
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val x = 16 * density
        val y = 20 * density
        paint.color = Color.LTGRAY
        paint.strokeWidth = density
        // State 0 leaves out the line above the dot and state 2 leaves out the line below; any
        // other value, e.g. 1, draws both halves.
        if (state != 0) canvas.drawLine(x, 0f, x, y, paint)
        if (state != 2) canvas.drawLine(x, y, x, height.toFloat(), paint)
        paint.color = if (state == 0) Color.RED else Color.LTGRAY
        canvas.drawCircle(x, y, 5 * density, paint)
    }
}
