/*
 * Shows selectable equipment images in a list for MainActivity. It also fills a detail panel and a
 * running-GIF view outside the list, which are passed in through the constructor. The selected
 * item is the one whose id matches the "localEquipId" preference: it gets the selected image and
 * writes its details into the panel, while other rows get the plain image. A row tap stores the
 * new id and level, shows the panel, swaps the GIF, asks the activity to reload GIF info and
 * redraws the list so the selection moves.
 */
package com.taldetec.yundong.adapter;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldetec.yundong.R;
import com.taldetec.yundong.activity.homepage.MainActivity;
import com.taldetec.yundong.bean.EquipBean;
import com.taldetec.yundong.bean.PersonInfoBean;
import com.taldetec.yundong.util.FormatUtil;
import com.taldetec.yundong.util.LogUtil;
import com.taldetec.yundong.util.MyConstant;
import com.taldetec.yundong.util.MyFunc;
import com.taldetec.yundong.util.PrefereUtil;

import java.util.List;

public class EquipListAdapter extends BaseAdapter {

	private MainActivity aty;
	private List<EquipBean> data;
	private ImageView iv_running;
	private TextView tv_equip_name;
	private TextView tv_equip_liveness;
	private TextView tv_equip_mili_count;
	private TextView tv_equip_today_max_step;
	private TextView tv_equip_tips;
	private TextView tv_equip_time_limit;
	private TextView tv_equip_expire_time;
	private LinearLayout equip_info_layout;

	/**
	 * All external views are stored only when data is non-null; with null data the adapter reports
	 * zero rows.
	 */
	public EquipListAdapter(MainActivity aty, List<EquipBean> data,//
			ImageView iv_running, //
			LinearLayout equip_info_layout, //
			TextView tv_equip_name, //
			TextView tv_equip_liveness,//
			TextView tv_equip_mili_count,//
			TextView tv_equip_today_max_step,//
			TextView tv_equip_tips,	//
			TextView tv_equip_time_limit,//
			TextView tv_equip_expire_time//
	) {
		if (data != null) {
			this.aty = aty;
			this.data = data;
			this.iv_running = iv_running;
			this.equip_info_layout = equip_info_layout;
			this.tv_equip_name = tv_equip_name;
			this.tv_equip_liveness = tv_equip_liveness;
			this.tv_equip_mili_count = tv_equip_mili_count;
			this.tv_equip_today_max_step = tv_equip_today_max_step;
			this.tv_equip_tips = tv_equip_tips;
			this.tv_equip_time_limit = tv_equip_time_limit;
			this.tv_equip_expire_time = tv_equip_expire_time;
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
	
	@SuppressLint("InlinedApi") @Override
	public View getView(final int pos, View view, ViewGroup parent) {
		Holder mHolder;

		if (view == null) {
			view = View.inflate(aty, R.layout.item_equip_list_layout, null);
			mHolder = new Holder();

			mHolder.iv_equip = view.findViewById(R.id.iv_equip);

			view.setTag(mHolder);
		} else {
			mHolder = (Holder) view.getTag();
		}
		
		// Each bean's id must be non-null because equals is called on it. The selected row is the
		// one matching the stored preference.
		if (data.get(pos).id.equals(PrefereUtil.getString("localEquipId"))) {
			MyFunc.displayImage(data.get(pos).imgUrlSelect, mHolder.iv_equip,
					R.drawable.default_equip);

			// Both branches give the image the same MyConstant.oneFourthsWidth height, so selected
			// and plain rows keep the same size.
			mHolder.iv_equip.setLayoutParams(new LayoutParams(
					LayoutParams.MATCH_PARENT,
					MyConstant.oneFourthsWidth));
			
			// Binding the selected row also reloads its GIF and rewrites the shared panel, so the
			// panel follows whichever row getView last bound as selected.
			refreshLocalGif(pos);

			//底部View填充
			tv_equip_name.setText(data.get(pos).name);
			tv_equip_liveness.setText(data.get(pos).active+"活跃度");
			// For mili 10 and getMili 5, the text reads the required label with 10, then the
			// reward label with 5.
			tv_equip_mili_count.setText("所需米粒"+data.get(pos).mili+"  奖励米粒"+data.get(pos).getMili);
			tv_equip_today_max_step.setText("单日上限步数"+data.get(pos).taskStep);
			tv_equip_tips.setText("最多同时使用"+data.get(pos).amount+"个装备");
			tv_equip_time_limit.setText("使用期限："+data.get(pos).indate+"天");
			// Without an expire time only the label is shown.
			if(!TextUtils.isEmpty(data.get(pos).expireTime)){
				tv_equip_expire_time.setText("过期时间\n"+FormatUtil.formatDateWithoutHms(data.get(pos).expireTime));
			} else {
				tv_equip_expire_time.setText("过期时间");
			}
		} else {
			MyFunc.displayImage(data.get(pos).imgUrl,mHolder.iv_equip,
					R.drawable.default_equip);
			
			mHolder.iv_equip.setLayoutParams(new LayoutParams(
					LayoutParams.MATCH_PARENT,
					MyConstant.oneFourthsWidth));
		}
		
		// The id preference is written before refreshLocalGif and loadGifInfo run.
		// notifyDataSetChanged comes last, so on the redraw getView matches the new id and moves
		// the selected image and panel to this row.
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PrefereUtil.putString("localEquipId", data.get(pos).id);
				PrefereUtil.putInt("localEquipLevel", data.get(pos).level);
				equip_info_layout.setVisibility(View.VISIBLE);
				refreshLocalGif(pos);
				aty.loadGifInfo();
				EquipListAdapter.this.notifyDataSetChanged();
			}
		});

		return view;
	}	
	
	/**
	 * Parses the stored "userAllData" JSON on each call and does nothing when that yields null.
	 * Sex values 0 and 1 pick the man GIF and any other value picks the women GIF. The chosen URL
	 * is both shown in the running view and saved as "localEquipGif".
	 */
	public void refreshLocalGif(int pos){
		// 设置装备的步行GIF
		PersonInfoBean mPersonInfoBean = MyFunc.jsonParce(PrefereUtil.getString("userAllData"),
				PersonInfoBean.class);
		if (mPersonInfoBean != null) {
			if (mPersonInfoBean.sex == 0 || mPersonInfoBean.sex == 1) {
				LogUtil.d(MainActivity.TAG, "点击切换新装备，男GIF："
						+ data.get(pos).manRunningGifUrl);
				MyFunc.displayImageGif(data.get(pos).manRunningGifUrl,
						iv_running, R.drawable.icon_default_equip_run);
				PrefereUtil.putString("localEquipGif", data
						.get(pos).manRunningGifUrl);
			} else {
				LogUtil.d(MainActivity.TAG, "点击切换新装备，女GIF"
						+ data.get(pos).womenRunningGifUrl);
				MyFunc.displayImageGif(data.get(pos).womenRunningGifUrl,
						iv_running, R.drawable.icon_default_equip_run);
				PrefereUtil.putString("localEquipGif", data
						.get(pos).womenRunningGifUrl);
			}
		}
	}

	class Holder {
		ImageView iv_equip;
	}
}
