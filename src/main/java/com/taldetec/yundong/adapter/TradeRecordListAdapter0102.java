/*
 * Lists the user's own TradeOrderBean orders in MyTradeRecordActivity, one
 * item_trade_record_list_01_02 row each. A row supports copying the order number by long press and
 * cancelling the order by tapping the option view. tabFlag, fixed at construction, picks the row
 * header background. Cancelling follows a fixed chain: confirmation dialog, then cancelOrder
 * posting the order id, then on success a Update_Trade_Order_List broadcast. The adapter never
 * edits its own list, so any refresh is left to receivers of that broadcast. The activity provides
 * the shared clipboard field cmb, showToast and showDialog.
 */
package com.taldetec.yundong.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldetec.yundong.R;
import com.taldetec.yundong.activity.base.BaseActivity;
import com.taldetec.yundong.activity.person.MyTradeRecordActivity;
import com.taldetec.yundong.bean.JsonResult;
import com.taldetec.yundong.bean.TradeOrderBean;
import com.taldetec.yundong.util.BroadcastConstant;
import com.taldetec.yundong.util.IntegerStatusTransformUtil;
import com.taldetec.yundong.util.MyFunc;
import com.taldetec.yundong.util.MyHttpRequest;
import com.taldetec.yundong.util.MyUrl;
import com.taldetec.yundong.util.ResultUtils;

import java.util.List;

public class TradeRecordListAdapter0102 extends BaseAdapter
    {
	private MyTradeRecordActivity aty;
	private List<TradeOrderBean> data;
	/**
	 * Starts at 1 and stays 1 when the constructor receives a null list.
	 */
	private int tabFlag = 1;

	/**
	 * Nothing is stored for a null list; getCount then reports zero rows, and tabFlag keeps its
	 * default.
	 */
	public TradeRecordListAdapter0102(MyTradeRecordActivity aty, List<TradeOrderBean> data, int tabFlag)
	    {
		if (data != null)
		    {
			this.aty = aty;
			this.data = data;
			this.tabFlag = tabFlag;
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
	public View getView(final int pos, View convertView, ViewGroup parent)
	    {
		final Holder mHolder;
		if (convertView == null)
		    {
			convertView = View.inflate(aty, R.layout.item_trade_record_list_01_02, null);
			mHolder = new Holder();
			mHolder.layout_top_half_bg = convertView.findViewById(R.id.layout_top_half_bg);
			mHolder.tv_order_no = convertView.findViewById(R.id.tv_order_no);
			mHolder.tv_count = convertView.findViewById(R.id.tv_count);
			mHolder.tv_one_price = convertView.findViewById(R.id.tv_one_price);
			mHolder.tv_total_price = convertView.findViewById(R.id.tv_total_price);
			mHolder.tv_status = convertView.findViewById(R.id.tv_status);
			mHolder.tv_option = convertView.findViewById(R.id.tv_option);
			convertView.setTag(mHolder);
		    }
		else
		    {
			mHolder = (Holder) convertView.getTag();
		    }

		mHolder.tv_order_no.setText("订单号：" + data.get(pos).orderNum);
		
		// A long press copies the order number. An empty or null number copies nothing, but the
		// handler still returns true, so the press is consumed either way.
		mHolder.tv_order_no.setOnLongClickListener(new View.OnLongClickListener()
	        {
		    @Override
		    public boolean onLongClick(View view)
		        {
			    //使用剪贴板  
		        if(! TextUtils.isEmpty(data.get(pos).orderNum))
		            {
		        	// The ClipboardManager is fetched once and cached on the activity's cmb field,
		        	// so later rows reuse it. The following null check covers getSystemService
		        	// returning null.
		        	if (aty.cmb == null)  
			            aty.cmb = (ClipboardManager) aty.getSystemService(Context.CLIPBOARD_SERVICE);
			        if (aty.cmb != null)
			            {
				        aty.cmb.setText(data.get(pos).orderNum);
				        aty.showToast("复制成功！");
	        	        }
		            }
		        return true;
		        }
	        });

		mHolder.tv_count.setText("数量：" + data.get(pos).num);
		mHolder.tv_one_price.setText("单价：" + data.get(pos).price);
		mHolder.tv_total_price.setText("总价：" + data.get(pos).total);
		mHolder.tv_status.setText(IntegerStatusTransformUtil.getTradeStatusByInt(data.get(pos).status));

		// A value of 1 or 2 selects a drawable. Any other value leaves the row's layout background
		// untouched.
		if (tabFlag == 1)
		    mHolder.layout_top_half_bg.setBackgroundResource(R.drawable.item_trade_record_list_top_bg_01);
		else if (tabFlag == 2)
		    mHolder.layout_top_half_bg.setBackgroundResource(R.drawable.item_trade_record_list_top_bg_02);

		mHolder.tv_option.setOnClickListener(new View.OnClickListener()
		    {
			@Override
			public void onClick(View v)
			    {
				// Cancelling needs confirmation. Only okClick calls cancelOrder with the id of the
				// bean bound at this position; cancelClick does nothing.
				aty.showDialog("确认进行撤单操作吗", new BaseActivity.OnDialogClickListener()
				    {
					@Override
					public void okClick(DialogInterface dialog)
					    {
						cancelOrder(data.get(pos).id);
					    }

					@Override
					public void cancelClick(DialogInterface dialog)
					    {
					    }
				    });
			    }
		    });

		return convertView;
	    }

	/**
	 * Builds an anonymous MyHttpRequest of type TYPE_POST_JSON for MyUrl.CANCELMYTRADE.
	 * buildParams adds the single id parameter, and the outcome is reported through onSuccess or
	 * onFailure.
	 */
	public void cancelOrder(final String id)
	    {
		new MyHttpRequest(MyUrl.CANCELMYTRADE, MyHttpRequest.TYPE_POST_JSON)
		    {
			@Override
			public void onSuccess(String result)
			    {
				// The response is parsed into JsonResult. On success the server message is shown,
				// falling back to result_true_but_msg_is_null, and Update_Trade_Order_List is
				// broadcast. Otherwise the message is shown with the result_false_but_msg_is_null
				// fallback, and nothing is broadcast.
				JsonResult bean = MyFunc.jsonParce(result, JsonResult.class);
				if (ResultUtils.jsonIsSuccess(bean))
				    {
					ResultUtils.jsonShowMsg(bean, aty.getString(R.string.result_true_but_msg_is_null));
					aty.sendBroadcast(new Intent(BroadcastConstant.Update_Trade_Order_List));
				    }
				else
				    ResultUtils.jsonShowMsg(bean, aty.getString(R.string.result_false_but_msg_is_null));
			    }

			@Override
			public void onFailure(String result)
			    {
				// On failure the result string is shown as a toast as-is.
				ResultUtils.showToast(result);
			    }

			@Override
			public void buildParams()
			    {
				addParam("id", id);
			    }
		    };
	    }

	/**
	 * Holds the row views, including the header layout whose background depends on tabFlag.
	 */
	class Holder
	    {
		LinearLayout layout_top_half_bg;
		TextView tv_order_no;
		TextView tv_count;
		TextView tv_one_price;
		TextView tv_total_price;
		TextView tv_status;
		TextView tv_option;
	    }
    }
