/* Stand-in for BottomNavigationViewEx (com.github.ittianyu:BottomNavigationViewEx:2.0.4), not served by any registry here: only the members this app calls. */
package com.ittianyu.bottomnavigationviewex;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public class BottomNavigationViewEx extends BottomNavigationView {

    private ViewPager viewPager;
    /** the app's listener; once set up with a ViewPager it is called before the page changes */
    private OnNavigationItemSelectedListener listener;
    /** true while an item selection turns the page, so that the page change does not select again */
    private boolean turningPage;

    public BottomNavigationViewEx(Context context) {
        super(context);
    }

    public BottomNavigationViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomNavigationViewEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Sets the text size (sp) of every item's labels, selected or not. */
    public BottomNavigationViewEx setTextSize(float sp) {
        setLabelSize(this, TypedValue.COMPLEX_UNIT_SP, sp);
        return this;
    }

    /**
     * false: the selected label keeps the size of the others (labels are the same size) and items
     * do not shift sideways.
     */
    public BottomNavigationViewEx enableAnimation(boolean enable) {
        setItemHorizontalTranslationEnabled(enable);
        if (!enable) {
            Menu menu = getMenu();
            for (int i = 0; i < menu.size(); i++) {
                View item = findViewById(menu.getItem(i).getItemId());
                TextView small = item == null ? null
                        : (TextView) item.findViewById(com.google.android.material.R.id.smallLabel);
                if (small != null) {
                    setLabelSize(item, TypedValue.COMPLEX_UNIT_PX, small.getTextSize());
                }
            }
        }
        return this;
    }

    private static void setLabelSize(View view, int unit, float size) {
        if (view instanceof TextView) {
            ((TextView) view).setTextSize(unit, size);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setLabelSize(group.getChildAt(i), unit, size);
            }
        }
    }

    /** Index of the selected menu item. */
    public int getCurrentItem() {
        Menu menu = getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getItemId() == getSelectedItemId()) {
                return i;
            }
        }
        return -1;
    }

    /** Selects the menu item at this index, as a tap on it would. */
    public void setCurrentItem(int index) {
        setSelectedItemId(getMenu().getItem(index).getItemId());
    }

    /** Page changes select the item of that index; item selections show the page of that index. */
    public void setupWithViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (!turningPage && getCurrentItem() != position) {
                    setCurrentItem(position);
                }
            }
        });
        super.setOnNavigationItemSelectedListener(new OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                if (listener != null && !listener.onNavigationItemSelected(item)) {
                    return false;
                }
                Menu menu = getMenu();
                for (int i = 0; i < menu.size(); i++) {
                    if (menu.getItem(i) == item && BottomNavigationViewEx.this.viewPager.getCurrentItem() != i) {
                        turningPage = true;
                        try {
                            BottomNavigationViewEx.this.viewPager.setCurrentItem(i);
                        } finally {
                            turningPage = false;
                        }
                    }
                }
                return true;
            }
        });
    }

    @Override
    public void setOnNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
        this.listener = listener;
        if (viewPager == null) {
            super.setOnNavigationItemSelectedListener(listener);
        }
    }
}
