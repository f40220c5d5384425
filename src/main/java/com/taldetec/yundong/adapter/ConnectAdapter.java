/*
 * Adapts a list of ConnectBean entries to rows that show an avatar and lending terms, reusing row
 * views through a Holder tag. Only the avatar image comes from the bean. The name, level, amount,
 * ratio and term are fixed text, with the row position appended to the name. Tapping the option
 * button launches LendOutActivity for that row's bean.
 */
package com.taldetec.yundong.adapter;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldetec.yundong.R;
import com.taldetec.yundong.activity.other.LendOutActivity;
import com.taldetec.yundong.bean.ConnectBean;
import com.taldetec.yundong.util.MyFunc;

import java.util.List;

public class ConnectAdapter extends BaseAdapter {

	private Context ctx;
	private List<ConnectBean> data;

	/**
	 * ctx is kept only when data is non-null; with null data the adapter reports zero rows.
	 */
	public ConnectAdapter(Context ctx, List<ConnectBean> data) {
		if (data != null) {
			this.ctx = ctx;
			this.data = data;
		}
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
	public View getView(final int pos, View view, ViewGroup parent) {
		Holder mHolder;

		if (view == null) {
			view = View.inflate(ctx, R.layout.item_connect_list_layout, null);
			mHolder = new Holder();

			mHolder.iv_header = view.findViewById(R.id.iv_header);
			mHolder.tv_name = view.findViewById(R.id.tv_name);
			mHolder.tv_level = view.findViewById(R.id.tv_level);
			mHolder.tv_price = view.findViewById(R.id.tv_price);
			mHolder.tv_tips = view.findViewById(R.id.tv_tips);
			mHolder.tv_time = view.findViewById(R.id.tv_time);
			mHolder.tv_option = view.findViewById(R.id.tv_option);

			view.setTag(mHolder);
		} else {
			mHolder = (Holder) view.getTag();
		}
		MyFunc.displayImage(data.get(pos).img, mHolder.iv_header,
				R.drawable.default_user_bg_man);
		// For position 3 the name reads the fixed name followed by 3.
		mHolder.tv_name.setText("王小明" + pos);
		mHolder.tv_level.setText("优秀");
		mHolder.tv_price.setText("求借金额：" + "￥" + 0);
		mHolder.tv_tips.setText("人民币与米粒比例" + "  " +0.0);
		mHolder.tv_time.setText("出借期限：" +0 + "天");
		
		// pos is final and captured, so each rebinding of a recycled row replaces the listener
		// with one tied to the current position.
		mHolder.tv_option.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LendOutActivity.launche(ctx, data.get(pos));
			}
		});

		return view;
	}

	class Holder {
		ImageView iv_header;
		TextView tv_name;
		TextView tv_level;
		TextView tv_price;
		TextView tv_tips;
		TextView tv_time;
		TextView tv_option;
	}
}
