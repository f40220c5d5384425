/*
 * Tests the WeChat entry screen by building the intent WeChat would send and launching the screen
 * with it. Each test then reads the toast and whether the screen is finishing. fromWeChat writes a
 * response into a bundle and sends it through the SDK's own channel from a context that reports
 * WeChat's package name, then returns the intent that was started; the pay-result tests reuse it.
 * Share results and login answers without a code each give a message and close the screen.
 */
package com.taldetec.yundong.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;

import com.taldetec.yundong.AppTestBase;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

public class WXEntryActivityTest extends AppTestBase {

    /** The intent WeChat hands the app's entry screen with its answer, sent through the SDK's own channel. */
    static Intent fromWeChat(BaseResp resp, Class<? extends Activity> entry) {
        Context app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = entry.getName();
        args.content = "weixin://sendresp?appid=YOUR_WX_APP_ID";
        args.bundle = bundle;
        args.launchMode = 1;
        // The channel takes the sender's package from this context, so the wrapper makes the
        // answer look as if it came from WeChat rather than from the app itself.
        MMessageActV2.send(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args);
        // The intent the channel started is handed back so the caller can launch the entry screen
        // with it.
        return nextStarted();
    }

    private static String answer(BaseResp resp) {
        WXEntryActivity activity = launch(WXEntryActivity.class, fromWeChat(resp, WXEntryActivity.class));
        // Adds "|finished" after the toast when the screen is finishing, so one string checks
        // both; a screen that stays open gives the toast alone.
        return lastToast() + (activity.isFinishing() ? "|finished" : "");
    }

    private static BaseResp auth(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        return resp;
    }

    @Test
    public void shareResultIsToldAndTheScreenCloses() {
        SendMessageToWX.Resp shared = new SendMessageToWX.Resp();
        shared.errCode = BaseResp.ErrCode.ERR_OK;
        assertEquals("分享成功|finished", answer(shared));
        shared.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        assertEquals("分享失败|finished", answer(shared));
    }

    @Test
    public void loginAnswersWithoutACodeAreToldAndCloseTheScreenWithoutAnyRequest() {
        assertEquals("被拒绝微信登录|finished", answer(auth(BaseResp.ErrCode.ERR_AUTH_DENIED, null)));
        assertEquals("用户取消微信登录|finished", answer(auth(BaseResp.ErrCode.ERR_USER_CANCEL, null)));
        assertEquals("不支持该操作|finished", answer(auth(BaseResp.ErrCode.ERR_UNSUPPORT, null)));
        assertEquals("操作失败|finished", answer(auth(BaseResp.ErrCode.ERR_SENT_FAILED, null)));
        // Even ERR_OK fails when the code is empty, giving the same text as a failed send.
        assertEquals("操作失败|finished", answer(auth(BaseResp.ErrCode.ERR_OK, "")));
    }
}
