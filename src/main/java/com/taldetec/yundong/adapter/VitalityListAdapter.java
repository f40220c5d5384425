/*
 * Binds a list of VitalityBean records to list rows, showing each record's remark, its createTime
 * through FormatUtil.formatDate and its active value through FormatUtil.retainTwoPlaces. Rows are
 * recycled: a row is inflated and its three text views cached in a Holder tag only when
 * convertView is null.
 */
package com.taldetec.yundong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldetec.yundong.R;
import com.taldetec.yundong.bean.VitalityBean;
import com.taldetec.yundong.util.FormatUtil;

import java.util.List;

public class VitalityListAdapter extends BaseAdapter {
	private Context ctx;
	private List<VitalityBean> data;

	/**
	 * A null list leaves ctx and data unset, so getCount reports zero and getItem returns null.
	 */
	public VitalityListAdapter(Context ctx, List<VitalityBean> data) {
		if (data == null) {
			return;
		}
		this.ctx = ctx;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data == null ? null : data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Holder mHolder;
		if (convertView == null) {
			convertView = View.inflate(ctx, R.layout.item_vitality_list_layout, null);
			mHolder = new Holder();
			mHolder.tv_title = convertView.findViewById(R.id.tv_title);
			mHolder.tv_time = convertView.findViewById(R.id.tv_time);
			mHolder.tv_content = convertView.findViewById(R.id.tv_content);
			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}
		// Each call reads the record at position three times, once per text view.
		mHolder.tv_title.setText(data.get(position).remark);
		mHolder.tv_time.setText(FormatUtil.formatDate(data.get(position).createTime));
		mHolder.tv_content.setText(FormatUtil.retainTwoPlaces(data.get(position).active));
		
		return convertView;
	}

	class Holder {
		TextView tv_title,tv_time,tv_content;
	}
	
}
