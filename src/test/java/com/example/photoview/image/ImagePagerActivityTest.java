package com.example.photoview.image;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.taldetec.yundong.AppTestBase;
import com.taldetec.yundong.R;
import com.taldetec.yundong.activity.person.ComplainListActivity;
import com.taldetec.yundong.adapter.ComplainListAdapter;
import com.taldetec.yundong.bean.ComplainBean;

import org.junit.Test;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric test that follows an image tap in the complaint list to ImagePagerActivity. It
 * builds a single adapter row that points at an image on the test server, clicks the row's image
 * view and skips started intents until it reaches the pager's. It then launches that intent and
 * checks that the pager has one page showing a square bitmap. signIn, launch, nextStarted and
 * server come from AppTestBase.
 */
public class ImagePagerActivityTest extends AppTestBase {

    /** The picture Glide puts in the view once it has fetched it. */
    private static BitmapDrawable loaded(ImageView view) throws InterruptedException {
        // Polls up to 500 times, idling the main looper and then sleeping 10ms, which gives
        // background image loading at least about five seconds.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Drawable drawable = view.getDrawable();
            if (drawable instanceof BitmapDrawable) {
                return (BitmapDrawable) drawable;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("picture not shown");
    }

    @Test
    public void pictureTappedInAListOpensInThePager() throws Exception {
        signIn("13200000060");
        ComplainListActivity host = launch(ComplainListActivity.class);
        ComplainBean complaint = new ComplainBean();
        complaint.img = server.baseUrl() + "/img/proof_1.png";
        new ComplainListAdapter(host, Collections.singletonList(complaint)).getView(0, null, new FrameLayout(host))
                .findViewById(R.id.iv_img).performClick();
        Intent next;
        do {
            next = nextStarted();
        } while (!ImagePagerActivity.class.getName().equals(next.getComponent().getClassName()));

        // The extra must carry exactly the tapped image's URL as a one-element list.
        assertEquals(Collections.singletonList(complaint.img), next.getStringArrayListExtra("image_urls"));

        ImagePagerActivity activity = launch(ImagePagerActivity.class, next);
        // The pager is expected to be the activity's content root, the first child of
        // android.R.id.content.
        ViewPager pager = (ViewPager) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        // Page 0's ImageView is the pager's first child, and the bitmap it finally shows must be
        // non-empty and square.
        Bitmap picture = loaded((ImageView) pager.getChildAt(0)).getBitmap();
        assertTrue(picture.getWidth() > 0);
        assertEquals(picture.getWidth(), picture.getHeight());
    }
}
