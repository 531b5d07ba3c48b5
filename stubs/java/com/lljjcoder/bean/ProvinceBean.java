/* Stand-in for CityPickerView (liji.library.dev:citypickerview:5.2.x), not served by any registry here: only the members this app calls. */
package com.lljjcoder.bean;

import java.util.List;

public class ProvinceBean {

    private String name;
    private List<CityBean> cityList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<CityBean> getCityList() {
        return cityList;
    }

    public void setCityList(List<CityBean> cityList) {
        this.cityList = cityList;
    }

    /** The picker's lists show this. */
    @Override
    public String toString() {
        return name;
    }
}
