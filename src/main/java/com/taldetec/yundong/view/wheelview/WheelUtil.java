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

	public static void initData(ChooseAddressWheel chooseAddressWheel,String defaultProvince,String defaultCity,String defaultArea) {
		String addressText = readAssert(MyApplication.applicationContext, "address01.txt");

		WheelAddressBean mWheelAddressBean = new WheelAddressBean();
		try {
			List<WheelAddressBean.Province> provinceList = new ArrayList<WheelAddressBean.Province>();
			JSONObject jsonObject01 = new JSONObject(addressText);
			Iterator<String> it_province = jsonObject01.keys();
			while (it_province.hasNext()) {
				String keyProvince = it_province.next().toString();
				String valueProvince = jsonObject01.getString(keyProvince);
				JSONObject jsonObject02 = new JSONObject(valueProvince);
				String codeProvince = jsonObject02.getString("val");
				String cityItemList = jsonObject02.getString("items");

				List<String> state = new ArrayList<String>();
				state.add(codeProvince);
				state.add(keyProvince);
				List<WheelAddressBean.Province.Cities> mCitiesList = new ArrayList<WheelAddressBean.Province.Cities>();
				JSONObject jsonObject03 = new JSONObject(cityItemList);
				Iterator<String> it_city = jsonObject03.keys();
				while (it_city.hasNext()) {
					String keyCity = it_city.next().toString();
					String valueCity = jsonObject03.getString(keyCity);
					JSONObject jsonObject04 = new JSONObject(valueCity);

					String codeCity = jsonObject04.getString("val");
					String areaItemList = jsonObject04.getString("items");
					WheelAddressBean.Province.Cities mCities = new WheelAddressBean.Province.Cities();
					List<String> citysStringList = new ArrayList<String>();
					citysStringList.add(codeCity);
					citysStringList.add(keyCity);
					mCities.setCity(citysStringList);

					List<List<String>> areasStringList = new ArrayList<List<String>>();
					JSONObject jsonObject05 = new JSONObject(areaItemList);
					Iterator<String> it_area = jsonObject05.keys();
					while (it_area.hasNext()) {
						String keyArea = it_area.next().toString();
						String valueArea = jsonObject05.getString(keyArea);
						List<String> areaList = new ArrayList<String>();
						areaList.add(valueArea);
						areaList.add(keyArea);
						areasStringList.add(areaList);
					}
					mCities.setAreas(areasStringList);
					mCitiesList.add(mCities);
				}
				WheelAddressBean.Province mProvide = new WheelAddressBean.Province();
				mProvide.setState(state);
				mProvide.setCities(mCitiesList);
				provinceList.add(mProvide);
			}
			mWheelAddressBean.setProvince(provinceList);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (mWheelAddressBean != null) {
			chooseAddressWheel.setProvince(mWheelAddressBean.getProvince());
			if (!TextUtils.isEmpty(defaultProvince)) {
				chooseAddressWheel.defaultValue(defaultProvince,defaultCity,defaultArea);
			}else{
				chooseAddressWheel.defaultValue("广东省","惠州","惠城区");
			}
		}
	}

	/**
	 * 从assert文件读取内容
	 * 
	 * @param context
	 * @param jsonName
	 *            文件名
	 * @return 文件内容
	 */
	public static String readAssert(Context context, String jsonName) {
		String result = "";
		try (InputStream is = context.getResources().getAssets().open(jsonName)) {

			// 获取文件的字节数
			int lenght = is.available();
			// 创建byte数组
			byte[] buffer = new byte[lenght];
			// 将文件中的数据读到byte数组中
			is.read(buffer);

			result = new String(buffer, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
