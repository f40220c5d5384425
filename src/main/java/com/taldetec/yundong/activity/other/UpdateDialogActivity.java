/*
 * Shows an app-update prompt built from a string-array extra, and lets the user install a package
 * already on disk, start a download through UpdateService, or dismiss the prompt. The update
 * button's label doubles as the dialog's state. initView sets it from whether the versioned APK
 * exists and passes the ApkUtil check, showDialogProgress rewrites it as progress broadcasts
 * arrive, and the click handler branches on it. The receiver is registered in initView and
 * unregistered in onDestroy. The ignore checkbox writes its preference flag on every toggle.
 */
package com.taldetec.yundong.activity.other;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.taldetec.yundong.R;
import com.taldetec.yundong.activity.base.BaseActivity;
import com.taldetec.yundong.service.UpdateService;
import com.taldetec.yundong.util.ApkUtil;
import com.taldetec.yundong.util.BroadcastConstant;
import com.taldetec.yundong.util.MyConstant;
import com.taldetec.yundong.util.PrefereUtil;
import com.taldetec.yundong.util.Tools;

import java.io.File;

/**
 * 更新对话框
 */
public class UpdateDialogActivity extends BaseActivity {
	/**
	 * savePath plus saveFileName gives apkPath; initView replaces saveFileName with a
	 * version-specific name before building the path.
	 */
	public String savePath = MyConstant.APK_DIR;
	public String saveFileName = "YunDong.apk";
	public String apkPath = "";
	public File apkFile;

	private Button btn_update;
	private Button btn_cancel;
	private CheckBox cb_ignore_update;
	private TextView tv_update_content;

	private Receiver mReceiver;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_update_dialog);
		tv_update_content = findViewById(R.id.tv_update_content);
		cb_ignore_update = findViewById(R.id.cb_ignore_update);
		btn_update = findViewById(R.id.btn_update);
		btn_cancel = findViewById(R.id.btn_cancel);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BroadcastConstant.APP_UPDATE_PROGRESS);
		mReceiver = new Receiver();
		registerReceiver(mReceiver, intentFilter);

		// Index 0 is read as the version, 2 as the download URL and 3 as the update notes; fewer
		// than four entries closes the activity at once.
		final String[] appInfo = getIntent().getStringArrayExtra("appBean");
		if (appInfo == null || appInfo.length < 4) {
			finish();
			return;
		}

		tv_update_content.setText("最新版本：" + appInfo[0] + "\n\n" + appInfo[3]);
		// 设置安装包保存路径
		saveFileName = "YunDong" + appInfo[0] + ".apk";
		apkPath = savePath + saveFileName;
		apkFile = new File(apkPath);
		// A file that exists but fails the ApkUtil check is offered for download again, and the
		// download branch deletes it first.
		if (apkFile.exists()) {
			if (ApkUtil.getUnInstallApkInfo(UpdateDialogActivity.this, apkPath)) {
				btn_update.setText("立即安装");
			} else {
				btn_update.setText("立即更新");
			}
		} else {
			btn_update.setText("立即更新");
		}

		btn_update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// These comparisons match the exact labels set in initView and showDialogProgress,
				// so any change to a label must be made in both places.
				if (btn_update.getText().toString().equals("立即安装")) {
					ApkUtil.installApk(UpdateDialogActivity.this, apkFile);
					finish();
				} else if (btn_update.getText().toString().equals("后台下载")) {
					showToastLong("正在后台下载，可以下拉通知栏查看进度");
					finish();
				} else {
					// The old or partial file is removed before the service writes a new one, and
					// progress is shown at 0 right away rather than waiting for the first
					// broadcast.
					Tools.RecursionDeleteFile(apkFile);
					showToastLong("已开始下载");
					Intent updateIntent = new Intent(UpdateDialogActivity.this, UpdateService.class);
					updateIntent.putExtra("saveFileName", saveFileName);
					updateIntent.putExtra("url", appInfo[2]);
					startService(updateIntent);
					showDialogProgress(0);
				}
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		cb_ignore_update.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (cb_ignore_update.isChecked()) {
					PrefereUtil.putBoolean(PrefereUtil.IGNORE_UPDATE, true);
				} else {
					PrefereUtil.putBoolean(PrefereUtil.IGNORE_UPDATE, false);
				}
			}
		});
	}

	/**
	 * -1 means failure, 100 means completion (checked with ApkUtil), and any other value is shown
	 * as a percentage. While downloading, cancel and ignore are hidden; cancel comes back on
	 * failure or completion, but the ignore checkbox stays hidden.
	 */
	public void showDialogProgress(int proNum) {
		if (proNum == -1) {// 下载失败
			tv_update_content.setText("\n本次下载安装包失败\n");
			btn_update.setText("重新下载");
			btn_cancel.setVisibility(View.VISIBLE);
		} else if (proNum == 100) {
			// 检测安装包是否损坏
			if (ApkUtil.getUnInstallApkInfo(UpdateDialogActivity.this, apkPath)) {
				tv_update_content.setText("\n本次下载安装包成功\n");
				btn_update.setText("立即安装");
				btn_cancel.setVisibility(View.VISIBLE);
			} else {
				tv_update_content.setText("\n文件已损坏，请尝试重新下载\n");
				btn_update.setText("重新下载");
				btn_cancel.setVisibility(View.VISIBLE);
			}
		} else {
			tv_update_content.setText("\n当前正在下载安装包：" + proNum + "%\n");
			btn_update.setText("后台下载");
			btn_cancel.setVisibility(View.GONE);
			cb_ignore_update.setVisibility(View.GONE);
		}
	}

	// 自定义广播
	class Receiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(BroadcastConstant.APP_UPDATE_PROGRESS)) {
				// If the extra is missing, the default 0 is shown as 0% progress.
				int proNum = intent.getIntExtra("Message", 0);
				showDialogProgress(proNum);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver);
	}

}
