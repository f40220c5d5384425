/*
 * Centered dialog that lists menu entries by name, reports the chosen entry's id to the caller and
 * then closes. Entries are DlgItem values held in arrayList and shown through a CommonAdapter
 * built in onCreate, which colors each row with the item's own color or the default text color.
 * changeTitle and changeData can be called before or after the dialog is created. Before creation
 * they only replace the stored values that onCreate will use; afterwards they also update the
 * title view or the adapter.
 */
package com.taldetec.yundong.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.taldetec.yundong.R;
import com.taldetec.yundong.adapter.CommonAdapter;
import com.taldetec.yundong.adapter.CommonViewHolder;

import java.util.ArrayList;

public class MenuCenterDialog extends BaseDialog {
    private TextView tv_title;
    private String titleTxt;
    private ImageView iv_close;
    private int defaultTextColor;

    /**
     * One menu row: id is what a click reports, name is the shown text, and a null textColor means
     * the default color.
     */
    public static class DlgItem {
        public String id;
        public String name;
        /**
         * A color int such as getResources().getColor returns; null falls back to
         * defaultTextColor.
         */
        public Integer textColor;

        public DlgItem() {
        }

        public DlgItem(String id, String name) {
            super();
            this.id = id;
            this.name = name;
        }

        public DlgItem(String id, String name, Integer textColor) {
            this(id, name);
            this.textColor = textColor;
        }
    }

    private ArrayList<DlgItem> arrayList = new ArrayList<DlgItem>();
    private CommonAdapter<DlgItem> adapter;
    private ItemClickInterface mInterface;

    public MenuCenterDialog(Context context, ItemClickInterface mInterface,
                            ArrayList<DlgItem> arrayList, String titleTxt) {
        super(context, R.style.MyDialogStyle);
        this.mInterface = mInterface;
        this.arrayList = arrayList;
        this.titleTxt = titleTxt;

        // Resolved once, at construction, from the context's resources.
        defaultTextColor = context.getResources().getColor(R.color.text_black);
    }

    public void changeTitle(String titleTxt) {
        this.titleTxt = titleTxt;
        if (tv_title != null) {
            tv_title.setText(titleTxt);
        }
    }

    public void changeData(ArrayList<DlgItem> arrayList) {
        this.arrayList = arrayList;
        // The adapter is null until onCreate, which then picks up the list stored here.
        if (adapter != null) {
            adapter.setDatas(arrayList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_center_menu);
        setScreenSize();
        iv_close = findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        tv_title = findViewById(R.id.tv_title);
        tv_title.setText(titleTxt);

        // The adapter starts with the list current at this moment; later changeData calls swap it
        // through setDatas.
        adapter = new CommonAdapter<DlgItem>(getContext(), arrayList,
                R.layout.list_item_menu_text) {

            @Override
            public void convert(CommonViewHolder helper, final DlgItem item,
                                int position) {
                TextView tv = helper.getView(R.id.tv_name);
                tv.setText(item.name);

                // Set on every bind, not only for custom colors, so a row view shown again for
                // another item never keeps the earlier item's color.
                tv.setTextColor(item.textColor != null ? item.textColor
                        : defaultTextColor);

                // A new click listener is set on each bind and captures this row's item; the id is
                // reported before the dialog closes.
                helper.getConvertView().setOnClickListener(
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                mInterface.onClick(item.id);
                                dismiss();
                            }
                        });
            }
        };
        ListView lv_menu_items = findViewById(R.id.lv_menu_items);
        lv_menu_items.setAdapter(adapter);
    }

    public interface ItemClickInterface {
        /**
         * Receives the id of the tapped DlgItem, which is null if that item was made with the
         * empty constructor.
         */
        void onClick(String id);
    }
}
