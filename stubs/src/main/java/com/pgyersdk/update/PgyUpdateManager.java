// Stand-in for Pgyer's PgyUpdateManager (com.pgyersdk.update), an update service that can't be had:
// the check answers "no update" on the main thread, unless a test has set an update to offer.
package com.pgyersdk.update;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class PgyUpdateManager {
    private static String testUpdateJson;
    private static UpdateManagerListener currentListener;

    /**
     * For tests only: the update JSON that the next checks offer; null offers none again.
     */
    public static void setTestUpdate(String updateJson) {
        testUpdateJson = updateJson;
    }

    public static void register(Activity activity, final UpdateManagerListener listener) {
        currentListener = listener;
        final String updateJson = testUpdateJson;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (currentListener != listener) {
                    return;
                }
                if (updateJson == null) {
                    listener.onNoUpdateAvailable();
                } else {
                    listener.onUpdateAvailable(updateJson);
                }
            }
        });
    }

    public static void unregister() {
        currentListener = null;
    }
}
