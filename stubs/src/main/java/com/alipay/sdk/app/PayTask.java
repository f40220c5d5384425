// Stand-in for Alipay's PayTask (com.alipay.sdk.app), a payment service that can't be had: every
// payment answers unpaid (resultStatus "6001", cancelled by the user), unless a test has set
// another status such as "9000" (paid).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static final String STATUS_USER_CANCEL = "6001";
    private static String testResultStatus;

    /**
     * For tests only: the resultStatus that the next payments answer; null answers unpaid again.
     */
    public static void setTestResultStatus(String resultStatus) {
        testResultStatus = resultStatus;
    }

    public PayTask(Activity activity) {
    }

    public synchronized Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        String status = testResultStatus != null ? testResultStatus : STATUS_USER_CANCEL;
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", status);
        result.put("result", "");
        result.put("memo", STATUS_USER_CANCEL.equals(status) ? "用户取消" : "");
        return result;
    }
}
