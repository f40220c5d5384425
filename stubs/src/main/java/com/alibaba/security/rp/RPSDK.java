// Stand-in for Alibaba's real-person verification RPSDK (com.alibaba.security.rp), a face check
// that can't be had: every check answers AUDIT_NOT (not verified) on the main thread, unless a
// test has set another result.
package com.alibaba.security.rp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class RPSDK {

    public enum AUDIT {
        AUDIT_PASS, AUDIT_FAIL, AUDIT_NOT
    }

    public interface RPCompletedListener {
        void onAuditResult(AUDIT audit, String code);
    }

    private static AUDIT testAudit;
    private static String testCode;

    /**
     * For tests only: the result that the next checks answer; a null audit answers AUDIT_NOT again.
     */
    public static void setTestResult(AUDIT audit, String code) {
        testAudit = audit;
        testCode = code;
    }

    public static void start(String token, Context context, final RPCompletedListener listener) {
        final AUDIT audit = testAudit != null ? testAudit : AUDIT.AUDIT_NOT;
        final String code = testAudit != null ? testCode : "-1";
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAuditResult(audit, code);
            }
        });
    }
}
