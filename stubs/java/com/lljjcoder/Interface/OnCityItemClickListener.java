/* Stand-in for CityPickerView (liji.library.dev:citypickerview:5.2.x), not served by any registry here: only the members this app calls. */
package com.lljjcoder.Interface;

import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;

public abstract class OnCityItemClickListener {

    /** Called with the picked province, city and district. */
    public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
    }
}
