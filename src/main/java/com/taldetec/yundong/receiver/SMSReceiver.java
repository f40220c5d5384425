/*
 * Listens for incoming SMS while an activity is open and copies the first number of 4 to 6 digits
 * in the message into a given input field. Registration goes through the static registReceiver,
 * which keeps at most one receiver per activity in a shared map and replaces any earlier one;
 * unregistReceiver removes and unregisters it. onReceive joins the bodies of all message parts
 * before matching, so a code split across parts is still found.
 */
package com.taldetec.yundong.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Telephony;
import android.telephony.SmsMessage;
import android.widget.EditText;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 收到短信时把其中的验证码（4~6位数字）填入指定输入框
 */
public class SMSReceiver extends BroadcastReceiver {
    /**
     * The lookarounds stop a match inside a longer number: in "order 12345678 code 4821" the
     * 8-digit run is skipped and 4821 is taken.
     */
    private static final Pattern CODE_PATTERN = Pattern.compile("(?<![0-9])([0-9]{4,6})(?![0-9])");
    /**
     * Keyed by activity so each activity can unregister its own receiver; an entry stays until
     * unregistReceiver is called for it.
     */
    private static final Map<Activity, SMSReceiver> receivers = new HashMap<>();

    private final EditText codeEditText;

    private SMSReceiver(EditText codeEditText) {
        this.codeEditText = codeEditText;
    }

    /**
     * 注册，须在onDestroy中调用unregistReceiver
     */
    public static void registReceiver(Activity activity, EditText codeEditText) {
        // Drops any receiver left from an earlier call so the same activity never has two
        // registered.
        unregistReceiver(activity);
        SMSReceiver receiver = new SMSReceiver(codeEditText);
        IntentFilter filter = new IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        // Sits one below the system's highest priority, which puts it ahead of most other SMS
        // listeners.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY - 1);
        activity.registerReceiver(receiver, filter);
        receivers.put(activity, receiver);
    }

    public static void unregistReceiver(Activity activity) {
        SMSReceiver receiver = receivers.remove(activity);
        if (receiver != null) {
            activity.unregisterReceiver(receiver);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Telephony.Sms.Intents.SMS_RECEIVED_ACTION.equals(intent.getAction())) {
            return;
        }
        SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
        if (messages == null) {
            return;
        }
        StringBuilder body = new StringBuilder();
        for (SmsMessage message : messages) {
            if (message != null && message.getMessageBody() != null) {
                body.append(message.getMessageBody());
            }
        }
        Matcher matcher = CODE_PATTERN.matcher(body);
        if (matcher.find()) {
            String code = matcher.group(1);
            codeEditText.setText(code);
            // Moves the cursor to the end of the filled-in code.
            codeEditText.setSelection(code.length());
        }
    }
}
