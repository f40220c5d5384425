/*
 * Lists team members from TeamBean items, one item_team_list_layout row each. A row shows the
 * mobile number, a verified or unverified marker, two activity values and the registration time.
 * The first getView on a fresh row inflates it and caches its six TextViews in a Holder tag;
 * recycled rows reuse that Holder and are only rebound. Because a recycled row still carries the
 * previous bean's state, every view touched in binding is set explicitly for the current bean.
 */
package com.taldetec.yundong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldetec.yundong.R;
import com.taldetec.yundong.bean.TeamBean;
import com.taldetec.yundong.util.FormatUtil;

import java.util.List;

public class TeamListAdapter extends BaseAdapter
    {
	private Context ctx;
	private List<TeamBean> data;

	/**
	 * ctx and data are kept only for a non-null list; a null list leaves the adapter empty because
	 * getCount returns 0.
	 */
	public TeamListAdapter(Context ctx, List<TeamBean> data)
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
		return position;
	    }

	@Override
	public View getView(int pos, View convertView, ViewGroup parent)
	    {
		final Holder mHolder;
		if (convertView == null)
		    {
			convertView = View.inflate(ctx, R.layout.item_team_list_layout, null);
			mHolder = new Holder();
			mHolder.tv_phone = convertView.findViewById(R.id.tv_phone);
			mHolder.tv_cert_yes = convertView.findViewById(R.id.tv_cert_yes);
			mHolder.tv_cert_no = convertView.findViewById(R.id.tv_cert_no);
			mHolder.tv_liveness_value = convertView.findViewById(R.id.tv_liveness_value);
			mHolder.tv_liveness_team_value = convertView.findViewById(R.id.tv_liveness_team_value);
			mHolder.tv_time = convertView.findViewById(R.id.tv_time);
			convertView.setTag(mHolder);
		    }
		else
		    {
			mHolder = (Holder) convertView.getTag();
		    }

		mHolder.tv_phone.setText(data.get(pos).mobile);

		// Both branches set both certification views, so exactly one is visible. A recycled row
		// that last showed the other state is corrected.
		if (data.get(pos).isValidate)
		    {
			mHolder.tv_cert_yes.setVisibility(View.VISIBLE);
			mHolder.tv_cert_no.setVisibility(View.GONE);
		    }
		else
		    {
			mHolder.tv_cert_yes.setVisibility(View.GONE);
			mHolder.tv_cert_no.setVisibility(View.VISIBLE);
		    }
		
		// Both activity values are formatted by FormatUtil.retainTwoPlaces before display.
		mHolder.tv_liveness_value.setText(FormatUtil.retainTwoPlaces(data.get(pos).activity));
		mHolder.tv_liveness_team_value.setText(FormatUtil.retainTwoPlaces(data.get(pos).teamActivity));

		mHolder.tv_time.setText(data.get(pos).registerTime);
		return convertView;
	    }

	class Holder
	    {
		TextView tv_phone;
		TextView tv_cert_yes;
		TextView tv_cert_no;
		TextView tv_liveness_value;
		TextView tv_liveness_team_value;
		TextView tv_time;
	    }
    }
