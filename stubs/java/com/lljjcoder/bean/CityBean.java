/* Stand-in for CityPickerView (liji.library.dev:citypickerview:5.2.x), not served by any registry here: only the members this app calls. */
package com.lljjcoder.bean;

import java.util.List;

public class CityBean {

    private String name;
    /** the districts */
    private List<DistrictBean> cityList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<DistrictBean> getCityList() {
        return cityList;
    }

    public void setCityList(List<DistrictBean> cityList) {
        this.cityList = cityList;
    }

    /** The picker's lists show this. */
    @Override
    public String toString() {
        return name;
    }
}
