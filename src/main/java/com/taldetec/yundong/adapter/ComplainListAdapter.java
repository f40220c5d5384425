/*
 * Binds ComplainBean records to rows of a complaint list shown by ComplainListActivity. getView
 * reuses recycled rows through a Holder tag and loads the complaint image. It formats the order
 * id, content, creation time and status text through the utility classes. It also wires two
 * gestures: tapping a non-empty image opens it in ImagePagerActivity, and long-pressing the title
 * copies the order id through the activity's ClipboardManager field.
 */
package com.taldetec.yundong.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.photoview.image.ImagePagerActivity;
import com.taldetec.yundong.R;
import com.taldetec.yundong.activity.person.ComplainListActivity;
import com.taldetec.yundong.bean.ComplainBean;
import com.taldetec.yundong.util.FormatUtil;
import com.taldetec.yundong.util.IntegerStatusTransformUtil;
import com.taldetec.yundong.util.MyFunc;

import java.util.ArrayList;
import java.util.List;

public class ComplainListAdapter extends BaseAdapter {

	private ComplainListActivity aty;
	private List<ComplainBean> data;

	public ComplainListAdapter(ComplainListActivity aty, List<ComplainBean> data) {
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

		if (view == null) {
			view = View.inflate(aty, R.layout.item_complain_list_layout, null);
			mHolder = new Holder();

			mHolder.iv_img = view.findViewById(R.id.iv_img);
			mHolder.tv_title = view.findViewById(R.id.tv_title);
			mHolder.tv_content = view.findViewById(R.id.tv_content);
			mHolder.tv_time = view.findViewById(R.id.tv_time);
			mHolder.tv_status = view.findViewById(R.id.tv_status);

			view.setTag(mHolder);
		} else {
			mHolder = (Holder) view.getTag();
		}

		MyFunc.displayImage(data.get(pos).img, mHolder.iv_img,
				R.drawable.default_loading_vertical_img);

		// The listener is cleared when there is no image because a recycled row may still carry
		// the previous row's listener, which would open another row's picture.
		if (!TextUtils.isEmpty(data.get(pos).img)) {
			mHolder.iv_img.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The pager is handed a one-element list with start index 0, which points at
					// this row's image.
					List<String> attachs = new ArrayList<>();
					attachs.add(data.get(pos).img);

					ImagePagerActivity.launche(aty, 0, attachs);
				}
			});
		} else {
			mHolder.iv_img.setOnClickListener(null);
		}

		mHolder.tv_title.setText("订单号：" + data.get(pos).orderId);
		mHolder.tv_content.setText(data.get(pos).content);
		mHolder.tv_time.setText(FormatUtil.formatDate(data.get(pos).createTime));
		mHolder.tv_status.setText(IntegerStatusTransformUtil.getComplainStatusByInt(data.get(pos).status));
		
		
		mHolder.tv_title.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				if (!TextUtils.isEmpty(data.get(pos).orderId)) {
					// The clipboard service is fetched lazily and stored on the activity, so later
					// long presses on any row reuse it. If it still comes back null, nothing is
					// copied and no toast appears.
					if (aty.cmb == null) {
						aty.cmb = (ClipboardManager) aty
								.getSystemService(Context.CLIPBOARD_SERVICE);
					}

					if (aty.cmb != null) {
						aty.cmb.setText(data.get(pos).orderId);
						aty.showToast("复制成功！");
					}
				}
				// Returning true consumes the long press even when the order id is empty and
				// nothing was copied.
				return true;
			}
		});

		return view;
	}

	class Holder {
		ImageView iv_img;
		TextView tv_title;
		TextView tv_content;
		TextView tv_time;
		TextView tv_status;
	}
}
