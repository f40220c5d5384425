package com.taldetec.yundong.view.wheelview;

import java.util.List;

/**
 * 省市区三级地址数据，由 WheelUtil.initData 从 assets/address01.txt 解析而来。
 * 该文件是一个 JSON 对象：
 * {"省名": {"val": "省编码", "items": {"市名": {"val": "市编码", "items": {"区县名": "区县编码", ...}}, ...}}, ...}
 * 每一级的 [编码, 名称] 依次存为两项的 List。
 */
public class WheelAddressBean {
    private List<Province> province;

    /**
     * The list is returned and stored as is; callers share the same instance.
     */
    public List<Province> getProvince() {
        return province;
    }

    public void setProvince(List<Province> province) {
        this.province = province;
    }

    public static class Province {
        /** [省编码, 省名] */
        private List<String> state;
        private List<Cities> cities;

        public List<String> getState() {
            return state;
        }

        public void setState(List<String> state) {
            this.state = state;
        }

        public List<Cities> getCities() {
            return cities;
        }

        public void setCities(List<Cities> cities) {
            this.cities = cities;
        }

        public static class Cities {
            /** [市编码, 市名] */
            private List<String> city;
            /** 每项为 [区县编码, 区县名] */
            private List<List<String>> areas;

            public List<String> getCity() {
                return city;
            }

            public void setCity(List<String> city) {
                this.city = city;
            }

            public List<List<String>> getAreas() {
                return areas;
            }

            public void setAreas(List<List<String>> areas) {
                this.areas = areas;
            }
        }
    }
}
