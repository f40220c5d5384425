/*
 * Feeds a RecyclerView with image URLs, drawing each as a square thumbnail and opening the whole
 * list in ImagePagerActivity when one is tapped. onBindViewHolder stores the position as the item
 * view's tag and installs a click handler. That handler launches the pager, then calls the
 * adapter's own onClick, which reads the tag back and passes it to any listener registered through
 * setOnItemClickListener. The tag must therefore be set at bind time for that listener to receive
 * a position.
 */
package com.taldetec.yundong.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.photoview.image.ImagePagerActivity;
import com.taldetec.yundong.R;
import com.taldetec.yundong.util.MyConstant;
import com.taldetec.yundong.util.MyFunc;

import java.util.List;

public class ImageHorizontalAdapter extends RecyclerView.Adapter<ImageHorizontalAdapter.ViewHolder>
        implements View.OnClickListener {
    private Context ctx;
    private List<String> data;
    /**
     * Drawable that MyFunc.displayImage shows while an image loads or when it cannot be shown.
     */
    private int loadingOrFailDrawable;
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    /**
     * All three fields stay unset when data is null, so getItemCount returns 0.
     */
    public ImageHorizontalAdapter(Context ctx, List<String> data, int loadingOrFailDrawable) {
        if (data != null) {
            this.ctx = ctx;
            this.data = data;
            this.loadingOrFailDrawable = loadingOrFailDrawable;
        }
    }

    @Override public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(ctx, R.layout.item_image_horizontal_layout, null);
        ViewHolder holder = new ViewHolder(view);
        // This adapter-level listener is overwritten by the one set in onBindViewHolder, which
        // hands the click on to it.
        view.setOnClickListener(this);
        return holder;
    }

    @Override public void onBindViewHolder(ViewHolder viewHolder, final int pos) {
        MyFunc.displayImage(data.get(pos), viewHolder.img_list_item, loadingOrFailDrawable);
        // Width and height both come from MyConstant.squareOneThirdWidth, which makes every
        // thumbnail square.
        viewHolder.img_list_item.setLayoutParams(
                new LinearLayout.LayoutParams(MyConstant.squareOneThirdWidth,
                        MyConstant.squareOneThirdWidth));
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The pager receives the full URL list and the tapped index, so it can open at
                // that image and page through the rest.
                ImagePagerActivity.launche(ctx, pos, data);
                ImageHorizontalAdapter.this.onClick(v);
            }
        });
        viewHolder.itemView.setTag(pos);
    }

    @Override public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // Relies on the Integer position tag that onBindViewHolder places on the item view.
            mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView img_list_item;

        public ViewHolder(View itemView) {
            super(itemView);
            img_list_item = itemView.findViewById(R.id.img_list_item);
        }
    }

    /**
     * Optional callback for taps, given the tapped view and its adapter position.
     */
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }
}
