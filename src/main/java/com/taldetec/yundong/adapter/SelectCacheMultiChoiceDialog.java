package com.taldetec.yundong.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.taldetec.yundong.R;
import com.taldetec.yundong.bean.CacheDataBean;

import java.util.List;

/**
 * 清理缓存的多选对话框，由 Builder 生成；每行用 SelectCacheMultiChoiceAdapter 显示名称、大小和复选框。
 */
public class SelectCacheMultiChoiceDialog extends Dialog {

    public SelectCacheMultiChoiceDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private String title;
        private String[] items;
        private boolean[] checkedItems;
        private DialogInterface.OnMultiChoiceClickListener multiChoiceClickListener;
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;
        private List<CacheDataBean> cacheSizes;
        private String positiveButtonText, negativeButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener, negativeButtonClickListener;
        private SelectCacheMultiChoiceAdapter adapter;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * @param items 每行的名称
         * @param checkedItems 每行初始是否勾选，长度不小于 items
         * @param listener 勾选变化时回调，可为空
         * @param cancelable 返回键能否关闭对话框
         * @param canceledOnTouchOutside 点击对话框外能否关闭
         * @param cacheSizes 与 items 同名同序的缓存大小；名称对不上的行不可勾选
         */
        public Builder setMultiChoiceItems(String[] items, boolean[] checkedItems,
                                           DialogInterface.OnMultiChoiceClickListener listener,
                                           boolean cancelable, boolean canceledOnTouchOutside,
                                           List<CacheDataBean> cacheSizes) {
            this.items = items;
            this.checkedItems = checkedItems;
            this.multiChoiceClickListener = listener;
            this.cancelable = cancelable;
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            this.cacheSizes = cacheSizes;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = text;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = text;
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * Reads the boxes as they are now on screen (see SelectCacheMultiChoiceAdapter.getCheckedItem).
         */
        public boolean[] getCheckedItems() {
            return adapter != null ? adapter.getCheckedItem() : checkedItems;
        }

        public SelectCacheMultiChoiceDialog create() {
            final SelectCacheMultiChoiceDialog dialog = new SelectCacheMultiChoiceDialog(context, R.style.MyDialogStyle);
            dialog.setContentView(R.layout.dialog_select_cache_multi_choice);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);

            ((TextView) dialog.findViewById(R.id.select_cache_title)).setText(title);

            ListView listView = dialog.findViewById(R.id.select_cache_list);
            adapter = new SelectCacheMultiChoiceAdapter(context, items, checkedItems, cacheSizes);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A tap on the row toggles its box, unless the row was disabled by the adapter.
                    CheckBox cb_button = view.findViewById(R.id.cb_button);
                    if (cb_button != null && cb_button.isEnabled()) {
                        cb_button.setChecked(!cb_button.isChecked());
                        if (multiChoiceClickListener != null) {
                            multiChoiceClickListener.onClick(dialog, position, cb_button.isChecked());
                        }
                    }
                }
            });

            TextView tv_positive = dialog.findViewById(R.id.select_cache_positive);
            tv_positive.setText(positiveButtonText);
            tv_positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (positiveButtonClickListener != null) {
                        positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                    dialog.dismiss();
                }
            });
            TextView tv_negative = dialog.findViewById(R.id.select_cache_negative);
            tv_negative.setText(negativeButtonText);
            tv_negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (negativeButtonClickListener != null) {
                        negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                    dialog.dismiss();
                }
            });

            // 宽度为屏幕的4/5
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.width = context.getResources().getDisplayMetrics().widthPixels * 4 / 5;
            dialog.getWindow().setAttributes(lp);
            return dialog;
        }
    }
}
