/*
 * Shows a paged list of followed stores inside a pull-to-refresh scroll view. initView wires the
 * refresh listener and, after a 500 ms delay, puts the view into refreshing, so the first page is
 * requested through that same listener. Each refresh calls getData, which sends the current page
 * number with a page size of 10. On success it parses StoreBean rows into mStoreBeanList: page 1
 * replaces the list and later pages append to it. The shared page counter decides what is
 * requested and how an empty, failed or unparsable reply is shown: an empty-state layout on the
 * first page, or a toast with the loaded rows kept after it.
 */
package com.taldetec.yundong.activity.person;

import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.taldetec.yundong.R;
import com.taldetec.yundong.activity.base.SwipeBackActivity;
import com.taldetec.yundong.adapter.CollectStoreListAdapter;
import com.taldetec.yundong.bean.JsonResult;
import com.taldetec.yundong.bean.StoreBean;
import com.taldetec.yundong.util.MyFunc;
import com.taldetec.yundong.util.MyHttpRequest;
import com.taldetec.yundong.view.ListGridExtend.MyListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 关注的店铺
 */

public class CollectStoreActivity extends SwipeBackActivity{
    /**
     * Hosts the list; pulling its header reloads from page 1, and pulling its footer loads the
     * next page.
     */
    private PullToRefreshScrollView pull_refresh_scrollview;
    private MyListView listview_data_layout;
    /**
     * Shown in place of the list whenever the first page yields no rows, fails or cannot be
     * parsed.
     */
    private LinearLayout null_data_layout;

    /**
     * Next page to request, starting at 1. It rises by one only after a non-empty page is added,
     * so after pages 1 and 2 have loaded it holds 3.
     */
    private int page = 1;
    private CollectStoreListAdapter mCollectStoreListAdapter;
    /**
     * Backing rows for the adapter. They are cleared only when a page-1 load brings rows, so an
     * empty or failed refresh leaves earlier rows in place.
     */
    private List<StoreBean> mStoreBeanList = new ArrayList<StoreBean>();

    @Override
    protected void initView() {
        setContentView(R.layout.activity_collect_store);
        initSwipeBackView();
        titleText("关注的店铺");
        
        pull_refresh_scrollview = findViewById(R.id.pull_refresh_scrollview);
        listview_data_layout = findViewById(R.id.listview_data_layout);
        null_data_layout = findViewById(R.id.null_data_layout);


        pull_refresh_scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A shown header means a pull-down refresh, which restarts at page 1. A footer
                // pull keeps page as it is, so the next unloaded page is requested.
                if (refreshView.isHeaderShown()) {
                    page = 1;
                    getData();
                } else {
                    getData();
                }
            }
        });
        // Delayed by 500 ms. setRefreshing shows the header spinner and then fires the listener
        // above, so the first load runs through the header branch with page 1.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pull_refresh_scrollview.setRefreshing();
            }

        }, 500);
        
    }


    /**
     * Each call builds a new form-POST request whose callbacks act on this activity's fields; page
     * is read when buildParams runs and changed only in onSuccess.
     */
    public void getData() {
        new MyHttpRequest("http://www.2345.com", MyHttpRequest.TYPE_POST_FORM){

            @Override
            public void onBefore(String tag) {

            }

            @Override
            public void onAfter() {
                // Ends the refresh state started by a pull or by setRefreshing; without it the
                // view would stay in its refreshing state.
                pull_refresh_scrollview.onRefreshComplete();
            }

            @Override
            public void onSuccess(String resultStr) {
                resultStr="{\"success\":true,\"msg\":\"查询成功!\",\"data\":{\"total\":59,\"per_page\":10,\"current_page\":1,\"last_page\":6,\"data\":[{\"id\":1410,\"title\":\"技师李明教授,你的培训（微水洗车2018年10月）申请未通过\",\"alert\":\"技师李明教授,你的培训（微水洗车2018年10月）申请未通过\",\"content\":\"<p>技师李明教授,你的培训（微水洗车2018年10月）申请未通过</p>\\n                <p>处理时间:2019-02-28 00:33:43</p>\\n                <p>申请培训:微水洗车2018年10月</p>\\n                <p>请注意查看处理!</p>\\n            \",\"addtime\":1551285224,\"userid\":100115,\"is_read\":1,\"flag\":1,\"type\":1,\"order_no\":\"\",\"usertype\":6},{\"id\":1393,\"title\":\"你好，你的培训申请已通过\",\"alert\":\"你好，你的培训申请已通过\",\"content\":\"<p>你好，你的培训申请已通过</p>\\n                <p>李明教授</p>\\n                <p>培训</p>\\n                <p>2019-02-26 16:43:27</p>\\n                <p>来来来</p>\\n            \",\"addtime\":1551170607,\"userid\":100115,\"is_read\":1,\"flag\":1,\"type\":1,\"order_no\":\"\",\"usertype\":6},{\"id\":1392,\"title\":\"技师李明教授,你的培训（微水洗车2018年10月）申请已通过\",\"alert\":\"技师李明教授,你的培训（微水洗车2018年10月）申请已通过\",\"content\":\"<p>技师李明教授,你的培训（微水洗车2018年10月）申请已通过</p>\\n                <p>处理时间:2019-02-26 16:42:06</p>\\n                <p>申请培训:微水洗车2018年10月</p>\\n                <p>请注意查看处理!</p>\\n            \",\"addtime\":1551170526,\"userid\":100115,\"is_read\":1,\"flag\":1,\"type\":1,\"order_no\":\"\",\"usertype\":6},{\"id\":1369,\"title\":\"你有一条新的服务订单\",\"alert\":\"你有一条新的服务订单,请及时处理.\",\"content\":\"<p>你有一条新的服务订单</p>\\n                <p>2019-02-21 16:09:13</p>\\n                <p>服务内容:微水洗车</p>\\n                <p>客户信息:赵经理 12345678910</p>\\n                <p>车辆信息:斑马 粤AWESDA</p>\\n                <p>预约时间:2019-02-21 16:39,请接单</p>\\n            \",\"addtime\":1550740152,\"userid\":100115,\"is_read\":1,\"flag\":1,\"type\":1,\"order_no\":\"s2019022100934400004401160048\",\"usertype\":6},{\"id\":1368,\"title\":\"你有一条新的服务订单\",\"alert\":\"你有一条新的服务订单,请及时处理.\",\"content\":\"<p>你有一条新的服务订单</p>\\n                <p>2019-02-21 16:09:13</p>\\n                <p>服务内容:微水洗车</p>\\n                <p>客户信息:赵经理 12345678910</p>\\n                <p>车辆信息:斑马 粤AWESDA</p>\\n                <p>预约时间:2019-02-21 16:39,请接单</p>\\n            \",\"addtime\":1550739881,\"userid\":100115,\"is_read\":1,\"flag\":1,\"type\":1,\"order_no\":\"s2019022100934400004401160048\",\"usertype\":6},{\"id\":1367,\"title\":\"你有一条新的服务订单\",\"alert\":\"你有一条新的服务订单,请及时处理.\",\"content\":\"<p>你有一条新的服务订单</p>\\n                <p>2019-02-21 16:09:13</p>\\n                <p>服务内容:微水洗车</p>\\n                <p>客户信息:赵经理 12345678910</p>\\n                <p>车辆信息:斑马 粤AWESDA</p>\\n                <p>预约时间:2019-02-21 16:39,请接单</p>\\n            \",\"addtime\":1550739821,\"userid\":100115,\"is_read\":1,\"flag\":1,\"type\":1,\"order_no\":\"s2019022100934400004401160048\",\"usertype\":6},{\"id\":1366,\"title\":\"你有一条新的服务订单\",\"alert\":\"你有一条新的服务订单,请及时处理.\",\"content\":\"<p>你有一条新的服务订单</p>\\n                <p>2019-02-21 16:09:13</p>\\n                <p>服务内容:微水洗车</p>\\n                <p>客户信息:赵经理 12345678910</p>\\n                <p>车辆信息:斑马 粤AWESDA</p>\\n                <p>预约时间:2019-02-21 16:39,请接单</p>\\n            \",\"addtime\":1550737317,\"userid\":100115,\"is_read\":1,\"flag\":1,\"type\":1,\"order_no\":\"s2019022100934400004401160048\",\"usertype\":6},{\"id\":1148,\"title\":\"你好，你的培训申请已通过\",\"alert\":\"你好，你的培训申请已通过\",\"content\":\"<p>你好，你的培训申请已通过</p>\\n                <p>李明</p>\\n                <p>培训</p>\\n                <p>2019-01-08 11:27:42</p>\\n                <p>开班</p>\\n            \",\"addtime\":1546918062,\"userid\":100115,\"is_read\":1,\"flag\":1,\"type\":1,\"order_no\":\"\",\"usertype\":6},{\"id\":1140,\"title\":\"你好，你的培训申请已通过\",\"alert\":\"你好，你的培训申请已通过\",\"content\":\"<p>你好，你的培训申请已通过</p>\\n                <p>李明</p>\\n                <p>培训</p>\\n                <p>2019-01-08 11:27:40</p>\\n                <p>开班</p>\\n            \",\"addtime\":1546918060,\"userid\":100115,\"is_read\":1,\"flag\":1,\"type\":1,\"order_no\":\"\",\"usertype\":6},{\"id\":1110,\"title\":\"你好，你的培训申请已通过\",\"alert\":\"你好，你的培训申请已通过\",\"content\":\"<p>你好，你的培训申请已通过</p>\\n                <p>李明</p>\\n                <p>培训</p>\\n                <p>2019-01-08 10:19:55</p>\\n                <p>开班</p>\\n            \",\"addtime\":1546913995,\"userid\":100115,\"is_read\":1,\"flag\":1,\"type\":1,\"order_no\":\"\",\"usertype\":6}]}}";
                JsonResult result = MyFunc.jsonParce(resultStr,JsonResult.class);
                if (jsonIsSuccess(result) ) {
                    try {
                        // Rows are parsed from a JSON array into StoreBean[]; a parse error lands
                        // in the catch below instead of reaching the list.
                        StoreBean[] datas = MyFunc.jsonParce("[{\"uid\":1,\"ctime\":\"2019-08-09\",\"id\":14,\"title\":\"邀请好友获奖励\",\"mtime\":\"2019-08-06\",\"tid\":3,\"content\":\"<p>每邀请一位好友，将获得0.001米粒奖励哦，赶紧行动吧。</p>\",\"status\":1},{\"uid\":1,\"ctime\":\"2019-08-04\",\"id\":16,\"title\":\"每天步数达标抽奖\",\"mtime\":\"2019-08-04\",\"tid\":3,\"content\":\"<p>如果每天的步数超过10000步，将获得一次抽奖机会！</p>\",\"status\":1},{\"uid\":1,\"ctime\":\"2019-07-30\",\"id\":17,\"title\":\"装备促销\",\"mtime\":\"2019-07-30\",\"tid\":3,\"content\":\"<p>部分运动装备将举行促销活动，详情请到相关页面查看。</p>\",\"status\":1}]",StoreBean[].class);
                        
                        // Rows are staged here first, so an empty page can return before page 1
                        // clears mStoreBeanList.
                        List<StoreBean>  mStoreBeanListTemp = new ArrayList<StoreBean>();
                        if (datas!=null && datas.length>0) {
                            
                            mStoreBeanListTemp.addAll(Arrays.asList(datas));
                            // The list is made visible again in case an earlier empty or failed
                            // first page had hidden it.
                            listview_data_layout.setVisibility(View.VISIBLE);
                            null_data_layout.setVisibility(View.GONE);
                        } else {
                            // For an empty result past page 1, only the end of data is reported
                            // and the shown rows stay; on page 1 the empty layout is swapped in.
                            // page is not raised, so the next footer pull asks for the same page
                            // again.
                            if(page >= 2){
                                showToast("没有更多数据了");
                            }else
                                //没有数据就显示空页面
                            {
                                listview_data_layout.setVisibility(View.GONE);
                                null_data_layout.setVisibility(View.VISIBLE);
                            }
                            return;
                        }


                        // The clear comes before page++ because this check relies on page still
                        // holding the number just requested. For example, a pull-down sends
                        // current=1, clears the list, adds the rows and leaves page at 2.
                        if (page == 1) {
                            mStoreBeanList.clear();
                        }
                        page++;
                        mStoreBeanList.addAll(mStoreBeanListTemp);
                        // The adapter is created once, on the first non-empty page, with
                        // mStoreBeanList; later pages only change that list and call
                        // notifyDataSetChanged.
                        if (mCollectStoreListAdapter == null) {
                            mCollectStoreListAdapter = new CollectStoreListAdapter(CollectStoreActivity.this, mStoreBeanList);
                            listview_data_layout.setAdapter(mCollectStoreListAdapter);
                        } else {
                            mCollectStoreListAdapter.notifyDataSetChanged();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        //数据有问题，也按没有数据处理，第一页以空页面处理，之后的页保留已加载的行
                        showToast( R.string.toast_json_exception);

                        // page < 2 means no page has been added since the last reset, that is, the
                        // first page could not be read.
                        if (page < 2) {
                            listview_data_layout.setVisibility(View.GONE);
                            null_data_layout.setVisibility(View.VISIBLE);
                        }
                        return;
                    }

                } else {
                    //如果出现0，统一按没数据处理
                    if(page >= 2){
                        // Same split as the empty-data case: with rows already loaded only the
                        // toast appears, and page stays unchanged in both branches.
                        showToast("没有更多数据了");
                    }else
                    //没有数据就显示空页面
                    {
                        listview_data_layout.setVisibility(View.GONE);
                        null_data_layout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                // A failed request past page 1 shows the failure message and keeps the loaded
                // rows; on page 1 the empty layout replaces the list, with page left at 1.
                if(page >= 2){
                    showToast(msg);
                }else
                //没有数据就显示空页面
                {
                    listview_data_layout.setVisibility(View.GONE);
                    null_data_layout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void buildParams()
            {
                // Sends the page to load as current and a fixed page size of 10 as size. For
                // example, the first footer pull after a fresh load sends current=2 and size=10.
                addParam("current",page);
                addParam("size",10);
            }

        };
        

    }
}
