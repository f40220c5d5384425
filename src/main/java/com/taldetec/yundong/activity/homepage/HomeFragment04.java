/*
 * Builds a shop home tab for MainActivity: a title bar, a banner carousel, eight category labels,
 * five large images and a product grid, all inside a pull-to-refresh scroll view. onCreateView
 * inflates the layout, and initView then finds the views, sends clicks on the buttons, search box,
 * labels and large images to onClick, fills the carousel from a fixed JSON string and calls
 * loadProduct once. In its success callback, loadProduct parses a fixed JSON product list into
 * mProductBeanList, which the grid adapter reads, and each pull from the header repeats that load.
 * The resume, pause and destroy callbacks start and halt carousel cycling.
 */
package com.taldetec.yundong.activity.homepage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.taldetec.yundong.R;
import com.taldetec.yundong.activity.base.BaseFragment;
import com.taldetec.yundong.activity.shop.EnterShopActivity;
import com.taldetec.yundong.adapter.ShopMainProductAdapter;
import com.taldetec.yundong.bean.BannerInfo;
import com.taldetec.yundong.bean.JsonResult;
import com.taldetec.yundong.bean.ProductBean;
import com.taldetec.yundong.util.MyConstant;
import com.taldetec.yundong.util.MyFunc;
import com.taldetec.yundong.util.MyHttpRequest;
import com.taldetec.yundong.view.ListGridExtend.MyGridView;
import com.taldetec.yundong.view.banner.ImageCycleView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One OnClickListener, this fragment itself, serves every clickable view, and onClick tells the
 * views apart by their resource ids.
 */
public class HomeFragment04 extends BaseFragment implements View.OnClickListener {
    private static final String TAG = HomeFragment04.class.getSimpleName();
    /**
     * Host activity. It is used as the inflation context and as the adapter context, and
     * onCreateView always reassigns it from getActivity().
     */
    public MainActivity aty;
    /**
     * Root of the inflated layout. Every findViewById call in initView goes through it, so
     * initView must not run before onCreateView has assigned it.
     */
    public View main;

    public PullToRefreshScrollView pull_refresh_scrollview;
    public ImageButton title_left, iv_left;
    public TextView tv_title;
    public ImageButton title_right_img_01;

    public FrameLayout layout_search;

    //轮播
    public ImageCycleView mImageCycleView;

    public TextView tv_product_type_01, tv_product_type_02, tv_product_type_03, tv_product_type_04, tv_product_type_05, tv_product_type_06,
            tv_product_type_07, tv_product_type_08;

    public ImageView iv_big_img_01, iv_big_img_02, iv_big_img_03, iv_big_img_04, iv_big_img_05;

    public MyGridView gridview_data_layout;
    /**
     * Backing list for the product grid. loadProduct refills this same instance in place, so the
     * adapter built from it keeps seeing the current contents.
     */
    public List<ProductBean> mProductBeanList = new ArrayList<>();
    /**
     * Stays null until the first load that yields at least one product; from then on, later loads
     * only notify it.
     */
    public ShopMainProductAdapter mShopMainProductAdapter;

    /**
     * The system uses this constructor when it rebuilds the fragment, so in that case aty is first
     * set in onCreateView.
     */
    public HomeFragment04() {
        super();
    }

    /**
     * Passing the activity through a constructor is flagged by lint because a fragment recreated
     * by the system uses the no-argument constructor; onCreateView then sets aty from the host.
     */
    @SuppressLint("ValidFragment")
    public HomeFragment04(MainActivity aty) {
        this.aty = aty;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with aty as context and no parent; aty is taken from the host, so
        // a fragment that the system rebuilt through the no-argument constructor has it too.
        aty = (MainActivity) getActivity();
        main = View.inflate(aty, R.layout.fragment_04, null);
        // initView has to come after the inflate call, because all of its lookups read main.
        initView();
        return main;
    }

    /**
     * Adds nothing to the superclass behaviour; all view and data setup waits for onCreateView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Binds the view fields, configures the title bar and click listeners, loads the carousel and
     * starts the first product load; it must run exactly where onCreateView calls it, after main
     * exists.
     */
    private void initView() {
        pull_refresh_scrollview = main.findViewById(R.id.pull_refresh_scrollview);

        title_left = main.findViewById(R.id.title_left);
        iv_left = main.findViewById(R.id.iv_left);
        tv_title = main.findViewById(R.id.tv_title);

        title_right_img_01 = main.findViewById(R.id.title_right_img_01);

        // The plain left button is hidden and the image button replaces it, so only iv_left
        // receives the left-side click.
        title_left.setVisibility(View.GONE);
        iv_left.setVisibility(View.VISIBLE);
        iv_left.setImageResource(R.drawable.icon_shop_main_top_left);// 店铺
        tv_title.setText("商城中心");

        title_right_img_01.setVisibility(View.VISIBLE);
        title_right_img_01.setImageResource(R.drawable.icon_shop_main_top_right);// 购物车

        layout_search = main.findViewById(R.id.layout_search);

        //轮播
        mImageCycleView = main.findViewById(R.id.mImageCycleView);

        tv_product_type_01 = main.findViewById(R.id.tv_product_type_01);
        tv_product_type_02 = main.findViewById(R.id.tv_product_type_02);
        tv_product_type_03 = main.findViewById(R.id.tv_product_type_03);
        tv_product_type_04 = main.findViewById(R.id.tv_product_type_04);
        tv_product_type_05 = main.findViewById(R.id.tv_product_type_05);
        tv_product_type_06 = main.findViewById(R.id.tv_product_type_06);
        tv_product_type_07 = main.findViewById(R.id.tv_product_type_07);
        tv_product_type_08 = main.findViewById(R.id.tv_product_type_08);

        iv_big_img_01 = main.findViewById(R.id.iv_big_img_01);
        iv_big_img_02 = main.findViewById(R.id.iv_big_img_02);
        iv_big_img_03 = main.findViewById(R.id.iv_big_img_03);
        iv_big_img_04 = main.findViewById(R.id.iv_big_img_04);
        iv_big_img_05 = main.findViewById(R.id.iv_big_img_05);

        // Only the first large image is given an explicit height, MyConstant.oneFifthsWidth
        // pixels, matching the parent's width. The other four keep the sizes from the layout.
        iv_big_img_01.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, MyConstant.oneFifthsWidth));

        gridview_data_layout = main.findViewById(R.id.gridview_data_layout);

        iv_left.setOnClickListener(this);
        title_right_img_01.setOnClickListener(this);

        layout_search.setOnClickListener(this);
        tv_product_type_01.setOnClickListener(this);
        tv_product_type_02.setOnClickListener(this);
        tv_product_type_03.setOnClickListener(this);
        tv_product_type_04.setOnClickListener(this);
        tv_product_type_05.setOnClickListener(this);
        tv_product_type_06.setOnClickListener(this);
        tv_product_type_07.setOnClickListener(this);
        tv_product_type_08.setOnClickListener(this);

        iv_big_img_01.setOnClickListener(this);
        iv_big_img_02.setOnClickListener(this);
        iv_big_img_03.setOnClickListener(this);
        iv_big_img_04.setOnClickListener(this);
        iv_big_img_05.setOnClickListener(this);

        // Carousel entries come from this embedded string, not from a request; their img paths are
        // the exact substrings that displayImage checks to choose bundled drawables.
        String jsonStr = "[{\"id\":8,\"title\":\"百度官网\",\"tid\":3,\"img\":\"\\/tpl/www/images/banner1_l.png\",\"url\":\"http:\\/\\/wap.baidu.com\",\"status\":1,\"uid\":1,\"ctime\":\"2018-09-02 20:47:00\",\"mtime\":\"2018-09-02 20:53:16\"},{\"id\":9,\"title\":\"京东官网\",\"tid\":3,\"img\":\"/tpl/www/images/banner1_r.png\",\"url\":\"http:\\/\\/www.jd.com\",\"status\":1,\"uid\":1,\"ctime\":\"2018-09-02 20:51:56\",\"mtime\":\"2018-09-02 20:52:09\"},{\"id\":10,\"title\":\"腾讯官网\",\"tid\":3,\"img\":\"/tpl/www/images/banner3_r.png\",\"url\":\"http:\\/\\/3gqq.qq.com\",\"status\":1,\"uid\":1,\"ctime\":\"2018-09-02 20:53:03\",\"mtime\":\"2018-09-02 20:53:03\"}]";
        // If parsing yields null or an empty array, initBannerData is never called, and the
        // carousel keeps whatever visibility the layout file gives it.
        BannerInfo[] datas01 = MyFunc.jsonParce(jsonStr, BannerInfo[].class);
        ArrayList<BannerInfo> mBannerInfoListTemp = new ArrayList<>();
        if (datas01 != null && datas01.length > 0) {
            mBannerInfoListTemp.addAll(Arrays.asList(datas01));
            initBannerData(mBannerInfoListTemp);
        }

        // The refresh listener outlives this call and triggers a new loadProduct on every
        // qualifying pull.
        pull_refresh_scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Only a pull from the header reloads products. A pull from the footer starts no
                // request here, so nothing in this fragment calls onRefreshComplete for it.
                if (refreshView.isHeaderShown()) {
                    loadProduct();
                }
            }
        });

        //请求数据
        loadProduct();
    }

    /**
     * Only forwards to the superclass; no request code is handled in this fragment.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Ids not listed here fall through without any action. Every listed id except
        // iv_big_img_01 only shows a one-button message dialog.
        switch (v.getId()) {
            case R.id.iv_left://店铺
                showDialogOneButton("店铺尚未开放，敬请期待");
                break;
            case R.id.title_right_img_01://购物车
                showDialogOneButton("购物车功能尚未开放，敬请期待");
                break;

            case R.id.layout_search:
                showDialogOneButton("搜索功能尚未开放，敬请期待");
                break;
            case R.id.tv_product_type_01:
                showDialogOneButton("敬请期待");
                break;
            case R.id.tv_product_type_02:
                showDialogOneButton("敬请期待");
                break;
            case R.id.tv_product_type_03:
                showDialogOneButton("敬请期待");
                break;
            case R.id.tv_product_type_04:
                showDialogOneButton("敬请期待");
                break;
            case R.id.tv_product_type_05:
                showDialogOneButton("敬请期待");
                break;
            case R.id.tv_product_type_06:
                showDialogOneButton("敬请期待");
                break;
            case R.id.tv_product_type_07:
                showDialogOneButton("敬请期待");
                break;
            case R.id.tv_product_type_08:
                showDialogOneButton("敬请期待");
                break;

            case R.id.iv_big_img_01://精选洗车产品
                // The only click in this fragment that leaves it, by starting EnterShopActivity
                // through the base class's openActivity.
                openActivity(EnterShopActivity.class);
                break;
            case R.id.iv_big_img_02:
                showDialogOneButton("敬请期待");
                break;
            case R.id.iv_big_img_03:
                showDialogOneButton("敬请期待");
                break;
            case R.id.iv_big_img_04:
                showDialogOneButton("敬请期待");
                break;
            case R.id.iv_big_img_05:
                showDialogOneButton("敬请期待");
                break;
        }
    }


    /**
     * Shows the carousel and hands it the entries and the listener, or hides the carousel when the
     * list is null or empty. The call from initView always passes a non-empty list, because the
     * caller checks first.
     */
    private void initBannerData(ArrayList<BannerInfo> listBanner) {
        if (listBanner == null || listBanner.size() == 0) {
            mImageCycleView.setVisibility(View.GONE);
        } else {
            mImageCycleView.setVisibility(View.VISIBLE);
            // mAdCycleViewListener is passed along with the entries, and the carousel relies on it
            // both to draw each image and to react to taps.
            mImageCycleView.setImageResources(listBanner, mAdCycleViewListener);
        }
    }

    /**
     * 轮播图数据
     */
    private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

        //轮播图点击
        @Override
        public void onImageClick(BannerInfo info, int position, View imageView) {
            // Taps on any carousel position show the same dialog; the info and position arguments
            // are not read.
            showDialogOneButton("敬请期待");
        }

        @Override
        public void displayImage(String imageURL, ImageView imageView) {
            // Each image path is mapped to a bundled drawable by substring match, so the banner1_l
            // path gives banner01. A path that contains none of the three substrings leaves the
            // ImageView unchanged.
            if (imageURL.contains("/tpl/www/images/banner1_l.png")) {
                imageView.setImageResource(R.drawable.banner01);
            }
            if (imageURL.contains("/tpl/www/images/banner1_r.png")) {
                imageView.setImageResource(R.drawable.banner02);
            }
            if (imageURL.contains("/tpl/www/images/banner3_r.png")) {
                imageView.setImageResource(R.drawable.banner03);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();


        // The field is null until initView has run, so the check keeps these lifecycle calls from
        // failing when the view has not been built.
        if (mImageCycleView != null) {
            mImageCycleView.startImageCycle();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Cycling is halted whenever the fragment leaves the foreground, and onResume restarts it.
        if (mImageCycleView != null) {
            mImageCycleView.pushImageCycle();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The same halt call is repeated here, for the case where the fragment is destroyed
        // without a pause having stopped the cycle first.
        if (mImageCycleView != null) {
            mImageCycleView.pushImageCycle();
        }
    }

    //加载汽品列表数据
    public void loadProduct() {
        // Every call builds a new form POST request object. Because buildParams below adds
        // nothing, this code puts no form fields into it.
        new MyHttpRequest("http://www.2345.com", MyHttpRequest.TYPE_POST_FORM) {
            @Override
            public void onBefore(String tag) {

            }

            @Override
            public void onAfter() {
                // This is the only place in the fragment that ends the refresh indicator, so both
                // the first load and every header pull depend on this callback running.
                pull_refresh_scrollview.onRefreshComplete();
            }

            @Override
            public void onSuccess(String result) {
                // 使用本地模拟数据，不解析服务器返回内容
                String jsonStr = "{\"success\":\"true\",\"msg\":\"获取商品成功\",\"code\":\"200\",\"data\":[{\"id\":81,\"supplier_id\":35,\"type_id_one\":10028,\"type_id\":10029,\"price\":\"4200.00\",\"logistics\":\"0.00\",\"p_no\":\"1081\",\"name\":\"1号商品\",\"gift_integral\":\"0.00\",\"integral_status\":0,\"use_integral\":\"0.00\",\"purpose\":\"0.00\",\"discount_status\":false,\"discount_start\":0,\"discount_end\":0,\"discount_price\":\"0.00\",\"pic_url\":\"\\/upload\\/product\\/image\\/9f\\/d075bbb797a5aa8bd3e3e8c0631509.jpg\",\"pic_list\":\"\\/upload\\/product\\/image\\/9f\\/d075bbb797a5aa8bd3e3e8c0631509.jpg\",\"brand\":\"1号商品\",\"car_model\":\"\",\"features\":\"微水洗车\",\"on_year\":2018,\"service_id\":0,\"content\":\"<p><span style=\\\";font-family:宋体;font-size:12px\\\"><span style=\\\"font-family:宋体\\\">产品主体重量仅<\\/span>600<span style=\\\"font-family:宋体\\\">克，所占空间只有<\\/span><span style=\\\"font-family:Times New Roman\\\">1<\\/span><span style=\\\"font-family:宋体\\\">个饭盒的大小，内含<\\/span><span style=\\\"font-family:Times New Roman\\\">52<\\/span><span style=\\\"font-family:宋体\\\">包洁能魔粉，此设计旨在满足爱车族每周<\\/span><span style=\\\"font-family:Times New Roman\\\">1<\\/span><span style=\\\"font-family:宋体\\\">次的车辆清洁（<\\/span><span style=\\\"font-family:Times New Roman\\\">52<\\/span><span style=\\\"font-family:宋体\\\">包粉<\\/span><span style=\\\"font-family:Times New Roman\\\">x<\\/span><span style=\\\"font-family:宋体\\\">每周<\\/span><span style=\\\"font-family:Times New Roman\\\">7<\\/span><span style=\\\"font-family:宋体\\\">天<\\/span><span style=\\\"font-family:Times New Roman\\\">=365<\\/span><span style=\\\"font-family:宋体\\\">天全年车身清洁），每次只需拆开<\\/span><span style=\\\"font-family:Times New Roman\\\">1<\\/span><span style=\\\"font-family:宋体\\\">包粉，配合自备的<\\/span><span style=\\\"font-family:Times New Roman\\\">500<\\/span><span style=\\\"font-family:宋体\\\">毫升清水，便能从头到尾对车辆进行一次覆盖式的全车外观清洁。过程中车主无需借助任何机械工具，轻松地活动一下筋骨，就能获得媲美传统水洗车的清洁效果。<\\/span><\\/span><\\/p>\",\"sale\":5,\"serve_ids\":\"66\",\"status\":1,\"ctime\":\"2018-11-14 18:08:01\",\"mtime\":\"1970-01-01 08:00:00\",\"hot\":1,\"is_del\":0,\"del_time\":0,\"supply_name\":\"优代尔\",\"is_discount\":0,\"is_new\":0},{\"id\":81,\"supplier_id\":35,\"type_id_one\":10028,\"type_id\":10029,\"price\":\"3652.00\",\"logistics\":\"0.00\",\"p_no\":\"1081\",\"name\":\"2号商品\",\"gift_integral\":\"0.00\",\"integral_status\":0,\"use_integral\":\"0.00\",\"purpose\":\"0.00\",\"discount_status\":false,\"discount_start\":0,\"discount_end\":0,\"discount_price\":\"0.00\",\"pic_url\":\"\\/upload\\/product\\/image\\/9f\\/d075bbb797a5aa8bd3e3e8c0631509.jpg\",\"pic_list\":\"\\/upload\\/product\\/image\\/9f\\/d075bbb797a5aa8bd3e3e8c0631509.jpg\",\"brand\":\"2号商品\",\"car_model\":\"\",\"features\":\"微水洗车\",\"on_year\":2018,\"service_id\":0,\"content\":\"<p><span style=\\\";font-family:宋体;font-size:12px\\\"><span style=\\\"font-family:宋体\\\">产品主体重量仅<\\/span>600<span style=\\\"font-family:宋体\\\">克，所占空间只有<\\/span><span style=\\\"font-family:Times New Roman\\\">1<\\/span><span style=\\\"font-family:宋体\\\">个饭盒的大小，内含<\\/span><span style=\\\"font-family:Times New Roman\\\">52<\\/span><span style=\\\"font-family:宋体\\\">包洁能魔粉，此设计旨在满足爱车族每周<\\/span><span style=\\\"font-family:Times New Roman\\\">1<\\/span><span style=\\\"font-family:宋体\\\">次的车辆清洁（<\\/span><span style=\\\"font-family:Times New Roman\\\">52<\\/span><span style=\\\"font-family:宋体\\\">包粉<\\/span><span style=\\\"font-family:Times New Roman\\\">x<\\/span><span style=\\\"font-family:宋体\\\">每周<\\/span><span style=\\\"font-family:Times New Roman\\\">7<\\/span><span style=\\\"font-family:宋体\\\">天<\\/span><span style=\\\"font-family:Times New Roman\\\">=365<\\/span><span style=\\\"font-family:宋体\\\">天全年车身清洁），每次只需拆开<\\/span><span style=\\\"font-family:Times New Roman\\\">1<\\/span><span style=\\\"font-family:宋体\\\">包粉，配合自备的<\\/span><span style=\\\"font-family:Times New Roman\\\">500<\\/span><span style=\\\"font-family:宋体\\\">毫升清水，便能从头到尾对车辆进行一次覆盖式的全车外观清洁。过程中车主无需借助任何机械工具，轻松地活动一下筋骨，就能获得媲美传统水洗车的清洁效果。<\\/span><\\/span><\\/p>\",\"sale\":5,\"serve_ids\":\"66\",\"status\":1,\"ctime\":\"2018-11-14 18:08:01\",\"mtime\":\"1970-01-01 08:00:00\",\"hot\":1,\"is_del\":0,\"del_time\":0,\"supply_name\":\"优代尔\",\"is_discount\":0,\"is_new\":0},{\"id\":81,\"supplier_id\":35,\"type_id_one\":10028,\"type_id\":10029,\"price\":\"3652.00\",\"logistics\":\"0.00\",\"p_no\":\"1081\",\"name\":\"模拟商品003\",\"gift_integral\":\"0.00\",\"integral_status\":0,\"use_integral\":\"0.00\",\"purpose\":\"0.00\",\"discount_status\":false,\"discount_start\":0,\"discount_end\":0,\"discount_price\":\"0.00\",\"pic_url\":\"\\/upload\\/product\\/image\\/9f\\/d075bbb797a5aa8bd3e3e8c0631509.jpg\",\"pic_list\":\"\\/upload\\/product\\/image\\/9f\\/d075bbb797a5aa8bd3e3e8c0631509.jpg\",\"brand\":\"模拟商品003\",\"car_model\":\"\",\"features\":\"微水洗车\",\"on_year\":2018,\"service_id\":0,\"content\":\"<p><span style=\\\";font-family:宋体;font-size:12px\\\"><span style=\\\"font-family:宋体\\\">产品主体重量仅<\\/span>600<span style=\\\"font-family:宋体\\\">克，所占空间只有<\\/span><span style=\\\"font-family:Times New Roman\\\">1<\\/span><span style=\\\"font-family:宋体\\\">个饭盒的大小，内含<\\/span><span style=\\\"font-family:Times New Roman\\\">52<\\/span><span style=\\\"font-family:宋体\\\">包洁能魔粉，此设计旨在满足爱车族每周<\\/span><span style=\\\"font-family:Times New Roman\\\">1<\\/span><span style=\\\"font-family:宋体\\\">次的车辆清洁（<\\/span><span style=\\\"font-family:Times New Roman\\\">52<\\/span><span style=\\\"font-family:宋体\\\">包粉<\\/span><span style=\\\"font-family:Times New Roman\\\">x<\\/span><span style=\\\"font-family:宋体\\\">每周<\\/span><span style=\\\"font-family:Times New Roman\\\">7<\\/span><span style=\\\"font-family:宋体\\\">天<\\/span><span style=\\\"font-family:Times New Roman\\\">=365<\\/span><span style=\\\"font-family:宋体\\\">天全年车身清洁），每次只需拆开<\\/span><span style=\\\"font-family:Times New Roman\\\">1<\\/span><span style=\\\"font-family:宋体\\\">包粉，配合自备的<\\/span><span style=\\\"font-family:Times New Roman\\\">500<\\/span><span style=\\\"font-family:宋体\\\">毫升清水，便能从头到尾对车辆进行一次覆盖式的全车外观清洁。过程中车主无需借助任何机械工具，轻松地活动一下筋骨，就能获得媲美传统水洗车的清洁效果。<\\/span><\\/span><\\/p>\",\"sale\":5,\"serve_ids\":\"66\",\"status\":1,\"ctime\":\"2018-11-14 18:08:01\",\"mtime\":\"1970-01-01 08:00:00\",\"hot\":1,\"is_del\":0,\"del_time\":0,\"supply_name\":\"优代尔\",\"is_discount\":0,\"is_new\":0},{\"id\":81,\"supplier_id\":35,\"type_id_one\":10028,\"type_id\":10029,\"price\":\"430.00\",\"logistics\":\"0.00\",\"p_no\":\"1081\",\"name\":\"模拟商品004\",\"gift_integral\":\"0.00\",\"integral_status\":0,\"use_integral\":\"0.00\",\"purpose\":\"0.00\",\"discount_status\":false,\"discount_start\":0,\"discount_end\":0,\"discount_price\":\"0.00\",\"pic_url\":\"\\/upload\\/product\\/image\\/9f\\/d075bbb797a5aa8bd3e3e8c0631509.jpg\",\"pic_list\":\"\\/upload\\/product\\/image\\/9f\\/d075bbb797a5aa8bd3e3e8c0631509.jpg\",\"brand\":\"模拟商品004\",\"car_model\":\"\",\"features\":\"微水洗车\",\"on_year\":2018,\"service_id\":0,\"content\":\"<p><span style=\\\";font-family:宋体;font-size:12px\\\"><span style=\\\"font-family:宋体\\\">产品主体重量仅<\\/span>600<span style=\\\"font-family:宋体\\\">克，所占空间只有<\\/span><span style=\\\"font-family:Times New Roman\\\">1<\\/span><span style=\\\"font-family:宋体\\\">个饭盒的大小，内含<\\/span><span style=\\\"font-family:Times New Roman\\\">52<\\/span><span style=\\\"font-family:宋体\\\">包洁能魔粉，此设计旨在满足爱车族每周<\\/span><span style=\\\"font-family:Times New Roman\\\">1<\\/span><span style=\\\"font-family:宋体\\\">次的车辆清洁（<\\/span><span style=\\\"font-family:Times New Roman\\\">52<\\/span><span style=\\\"font-family:宋体\\\">包粉<\\/span><span style=\\\"font-family:Times New Roman\\\">x<\\/span><span style=\\\"font-family:宋体\\\">每周<\\/span><span style=\\\"font-family:Times New Roman\\\">7<\\/span><span style=\\\"font-family:宋体\\\">天<\\/span><span style=\\\"font-family:Times New Roman\\\">=365<\\/span><span style=\\\"font-family:宋体\\\">天全年车身清洁），每次只需拆开<\\/span><span style=\\\"font-family:Times New Roman\\\">1<\\/span><span style=\\\"font-family:宋体\\\">包粉，配合自备的<\\/span><span style=\\\"font-family:Times New Roman\\\">500<\\/span><span style=\\\"font-family:宋体\\\">毫升清水，便能从头到尾对车辆进行一次覆盖式的全车外观清洁。过程中车主无需借助任何机械工具，轻松地活动一下筋骨，就能获得媲美传统水洗车的清洁效果。<\\/span><\\/span><\\/p>\",\"sale\":5,\"serve_ids\":\"66\",\"status\":1,\"ctime\":\"2018-11-14 18:08:01\",\"mtime\":\"1970-01-01 08:00:00\",\"hot\":1,\"is_del\":0,\"del_time\":0,\"supply_name\":\"优代尔\",\"is_discount\":0,\"is_new\":0}]}";
                // The server response in result is never read; the embedded JSON above is parsed
                // instead, and its data field holds the product array.
                JsonResult jo = MyFunc.jsonParce(jsonStr, JsonResult.class);
                // When the wrapper does not count as successful, the else branch shows its
                // message, with the given fallback text passed along.
                if (jsonIsSuccess(jo)) {
                    ProductBean[] datas = MyFunc.jsonParce(jo.data, ProductBean[].class);
                    // A null or empty product array leaves the list and the grid exactly as they
                    // were, and no message is shown.
                    if (datas != null && datas.length > 0) {
                        // Clearing before addAll replaces the old products instead of appending to
                        // them. With the four embedded entries, every load leaves exactly four
                        // items.
                        mProductBeanList.clear();
                        mProductBeanList.addAll(Arrays.asList(datas));
                        // The adapter is created and attached to the grid only on the first load
                        // that yields products. After that, the same adapter is told that its list
                        // changed.
                        if (mShopMainProductAdapter == null) {
                            mShopMainProductAdapter = new ShopMainProductAdapter(aty, mProductBeanList);
                            gridview_data_layout.setAdapter(mShopMainProductAdapter);
                        } else {
                            mShopMainProductAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    jsonShowMsg(jo, "数据加载失败");
                }
            }

            @Override
            public void onFailure(String error) {
                // The failure text is passed directly to the base class toast.
                showToast(error);
            }

            // Left empty, so this code adds no parameters to the POST form.
            @Override
            public void buildParams() {

            }
        };
    }
}
