/*
 * Shows a list of strings with optional checkboxes for picking several of them, built on a
 * per-position view cache: each row is inflated once into rowViews and its checkbox keeps the
 * selection. With isOnlyShow set, the checkboxes are hidden and the list only displays the names.
 * getCheckedItem makes sure every row exists and copies each checkbox state into the checkedItem
 * array it returns.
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

public class SelectStringChoiceAdapter extends BaseAdapter {
	   private Context mContext;  
	    private LayoutInflater mInflater;  
	    private String[] names;    
	    private boolean[] checkedItem;  //复选框选中项
	    /**
	     * Set at construction; it decides checkbox visibility when each row is first built.
	     */
	    private boolean isOnlyShow = false;
	    //每个位置的视图只创建一次并缓存，勾选状态保存在视图中
	    private SparseArray<View> rowViews = new SparseArray<View>();
	    /**
	     * checkedItem needs an entry for every name, since rows and getCheckedItem read it by
	     * position.
	     */
	    public SelectStringChoiceAdapter(Context context, String[] names, 
	    		boolean[] checkedItem, boolean isOnlyShow) {  
	        this.mContext = context;  
	        this.names = names;  
	        this.checkedItem = checkedItem;  
	        this.isOnlyShow = isOnlyShow;
	        mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
	    
	    public View getItemView(int position) {
	        return rowViews.get(position);
	    }
	    
	    /**
	     * In display-only mode the hidden boxes keep their initial state, so the returned array
	     * holds the starting values.
	     */
	    public boolean[] getCheckedItem() {  
	    	for(int i = 0;i<getCount();i++){
	    		// getView ignores convertView and parent, so passing null for both builds or
	    		// fetches the cached row.
	    		CheckBox cb_button = (CheckBox)getView(i, null, null).findViewById(R.id.cb_button);
	    		checkedItem[i] = cb_button.isChecked();
	    	}
	        return checkedItem;  
	    } 
	    
	    /**
	     * Views are cached per position in rowViews instead of recycling convertView, so each row
	     * keeps its own checkbox state; later changes to names or checkedItem do not reach views
	     * already built.
	     */
	    public View getView(int position, View convertView,  
	            ViewGroup parent) {  
	    	View mView = null;
	    	if(rowViews.get(position)==null){
            	mView = mInflater.inflate(R.layout.dialog_select_string_item, null);
                ViewHolder holder = new ViewHolder();
                holder.cb_button = mView.findViewById(R.id.cb_button);
                holder.tv_name = mView.findViewById(R.id.tv_name);
                holder.tv_status = mView.findViewById(R.id.tv_status);
                rowViews.put(position, mView);
                // Visibility is set in both branches, so each row's checkbox state follows
                // isOnlyShow, never the layout default.
                if(isOnlyShow){
                	holder.cb_button.setVisibility(View.GONE);
                }else{
                	holder.cb_button.setVisibility(View.VISIBLE);
                }
                if(names!=null&&names.length>0){
                	holder.tv_name.setText(names[position]);
                	holder.cb_button.setChecked(checkedItem[position]);
                }
                mView.setTag(holder);
            }else{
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
