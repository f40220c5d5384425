/*
 * Shows products on the shop's main page as rows with an image, a name and a price. Each bind
 * fills the cached Holder widgets from a ProductBean and sets a row click that only shows a "敬请期待"
 * (coming soon) toast, so no product page is opened from this list.
 */
package com.taldetec.yundong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldetec.yundong.R;
import com.taldetec.yundong.bean.ProductBean;
import com.taldetec.yundong.util.MyFunc;
import com.taldetec.yundong.util.ResultUtils;

import java.util.List;

/**
 * 首页商城商品列表适配器
 */
public class ShopMainProductAdapter extends BaseAdapter {
    private Context ctx;
    private List<ProductBean> data;

    /**
     * Nothing is stored for a null list, so getCount returns 0.
     */
    public ShopMainProductAdapter(Context ctx, List<ProductBean> data) {
        if (data != null) {
            this.ctx = ctx;
            this.data = data;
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
            view = View.inflate(ctx, R.layout.item_shop_main_product_layout, null);
            mHolder = new Holder();
            mHolder.iv_img = view.findViewById(R.id.iv_img);
            mHolder.tv_name = view.findViewById(R.id.tv_name);
            mHolder.tv_price = view.findViewById(R.id.tv_price);
            view.setTag(mHolder);
        } else {
            mHolder = (Holder) view.getTag();
        }
        // pic_url is loaded through MyFunc.displayImage, with default_product_img as the fallback.
        MyFunc.displayImage(data.get(pos).pic_url, mHolder.iv_img,
                R.drawable.default_product_img);
        mHolder.tv_name.setText(data.get(pos).name);
        // Appending "" turns price into a String, so setText always receives text rather than an
        // int that it would take as a resource id.
        mHolder.tv_price.setText(data.get(pos).price + "");
        // The listener is set on every bind, so a recycled row always ends up with this handler.
        view.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                ResultUtils.showToast("敬请期待");
            }
        });
        return view;
    }

    class Holder {
        ImageView iv_img;
        TextView tv_name, tv_price;
    }
}
