/*
 * Hosts five bottom-tab home pages and shows on the first page a step total built from two counts:
 * one kept by a bound step service and one counted locally from gyroscope shakes and from the
 * phone lying in landscape. initView wires the tab buttons to showPage, which swaps fragments
 * through switchFragment. It also registers the gyroscope and accelerometer listeners, then starts
 * and binds the step service. Once bound, a Handler loop polls both counts every 4000 ms, while
 * sensor events raise the local count and push it back to the service. onResume loads user info,
 * then a GIF dictionary entry and the rate settings, storing results in preferences and updating
 * the first page's notice tip. onDestroy unregisters the sensors, unbinds the service and clears
 * both handlers.
 */
package com.taldetec.yundong.activity.homepage;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.taldetec.yundong.R;
import com.taldetec.yundong.activity.base.BaseActivity;
import com.taldetec.yundong.activity.login.LoginUtils;
import com.taldetec.yundong.bean.DictionaryBean;
import com.taldetec.yundong.bean.JsonResult;
import com.taldetec.yundong.bean.LoginBean;
import com.taldetec.yundong.bean.MiliRateAndMaxCoatStepBean;
import com.taldetec.yundong.bean.PersonInfoBean;
import com.taldetec.yundong.service.LocationService;
import com.taldetec.yundong.util.ApkUtil;
import com.taldetec.yundong.util.AppUtil;
import com.taldetec.yundong.util.LogUtil;
import com.taldetec.yundong.util.MyFunc;
import com.taldetec.yundong.util.MyHttpRequest;
import com.taldetec.yundong.util.MyUrl;
import com.taldetec.yundong.util.PrefereUtil;
import com.taldetec.yundong.util.Tools;
import com.today.step.lib.ISportStepInterface;
import com.today.step.lib.StepUtil;
import com.today.step.lib.TodayStepManager;
import com.today.step.lib.TodayStepService;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements SensorEventListener {
    public static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Page now on screen. switchFragment hides it before showing the target, so addFirstFragment
     * must set it before any tab switch.
     */
    public Fragment currentFragment;
    public FragmentManager mFragmentManager;
    /**
     * The five pages are created on first selection and then reused by hide/show, so each keeps
     * its state while other tabs are shown.
     */
    public HomeFragment01 mHomeFragment01;
    public HomeFragment02 mHomeFragment02;
    public HomeFragment03 mHomeFragment03;
    public HomeFragment04 mHomeFragment04;
    public HomeFragment05 mHomeFragment05;
    /**
     * Time of the last back press that showed the exit toast; 0 at start, so the first press
     * always shows it.
     */
    public long mExitTime = 0;
    /**
     * Set by each tab click to the index of whichever button is checked when the click arrives.
     */
    public int currentSelect = 0;
    /**
     * home_menu is expected to hold at least this many children, because each one is cast to
     * RadioButton and given a listener.
     */
    public int tabCount = 5;
    /**
     * Message code for the step poll loop handled by TodayStepCounterCall.
     */
    private static final int updateStepFlag = 0x0000;
    private long TIME_INTERVAL_REFRESH = 4000;
    /**
     * True once the landscape timer has added a step. It is cleared when the phone leaves
     * landscape, and while it is true the poll loop never calls stopRunning.
     */
    private boolean isStepChange = false;
    /**
     * Runs the poll loop through TodayStepCounterCall; built during construction, so its messages
     * run on the thread that created the activity.
     */
    private Handler mDelayHandler = new Handler(new TodayStepCounterCall());
    /**
     * When false, the total shows only the service count and the service is sent 0 for the sensor
     * count.
     */
    private boolean isNeedSensorSum = true;
    /**
     * Step count read from the service on connect and on each poll.
     */
    private int mStepSum = 0;
    /**
     * Local sensor step count: seeded from the service on connect, raised by sensor events, and
     * overwritten by each poll with the service's value.
     */
    private int mSensorSum = 0;
    /**
     * Last orientation code (1, 0, 8 or 9). It starts at 1, portrait, so the timer starts only
     * after a landscape reading arrives.
     */
    private int mOrientation = 1;
    /**
     * Null until onServiceConnected; every use checks for null first.
     */
    private ISportStepInterface iSportStepInterface;
    private ServiceConnection mConnection;
    /**
     * After the first successful user-info reply this turns false, so later replies also reload
     * HomeFragment01's second list.
     */
    public boolean firstLoad = true;
    /**
     * Makes the step-window dialog appear at most once per activity instance; it is never reset.
     */
    public boolean isAlreadyShowStepNotMiliTips = false;
    /**
     * These three hold the last arguments given to refreshTips, so a caller can change one and
     * pass the other two back unchanged.
     */
    public boolean currentTimeIsCanGetMili = true;
    public boolean isHasEquip = false;
    public boolean currentIsMaxStep = false;

    @Override
    protected void onResume() {
        // Runs on every return to the foreground, so the total is redrawn and all three requests
        // are repeated each time.
        super.onResume();
        LoginUtils.refreshRegistrationID();
        if (Tools.isUnLogin()) {
            //登录过期，需要重新登录，清除用户登录信息
            AppUtil.exitAccount("登录已失效");
        } else {
            showTotalCount();
            loadUserInfo();
            getMiliRateAndMaxCoatStep();
        }


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        // mConnection was set in initView when the service was bound.
        unbindService(mConnection);
        // Both handlers re-post themselves (the poll loop and the landscape timer), so their
        // callbacks are removed here to stop them.
        mDelayHandler.removeCallbacksAndMessages(null);
        mHandler.removeCallbacksAndMessages(null);
    }

    private SensorManager sensorManager;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_main);
        // The location service is only started here, not bound, so nothing in this class stops it.
        startService(new Intent(this, LocationService.class));
        ApkUtil.noticeUpdate(this, false);
        mFragmentManager = getSupportFragmentManager();
        final RadioGroup rg = generateFindViewById(R.id.home_menu);
        final RadioButton[] menus = new RadioButton[tabCount];
        // Each button's listener captures its own index, which decides the page shown regardless
        // of which button the rescan finds checked.
        for (int i = 0; i < tabCount; i++) {
            menus[i] = (RadioButton) rg.getChildAt(i);
            final int index = i;
            menus[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rescans the group to record the checked button in currentSelect before
                    // switching pages.
                    RadioButton[] menus = new RadioButton[tabCount];
                    for (int i = 0; i < tabCount; i++) {
                        menus[i] = (RadioButton) rg.getChildAt(i);
                        if (menus[i].isChecked()) {
                            currentSelect = i;
                        }
                    }
                    showPage(index);
                }
            });
        }
        // Checking button 0 and adding HomeFragment01 makes tab 0 the starting page.
        menus[0].setChecked(true);
        addFirstFragment();
        // 获取传感器管理器
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // 注册陀螺仪传感器
        sensorManager.registerListener(this,
                // 获取陀螺仪传感器。
                sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE),
                // 传感器采样频率
                SensorManager.SENSOR_DELAY_GAME);
        // 注册加速度传感器
        sensorManager.registerListener(this,
                // 获取加速度传感器。
                sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                // 传感器采样频率
                SensorManager.SENSOR_DELAY_NORMAL);
        TodayStepManager.startTodayStepService(getApplication());
        Intent intent = new Intent(MainActivity.this, TodayStepService.class);
        LoginBean mLoginBean = LoginUtils.getLoginBean();
        // The user id is passed to the step service only when it is non-empty.
        if (!TextUtils.isEmpty(mLoginBean.user_id)) {
            intent.putExtra("current_uid", mLoginBean.user_id);
        }
        startService(intent);
        // bindService runs after startService, and the connection is kept in mConnection for
        // onDestroy.
        bindService(intent, mConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The service was started before binding, so it keeps running after this activity
                // unbinds in onDestroy.
                iSportStepInterface = ISportStepInterface.Stub.asInterface(service);
                // On connect both counts are taken from the service, replacing any local
                // increments made before the binding.
                if (null != iSportStepInterface) {
                    try {
                        mStepSum = iSportStepInterface.getCurrentTimeSportStep();
                        mSensorSum = iSportStepInterface.getCurrentTimeSensorStep();
                        showTotalCount();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                // First post of the poll loop. It is posted even if asInterface returned null;
                // each tick then skips its work until the interface is set.
                mDelayHandler.sendEmptyMessageDelayed(updateStepFlag, TIME_INTERVAL_REFRESH);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        }, BIND_AUTO_CREATE);

    }

    /**
     * index must be 0 to tabCount-1. For example, index 2 checks the third button and calls
     * setFrag03, which uses top_bar_color.
     */
    private void showPage(int index) {
        final RadioGroup rg = generateFindViewById(R.id.home_menu);
        final RadioButton[] menus = new RadioButton[tabCount];
        for (int i = 0; i < tabCount; i++) {
            menus[i] = (RadioButton) rg.getChildAt(i);
        }
        menus[index].setChecked(true);
        if (index == 0) {
            setFrag01();
        } else if (index == 1) {
            setFrag02();
        } else if (index == 2) {
            setFrag03();
        } else if (index == 3) {
            setFrag04();
        } else if (index == 4) {
            setFrag05();
        }
    }

    /**
     * Adds HomeFragment01 as the first page in place of any page restored after recreation, so
     * currentFragment is set before any switchFragment call.
     */
    private void addFirstFragment() {
        if (mHomeFragment01 == null)
            mHomeFragment01 = new HomeFragment01(this);
        currentFragment = mHomeFragment01;
        mFragmentManager
                .beginTransaction()
                .replace(R.id.content, mHomeFragment01)
                .commitAllowingStateLoss();
        // Running the transaction at once makes HomeFragment01 attached before any later switch
        // checks isAdded.
        mFragmentManager.executePendingTransactions();
        // The status bar colour for tab 0 is applied 200 ms after the first page is added.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setStatusBar(getResources().getColor(R.color.top_bar_color_02), 0, true);
            }
        }, 200);

    }


    private void setFrag01() {
        if (mHomeFragment01 == null) {
            mHomeFragment01 = new HomeFragment01(this);

        }
        switchFragment(currentFragment, mHomeFragment01);
        // The bar style follows HomeFragment01's currIndex: 0 uses top_bar_color_02 with true, and
        // any other value uses top_bar_color with false.
        if (mHomeFragment01.currIndex == 0) {
            setStatusBar(getResources().getColor(R.color.top_bar_color_02), 0, true);
        } else {
            setStatusBar(getResources().getColor(R.color.top_bar_color), 0, false);
        }
    }

    private void setFrag02() {
        if (mHomeFragment02 == null) {
            mHomeFragment02 = new HomeFragment02(this);

        }
        switchFragment(currentFragment, mHomeFragment02);
        setStatusBar(getResources().getColor(R.color.top_bar_color), 0, false);
    }

    private void setFrag03() {
        if (mHomeFragment03 == null) {
            mHomeFragment03 = new HomeFragment03(this);

        }
        switchFragment(currentFragment, mHomeFragment03);
        setStatusBar(getResources().getColor(R.color.top_bar_color), 0, false);
    }

    private void setFrag04() {
        if (mHomeFragment04 == null) {
            mHomeFragment04 = new HomeFragment04(this);

        }
        switchFragment(currentFragment, mHomeFragment04);
        setStatusBar(getResources().getColor(R.color.top_bar_color), 0, false);
    }

    private void setFrag05() {
        if (mHomeFragment05 == null) {
            mHomeFragment05 = new HomeFragment05(this);

        }
        switchFragment(currentFragment, mHomeFragment05);
        setStatusBar(getResources().getColor(R.color.top_bar_color_03), 0, false);
    }


    private void switchFragment(Fragment from, Fragment to) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        // A target not yet added is added into R.id.content; one added before is shown again. In
        // both cases the old page is hidden and the transaction runs at once.
        if (!to.isAdded()) {
            transaction.hide(from)
                    .add(R.id.content, to)
                    .commitAllowingStateLoss();
            mFragmentManager.executePendingTransactions();
        } else {
            transaction
                    .hide(from)
                    .show(to)
                    .commitAllowingStateLoss();
            mFragmentManager.executePendingTransactions();
        }
        // Updated last, so the next switch hides this page.
        currentFragment = to;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the first down event of a back press counts. For example, a press at 0 ms shows the
        // toast, a press at 1500 ms finishes, and a press at 2500 ms would show the toast again.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                showToast("再按一次退出程序");
                mExitTime = System.currentTimeMillis();
            } else {
                finish();
            }

            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every non-null fragment receives each result, so a fragment sees request codes from any
        // page and must match its own.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null) {
                    fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on in the same way, to every fragment whatever the request code.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // While StepUtil.isUploadStep() is false, no sensor reading is counted; the first such
        // event redraws the total, shows the dialog once and puts up the time notice.
        if (!StepUtil.isUploadStep()) {
            if (!isAlreadyShowStepNotMiliTips) {
                showTotalCount();
                showDialogOneButton("0点至1点不支持计步产生米粒哦");
                refreshTips(false, isHasEquip, currentIsMaxStep);
                isAlreadyShowStepNotMiliTips = true;
            }
        } else if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
            //如果手机处于X轴晃动
            if (event.values[0] > 0.5f && event.values[1] > 0.5f) {
                sensorCountChangeAddOne();
                //如果手机处于反向的X轴晃动
            } else if (event.values[0] < -0.5f && event.values[1] < -0.5f) {
                sensorCountChangeAddOne();
                //如果手机处于Y轴晃动
            } else if (event.values[1] > 0.5f && event.values[2] > 0.5f) {
                sensorCountChangeAddOne();
                //如果手机处于反向的Y轴晃动
            } else if (event.values[1] < -0.5f && event.values[2] < -0.5f) {
                sensorCountChangeAddOne();
                //如果手机处于Z轴晃动
            } else if (event.values[2] > 0.5f && event.values[0] > 0.5f) {
                sensorCountChangeAddOne();
                //如果手机处于反向的Z轴晃动
            } else if (event.values[2] < -0.5f && event.values[0] < -0.5f) {
                sensorCountChangeAddOne();
            }
        } else if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // Accelerometer x and y include gravity, so the axis carrying about 9.8 shows how the
            // phone is held. For example, x=0.2, y=9.7 gives 1; x=9.6, y=1 gives 0; x=-9.6, y=1
            // gives 8; and lying flat (x and y near 0) gives 9.
            float x = event.values[0];
            float y = event.values[1];
            int newOrientation;
            if (x < 4.5 && x >= -4.5 && y >= 4.5) {
                //当前手机竖屏
                newOrientation = 1;
            } else if (x >= 4.5 && y < 4.5 && y >= -4.5) {
                //当前手机横屏
                newOrientation = 0;
            } else if (x <= -4.5 && y < 4.5 && y >= -4.5) {
                //当前手机横屏翻转
                newOrientation = 8;
            } else {
                //其他情况（竖屏翻转或平放）
                newOrientation = 9;
            }
            //数据变化
            if (mOrientation != newOrientation) {
                // Only a change of code acts. Codes 1 and 9 stop the timer and clear isStepChange,
                // while codes 0 and 8 start the timer after 100 ms.
                LogUtil.d(TAG, "newOrientation:" + newOrientation);
                if (newOrientation == 1 || newOrientation == 9) {
                    LogUtil.d(TAG, "mTimerTask：手机处于竖屏摆放取消增加步数");
                    isStepChange = false;
                    mHandler.removeCallbacks(mTimerTask);
                } else if (newOrientation == 0 || newOrientation == 8) {
                    LogUtil.d(TAG, "mTimerTask：手机处于横屏摆放自动增加步数");
                    mHandler.postDelayed(mTimerTask, 100);
                }
            }
            mOrientation = newOrientation;
        }
    }

    private Handler mHandler = new Handler();
    /**
     * Self-rescheduling task on mHandler. It runs every 1000 ms until its callbacks are removed,
     * at the latest in onDestroy.
     */
    private Runnable mTimerTask = new Runnable() {
        @Override
        public void run() {
            // Each tick adds one sensor step and marks a change, so the poll loop redraws instead
            // of calling stopRunning.
            sensorCountChangeAddOne();
            isStepChange = true;
            mHandler.postDelayed(mTimerTask, 1000);
        }
    };

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Shared by gyroscope events and the landscape timer: raise the local count, send it to the
     * service, redraw.
     */
    private void sensorCountChangeAddOne() {
        mSensorSum++;
        changeSensorCount();
        showTotalCount();
    }

    /**
     * The full mSensorSum is sent, not the increment, so the service keeps the absolute value that
     * the next poll reads back. Before the service connects, nothing is sent.
     */
    private void changeSensorCount() {
        if (iSportStepInterface != null) {
            try {
                if (isNeedSensorSum) {
                    iSportStepInterface.manualUpdateSensorStep(mSensorSum);
                } else {
                    iSportStepInterface.manualUpdateSensorStep(0);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 显示步数
     */
    private void showTotalCount() {
        // For example, mStepSum 1200 and mSensorSum 35 show 1235 while isNeedSensorSum is true.
        int total = mStepSum;
        if (isNeedSensorSum) {
            total = total + mSensorSum;
        }
        Log.d(TAG, "正在运动中，步数：" + total);
        if (mHomeFragment01 != null) {
            mHomeFragment01.updateStepCountShow(total);
        }
    }

    /**
     * Called by the poll loop when a tick finds no change, and stops the first page's GIF.
     */
    private void stopRunning() {
        Log.d(TAG, "已停止运动");
        if (mHomeFragment01 != null) {
            mHomeFragment01.stopGif();
        }
    }

    /**
     * One tick of the poll loop, re-posted every TIME_INTERVAL_REFRESH ms.
     */
    class TodayStepCounterCall implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case updateStepFlag:

                    // The tick does nothing but re-post while the service is unbound or
                    // isUploadStep() is false.
                    if (iSportStepInterface != null&&StepUtil.isUploadStep()) {
                        // Back inside the upload window, the night-time notice is taken down again.
                        if (!currentTimeIsCanGetMili) {
                            refreshTips(true, isHasEquip, currentIsMaxStep);
                        }
                        int sportStep = mStepSum;
                        int sensorStep = mSensorSum;
                        try {
                            // If a remote call throws, sportStep and sensorStep keep the last totals.
                            sportStep = iSportStepInterface.getCurrentTimeSportStep();
                            sensorStep = iSportStepInterface.getCurrentTimeSensorStep();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        // For example, if the last values were 1200 and 35 and the service returns
                        // 1200 and 35 with no landscape step, stopRunning is called. If the timer
                        // set isStepChange, the same values are stored and the total is redrawn.
                        if (mStepSum == sportStep && mSensorSum == sensorStep && isStepChange == false) {
                            stopRunning();
                        } else {
                            mStepSum = sportStep;
                            mSensorSum = sensorStep;
                            showTotalCount();
                        }
                    }
                    // Re-posting from inside the callback keeps the loop going. It is first
                    // started from onServiceConnected, and onDestroy removes it.
                    mDelayHandler.sendEmptyMessageDelayed(updateStepFlag, TIME_INTERVAL_REFRESH);
                    break;

            }
            // Returning false lets Handler also call its own handleMessage after this callback.
            return false;
        }
    }

    //获取米粒转换率和最大领取截量
    public void getMiliRateAndMaxCoatStep() {
        // A form POST with no parameters; on success it stores the step limits and ratios and
        // updates the equipment part of the tip.
        new MyHttpRequest(MyUrl.GETMILIRATE, MyHttpRequest.TYPE_POST_FORM) {

            @Override
            public void onBefore(String url) {
                super.onBefore(url);
            }

            @Override
            public void onAfter() {
                super.onAfter();
            }

            @Override
            public void onSuccess(String resultStr) {
                JsonResult result = MyFunc.jsonParce(resultStr, JsonResult.class);
                if (jsonIsSuccess(result)) {
                    MiliRateAndMaxCoatStepBean mMiliRateAndMaxCoatStepBean = MyFunc.jsonParce(result.data, MiliRateAndMaxCoatStepBean.class);
                    if (mMiliRateAndMaxCoatStepBean != null) {
                        // The six values are kept in preferences under fixed keys for other
                        // screens to read.
                        PrefereUtil.putInt("maxStepValue", mMiliRateAndMaxCoatStepBean.maxStep);
                        PrefereUtil.putInt("maxBuyCoatStepValue", mMiliRateAndMaxCoatStepBean.maxBuyCoatStep);
                        PrefereUtil.putInt("maxCoatStepValue", mMiliRateAndMaxCoatStepBean.maxCoatStep);
                        PrefereUtil.putDouble("ratioValue", mMiliRateAndMaxCoatStepBean.ratio);
                        PrefereUtil.putDouble("activeValue", mMiliRateAndMaxCoatStepBean.active);
                        PrefereUtil.putDouble("miliNumValue", mMiliRateAndMaxCoatStepBean.miliNum);
                        // maxBuyCoatStep 0 is passed as "no equipment", which shows the equipment
                        // tip unless the time notice takes priority; the other two flags keep
                        // their last values.
                        if (mMiliRateAndMaxCoatStepBean.maxBuyCoatStep == 0) {
                            refreshTips(currentTimeIsCanGetMili, false, currentIsMaxStep);
                        } else {
                            refreshTips(currentTimeIsCanGetMili, true, currentIsMaxStep);
                        }
                    }
                }
            }

            @Override
            public void onFailure(String msg) {

            }

            @Override
            public void buildParams() {

            }
        };
    }

    //刷新提示
    public void refreshTips(boolean currentTimeIsCanGetMili, boolean isHasEquip, boolean currentIsMaxStep) {
        // The flags are stored even when HomeFragment01 is null, so later calls can pass them
        // back.
        this.currentTimeIsCanGetMili = currentTimeIsCanGetMili;
        this.isHasEquip = isHasEquip;
        this.currentIsMaxStep = currentIsMaxStep;
        if (mHomeFragment01 != null) {
            // Priority: the time notice first, then the no-equipment notice; otherwise the tip is
            // hidden, whatever currentIsMaxStep is.
            if (!currentTimeIsCanGetMili) {
                mHomeFragment01.tv_notice_tips.setVisibility(View.VISIBLE);
                mHomeFragment01.tv_notice_tips.setText("温馨提示：0点至1点不支持计步产生米粒哦");
            } else if (!isHasEquip) {
                mHomeFragment01.tv_notice_tips.setVisibility(View.VISIBLE);
                mHomeFragment01.tv_notice_tips.setText("温馨提示：你还没有装备，请先获取装备哦");
            } else if (currentIsMaxStep) {
                mHomeFragment01.tv_notice_tips.setVisibility(View.GONE);
            } else {
                mHomeFragment01.tv_notice_tips.setVisibility(View.GONE);
            }
        }

    }

    //请求用户信息
    public void loadUserInfo() {
        // GET of the user's profile, sending account and tenantId only when the stored account is
        // non-empty.
        new MyHttpRequest(MyUrl.GETPERSONINFO, MyHttpRequest.TYPE_GET) {
            @Override
            public void onBefore(String url) {
                super.onBefore(url);
            }

            @Override
            public void onAfter() {
                super.onAfter();
            }

            @Override
            public void onSuccess(String resultStr) {
                JsonResult result = MyFunc.jsonParce(resultStr, JsonResult.class);
                if (jsonIsSuccess(result)) {
                    try {
                        // The "user" object is stored as a string under userAllData. If parsing
                        // fails, the old value stays and initUserData still runs.
                        JSONObject json = new JSONObject(result.data);
                        PrefereUtil.putString("userAllData", json.getString("user"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (mHomeFragment01 != null) {
                        mHomeFragment01.initUserData();
                    }
                }
                // The GIF is requested after every reply, successful JSON or not, and also from
                // onFailure, so it always follows the user info.
                loadGifInfo();
                if (!firstLoad) {
                    //通知领取装备的页面的刷新
                    if (mHomeFragment01 != null) {
                        // From the second successful reply on, the second list is reset to page 1
                        // and reloaded.
                        mHomeFragment01.page_02 = 1;
                        mHomeFragment01.getData02();
                    }
                }

                // Set after any successful HTTP reply, even when the JSON result is not a success.
                firstLoad = false;
            }

            @Override
            public void onFailure(String msg) {
                loadGifInfo();
            }

            @Override
            public void buildParams() {
                LoginBean mLoginBean = LoginUtils.getLoginBean();
                if (!TextUtils.isEmpty(mLoginBean.account)) {
                    addParam("account", mLoginBean.account);
                    addParam("tenantId", mLoginBean.tenant_id);
                }
            }
        };
    }

    //请求GIF图标
    public void loadGifInfo() {
        // Default key when no user data is stored. For example, a stored user with sex 2 and
        // localEquipLevel 3 gives coat_gif_women_3, and a missing level (-1) becomes 0.
        String gifDictKey = "coat_gif_man_0";
        PersonInfoBean mPersonInfoBean = MyFunc.jsonParce(PrefereUtil.getString("userAllData"), PersonInfoBean.class);
        if (mPersonInfoBean != null) {
            int level = PrefereUtil.getInt("localEquipLevel", -1);
            if (level == -1) {
                level = 0;
            }
            if (mPersonInfoBean.sex == 0 || mPersonInfoBean.sex == 1) {
                gifDictKey = "coat_gif_man_" + level;
            } else {
                gifDictKey = "coat_gif_women_" + level;
            }
        }
        // The dictionary key is appended to the URL, and no extra parameters are sent.
        new MyHttpRequest(MyUrl.GETDICTIONARY + gifDictKey, MyHttpRequest.TYPE_GET) {

            @Override
            public void onSuccess(String resultStr) {
                JsonResult result = MyFunc.jsonParce(resultStr, JsonResult.class);
                if (jsonIsSuccess(result)) {
                    DictionaryBean[] datas = MyFunc.jsonParce(result.data, DictionaryBean[].class);
                    // Only the first entry's dictValue is used. An empty array, an unsuccessful
                    // result or a failed request each clear the GIF with an empty string.
                    if (datas != null && datas.length > 0) {
                        if (mHomeFragment01 != null) {
                            mHomeFragment01.updateGif(datas[0].dictValue);
                        }
                    } else {
                        if (mHomeFragment01 != null) {
                            mHomeFragment01.updateGif("");
                        }
                    }
                } else {
                    if (mHomeFragment01 != null) {
                        mHomeFragment01.updateGif("");
                    }
                }

            }

            @Override
            public void onFailure(String msg) {
                if (mHomeFragment01 != null) {
                    mHomeFragment01.updateGif("");
                }
            }

            @Override
            public void buildParams() {

            }
        };
    }


}
