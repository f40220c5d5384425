/*
 * Robolectric test of the invite screen. With the user's profile cached, it checks the shown name
 * and invite code. It decodes the QR image back to the invite URL with ZXing, and checks the text
 * the share button sends through a system chooser.
 */
package com.taldetec.yundong.activity.person;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.taldetec.yundong.AppTestBase;
import com.taldetec.yundong.R;

import org.junit.Test;

import java.util.Collections;

import static com.taldetec.yundong.activity.person.MiliListActivityTest.cacheProfile;
import static org.junit.Assert.assertEquals;

public class ExpandActivityTest extends AppTestBase {

    @Test
    public void inviteQrCodeCarriesTheInviteAddressAndShareSendsIt() throws Exception {
        // cacheProfile stores the profile under userAllData before launch; its usercode and
        // recommendUrl are the values the screen must show.
        JSONObject user = cacheProfile(signIn("13400000701"));
        String code = user.getString("usercode"), url = user.getString("recommendUrl");

        ExpandActivity activity = launch(ExpandActivity.class);

        assertEquals("我是13400000701", text(activity, R.id.tv_name));
        assertEquals("邀请码：" + code, text(activity, R.id.tv_code));
        Bitmap qr = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.iv_qr_code)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        // getPixels fills one ARGB int per pixel, row by row with a stride equal to the width,
        // which is the layout RGBLuminanceSource reads.
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // HybridBinarizer turns the luminance into black and white modules for QRCodeReader.
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)));
        // Read as a generated image: finding the code by its corner patterns misses some contents.
        assertEquals(url, new QRCodeReader().decode(image, Collections.singletonMap(DecodeHintType.PURE_BARCODE, true)).getText());

        activity.findViewById(R.id.btn_share).performClick();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual ACTION_SEND intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text carries both the invite code and the registration URL.
        assertEquals("我在云动用行动来证明我的价值，你也赶紧来试试吧。我的邀请码：" + code + "。注册链接：" + url,
                share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
