/*
 * Lists TradeOrderBean orders inside MainActivity, one item_trade_order_list_layout_01 row each. A
 * row shows the price and quantity, the 30-day volume and a credit level, plus an option view that
 * opens a ConfirmSellDialog for that order. The activity is used both as the inflation context and
 * as the dialog's owner. Rows are inflated once and their views are cached in a Holder tag. The
 * click listener is set again on every bind, so a recycled row always acts on the order it
 * currently shows.
 */
package com.taldetec.yundong.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldetec.yundong.R;
import com.taldetec.yundong.activity.homepage.MainActivity;
import com.taldetec.yundong.bean.TradeOrderBean;
import com.taldetec.yundong.dialog.ConfirmSellDialog;
import com.taldetec.yundong.util.IntegerStatusTransformUtil;

import java.util.List;

public class TradeOrderListAdapter01 extends BaseAdapter
    {
	private MainActivity aty;
	private List<TradeOrderBean> data;

	public TradeOrderListAdapter01(MainActivity aty, List<TradeOrderBean> data)
	    {
		if (data != null)
		    {
			this.aty = aty;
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
	public View getView(final int pos, View convertView, ViewGroup parent)
	    {
		final Holder mHolder;
		if (convertView == null)
		    {
			convertView = View.inflate(aty, R.layout.item_trade_order_list_layout_01, null);
			mHolder = new Holder();
			mHolder.iv_header = convertView.findViewById(R.id.iv_header);
			mHolder.tv_price = convertView.findViewById(R.id.tv_price);
			mHolder.tv_trade_count = convertView.findViewById(R.id.tv_trade_count);
			mHolder.tv_level = convertView.findViewById(R.id.tv_level);
			mHolder.tv_option = convertView.findViewById(R.id.tv_option);
			convertView.setTag(mHolder);
		    }
		else
		    {
			mHolder = (Holder) convertView.getTag();
		    }
		
		// Price and quantity share one text. For example, price 1.5 and num 10 give "单价：1.5
		// 数量：10".
		mHolder.tv_price.setText("单价：" + data.get(pos).price + "   数量：" + data.get(pos).num);
		mHolder.tv_trade_count.setText("最近30天成交量" + data.get(pos).currentTransaction);
		// The integer credit field becomes display text through
		// IntegerStatusTransformUtil.getCreditLevelByInt.
		mHolder.tv_level.setText(IntegerStatusTransformUtil.getCreditLevelByInt(data.get(pos).credit));

		// pos is final, so the anonymous listener captures the position of this bind and passes
		// that bean to the dialog. The listener is replaced on each bind, which keeps a recycled
		// row from acting on an older position.
		mHolder.tv_option.setOnClickListener(new View.OnClickListener()
		    {
			@Override
			public void onClick(View v)
			    {
				ConfirmSellDialog mConfirmSellDialog = new ConfirmSellDialog(aty, data.get(pos));
				// Tapping outside does not close the dialog; only the dialog's own controls can.
				mConfirmSellDialog.setCanceledOnTouchOutside(false);
				mConfirmSellDialog.show();
			    }
		    });

		return convertView;
	    }

	class Holder
	    {
		ImageView iv_header;
		TextView tv_price;
		TextView tv_trade_count;
		TextView tv_level;
		TextView tv_option;
	    }
    }
