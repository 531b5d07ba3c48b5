/* Stand-in for AndroidCharts by dacer (package im.dacer.androidcharts; its coordinates are not recorded here), not served by any registry here: only the members this app calls. */
package im.dacer.androidcharts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;

/**
 * A line chart: one x step per bottom text (drawn as the x labels), one polyline per data list,
 * scaled so the largest value reaches the top. Popups show a point's value on a popup drawable.
 */
public class LineView extends View {
    public static final int SHOW_POPUPS_All = 1;
    public static final int SHOW_POPUPS_MAXMIN_ONLY = 2;
    public static final int SHOW_POPUPS_NONE = 3;

    private static final int[] POPUP_DRAWABLES = {
            R.drawable.popup_red, R.drawable.popup_blue, R.drawable.popup_green, R.drawable.popup_white};

    private ArrayList<String> bottomTextList = new ArrayList<>();
    private ArrayList<ArrayList<Integer>> dataLists = new ArrayList<>();
    private int[] colorArray = {Color.parseColor("#e74c3c"), Color.parseColor("#2980b9"), Color.parseColor("#1abc9c")};
    private boolean drawDotLine = true;
    private int showPopupType = SHOW_POPUPS_NONE;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int stepWidth;
    private final int sideMargin;
    private final int topMargin;
    private final int bottomTextHeight;

    public LineView(Context context) {
        this(context, null);
    }

    public LineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        stepWidth = dp(45);
        sideMargin = dp(20);
        topMargin = dp(30);
        textPaint.setTextSize(sp(12));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.GRAY);
        bottomTextHeight = dp(12) + (int) textPaint.getTextSize();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(dp(2));
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(1);
        gridPaint.setColor(Color.parseColor("#EEEEEE"));
        gridPaint.setPathEffect(new DashPathEffect(new float[]{dp(4), dp(4)}, 0));
    }

    public void setBottomTextList(ArrayList<String> bottomTextList) {
        this.bottomTextList = bottomTextList == null ? new ArrayList<String>() : bottomTextList;
        requestLayout();
        invalidate();
    }

    /**
     * No size check here: the real view throws when a data list is longer than the bottom text
     * list, while this stub draws the extra points past the last label.
     */
    public void setDataList(ArrayList<ArrayList<Integer>> dataLists) {
        this.dataLists = dataLists == null ? new ArrayList<ArrayList<Integer>>() : dataLists;
        requestLayout();
        invalidate();
    }

    public void setColorArray(int[] colors) {
        this.colorArray = colors;
        invalidate();
    }

    public void setDrawDotLine(boolean drawDotLine) {
        this.drawDotLine = drawDotLine;
        invalidate();
    }

    /** One of SHOW_POPUPS_All, SHOW_POPUPS_MAXMIN_ONLY, SHOW_POPUPS_NONE. */
    public void setShowPopup(int popupType) {
        this.showPopupType = popupType;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int points = bottomTextList.size();
        for (ArrayList<Integer> list : dataLists) {
            points = Math.max(points, list.size());
        }
        int width = sideMargin * 2 + Math.max(points - 1, 0) * stepWidth;
        int height = topMargin + bottomTextHeight + dp(150);
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int chartBottom = getHeight() - bottomTextHeight;
        int chartHeight = chartBottom - topMargin;
        for (int i = 0; i < bottomTextList.size(); i++) {
            float x = xOf(i);
            if (drawDotLine) {
                canvas.drawLine(x, topMargin, x, chartBottom, gridPaint);
            }
            canvas.drawText(bottomTextList.get(i), x, getHeight() - dp(6), textPaint);
        }
        int max = 0;
        for (ArrayList<Integer> list : dataLists) {
            for (Integer value : list) {
                max = Math.max(max, value);
            }
        }
        for (int l = 0; l < dataLists.size(); l++) {
            ArrayList<Integer> list = dataLists.get(l);
            linePaint.setColor(colorArray[l % colorArray.length]);
            Path path = new Path();
            for (int i = 0; i < list.size(); i++) {
                float y = yOf(list.get(i), max, chartBottom, chartHeight);
                if (i == 0) {
                    path.moveTo(xOf(i), y);
                } else {
                    path.lineTo(xOf(i), y);
                }
            }
            canvas.drawPath(path, linePaint);
            for (int i = 0; i < list.size(); i++) {
                if (showsPopup(list, i)) {
                    drawPopup(canvas, String.valueOf(list.get(i)), xOf(i),
                            yOf(list.get(i), max, chartBottom, chartHeight), POPUP_DRAWABLES[l % POPUP_DRAWABLES.length]);
                }
            }
        }
    }

    private boolean showsPopup(ArrayList<Integer> list, int i) {
        if (showPopupType == SHOW_POPUPS_All) {
            return true;
        }
        if (showPopupType == SHOW_POPUPS_MAXMIN_ONLY) {
            int value = list.get(i);
            int lo = value;
            int hi = value;
            for (Integer v : list) {
                lo = Math.min(lo, v);
                hi = Math.max(hi, v);
            }
            return value == lo || value == hi;
        }
        return false;
    }

    private void drawPopup(Canvas canvas, String text, float x, float y, int drawableId) {
        Rect bounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        int padding = dp(4);
        Rect popup = new Rect((int) x - bounds.width() / 2 - padding, (int) y - bounds.height() - padding * 3,
                (int) x + bounds.width() / 2 + padding, (int) y - padding);
        Drawable background = getResources().getDrawable(drawableId, null);
        background.setBounds(popup);
        background.draw(canvas);
        canvas.drawText(text, x, popup.bottom - padding, textPaint);
    }

    private float xOf(int index) {
        return sideMargin + index * stepWidth;
    }

    private float yOf(int value, int max, int chartBottom, int chartHeight) {
        return max == 0 ? chartBottom : chartBottom - (float) value * chartHeight / max;
    }

    private int dp(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private float sp(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }
}
