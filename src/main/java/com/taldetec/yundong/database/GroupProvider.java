/*
 * Static helpers over the group DAO, fetched from the application's DaoSession at class load, in
 * the same pattern as the friend helpers. Saves need a non-empty group id and group name. Lookups
 * come in two forms: findByGroupId loads by primary key, and findById queries the Id column.
 */
package com.taldetec.yundong.database;

import android.text.TextUtils;

import com.taldetec.yundong.MyApplication;

import java.util.List;

public class GroupProvider {

	private static final String TAG = GroupProvider.class.getSimpleName();

	private static GroupSqlBeanDao mGroupSqlBeanDao = MyApplication
			.applicationContext.getDaoSession().getGroupSqlBeanDao();

	/**
	 * 保存对象方法，如果已经存在，就更新，否则插入
	 */
	public static void saveOrUpdate(GroupSqlBean info) {
		if (info != null && !TextUtils.isEmpty(info.getGroupId()) && !TextUtils.isEmpty(info.getGroupName())) {
			mGroupSqlBeanDao.insertOrReplace(info);
		}
	}
	
	public static GroupSqlBean findByGroupId(String groupId) {
		// Loads by the DAO's primary key. With the session's identity scope, this may return an
		// already cached instance instead of re-reading the row.
		return mGroupSqlBeanDao.load(groupId);
	}

	public static GroupSqlBean findById(String id) {
		// Matches the Id property instead of the key. If several rows match, only the first in
		// query order is returned; if none match, the result is null.
		List<GroupSqlBean> mGroupSqlBeanList = mGroupSqlBeanDao
				.queryBuilder()
				.where(GroupSqlBeanDao.Properties.Id.eq(id))
				.list();
		return mGroupSqlBeanList.size() > 0 ? mGroupSqlBeanList.get(0) : null;
	}

	/**
	 * 保存全部
	 */
	public static void saveOrUpdateAll(List<GroupSqlBean> mGroupBeanList) {
		// The list must not be null. Entries with an empty group id are skipped here, and
		// saveOrUpdate also drops entries with an empty group name.
		for (int i = 0; i < mGroupBeanList.size(); i++) {
			if (!TextUtils.isEmpty(mGroupBeanList.get(i).getGroupId())) {
				saveOrUpdate(mGroupBeanList.get(i));
			}
		}
	}
	/**
	 * 删除某条数据
	 */
	public static void delete(GroupSqlBean info) {
		if (info != null) {
			mGroupSqlBeanDao.delete(info);
		}
	}

	/**
	 * 删除全部数据
	 */
	public static void deleteAll() {
		mGroupSqlBeanDao.deleteAll();
	}

}
