/*
 * Static helpers over the friend DAO, taken from the application's DaoSession when this class is
 * first loaded, so that session must exist before any method here runs. Every save goes through
 * saveOrUpdate, which skips beans lacking a user id or user name and writes the rest by
 * insert-or-replace.
 */
package com.taldetec.yundong.database;

import android.content.Context;
import android.text.TextUtils;

import com.taldetec.yundong.MyApplication;

import java.util.List;

public class FriendProvider {

	private static final String TAG = FriendProvider.class.getSimpleName();

	private static FriendSqlBeanDao mFriendSqlBeanDao = MyApplication
			.applicationContext.getDaoSession().getFriendSqlBeanDao();

	/**
	 * 保存对象方法，如果已经存在，就更新，否则插入
	 */
	public static void saveOrUpdate(FriendSqlBean info) {
		if (info != null && !TextUtils.isEmpty(info.getUserId()) && !TextUtils.isEmpty(info.getUserName())) {
			// Replaces any stored row with the same key, so saving an existing friend again
			// updates it instead of adding a duplicate.
			mFriendSqlBeanDao.insertOrReplace(info);
		}
	}

	public static FriendSqlBean findById(String id) {
		return mFriendSqlBeanDao.load(id);
	}

	/**
	 * 保存全部
	 */
	public static void saveOrUpdateAll(List<FriendSqlBean> mFriendBeanList) {
		// The list must not be null. Entries with an empty user id are filtered here, and
		// saveOrUpdate then also drops entries with an empty user name.
		for (int i = 0; i < mFriendBeanList.size(); i++) {
			if (!TextUtils.isEmpty(mFriendBeanList.get(i).getUserId())) {
				saveOrUpdate(mFriendBeanList.get(i));
			}
		}
	}

	/**
	 * 获取全部数据
	 */
	public static List<FriendSqlBean> getAllUser(Context ctx) {
		// The query has no conditions or ordering, so it returns every friend row, or an empty
		// list when the table is empty.
		return mFriendSqlBeanDao.queryBuilder().build().list();
	}

	/**
	 * 删除某条数据
	 */
	public static void delete(FriendSqlBean info) {
		if (info != null) {
			mFriendSqlBeanDao.delete(info);
		}
	}

	/**
	 * 删除全部数据
	 */
	public static void deleteAll() {
		mFriendSqlBeanDao.deleteAll();
	}

}
