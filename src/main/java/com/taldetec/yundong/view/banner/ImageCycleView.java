/*
 * A banner that shows a list of BannerInfo images in a ViewPager, with a row of indicator dots and
 * a title line, and turns the page every three seconds. setImageResources builds the dots and the
 * adapter and starts or stops the timer. Each timer tick advances mImageIndex and pagerIndex and
 * moves the pager; the page change listener then resyncs both indices from the selected page,
 * updates the dots and title, and schedules the next tick. Loading images and handling clicks are
 * left to the caller's ImageCycleViewListener.
 */
package com.taldetec.yundong.view.banner;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldetec.yundong.R;
import com.taldetec.yundong.bean.BannerInfo;
import com.taldetec.yundong.util.LogUtil;
import com.taldetec.yundong.util.MyConstant;
import com.taldetec.yundong.util.ScreenUtil;

import java.util.ArrayList;

public class ImageCycleView extends LinearLayout{
	private static final String TAG = ImageCycleView.class.getSimpleName();
	private CycleViewPager mBannerPager = null;
	private LinearLayout mGroup;
	private ArrayList<BannerInfo> bannerList = new ArrayList<>();

	private Context mContext;
	private ImageCycleAdapter mAdvAdapter;
	private ImageView.ScaleType mScaleType = ImageView.ScaleType.CENTER_CROP;

	private ImageView mImageView = null;
	private ImageView[] mImageViews = null;
	/**
	 * Zero-based index into bannerList and mImageViews of the banner being shown.
	 */
	private int mImageIndex = 0;
	/**
	 * One-based counterpart that is passed to the pager; onPageSelected keeps it equal to
	 * mImageIndex plus one.
	 */
	private int pagerIndex = 1;
	/**
	 * Built with the looper of the thread that creates the view; the timer task runs on that
	 * thread.
	 */
	private Handler mHandler = new Handler();
	private RelativeLayout banner_bottom;
	private TextView tv_banner_more;

	private TextView tv_banner_title;

	public ImageCycleView(Context context)
	{
		this(context, null);
	}

	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.view_banner_content, this);
		mBannerPager = findViewById(R.id.pager_banner);
		mBannerPager.setOnPageChangeListener(new GuidePageChangeListener());

		banner_bottom = findViewById(R.id.banner_bottom);

		//更多
		tv_banner_more = findViewById(R.id.tv_banner_more);
		tv_banner_title = findViewById(R.id.tv_banner_title);

		// The title gets two fifths of the width by default; setImageResourcesWithTitle widens it
		// to three fifths.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(MyConstant.twoFifthsWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.leftMargin = ScreenUtil.dipToPx(mContext,10);
		params.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
		tv_banner_title.setLayoutParams(params);
		mGroup = findViewById(R.id.viewGroup);
	}

	public void setDotGravityInLeft()
	{
		mGroup.setGravity(Gravity.LEFT);
	}

	public void setDotGravityInRight() {
		mGroup.setGravity(Gravity.RIGHT);
	}

	public void setScaleType(ImageView.ScaleType scaleType) {
		mScaleType = scaleType;
	}

	public void setImageResourcesWithTitle(ArrayList<BannerInfo> infoList, ImageCycleViewListener imageCycleViewListener) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(MyConstant.threeFifthsWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.leftMargin = ScreenUtil.dipToPx(mContext,10);
		params.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
		tv_banner_title.setLayoutParams(params);
		banner_bottom.setVisibility(VISIBLE);
		tv_banner_title.setVisibility(VISIBLE);
		tv_banner_more.setVisibility(GONE);

		setImageResources(infoList, imageCycleViewListener);

		setDotGravityInRight();
		// These choices run after setImageResources, so they replace the dot visibility set there:
		// with five or more banners the dots are hidden and the more link is shown; otherwise the
		// dots are shown, even for a single banner whose timer was already stopped.
		if (infoList.size() >= 5) {
			tv_banner_more.setVisibility(VISIBLE);
			mGroup.setVisibility(GONE);
		} else {
			tv_banner_more.setVisibility(GONE);
			mGroup.setVisibility(VISIBLE);
		}

	}

	public void setBannerMoreClickListener(final View.OnClickListener onClickListener) {
		tv_banner_more.setOnClickListener(onClickListener);
	}

	public void setImageResources(ArrayList<BannerInfo> infoList,
								  final ImageCycleViewListener imageCycleViewListener) {
		// Titles are read from this copy, while the adapter keeps the caller's list itself.
		bannerList.clear();
		bannerList.addAll(infoList);
		
		mGroup.removeAllViews();
		
		// 创建指示圆点
		mImageViews = new ImageView[infoList.size()];
		for(int i=0; i<infoList.size(); i++){
			mImageView = new ImageView(mContext);

			LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layout.setMargins(3,0,3,0);
			mImageView.setLayoutParams(layout);
			
			mImageViews[i] = mImageView;
			if(i == 0){
				mImageViews[i].setBackgroundResource(R.drawable.icon_point_checked);
			}else{
				mImageViews[i].setBackgroundResource(R.drawable.icon_point_normal);
			}
			mGroup.addView(mImageViews[i]);
		}
		
		
		mAdvAdapter = new ImageCycleAdapter(mContext, infoList, imageCycleViewListener);
		mBannerPager.setAdapter(mAdvAdapter);
		// Auto-cycling and swiping are enabled only with two or more banners; mGroup is made
		// visible first because startImageTimerTask posts only while the group is visible.
		if(infoList.size() >= 2){
			mGroup.setVisibility(VISIBLE);
			mBannerPager.setScroll(true);
			startImageTimerTask();
		}else {
			mGroup.setVisibility(GONE);
			mBannerPager.setScroll(false);
			stopImageTimerTask();
		}
		// bannerList大小是从1开始的(mImageIndex从0开始的)默认展示第一个
		if (mImageIndex < bannerList.size() && !TextUtils.isEmpty(bannerList.get(mImageIndex).title)){
			tv_banner_title.setText(bannerList.get(mImageIndex).title);
		}
	}

	
	public void startImageCycle() {
		startImageTimerTask();
	}

	public void pushImageCycle() {
		stopImageTimerTask();
	}
	
	
	
	/**
	 * 开启轮播任务
	 */
	private void startImageTimerTask() {
		LogUtil.d(TAG, "startImageTimerTask");
		// Removing any pending tick first keeps at most one queued, so repeated starts from
		// onPageSelected never stack timers.
		stopImageTimerTask();
		if (mGroup.getVisibility() == VISIBLE) {
			//图片轮播定时器，默认3秒钟 
			mHandler.postDelayed(mImageTimerTask, 3000);
		}
	}

	/**
	 * 停止轮播任务
	 */
	private void stopImageTimerTask() {
		LogUtil.d(TAG, "stopImageTimerTask");
		mHandler.removeCallbacks(mImageTimerTask);
	}

	private Runnable mImageTimerTask = new Runnable() {
		
		@Override
		public void run() {
			LogUtil.d(TAG, "mImageTimerTask");
			if (mImageViews != null) {

				// The task does not repost itself; the next tick is scheduled by onPageSelected
				// once the pager reports the new page.
				mImageIndex++;
				pagerIndex ++;
				// Taken alone, with three banners, mImageIndex steps 1, 2, 3 with titles from
				// entries 0, 1 and 2; on reaching 4 it resets to 0, and pagerIndex resets to 1,
				// with the first title.
				if (mImageIndex > mImageViews.length) {

					mImageIndex = 0;
					pagerIndex = 1;
					tv_banner_title.setText(""+bannerList.get(0).title);
				} else {
					tv_banner_title.setText(""+bannerList.get(mImageIndex-1).title);
				}
				mBannerPager.setCurrentItem(pagerIndex);
			}
		}
	};
	
	private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

	 
	 @Override
	 public void onPageScrollStateChanged(int state) {
		 LogUtil.d(TAG, "onPageScrollStateChanged");
		//SCROLL_STATE_DRAGGING  手指按住拖动
		//SCROLL_STATE_SETTLING  手指释放自动overscroll运行中...
		//SCROLL_STATE_IDLE      静止
	 }

	 @Override
	 public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	 }
	 
	 @Override
	 public void onPageSelected(int index) {
		 LogUtil.d(TAG, "onPageSelected："+ index);
		 // Page 0 and any index past the dot count are treated as page 1, and the one-based index
		 // then maps to dot index - 1, so selecting page 2 checks dot 1. mImageViews must already
		 // be filled by setImageResources.
		 if (index == 0 || index > mImageViews.length) {
			 index = 1;
		 }
		 mImageIndex = index - 1;
		 pagerIndex = index;
		 mImageViews[mImageIndex].setBackgroundResource(R.drawable.icon_point_checked);
		 for (int i=0; i < mImageViews.length; i++) {
			 if (i != mImageIndex) {
				 mImageViews[i].setBackgroundResource(R.drawable.icon_point_normal);
			 }
		}
		 if (bannerList.size()>0) {
			 if (!TextUtils.isEmpty(bannerList.get(mImageIndex).title)){
				 tv_banner_title.setText(bannerList.get(mImageIndex).title);
			 }
		 }

		 // Every selection, whether by swipe or by timer, restarts the three-second delay, and
		 // this is what keeps the carousel turning.
		 startImageTimerTask();
	 }
	}
	
	
	/**
	 * Adapter with one page per banner that recycles ImageViews: destroyItem parks removed views
	 * in mImageViewCacheList, and instantiateItem takes one from there before creating a new one.
	 */
	private class ImageCycleAdapter extends PagerAdapter{
		
		private ArrayList<BannerInfo> mAdList = new ArrayList<BannerInfo>();
		private Context mContext;
		private ImageCycleViewListener mImageCycleViewListener;

		private ArrayList<ImageView> mImageViewCacheList;
		
		public ImageCycleAdapter(Context context, ArrayList<BannerInfo> adList, ImageCycleViewListener imageCycleViewListener){
			mContext = context;
			mAdList = adList;
			mImageCycleViewListener = imageCycleViewListener;
			mImageViewCacheList = new ArrayList<ImageView>();
		}
		
		@Override
		public int getCount() {
			return mAdList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			String imageUrl = mAdList.get(position).img;
			
			ImageView imageView = null;
			if(mImageViewCacheList.isEmpty()){
				imageView = new ImageView(mContext);
				imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				
				// The scale type is applied only when a view is created, so setScaleType affects
				// only views made after the call, not recycled ones.
				imageView.setScaleType(mScaleType);
			}else{
				imageView = mImageViewCacheList.remove(0);
			}
			
			// The listener is replaced on each reuse so the click reports this page's banner and
			// position; mImageCycleViewListener must be non-null, since it is called without a
			// check.
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mImageCycleViewListener.onImageClick(mAdList.get(position), position, v);
				}
			});
			
			imageView.setTag(imageUrl);
			container.addView(imageView);
			mImageCycleViewListener.displayImage(imageUrl, imageView);
			
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View view = (View)object;
			container.removeView(view);
			mImageViewCacheList.add((ImageView)view);

		}
	}
	
	/**
	 * 轮播控件的监听事件
	 */
	public static interface ImageCycleViewListener {
		
		/** 加载图片资源 **/
		public void displayImage(String imageURL, ImageView imageView);
		
		/** 单击图片事件 **/
		public void onImageClick(BannerInfo info, int position, View imageView);
	}
	
}
