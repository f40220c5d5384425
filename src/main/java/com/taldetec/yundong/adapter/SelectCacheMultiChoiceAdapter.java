/*
 * Backs a multi-choice list of cache entries, one row per name, each with a checkbox and a status
 * line. Each position's row is inflated once and kept in rowViews, so the checkbox itself holds
 * the user's choice. A row is enabled only when mSearchResultList has an entry at the same index
 * with the same name; that entry's size becomes the status text. Any other row is disabled and
 * marked as not allowed. getCheckedItem copies every checkbox state back into checkedItem and
 * returns it.
 */
package com.taldetec.yundong.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.taldetec.yundong.R;
import com.taldetec.yundong.bean.CacheDataBean;

import java.util.ArrayList;
import java.util.List;

public class SelectCacheMultiChoiceAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private String[] names;
    /**
     * This is the array passed to the constructor; getCheckedItem writes into it and returns it.
     */
    private boolean[] checkedItem; //复选框选中项
    private List<CacheDataBean> mSearchResultList = new ArrayList<CacheDataBean>();
    //每个位置的视图只创建一次并缓存，勾选状态保存在视图中
    private SparseArray<View> rowViews = new SparseArray<View>();

    /**
     * checkedItem needs at least names.length entries, because getView and getCheckedItem index it
     * by row position.
     */
    public SelectCacheMultiChoiceAdapter(Context context, String[] names, boolean[] checkedItem, List<CacheDataBean> searchResultList) {
        this.mContext = context;
        this.names = names;
        this.checkedItem = checkedItem;
        this.mSearchResultList = searchResultList;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return names.length;
    }

    public Object getItem(int position) {
        return names[position];
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns the cached row for a position, or null if getView has not built that row yet.
     */
    public View getItemView(int position) {
        return rowViews.get(position);
    }

    public boolean[] getCheckedItem() {
        // Null convertView and parent are enough because getView uses neither; any row not built
        // yet is created here with its initial state before it is read.
        for (int i = 0; i < getCount(); i++) {
            CheckBox cb_button = (CheckBox) getView(i, null, null).findViewById(R.id.cb_button);
            checkedItem[i] = cb_button.isChecked();
        }
        return checkedItem;
    }

    /**
     * convertView is ignored: each position's view is built once and kept in rowViews, so checkbox
     * state survives scrolling. Data set after the first build is not applied again.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        View mView = null;
        if (rowViews.get(position) == null) {
            mView = mInflater.inflate(R.layout.dialog_select_cache_item, null);
            ViewHolder holder = new ViewHolder();
            holder.cb_button = mView.findViewById(R.id.cb_button);
            holder.tv_name = mView.findViewById(R.id.tv_name);
            holder.tv_status = mView.findViewById(R.id.tv_status);
            // The row is cached before it is filled, and the fill below runs only on this first
            // build.
            rowViews.put(position, mView);
            if (names != null && names.length > 0) {
                String nameStr = names[position];
                holder.tv_name.setText(nameStr);
                holder.cb_button.setChecked(checkedItem[position]);
                // A match needs both the index and the name. For example, names {"a","b"} with a
                // single search result named "a" enables row 0 and shows that result's size. Row 1
                // is past the end of the list, so it is disabled.
                if(position < mSearchResultList.size() && nameStr.equals(mSearchResultList.get(position).name)){
                    holder.cb_button.setEnabled(true);
                    holder.tv_status.setText(mSearchResultList.get(position).size);
                }else{
                    holder.cb_button.setEnabled(false);
                    holder.tv_status.setText("不允许操作");
                }
            }
            mView.setTag(holder);
        } else {
            mView = rowViews.get(position);
        }
        return mView;
    }
       private class ViewHolder {
            public CheckBox cb_button;
            public TextView tv_name;
            public TextView tv_status;
       }
}
