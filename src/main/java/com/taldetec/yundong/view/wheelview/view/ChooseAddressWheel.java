/*
 * Shows a bottom PopupWindow with three linked wheels for province, city and district. A province
 * change rebuilds the city adapter, which then rebuilds the district adapter; a city change
 * rebuilds only districts. Each new adapter puts its wheel back at item 0. Callers construct the
 * picker, pass the parsed data to setProvince, optionally call defaultValue, then call show.
 * confirm reads the three current indices and hands names and codes to the listener, using empty
 * strings for any level that has no data.
 */
package com.taldetec.yundong.view.wheelview.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.taldetec.yundong.R;
import com.taldetec.yundong.view.wheelview.WheelAddressBean;
import com.taldetec.yundong.view.wheelview.adapter.AreaWheelAdapter;
import com.taldetec.yundong.view.wheelview.adapter.CityWheelAdapter;
import com.taldetec.yundong.view.wheelview.adapter.ProvinceWheelAdapter;
import com.taldetec.yundong.view.wheelview.view.listener.OnAddressChangeListener;
import com.taldetec.yundong.view.wheelview.view.wheelview.MyOnWheelChangedListener;
import com.taldetec.yundong.view.wheelview.view.wheelview.MyWheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * 省市区选择器：从底部弹出，三个转轮联动；点“确定”时把选中的名称和编码交给 OnAddressChangeListener。
 * defaultValue 只移动转轮，不回调监听。
 */
public class ChooseAddressWheel implements MyOnWheelChangedListener {
    private Activity context;
    private PopupWindow popupWindow;
    private MyWheelView provinceWheel, cityWheel, districtWheel;

    private List<WheelAddressBean.Province> province = new ArrayList<WheelAddressBean.Province>();
    private OnAddressChangeListener onAddressChangeListener;

    public ChooseAddressWheel(Activity context) {
        this.context = context;
        // Inflated without a parent; the PopupWindow constructor below supplies the width and
        // height.
        View parentView = LayoutInflater.from(context).inflate(R.layout.wheel_choose_address, null);
        provinceWheel = parentView.findViewById(R.id.wheel_choose_province);
        cityWheel = parentView.findViewById(R.id.wheel_choose_city);
        districtWheel = parentView.findViewById(R.id.wheel_choose_district);
        // Only the province and city wheels need watching; the district index is simply read at
        // confirm time.
        provinceWheel.addChangingListener(this);
        cityWheel.addChangingListener(this);

        parentView.findViewById(R.id.wheel_choose_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        parentView.findViewById(R.id.wheel_choose_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
                popupWindow.dismiss();
            }
        });

        popupWindow = new PopupWindow(parentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Focusable plus outside-touchable lets a tap outside close the popup, and that path never
        // reaches the listener.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
    }

    public void setOnAddressChangeListener(OnAddressChangeListener onAddressChangeListener) {
        this.onAddressChangeListener = onAddressChangeListener;
    }

    public void setProvince(List<WheelAddressBean.Province> provinceList) {
        // A null list becomes empty so the size and isEmpty checks below need no null guard.
        province = provinceList != null ? provinceList : new ArrayList<WheelAddressBean.Province>();
        provinceWheel.setViewAdapter(new ProvinceWheelAdapter(context, province));
        // setViewAdapter resets the province wheel to 0 without firing onChanged, so the dependent
        // columns are rebuilt here directly.
        updateCities();
    }

    /**
     * 按名称预选省、市、区；名称可只写前面部分（如“惠州”对应“惠州市”），找不到的一级停在第一项。
     */
    public void defaultValue(String provinceName, String cityName, String areaName) {
        int provinceIndex = indexOfName(province, provinceName, 0);
        if (provinceIndex >= 0) {
            // setCurrentItem fires onChanged when the index differs, which rebuilds the city
            // adapter at item 0 before getCurrentCities reads it. If the index is unchanged, the
            // existing cities are already current.
            provinceWheel.setCurrentItem(provinceIndex);
        }
        List<WheelAddressBean.Province.Cities> cities = getCurrentCities();
        int cityIndex = indexOfName(cities, cityName, 1);
        if (cityIndex >= 0) {
            // A city change likewise rebuilds the district adapter before getCurrentAreas runs.
            cityWheel.setCurrentItem(cityIndex);
        }
        List<List<String>> areas = getCurrentAreas();
        int areaIndex = indexOfName(areas, areaName, 2);
        if (areaIndex >= 0) {
            districtWheel.setCurrentItem(areaIndex);
        }
    }

    public void show(View anchor) {
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onChanged(MyWheelView wheel, int oldNumber, int newNumber) {
        // Compared by identity because one listener serves both observed wheels.
        if (wheel == provinceWheel) {
            updateCities();
        } else if (wheel == cityWheel) {
            updateAreas();
        }
    }

    private void updateCities() {
        cityWheel.setViewAdapter(new CityWheelAdapter(context, getCurrentCities()));
        updateAreas();
    }

    private void updateAreas() {
        districtWheel.setViewAdapter(new AreaWheelAdapter(context, getCurrentAreas()));
    }

    private List<WheelAddressBean.Province.Cities> getCurrentCities() {
        int index = provinceWheel.getCurrentItem();
        // Only the upper bound needs checking because the wheel's index is never negative. With an
        // empty province list, index 0 fails this test and an empty list comes back.
        if (index < province.size() && province.get(index).getCities() != null) {
            return province.get(index).getCities();
        }
        return new ArrayList<WheelAddressBean.Province.Cities>();
    }

    private List<List<String>> getCurrentAreas() {
        List<WheelAddressBean.Province.Cities> cities = getCurrentCities();
        int index = cityWheel.getCurrentItem();
        if (index < cities.size() && cities.get(index).getAreas() != null) {
            return cities.get(index).getAreas();
        }
        return new ArrayList<List<String>>();
    }

    /**
     * 各级数据都是 [编码, 名称]；先找名称完全相同的一项，再找以该名称开头的一项。
     * level: 0 省 1 市 2 区
     */
    private int indexOfName(List<?> list, String name, int level) {
        if (TextUtils.isEmpty(name)) {
            return -1;
        }
        // Pass 0 looks for an exact name and pass 1 for a prefix, so an exact match wins over an
        // earlier prefix match: searching "A" in ["AB", "A"] returns 1, not 0.
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < list.size(); i++) {
                String itemName = getName(list.get(i), level);
                // getName never returns null, so startsWith is safe here.
                if (pass == 0 ? name.equals(itemName) : itemName.startsWith(name)) {
                    return i;
                }
            }
        }
        return -1;
    }

    @SuppressWarnings("unchecked")
    private String getName(Object item, int level) {
        List<String> pair;
        // The casts require the list's element type to match level: Province for 0, Cities for 1,
        // and a [code, name] list for 2.
        if (level == 0) {
            pair = ((WheelAddressBean.Province) item).getState();
        } else if (level == 1) {
            pair = ((WheelAddressBean.Province.Cities) item).getCity();
        } else {
            pair = (List<String>) item;
        }
        // Returns the second element, or an empty string when the pair is null, shorter than two,
        // or holds a null name.
        return pair != null && pair.size() > 1 && pair.get(1) != null ? pair.get(1) : "";
    }

    private String getCode(List<String> pair) {
        return pair != null && pair.size() > 0 && pair.get(0) != null ? pair.get(0) : "";
    }

    private void confirm() {
        // With no listener or no provinces, nothing is reported, but the button handler still
        // closes the popup.
        if (onAddressChangeListener == null || province.isEmpty()) {
            return;
        }
        WheelAddressBean.Province p = province.get(provinceWheel.getCurrentItem());
        List<WheelAddressBean.Province.Cities> cities = getCurrentCities();
        // An empty level yields null, and the name and code for that level fall back to empty
        // strings.
        WheelAddressBean.Province.Cities c = cities.isEmpty() ? null : cities.get(cityWheel.getCurrentItem());
        List<List<String>> areas = getCurrentAreas();
        List<String> a = areas.isEmpty() ? null : areas.get(districtWheel.getCurrentItem());
        // getCode(a) needs no null guard because getCode already returns an empty string for null.
        onAddressChangeListener.onAddressChange(getName(p, 0), c == null ? "" : getName(c, 1), a == null ? "" : getName(a, 2),
                getCode(p.getState()), c == null ? "" : getCode(c.getCity()), getCode(a));
    }
}
