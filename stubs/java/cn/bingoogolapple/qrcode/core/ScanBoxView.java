/* Stand-in for BGAQRCode (cn.bingoogolapple:bga-qrcode-zxing:1.3.7), not served by any registry here: only the members this app calls. */
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The scan frame over the camera preview: a square box in the middle with the tip text below it.
 */
public class ScanBoxView extends View {
    private String mTipText = "";
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ScanBoxView(Context context) {
        this(context, null);
    }

    public ScanBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextSize(BGAQRCodeUtil.dp2px(context, 14));
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public String getTipText() {
        return mTipText;
    }

    public void setTipText(String tipText) {
        mTipText = tipText;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = Math.min(getWidth(), getHeight()) * 2 / 3;
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(BGAQRCodeUtil.dp2px(getContext(), 1));
        canvas.drawRect(left, top, left + size, top + size, mPaint);
        if (mTipText != null) {
            mPaint.setStyle(Paint.Style.FILL);
            float y = top + size + mPaint.getTextSize() * 1.5f;
            for (String line : mTipText.split("\n")) {
                canvas.drawText(line, getWidth() / 2f, y, mPaint);
                y += mPaint.getTextSize() * 1.2f;
            }
        }
    }
}
