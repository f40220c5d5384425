/*
 * Signs in a fresh user and checks that the message list holds exactly one row, the registration
 * message. Tapping that row must then start the web view screen with the message title and text as
 * extras. The list helpers come from MiliListActivityTest, so rows are read the same way as on the
 * mili screens.
 */
package com.taldetec.yundong.activity.person;

import android.content.Intent;
import android.widget.ListView;

import com.taldetec.yundong.AppTestBase;
import com.taldetec.yundong.R;
import com.taldetec.yundong.activity.other.CommonWebViewActivity;

import org.junit.Test;

import static com.taldetec.yundong.activity.person.MiliListActivityTest.list;
import static com.taldetec.yundong.activity.person.MiliListActivityTest.open;
import static com.taldetec.yundong.activity.person.MiliListActivityTest.row;
import static com.taldetec.yundong.activity.person.MiliListActivityTest.rowView;
import static com.taldetec.yundong.activity.person.MiliListActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MyMessageActivityTest extends AppTestBase {

    @Test
    public void tappingAMessageOpensItsContent() throws Exception {
        signIn("13400000601");
        MyMessageActivity activity = open(MyMessageActivity.class);

        assertEquals(1, rows(activity));
        assertEquals("注册成功", row(activity, 0, R.id.tv_title));
        assertEquals("欢迎加入，已赠送新手装备一件。", row(activity, 0, R.id.tv_content));
        ListView list = list(activity);
        // The row's own view, position 0 and id 0 are passed so the list's item click listener
        // runs as it would for a real tap.
        list.performItemClick(rowView(activity, 0), 0, 0);

        Intent next = nextStarted();
        assertEquals(CommonWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("注册成功", next.getStringExtra("titleTextStr"));
        // Only the end of webContent is compared, so any markup the screen puts before the message
        // text still passes.
        assertTrue(next.getStringExtra("webContent").endsWith("欢迎加入，已赠送新手装备一件。"));
    }
}
