/*
 * Lists the user's saved addresses and routes row actions back to MyAddressActivity, which carries
 * out set-default and delete. Each bind fills name, phone and address, ticks the checkbox for the
 * default entry, and reattaches click handlers tied to the current position, so recycled rows act
 * on the right address. Editing opens AddAddressActivity with the bean, and deleting first asks
 * for confirmation in a TipDialog. In select mode a tap on the whole row also calls
 * setDefaultAddress.
 */
package com.taldetec.yundong.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldetec.yundong.R;
import com.taldetec.yundong.activity.person.AddAddressActivity;
import com.taldetec.yundong.activity.person.MyAddressActivity;
import com.taldetec.yundong.bean.AddressBean;
import com.taldetec.yundong.dialog.TipDialog;

import java.util.List;

/**
 * 我的地址适配器
 */
public class MyAddressAdapter extends BaseAdapter {
    private MyAddressActivity aty;
    private List<AddressBean> data;
    /**
     * When true, a tap anywhere on a row goes to setDefaultAddress, not only a tap on the
     * checkbox.
     */
    private boolean isSelect = false;

    /**
     * The activity is held as a MyAddressActivity because the handlers call its setDefaultAddress,
     * deleteAddress, showToast and isFinishing.
     */
    public MyAddressAdapter(MyAddressActivity aty, List<AddressBean> data, boolean isSelect) {
        if (data != null) {
            this.aty = aty;
            this.data = data;
            this.isSelect = isSelect;
        }
    }

    @Override public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override public Object getItem(int position) {
        return data == null ? null : data.get(position);
    }

    @Override public long getItemId(int position) {
        return position;
    }

    @Override public View getView(final int pos, View view, ViewGroup parent) {
        final Holder mHolder;
        if (view == null) {
            view = View.inflate(aty, R.layout.item_my_address_layout, null);
            mHolder = new Holder();
            mHolder.tv_name = view.findViewById(R.id.tv_name);
            mHolder.tv_phone = view.findViewById(R.id.tv_phone);
            mHolder.tv_address = view.findViewById(R.id.tv_address);
            mHolder.cb_set_default = view.findViewById(R.id.cb_set_default);
            mHolder.layout_edit = view.findViewById(R.id.layout_edit);
            mHolder.layout_delete = view.findViewById(R.id.layout_delete);
            view.setTag(mHolder);
        } else {
            mHolder = (Holder) view.getTag();
        }
        mHolder.tv_name.setText(data.get(pos).consignee);
        mHolder.tv_phone.setText(data.get(pos).phone);
        // area holds comma-separated parts, and removing the commas joins them; for example
        // "X,Y,Z" becomes "XYZ" and is placed directly before the street address. An empty or null
        // area adds nothing.
        String provinceCityArea = "";
        if (!TextUtils.isEmpty(data.get(pos).area)) {
            provinceCityArea = data.get(pos).area.replace(",", "");
        }
        mHolder.tv_address.setText(provinceCityArea + data.get(pos).address);
        // status 1 marks the default address; any other value unchecks the box, which also clears
        // the state left in a recycled row.
        if (data.get(pos).status == 1) {
            mHolder.cb_set_default.setChecked(true);
        } else {
            mHolder.cb_set_default.setChecked(false);
        }
        final CheckBox cb_set_default_temp = mHolder.cb_set_default;
        mHolder.cb_set_default.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // A CheckBox toggles itself before onClick runs, so isChecked here is the new
                // state. A box that has just become checked was not the default, and it goes to
                // setDefaultAddress. A box that has just become unchecked was already the default,
                // so it is checked again and a toast says it is already the default.
                if (cb_set_default_temp.isChecked()) {
                    aty.setDefaultAddress(cb_set_default_temp, pos);
                } else {
                    cb_set_default_temp.setChecked(true);
                    aty.showToast("该地址已经是默认的啦");
                }
            }
        });
        mHolder.layout_edit.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                AddAddressActivity.launche(aty, data.get(pos));
            }
        });
        mHolder.layout_delete.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                TipDialog mTipDialog = new TipDialog(aty, new TipDialog.TipInterface() {
                    @Override public void okClick() {
                        // The address id is passed as a string built by concatenation.
                        aty.deleteAddress(data.get(pos).id + "");
                    }

                    @Override public void cancelClick() {
                    }
                });
                mTipDialog.setTip("确定要删除该地址吗？");
                // The confirmation dialog is skipped once the activity is finishing.
                if (aty.isFinishing() == false) {
                    mTipDialog.show();
                }
            }
        });
        if (isSelect) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    aty.setDefaultAddress(cb_set_default_temp, pos);
                }
            });
        }
        return view;
    }

    class Holder {
        TextView tv_name, tv_phone, tv_address;
        CheckBox cb_set_default;
        LinearLayout layout_edit, layout_delete;
    }
}
