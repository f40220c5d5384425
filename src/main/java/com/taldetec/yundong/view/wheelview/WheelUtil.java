/*
 * Builds the three-level province, city and area lists for an address picker from a JSON asset,
 * hands them to a ChooseAddressWheel and then sets its starting selection. initData walks the JSON
 * one level per nested loop and stores every node as a two-item list of code then name, which the
 * wheel adapters later read at index 1 for display text. readAsset supplies the raw text and
 * returns an empty string on any read error.
 */
package com.taldetec.yundong.view.wheelview;

import android.content.Context;
import android.text.TextUtils;

import com.taldetec.yundong.MyApplication;
import com.taldetec.yundong.view.wheelview.view.ChooseAddressWheel;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WheelUtil {

	/**
	 * Expected shape: a top-level object keyed by province name whose values hold "val" (the code)
	 * and "items"; city entries have the same shape; area items map area name to area code. A JSON
	 * error at any depth abandons parsing, so setProvince on the bean is skipped and no partial
	 * list is stored.
	 */
	public static void initData(ChooseAddressWheel chooseAddressWheel,String defaultProvince,String defaultCity,String defaultArea) {
		String addressText = readAsset(MyApplication.applicationContext, "address01.txt");

		WheelAddressBean mWheelAddressBean = new WheelAddressBean();
		try {
			List<WheelAddressBean.Province> provinceList = new ArrayList<WheelAddressBean.Province>();
			JSONObject provincesJson = new JSONObject(addressText);
			Iterator<String> it_province = provincesJson.keys();
			while (it_province.hasNext()) {
				String keyProvince = it_province.next();
				// getString on a nested object yields its JSON text, which is then parsed again as
				// a new JSONObject.
				String valueProvince = provincesJson.getString(keyProvince);
				JSONObject provinceJson = new JSONObject(valueProvince);
				String codeProvince = provinceJson.getString("val");
				String cityItemList = provinceJson.getString("items");

				List<String> state = new ArrayList<String>();
				state.add(codeProvince);
				state.add(keyProvince);
				List<WheelAddressBean.Province.Cities> mCitiesList = new ArrayList<WheelAddressBean.Province.Cities>();
				JSONObject citiesJson = new JSONObject(cityItemList);
				Iterator<String> it_city = citiesJson.keys();
				while (it_city.hasNext()) {
					String keyCity = it_city.next();
					String valueCity = citiesJson.getString(keyCity);
					JSONObject cityJson = new JSONObject(valueCity);

					String codeCity = cityJson.getString("val");
					String areaItemList = cityJson.getString("items");
					WheelAddressBean.Province.Cities mCities = new WheelAddressBean.Province.Cities();
					List<String> citysStringList = new ArrayList<String>();
					citysStringList.add(codeCity);
					citysStringList.add(keyCity);
					mCities.setCity(citysStringList);

					List<List<String>> areasStringList = new ArrayList<List<String>>();
					JSONObject areasJson = new JSONObject(areaItemList);
					Iterator<String> it_area = areasJson.keys();
					while (it_area.hasNext()) {
						String keyArea = it_area.next();
						String valueArea = areasJson.getString(keyArea);
						List<String> areaList = new ArrayList<String>();
						// Value goes first and key second, so an area list reads [code, name] in
						// the same order as the province and city lists.
						areaList.add(valueArea);
						areaList.add(keyArea);
						areasStringList.add(areaList);
					}
					mCities.setAreas(areasStringList);
					mCitiesList.add(mCities);
				}
				WheelAddressBean.Province mProvince = new WheelAddressBean.Province();
				mProvince.setState(state);
				mProvince.setCities(mCitiesList);
				provinceList.add(mProvince);
			}
			mWheelAddressBean.setProvince(provinceList);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (mWheelAddressBean != null) {
			chooseAddressWheel.setProvince(mWheelAddressBean.getProvince());
			// A null or empty default province falls back to a fixed province, city and area;
			// otherwise the caller's three values are used as given.
			if (!TextUtils.isEmpty(defaultProvince)) {
				chooseAddressWheel.defaultValue(defaultProvince,defaultCity,defaultArea);
			}else{
				chooseAddressWheel.defaultValue("广东省","惠州","惠城区");
			}
		}
	}

	/**
	 * 从assets文件读取内容
	 * 
	 * @param context
	 * @param jsonName
	 *            文件名
	 * @return 文件内容
	 */
	public static String readAsset(Context context, String jsonName) {
		// Stays empty if opening or reading fails, which makes the JSONObject constructor in
		// initData throw and be caught there.
		String result = "";
		try (InputStream is = context.getResources().getAssets().open(jsonName)) {

			// 获取文件的字节数
			int length = is.available();
			// 创建byte数组
			byte[] buffer = new byte[length];
			// 将文件中的数据读到byte数组中
			is.read(buffer);

			result = new String(buffer, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
