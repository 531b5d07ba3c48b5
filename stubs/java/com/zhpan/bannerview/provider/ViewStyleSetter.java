/* Stand-in for BannerViewPager (com.github.zhpanvip:BannerViewPager:3.1.x), not served by any registry here: only the members this app calls. */
package com.zhpan.bannerview.provider;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Clips a view to a rounded rectangle through its outline. The radius is in pixels; this app
 * passes an Int (CornerImageView.setRoundCorner), so it is taken as an int here.
 */
public class ViewStyleSetter {
    private final View mView;

    public ViewStyleSetter(View view) {
        this.mView = view;
    }

    public void setRoundRect(final int radius) {
        mView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        mView.setClipToOutline(true);
        mView.invalidateOutline();
    }
}
