/*
 * Checks a fixed set of runtime permissions at launch and moves on only from the onHasPermission
 * callback. Refusals are handled in a loop: an explanation dialog, a new request, or the system
 * app-settings screen, whose return re-runs the check. Cancelling either dialog shows a toast and
 * finishes. toNext starts the SDKs that need permissions. A logged-out user then gets a skippable
 * 3-second countdown, while a logged-in user is routed at once. goToActivity picks the guide,
 * login or main screen from the stored guide flag and the login state, and only acts while this
 * activity is current and not finishing.
 */
package com.taldetec.yundong.activity;

import android.Manifest;
import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.taldetec.yundong.MyApplication;
import com.taldetec.yundong.R;
import com.taldetec.yundong.activity.base.RootBaseActivity;
import com.taldetec.yundong.activity.homepage.MainActivity;
import com.taldetec.yundong.activity.login.LoginActivity;
import com.taldetec.yundong.activity.login.LoginUtils;
import com.taldetec.yundong.dialog.TipDialog;
import com.taldetec.yundong.util.AppUtil;
import com.taldetec.yundong.util.PermissionUtils;
import com.taldetec.yundong.util.PrefereUtil;
import com.taldetec.yundong.util.Tools;

/**
 * 启动界面
 */

public class SplashActivity extends RootBaseActivity {
	private TextView tv_jump_over ;
	/**动态请求权限**/
	public static final int REQUEST_MULTIPLE_PERMISSION = 1;
	/**
	 * Request code for the app-settings screen; onActivityResult re-runs the whole permission
	 * check when a result comes back with this code.
	 */
	public static final int REQUEST_SET_PERMISSION = 2;
	/**
	 * All of these are checked and requested together; permissionName is only display text for the
	 * settings dialog and is not built from this array.
	 */
	private final String[] permissionArray = new String[]{
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.CAMERA,
			Manifest.permission.CALL_PHONE,
			Manifest.permission.RECORD_AUDIO,
			Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.READ_CONTACTS
	};
	private final String permissionName = "存储、位置、相机、电话、麦克风";

	@Override
	protected void initView() {
		setContentView(R.layout.activity_splash);
		// Nothing routes onward until the permission check reaches onHasPermission, which calls
		// toNext.
		requestMorePermissions();
	}

	/**
	 * 申请所需权限
	 */
	private void requestMorePermissions(){
		PermissionUtils.checkMorePermissions(this, permissionArray, new PermissionUtils.PermissionCheckCallBack() {
			@Override
			public void onHasPermission() {
				toNext();
			}

			@Override
			public void onUserHasAlreadyTurnedDown(String... permission) {
				// After an earlier refusal, the explanation comes first, and a new request is made
				// only if the user taps OK.
				showNeedRequestDialog();
			}

			@Override
			public void onUserHasAlreadyTurnedDownAndDontAsk(String... permission) {
				// On this path the request is sent at once, without the explanation dialog.
				PermissionUtils.requestMorePermissions(SplashActivity.this, permissionArray , REQUEST_MULTIPLE_PERMISSION);
			}
		});
	}

	private void showNeedRequestDialog(){
		TipDialog mTipDialog  = new TipDialog(SplashActivity.this, new TipDialog.TipInterface() {
			@Override
			public void okClick() {
				PermissionUtils.requestMorePermissions(SplashActivity.this, permissionArray, REQUEST_MULTIPLE_PERMISSION);
			}

			@Override
			public void cancelClick() {
				showToast("你没有授予相关权限，应用已退出");
				finish();
			}
		});
		// Not cancelable, so Back cannot close it; only OK, which asks again, or cancel, which
		// exits, ends it.
		mTipDialog.setCancelable(false);
		mTipDialog.setTip("你没有授予相关权限，进入设置？").show();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only REQUEST_MULTIPLE_PERMISSION is handled. After this round, a refusal with "don't ask
		// again" leads to the settings dialog instead of another request.
		switch (requestCode){
			case REQUEST_MULTIPLE_PERMISSION:
				PermissionUtils.onRequestMorePermissionsResult(this, permissionArray, new PermissionUtils.PermissionCheckCallBack() {
					@Override
					public void onHasPermission() {
						toNext();
					}

					@Override
					public void onUserHasAlreadyTurnedDown(String... permission) {
						showNeedRequestDialog();
					}

					@Override
					public void onUserHasAlreadyTurnedDownAndDontAsk(String... permission) {
						showToAppSettingDialog();
					}
				});
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is ignored; the fresh check decides whether to go on or to ask again.
		if (requestCode == REQUEST_SET_PERMISSION){
			requestMorePermissions();
		}
	}

	private void showToAppSettingDialog(){
		TipDialog mTipDialog  = new TipDialog(SplashActivity.this, new TipDialog.TipInterface() {
			@Override
			public void okClick() {
				PermissionUtils.toAppSetting(SplashActivity.this, REQUEST_SET_PERMISSION);
			}

			@Override
			public void cancelClick() {
				showToast("你没有授予相关权限，应用已退出");
				finish();
			}
		});
		mTipDialog.setCancelable(false);
		mTipDialog.setTip("软件需要" + permissionName + "等权限，是否去开启应用的相关权限？").show();
	}


	private void toNext(){
		// The view is looked up here, and the timer's onTick writes to it, so the timer must not
		// start before this assignment.
		tv_jump_over = findViewById(R.id.tv_jump_over);
		tv_jump_over.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goToActivity();
			}
		});
		MyApplication.applicationContext.initNeedPermissionsSdk();
		if (Tools.isUnLogin()){
			// A logged-out user waits out the countdown or taps the counter to skip; a logged-in
			// user goes straight on.
			timer.start();
		}else{
			goToActivity();
		}
	}

	private void goToActivity(){
		// Runs on every call, even when the guard below skips navigation.
		LoginUtils.refreshRegistrationID();
		// After the first call, finish() makes isFinishing true, so a later skip tap or timer
		// onFinish does nothing.
		if (!isFinishing() && AppUtil.currentActivity() instanceof SplashActivity){
            // 0 is the default when the flag was never stored; only GuideActivity's button writes
            // 1, so the guide keeps showing until that button is tapped.
            if (PrefereUtil.getInt(PrefereUtil.GUIDE, 0) != 1){
                openActivity(GuideActivity.class);
            }else if (Tools.isUnLogin()){
                openActivity(LoginActivity.class);
            }else{
                openActivity(MainActivity.class);
            }
            finish();
        }
	}


	/**
	 * Counts down 3000 ms in total, with a tick every 1000 ms.
	 */
	private CountDownTimer timer = new CountDownTimer(3000,1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			// Whole seconds left, rounded up by adding 1: about 2999 ms gives 2 + 1 = 3, about
			// 1999 gives 2, and about 999 gives 1.
			int secondsLeft = (int) ((millisUntilFinished/1000)+1);
			tv_jump_over.setText(""+secondsLeft);
		}

		@Override
		public void onFinish() {
			goToActivity();
		}
	};
}
