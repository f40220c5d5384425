/*
 * Shows the user's lending orders (ConnectBean) for MyConnectActivity, one row per order. getView
 * first hides the countdown, the tip and all six action buttons. It then reveals the subset chosen
 * by the order's type (1 to 4) and sub-state typeRoot (0 or 1), so a recycled row keeps nothing
 * from another order. Each action button opens a one-button dialog whose text is the button's own
 * label. Tapping elsewhere on the row opens ConnectDetailActivity for that order.
 */
package com.taldetec.yundong.adapter;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldetec.yundong.R;
import com.taldetec.yundong.activity.person.ConnectDetailActivity;
import com.taldetec.yundong.activity.person.MyConnectActivity;
import com.taldetec.yundong.bean.ConnectBean;

import java.util.List;

public class ConnectListAdapter extends BaseAdapter {

	private MyConnectActivity aty;
	private List<ConnectBean> data;

	public ConnectListAdapter(MyConnectActivity aty, List<ConnectBean> data) {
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
		// Declared final so the click listeners below can read the button labels through this
		// holder.
		final Holder mHolder;

		if (view == null) {
			view = View.inflate(aty, R.layout.item_my_connect_list, null);
			mHolder = new Holder();

			mHolder.tv_order_no = view.findViewById(R.id.tv_order_no);
			mHolder.tv_time_countdown = view.findViewById(R.id.tv_time_countdown);
			mHolder.tv_lend_money = view.findViewById(R.id.tv_lend_money);
			mHolder.tv_lend_day = view.findViewById(R.id.tv_lend_day);
			mHolder.tv_tips = view.findViewById(R.id.tv_tips);
			mHolder.tv_cancel = view.findViewById(R.id.tv_cancel);
			mHolder.tv_confirm_receipt = view.findViewById(R.id.tv_confirm_receipt);
			mHolder.tv_refund = view.findViewById(R.id.tv_refund);
			mHolder.tv_complain = view.findViewById(R.id.tv_complain);
			mHolder.tv_confirm_refund = view.findViewById(R.id.tv_confirm_refund);
			mHolder.tv_delete = view.findViewById(R.id.tv_delete);

			view.setTag(mHolder);
		} else {
			mHolder = (Holder) view.getTag();
		}
		
		mHolder.tv_order_no.setText("订单号："+data.get(pos).orderNo);
		// The countdown text is fixed and is hidden on the following lines unless type is 1.
		mHolder.tv_time_countdown.setText("失效倒数："+"19:29");
		mHolder.tv_lend_money.setText("借款金额："+data.get(pos).totalPrice);
		mHolder.tv_lend_day.setText("借款期限："+data.get(pos).count+"天");
		// The tip is cleared and hidden because only some branches set it. A type 1 row, for
		// instance, ends up showing only the countdown and the cancel button.
		mHolder.tv_tips.setText("");
		mHolder.tv_time_countdown.setVisibility(View.GONE);
		mHolder.tv_tips.setVisibility(View.GONE);
		mHolder.tv_cancel.setVisibility(View.GONE);
		mHolder.tv_confirm_receipt.setVisibility(View.GONE);
		mHolder.tv_refund.setVisibility(View.GONE);
		mHolder.tv_complain.setVisibility(View.GONE);
		mHolder.tv_confirm_refund.setVisibility(View.GONE);
		mHolder.tv_delete.setVisibility(View.GONE);
		
		// 按订单类型和子状态显示对应的提示与操作按钮
		if(data.get(pos).type==1){
			// Type 1 has no sub-state check, so the countdown and cancel button show whatever
			// typeRoot is.
			mHolder.tv_time_countdown.setVisibility(View.VISIBLE);
			mHolder.tv_cancel.setVisibility(View.VISIBLE);
		}else if(data.get(pos).type==2){ //出借中
			// Within types 2 to 4, a typeRoot other than 0 or 1 leaves every action hidden, and so
			// does any type outside 1 to 4.
			if(data.get(pos).typeRoot==0){ //等待收款
				mHolder.tv_confirm_receipt.setVisibility(View.VISIBLE);
			}else if(data.get(pos).typeRoot==1){ //已收款
				mHolder.tv_tips.setVisibility(View.VISIBLE);
				// This remaining-time text is a fixed all-zero string, not computed from the
				// order.
				mHolder.tv_tips.setText("距离最后还款日还剩：0天0时0分0秒");
				mHolder.tv_refund.setVisibility(View.VISIBLE);
			}
		}else if(data.get(pos).type==3){
			if(data.get(pos).typeRoot==0){ //已逾期
				mHolder.tv_tips.setVisibility(View.VISIBLE);
				mHolder.tv_tips.setText("已逾期");
				mHolder.tv_complain.setVisibility(View.VISIBLE);
			}else if(data.get(pos).typeRoot==1){ //已还款
				mHolder.tv_tips.setVisibility(View.VISIBLE);
				mHolder.tv_tips.setText("已还款");
				mHolder.tv_confirm_refund.setVisibility(View.VISIBLE);
			}
		}else if(data.get(pos).type==4){
			if(data.get(pos).typeRoot==0){ //已完成
				mHolder.tv_tips.setVisibility(View.VISIBLE);
				mHolder.tv_tips.setText("已完成");
				mHolder.tv_delete.setVisibility(View.VISIBLE);
			}else if(data.get(pos).typeRoot==1){ //申诉中
				mHolder.tv_tips.setVisibility(View.VISIBLE);
				mHolder.tv_tips.setText("申诉中");
				mHolder.tv_delete.setVisibility(View.VISIBLE);
			}
		}
		
		
		// Listeners are attached to all six buttons on every bind, hidden ones included. Each
		// dialog repeats the button's label as read at click time, not at bind time.
		mHolder.tv_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				aty.showDialogOneButton(mHolder.tv_cancel.getText().toString());
			}
		});
		
		mHolder.tv_confirm_receipt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				aty.showDialogOneButton(mHolder.tv_confirm_receipt.getText().toString());
			}
		});
		
		mHolder.tv_refund.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				aty.showDialogOneButton(mHolder.tv_refund.getText().toString());
			}
		});
		
		mHolder.tv_complain.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				aty.showDialogOneButton(mHolder.tv_complain.getText().toString());
			}
		});
		
		mHolder.tv_confirm_refund.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				aty.showDialogOneButton(mHolder.tv_confirm_refund.getText().toString());
			}
		});
		
		mHolder.tv_delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				aty.showDialogOneButton(mHolder.tv_delete.getText().toString());
			}
		});

		// The whole row opens the detail screen with the bean at pos, while the buttons above
		// handle their own clicks.
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ConnectDetailActivity.launche(aty, data.get(pos));
			}
		});
		
		return view;
	}

	class Holder {
		TextView tv_order_no;
		TextView tv_time_countdown;
		TextView tv_lend_money;
		TextView tv_lend_day;
		TextView tv_tips;
		TextView tv_cancel;
		TextView tv_confirm_receipt;
		TextView tv_refund;
		TextView tv_complain;
		TextView tv_confirm_refund;
		TextView tv_delete;
	}
}
