/* Stand-in for Android-PickerView 4.x (com.contrarywind:Android-PickerView:4.1.9), not served by any registry here: only the members this app calls. */
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
