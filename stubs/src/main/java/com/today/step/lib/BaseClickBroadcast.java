// Stand-in for TodayStepCounter's BaseClickBroadcast (com.today.step.lib), which is not served: the
// base of the app's receiver for a click on the step notification.
package com.today.step.lib;

import android.content.BroadcastReceiver;

public abstract class BaseClickBroadcast extends BroadcastReceiver {
}
