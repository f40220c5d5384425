// Stand-in for Pgyer's UpdateManagerListener (com.pgyersdk.update), which is not served: the update
// check's answer, and the parser of an offered update's JSON.
package com.pgyersdk.update;

import com.pgyersdk.javabean.AppBean;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class UpdateManagerListener {

    public abstract void onUpdateAvailable(String result);

    public abstract void onNoUpdateAvailable();

    /**
     * Reads versionName, versionCode, downloadURL and releaseNote from the "data" object of the
     * JSON, or from the JSON itself when it has no "data".
     */
    public static AppBean getAppBeanFromString(String result) {
        try {
            JSONObject json = new JSONObject(result);
            JSONObject data = json.optJSONObject("data");
            if (data == null) {
                data = json;
            }
            return new AppBean(data.optString("versionName"), data.optString("versionCode"),
                    data.optString("downloadURL"), data.optString("releaseNote"));
        } catch (JSONException e) {
            return new AppBean("", "", "", "");
        }
    }
}
