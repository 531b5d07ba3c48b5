/* Stand-in for CityPickerView (liji.library.dev:citypickerview:5.2.x), not served by any registry here: only the members this app calls. */
package com.lljjcoder.bean;

public class DistrictBean {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The picker's lists show this. */
    @Override
    public String toString() {
        return name;
    }
}
