/*
 * Lists TradeOrderBean orders in MainActivity with item_trade_order_list_layout_02 rows. Each row
 * shows the order owner's avatar and real name, the price and quantity, the 30-day volume and a
 * credit level. Its option view opens a ConfirmBuyDialog for that order. The row inflation and
 * Holder-tag caching match the other list adapters. Each bind reloads the avatar and replaces the
 * click listener, so a recycled row shows and acts on its current bean only.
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
import com.taldetec.yundong.dialog.ConfirmBuyDialog;
import com.taldetec.yundong.util.IntegerStatusTransformUtil;
import com.taldetec.yundong.util.MyFunc;

import java.util.List;

public class TradeOrderListAdapter02 extends BaseAdapter
    {
	private MainActivity aty;
	private List<TradeOrderBean> data;

	public TradeOrderListAdapter02(MainActivity aty, List<TradeOrderBean> data)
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
			convertView = View.inflate(aty, R.layout.item_trade_order_list_layout_02, null);
			mHolder = new Holder();
			mHolder.iv_header = convertView.findViewById(R.id.iv_header);
			mHolder.tv_name = convertView.findViewById(R.id.tv_name);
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
		
		// MyFunc.displayImage receives the avatar value, the cached ImageView and
		// default_user_bg_man as the default drawable. The call runs on every bind, so a recycled
		// row gets the current bean's image.
		MyFunc.displayImage(data.get(pos).avatar, mHolder.iv_header, R.drawable.default_user_bg_man);
		mHolder.tv_name.setText(data.get(pos).realName);
		// Price and quantity share one text. For example, price 2 and num 50 give "单价：2   数量：50".
		mHolder.tv_price.setText("单价：" + data.get(pos).price + "   数量：" + data.get(pos).num);
		mHolder.tv_trade_count.setText("最近30天成交量" + data.get(pos).currentTransaction);
		mHolder.tv_level.setText(IntegerStatusTransformUtil.getCreditLevelByInt(data.get(pos).credit));

		// The final pos is captured by the new listener, so tapping the option builds a
		// ConfirmBuyDialog for the bean bound at that position.
		mHolder.tv_option.setOnClickListener(new View.OnClickListener()
		    {
			@Override
			public void onClick(View v)
			    {
				ConfirmBuyDialog mConfirmBuyDialog = new ConfirmBuyDialog(aty, data.get(pos));
				// The dialog cannot be dismissed by touching outside it.
				mConfirmBuyDialog.setCanceledOnTouchOutside(false);
				mConfirmBuyDialog.show();
			    }
		    });

		return convertView;
	    }

	class Holder
	    {
		ImageView iv_header;
		TextView tv_name;
		TextView tv_price;
		TextView tv_trade_count;
		TextView tv_level;
		TextView tv_option;
	    }
    }
