/*
 * Public-field holder for a selected province, city and area name, plus a nested tree of
 * provinces, cities and areas by name; its toString methods print every level for logging.
 */
package com.taldetec.yundong.view.wheelview.model;

import java.util.List;

public class AddressDetailsEntity {
	public String Province;//	陕西省
	public String City;//	安康市
	public String Area;//	宁陕县
	public Data ProvinceItems;

	public AddressDetailsEntity() {
		super();
	}

	/**
	 * The inner classes are non-static, so each instance needs an enclosing outer instance to be
	 * created.
	 */
	public class Data{
		public List<ProvinceEntity> Province;

		@Override
		public String toString() {
			return "Data{" +
					"Province=" + Province +
					'}';
		}
	}

	public class ProvinceEntity{
		public String Name;//北京市
		public List<CityEntity> City;

		@Override
		public String toString() {
			return "ProvinceEntity{" +
					"Name='" + Name + '\'' +
					", City=" + City +
					'}';
		}

		public class CityEntity{
			public String Name;
			public List<AreaEntity> Area;

			@Override
			public String toString() {
				return "CityEntity{" +
						"Name='" + Name + '\'' +
						", Area=" + Area +
						'}';
			}
		}

		public class AreaEntity{
			public String Name;

			@Override
			public String toString() {
				return "AreaEntity{" +
						"Name='" + Name + '\'' +
						'}';
			}
		}
	}

	@Override
	public String toString() {
		return "AddressDetailsEntity{" +
				"Province='" + Province + '\'' +
				", City='" + City + '\'' +
				", Area='" + Area + '\'' +
				", ProvinceItems=" + ProvinceItems +
				'}';
	}
}
