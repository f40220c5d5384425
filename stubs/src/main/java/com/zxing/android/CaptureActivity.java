// Stand-in for the zxing-based scanner screen CaptureActivity (com.zxing.android): a camera can't
// be had, so this screen only says so; back closes it.
package com.zxing.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setGravity(Gravity.CENTER);
        textView.setText("扫一扫（替代页面）");
        // Never sets a result, so the caller always gets RESULT_CANCELED and no scanned text.
        setContentView(textView);
    }
}
