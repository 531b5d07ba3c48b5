/* Stand-in for CityPickerView (liji.library.dev:citypickerview:5.2.x), not served by any registry here: only the members this app calls. */
package com.lljjcoder.style.cityjd;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A dialog with three spinners (province, city, district) over the small list in
 * stubs/res/raw/citypicker_city_data.json. The confirm button passes the three picked beans to
 * the listener.
 */
public class JDCityPicker {

    private Context context;
    private JDCityConfig config;
    private OnCityItemClickListener listener;

    public void init(Context context) {
        this.context = context;
    }

    /**
     * The config is stored but never read in this stub, so all three levels always show; in the
     * library the ShowType decides whether the district level appears.
     */
    public void setConfig(JDCityConfig config) {
        this.config = config;
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    public void showCityPicker() {
        List<ProvinceBean> provinces = loadProvinces();
        final Spinner provinceSpinner = new Spinner(context);
        final Spinner citySpinner = new Spinner(context);
        final Spinner districtSpinner = new Spinner(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        for (Spinner spinner : new Spinner[]{provinceSpinner, citySpinner, districtSpinner}) {
            layout.addView(spinner, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        }

        provinceSpinner.setOnItemSelectedListener(new OnSelected() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ProvinceBean province = (ProvinceBean) parent.getItemAtPosition(position);
                citySpinner.setAdapter(adapter(province.getCityList()));
                // the city spinner reports no change when its position stays 0
                districtSpinner.setAdapter(adapter(province.getCityList().get(0).getCityList()));
            }
        });
        citySpinner.setOnItemSelectedListener(new OnSelected() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                CityBean city = (CityBean) parent.getItemAtPosition(position);
                districtSpinner.setAdapter(adapter(city.getCityList()));
            }
        });
        // first province, its first city and district, before any selection event
        provinceSpinner.setAdapter(adapter(provinces));
        citySpinner.setAdapter(adapter(provinces.get(0).getCityList()));
        districtSpinner.setAdapter(adapter(provinces.get(0).getCityList().get(0).getCityList()));

        // The library shows its own picker window, while this stub shows a plain dialog of three
        // spinners, so the layout and styling differ.
        new AlertDialog.Builder(context)
                .setView(layout)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onSelected((ProvinceBean) provinceSpinner.getSelectedItem(),
                                    (CityBean) citySpinner.getSelectedItem(),
                                    (DistrictBean) districtSpinner.getSelectedItem());
                        }
                    }
                })
                .show();
    }

    private <T> ArrayAdapter<T> adapter(List<T> items) {
        ArrayAdapter<T> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }

    private abstract static class OnSelected implements AdapterView.OnItemSelectedListener {
        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    /**
     * This stub reads only the small raw resource citypicker_city_data, while the library ships
     * its own full city list.
     */
    private List<ProvinceBean> loadProvinces() {
        int id = context.getResources().getIdentifier("citypicker_city_data", "raw", context.getPackageName());
        List<ProvinceBean> provinces = new ArrayList<>();
        try (InputStream in = context.getResources().openRawResource(id)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            JSONArray provinceArray = new JSONArray(out.toString("UTF-8"));
            for (int i = 0; i < provinceArray.length(); i++) {
                JSONObject p = provinceArray.getJSONObject(i);
                ProvinceBean province = new ProvinceBean();
                province.setName(p.getString("name"));
                List<CityBean> cities = new ArrayList<>();
                JSONArray cityArray = p.getJSONArray("cityList");
                for (int j = 0; j < cityArray.length(); j++) {
                    JSONObject c = cityArray.getJSONObject(j);
                    CityBean city = new CityBean();
                    city.setName(c.getString("name"));
                    List<DistrictBean> districts = new ArrayList<>();
                    JSONArray districtArray = c.getJSONArray("cityList");
                    for (int k = 0; k < districtArray.length(); k++) {
                        DistrictBean district = new DistrictBean();
                        district.setName(districtArray.getJSONObject(k).getString("name"));
                        districts.add(district);
                    }
                    city.setCityList(districts);
                    cities.add(city);
                }
                province.setCityList(cities);
                provinces.add(province);
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("city data", e);
        }
        return provinces;
    }
}
