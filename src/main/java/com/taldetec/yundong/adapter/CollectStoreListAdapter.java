/*
 * Feeds a list of StoreBean rows to an Android list for CollectStoreActivity. Each row's layout is
 * inflated once and its text views are cached in a Holder stored as the view's tag. Every row
 * shows fixed name and follower text rather than fields of its bean. Both option buttons ask the
 * activity to show a one-button dialog.
 */
package com.taldetec.yundong.adapter;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldetec.yundong.R;
import com.taldetec.yundong.activity.person.CollectStoreActivity;
import com.taldetec.yundong.bean.StoreBean;

import java.util.List;

public class CollectStoreListAdapter extends BaseAdapter {

	private CollectStoreActivity aty;
	private List<StoreBean> data;

	/**
	 * Both fields are set only when data is non-null. With null data, aty stays null too, getCount
	 * reports zero and no rows are drawn.
	 */
	public CollectStoreListAdapter(CollectStoreActivity aty, List<StoreBean> data) {
		if (data != null) {
			this.aty = aty;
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

		// A null view means no recycled row is available, so the layout is inflated and its views
		// are looked up once. A recycled row gets them back from its tag instead.
		if (view == null) {
			view = View.inflate(aty, R.layout.item_collect_store_list_layout,
					null);
			mHolder = new Holder();

			mHolder.tv_name = view.findViewById(R.id.tv_name);
			mHolder.tv_attention_count = view
					.findViewById(R.id.tv_attention_count);
			mHolder.tv_option_01 = view
					.findViewById(R.id.tv_option_01);
			mHolder.tv_option_02 = view
					.findViewById(R.id.tv_option_02);

			view.setTag(mHolder);
		} else {
			mHolder = (Holder) view.getTag();
		}

		mHolder.tv_name.setText("M字头专卖店");
		mHolder.tv_attention_count.setText("1.3万人关注");

		mHolder.tv_option_01.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				aty.showDialogOneButton("敬请期待");
			}
		});

		mHolder.tv_option_02.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				aty.showDialogOneButton("敬请期待");
			}
		});

		return view;
	}

	class Holder {
		TextView tv_name;
		TextView tv_attention_count;
		TextView tv_option_01;
		TextView tv_option_02;
	}
}
