/*
 * Shows one row per TalentLevelBean in a list, using item_talent_level_layout: a title plus five
 * labelled values taken from the bean. getView inflates a row only when no recycled view is
 * offered. At that point it caches the six TextViews in a Holder stored as the view's tag, so
 * later calls just read the tag and rewrite the texts. The list given to the constructor is kept
 * by reference, so edits made to it by the caller show after the adapter is notified of a data
 * change.
 */
package com.taldetec.yundong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldetec.yundong.R;
import com.taldetec.yundong.bean.TalentLevelBean;

import java.util.List;

public class TalentLevelAdapter extends BaseAdapter
    {
	private Context ctx;
	private List<TalentLevelBean> data;

	/**
	 * Both fields are stored only for a non-null list. With a null list ctx also stays null, but
	 * getCount then returns 0, so no rows are requested.
	 */
	public TalentLevelAdapter(Context ctx, List<TalentLevelBean> data)
	    {
		if (data != null)
		    {
			this.ctx = ctx;
			this.data = data;
		    }
	    }

	@Override
	public int getCount()
	    {
		return data == null ? 0 : data.size();
	    }

	@Override
	public Object getItem(int position)
	    {
		return data == null ? null : data.get(position);
	    }

	@Override
	public long getItemId(int position)
	    {
		// The position doubles as the row id, so ids follow list order rather than bean identity.
		return position;
	    }

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent)
	    {
		final Holder mHolder;
		if (convertView == null)
		    {
			convertView = View.inflate(ctx, R.layout.item_talent_level_layout, null);
			mHolder = new Holder();
			mHolder.tv_title = convertView.findViewById(R.id.tv_title);
			mHolder.tv_01_value = convertView.findViewById(R.id.tv_01_value);
			mHolder.tv_02_value = convertView.findViewById(R.id.tv_02_value);
			mHolder.tv_03_value = convertView.findViewById(R.id.tv_03_value);
			mHolder.tv_04_value = convertView.findViewById(R.id.tv_04_value);
			mHolder.tv_05_value = convertView.findViewById(R.id.tv_05_value);
			convertView.setTag(mHolder);
		    }
		else
		    {
			mHolder = (Holder) convertView.getTag();
		    }

		// Each value is its bean field concatenated after a fixed prefix. For example,
		// directPushNum 5 gives "有效直推≥5", and fee is followed by a "%" sign.
		mHolder.tv_title.setText(data.get(pos).name);
		mHolder.tv_01_value.setText("有效直推≥" + data.get(pos).directPushNum);
		mHolder.tv_02_value.setText("共享全球手续费" + data.get(pos).fee + "%");
		mHolder.tv_03_value.setText("团队活跃度≥" + data.get(pos).teamActivity);
		mHolder.tv_04_value.setText("奖励" + data.get(pos).coatLevel + "级马甲一个");
		mHolder.tv_05_value.setText("小区活跃度≥" + data.get(pos).percentActivity);
		return convertView;
	    }

	/**
	 * Cached per inflated row so findViewById runs once per view instead of on every bind.
	 */
	class Holder
	    {
		TextView tv_title;
		TextView tv_01_value;
		TextView tv_02_value;
		TextView tv_03_value;
		TextView tv_04_value;
		TextView tv_05_value;
	    }
    }
