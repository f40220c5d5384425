/*
 * Supplies the option list for the trade search-mode dropdown, one map per label with the text
 * under "name".
 */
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
     * 交易搜索方式：按手机号或按价格区间，每项 "name" 为显示文字（含"手机"的为按手机号搜索）。
     * selectTypeView 是显示当前选择的文字，初始为"手机号"。
     */
    public static List<HashMap<String, Object>> getSelectType(TextView selectTypeView, Context context) {
        // The array order is the display order: index 0 is the phone option and index 1 the
        // price-range option. Each item gets its own map.
        String[] names = {"手机号", "价格区间"};
        List<HashMap<String, Object>> list = new ArrayList<>();
        for (String name : names) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("name", name);
            list.add(map);
        }
        return list;
    }
}
