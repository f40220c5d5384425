/*
 * Shows a full-screen, swipeable series of guide images with a dot indicator bound to the same
 * pager. A page-change listener shows the guide button only on the last page and hides it on any
 * other page. Tapping the button stores 1 under PrefereUtil.GUIDE, which SplashActivity checks so
 * the guide is not shown again. It then opens the login or main screen depending on
 * Tools.isUnLogin() and finishes. The inner adapter builds one ImageView per page from the images
 * array and removes it when the pager destroys that page.
 */
package com.taldetec.yundong.activity;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldetec.yundong.R;
import com.taldetec.yundong.activity.base.RootBaseActivity;
import com.taldetec.yundong.activity.homepage.MainActivity;
import com.taldetec.yundong.activity.login.LoginActivity;
import com.taldetec.yundong.util.PrefereUtil;
import com.taldetec.yundong.util.Tools;
import com.taldetec.yundong.view.ViewPagerIndicator.CirclePageIndicator;

/**
 * 引导页
 */
public class GuideActivity extends RootBaseActivity {

	/**
	 * Drawable ids in display order; the length sets both the page count and the index of the last
	 * page, the one that shows the button.
	 */
	int images[] = {
			R.drawable.ic_guide_01,
			R.drawable.ic_guide_02,
			R.drawable.ic_guide_03
	};

	/**
	 * Fullscreen is set before the layout is inflated, and findView must come after setContentView
	 * because it looks views up in that layout.
	 */
	@Override
	protected void initView() {
		// 设置全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_guide);
		findView();
	}

	private ViewPager mViewpager;
	private CirclePageIndicator mCirclePageIndicator;
	private TextView guideBtn;

	/**
	 * 初始化控件
	 */
	private void findView() {

		mViewpager = findViewById(R.id.guide_banner);
		mCirclePageIndicator = findViewById(R.id.guide_banner_indicator);
		guideBtn = findViewById(R.id.guide_btn);

		PagerAdapter adapter = new BannerAdapter(this);
		mViewpager.setAdapter(adapter);
		//绑定
		mCirclePageIndicator.setViewPager(mViewpager);

		mViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// With three images only position 2 shows the button, and swiping back from it
				// hides the button again.
				if (position == images.length - 1 ) {
					guideBtn.setVisibility(View.VISIBLE);
				} else {
					if (guideBtn.getVisibility() == View.VISIBLE)
					guideBtn.setVisibility(View.GONE);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		guideBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//保存不是第一次进入软件标识
				PrefereUtil.putInt(PrefereUtil.GUIDE, 1);
				if(Tools.isUnLogin()){
					openActivity(LoginActivity.class);
				}else{
					openActivity(MainActivity.class);
				}
				// Finishing takes the guide off the back stack, so Back from the next screen does
				// not return here.
				finish();
			}
		});
	}

	class BannerAdapter extends PagerAdapter {

		private Context context;
		public BannerAdapter (Context context) {
			this.context = context;
		}

		/**
		 * 获取pager页数，一个item算一页
		 */
		@Override
		public int getCount() {
			return images.length;
		}

		/**
		 * 判断view和object的对应性
		 */
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * 获取一个view，即新的一页
		 * @return 必须返回该contrainer中的直接子View
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			//UI
			ImageView imageView = new ImageView(context);
			// position runs from 0 to getCount()-1, so it always indexes inside images.
			imageView.setImageResource(images[position]);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);

			//ImageView 若已有父容器，先从中移除
			ViewParent vp = imageView.getParent();
			if(vp != null){
				ViewGroup parent = (ViewGroup)vp;
				parent.removeView(imageView);
			}
			//将生成的imageview放到viewPage中
			container.addView(imageView);
			return imageView;
		}

		/**
		 * 将view从container中删除，即销毁当前页
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// object is the ImageView that instantiateItem returned, which is why this cast holds
			// and why isViewFromObject can compare by identity.
			container.removeView((ImageView)object);
		}
	}
}
