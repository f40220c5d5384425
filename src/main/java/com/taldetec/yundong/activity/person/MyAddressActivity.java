/*
 * Lists the user's delivery addresses with pull-to-refresh paging and lets them set a default or
 * delete one. The screen is either a plain list or a picker started for a result, chosen by the
 * isSelect extra. getData loads pages into mAddressBeanList. setDefaultAddress and deleteAddress
 * call the server and, on success, either return a result or reload from page 1. The adapter
 * receives isSelect along with the shared list, and position indexes passed back from it are read
 * against that list.
 */
package com.taldetec.yundong.activity.person;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.taldetec.yundong.R;
import com.taldetec.yundong.activity.base.SwipeBackActivity;
import com.taldetec.yundong.adapter.MyAddressAdapter;
import com.taldetec.yundong.bean.AddressBean;
import com.taldetec.yundong.bean.JsonResult;
import com.taldetec.yundong.util.MyFunc;
import com.taldetec.yundong.util.MyHttpRequest;
import com.taldetec.yundong.util.MyUrl;
import com.taldetec.yundong.view.ListGridExtend.MyListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的地址
 */
public class MyAddressActivity extends SwipeBackActivity {
    private static final String TAG = MyAddressActivity.class.getSimpleName();

    /**
     * Request code the picking caller matches in onActivityResult.
     */
    public static final int REQUEST_SELECT_ADDRESS = 1001;

    /**
     * The isSelect flag is read in initView. When true, the screen is started for a result from
     * the calling activity, and a successful set-default returns the chosen address to it under
     * REQUEST_SELECT_ADDRESS through setResult and closes this screen.
     */
    public static void launche(Context ctx, boolean isSelect) {
        Intent intent = new Intent();
        intent.setClass(ctx, MyAddressActivity.class);
        intent.putExtra("isSelect", isSelect);
        if (isSelect) {
            ((Activity) ctx).startActivityForResult(intent, REQUEST_SELECT_ADDRESS);
        } else {
            ctx.startActivity(intent);
        }
    }

    private PullToRefreshScrollView pull_refresh_scrollview;
    private MyListView listview_data_layout;
    private LinearLayout null_data_layout;

    private int page = 1;
    private List<AddressBean> mAddressBeanList = new ArrayList<AddressBean>();
    private MyAddressAdapter mMyAddressAdapter;
    /**
     * Lets onResume skip the very first resume, because the delayed refresh in initView already
     * does the first load.
     */
    private boolean isFirstLoad = true;
    private boolean isSelect = false;

    @Override
    protected void onResume() {
        super.onResume();
        // Each later resume, for example after returning from AddAddressActivity, reloads page 1
        // so new or edited addresses show up.
        if (!isFirstLoad) {
            page = 1;
            getData();
        }
        isFirstLoad = false;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_my_address);
        initSwipeBackView();

        // Defaults to false when the extra is missing, which gives the plain list mode.
        isSelect = getIntent().getBooleanExtra("isSelect", false);

        if (isSelect) {
            titleText("请设置默认地址");
        } else {
            titleText("我的地址");
        }
        setRightText("新增地址").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the add-address screen with no existing address. The new entry appears
                // through the onResume reload.
                AddAddressActivity.launche(MyAddressActivity.this, null);
            }
        });

        pull_refresh_scrollview = findViewById(R.id.pull_refresh_scrollview);
        listview_data_layout = findViewById(R.id.listview_data_layout);
        null_data_layout = findViewById(R.id.null_data_layout);

        pull_refresh_scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A header pull restarts from page 1. A footer pull fetches the page already
                // stored in page.
                if (refreshView.isHeaderShown()) { // 顶部下拉刷新
                    page = 1;
                    getData();
                } else { // 底部加载更多
                    getData();
                }
            }
        });

        // 延迟触发首次刷新以加载数据
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Starts the first load by triggering the refresh listener's header branch after
                // the layout has had 500 ms to settle.
                pull_refresh_scrollview.setRefreshing();
            }
        }, 500);
    }

    public void getData() {
        new MyHttpRequest(MyUrl.GETMYADDRESS, MyHttpRequest.TYPE_POST_FORM) {

            @Override
            public void onBefore(String requestTag) {

            }

            @Override
            public void onAfter() {
                pull_refresh_scrollview.onRefreshComplete();
            }

            @Override
            public void onSuccess(String resultStr) {
                JsonResult result = MyFunc.jsonParce(resultStr, JsonResult.class);
                if (jsonIsSuccess(result)) {
                    try {

                        // A missing records key or non-object data throws JSONException into the
                        // catch below.
                        AddressBean[] datas = MyFunc.jsonParce(new JSONObject(result.data).getString("records"), AddressBean[].class);
                        List<AddressBean> mAddressBeanListTemp = new ArrayList<AddressBean>();
                        if (datas != null && datas.length > 0) {
                            mAddressBeanListTemp.addAll(Arrays.asList(datas));
                            listview_data_layout.setVisibility(View.VISIBLE);
                            null_data_layout.setVisibility(View.GONE);

                            // Only a page-1 result replaces the list. For example, with page 2 and
                            // 4 new addresses, the existing rows stay, the 4 are appended and page
                            // becomes 3.
                            if (page == 1) {
                                mAddressBeanList.clear();
                            }
                            page++;
                            mAddressBeanList.addAll(mAddressBeanListTemp);
                            // The adapter is created once, with isSelect, and later pages only
                            // notify it because it holds this same list.
                            if (mMyAddressAdapter == null) {
                                mMyAddressAdapter = new MyAddressAdapter(MyAddressActivity.this, mAddressBeanList, isSelect);
                                listview_data_layout.setAdapter(mMyAddressAdapter);
                            } else {
                                mMyAddressAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // An empty page after earlier pages means the end was reached. An
                            // empty first page shows the empty layout.
                            if (page >= 2) {
                                // 上拉加载更多不到数据
                                showToast("没有更多数据了");
                            } else {
                                listview_data_layout.setVisibility(View.GONE);
                                null_data_layout.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showToast(R.string.toast_json_exception);
                        // Unlike a first load, a parse error during load-more keeps the rows
                        // already on screen.
                        if (page < 2) {
                            listview_data_layout.setVisibility(View.GONE);
                            null_data_layout.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    if (page >= 2) {
                        // 上拉加载更多不到数据
                        showToast("没有更多数据了");
                    } else {
                        listview_data_layout.setVisibility(View.GONE);
                        null_data_layout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                // A failed load-more keeps the current rows and shows the message. A failed first
                // page swaps in the empty layout.
                if (page >= 2) {
                    showToast(msg);
                } else {
                    listview_data_layout.setVisibility(View.GONE);
                    null_data_layout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void buildParams() {
                // Requests 10 addresses per page. page is read at build time, so it must be set
                // before getData is called.
                addParam("current", page);
                addParam("size", 10);
            }

        };
    }

    //设为默认地址请求
    public void setDefaultAddress(final CheckBox cb_set_default_temp, final int pos) {

        new MyHttpRequest(MyUrl.SETDEFAULTADDRESS, MyHttpRequest.TYPE_POST_FORM) {

            @Override
            public void onBefore(String requestTag) {
                // Shows a progress indicator tagged with this request, and onAfter hides it.
                showCommitProgress("正在连接", requestTag);
            }

            @Override
            public void onAfter() {
                hideCommitProgress();
            }

            @Override
            public void onSuccess(String resultStr) {
                JsonResult result = MyFunc.jsonParce(resultStr, JsonResult.class);
                if (jsonIsSuccess(result)) {
                    // In picker mode the chosen address goes back to the caller instead of
                    // refreshing this list. The id is turned into a string, and area and address
                    // are joined with no separator. For example, area "A" and address "B" send
                    // "AB".
                    if (isSelect) {
                        Intent intent = new Intent();
                        intent.putExtra("id", "" + mAddressBeanList.get(pos).id);
                        intent.putExtra("name", mAddressBeanList.get(pos).consignee);
                        intent.putExtra("phone", mAddressBeanList.get(pos).phone);
                        intent.putExtra("address", mAddressBeanList.get(pos).area + mAddressBeanList.get(pos).address);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        // In list mode the list reloads from page 1 so the new default shows.
                        page = 1;
                        getData();
                    }
                } else {
                    // Unchecks the box, because the server did not accept the new default.
                    cb_set_default_temp.setChecked(false);
                    jsonShowMsg(result, R.string.result_false_but_msg_is_null);
                }

            }

            @Override
            public void onFailure(String msg) {
                showToast(msg);
                // A network failure also unchecks the box, so the UI does not claim a default that
                // was never set.
                cb_set_default_temp.setChecked(false);
            }

            @Override
            public void buildParams() {
                // Sends the id of the address at pos.
                addParam("id", mAddressBeanList.get(pos).id);
            }

        };
    }

    //删除收货地址
    public void deleteAddress(final String addressId) {

        new MyHttpRequest(MyUrl.DELETEMYADDRESS, MyHttpRequest.TYPE_POST_FORM) {

            @Override
            public void onBefore(String requestTag) {
                showCommitProgress("正在连接", requestTag);
            }

            @Override
            public void onAfter() {
                hideCommitProgress();
            }

            @Override
            public void onSuccess(String resultStr) {
                JsonResult result = MyFunc.jsonParce(resultStr, JsonResult.class);
                if (jsonIsSuccess(result)) {
                    page = 1;
                    getData();
                } else {
                    jsonShowMsg(result, R.string.result_false_but_msg_is_null);
                }

            }

            @Override
            public void onFailure(String msg) {
                showToast(msg);
            }

            @Override
            public void buildParams() {
                // The parameter is named ids, but a single id string is sent here.
                addParam("ids", addressId);
            }

        };
    }
}
