package com.taldetec.yundong.util;

import android.content.Context;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 下拉选择框的数据
 */
public class PopWindowFunctionUtils {

    /**
     * 交易搜索方式：按手机号或按价格区间。每项 "name" 为显示文字，
     * "isSelect" 标记与当前选中文字（selectTypeView）相同的一项。
     */
    public static List<HashMap<String, Object>> getSelectType(TextView selectTypeView, Context context) {
        String[] names = {"手机号", "价格区间"};
        String current = selectTypeView.getText().toString();
        List<HashMap<String, Object>> list = new ArrayList<>();
        for (String name : names) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("name", name);
            map.put("isSelect", name.equals(current));
            list.add(map);
        }
        return list;
    }
}
