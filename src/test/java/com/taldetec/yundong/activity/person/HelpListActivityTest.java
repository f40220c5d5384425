/*
 * Robolectric test that the help list shows three articles. Tapping one opens
 * CommonWebViewActivity with that article's title and HTML content.
 */
package com.taldetec.yundong.activity.person;

import android.content.Intent;

import com.taldetec.yundong.AppTestBase;
import com.taldetec.yundong.R;
import com.taldetec.yundong.activity.other.CommonWebViewActivity;

import org.junit.Test;

import static com.taldetec.yundong.activity.person.MiliListActivityTest.open;
import static com.taldetec.yundong.activity.person.MiliListActivityTest.row;
import static com.taldetec.yundong.activity.person.MiliListActivityTest.rowView;
import static com.taldetec.yundong.activity.person.MiliListActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class HelpListActivityTest extends AppTestBase {

    @Test
    public void tappingAnArticleOpensItsContent() throws Exception {
        signIn("13400000501");
        // open() from MiliListActivityTest waits out the list's delayed first load.
        HelpListActivity activity = open(HelpListActivity.class);

        assertEquals(3, rows(activity));
        assertEquals("如何获得米粒？", row(activity, 0, R.id.tv_content));
        // Clicks the second row's view as built by the adapter.
        rowView(activity, 1).performClick();

        Intent next = nextStarted();
        assertEquals(CommonWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("如何设置支付密码？", next.getStringExtra("titleTextStr"));
        // endsWith leaves unchecked whatever comes before the article's paragraph in webContent.
        assertTrue(next.getStringExtra("webContent").endsWith("<p>在“设置”中选择支付密码，输入两次6位数字即可。</p>"));
    }
}
