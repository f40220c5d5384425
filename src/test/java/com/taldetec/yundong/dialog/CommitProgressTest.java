/*
 * Checks the progress dialog shown while a settings link loads. It first lets a request finish,
 * which closes the dialog and opens the browser screen. It then fills OkHttp's only slot for the
 * host with a call to a socket that never answers, so the next request waits. It presses back on
 * the dialog and checks that no answer arrives afterwards to open a screen, show a tip or finish
 * the activity.
 */
package com.taldetec.yundong.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.KeyEvent;

import com.example.x5.BrowserActivity;
import com.taldetec.yundong.AppTestBase;
import com.taldetec.yundong.R;
import com.taldetec.yundong.activity.person.SetActivity;

import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class CommitProgressTest extends AppTestBase {

    @Test
    public void progressShowsWhileTheRequestRunsAndBackCancelsItSoItsAnswerIsDropped() throws Exception {
        signIn("13200000050");
        SetActivity activity = launch(SetActivity.class);
        while (nextStarted() != null) {
            // drops the screens started before the clicks
        }
        activity.findViewById(R.id.tv_user_agreement).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        // Letting pending work run completes the request, so the dialog closes before the browser
        // screen is started.
        settle();
        assertFalse(progress.isShowing());
        assertEquals(BrowserActivity.class.getName(), nextStarted().getComponent().getClassName());

        // A request to a server that never answers holds the only slot for the host, so the next one waits.
        OkHttpClient client = OkHttpUtils.getInstance().getOkHttpClient();
        // The client comes from the shared OkHttpUtils instance, so this limit holds for every
        // request the app sends until it is reset.
        client.dispatcher().setMaxRequestsPerHost(1);
        // Port 0 picks a free port and the backlog is one; the socket is never accepted or read,
        // so the held call gets no response and keeps its slot until it is cancelled.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            Call hold = client.newCall(new Request.Builder().url("http://127.0.0.1:" + silent.getLocalPort()).build());
            hold.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                }

                @Override
                public void onResponse(Call call, Response response) {
                }
            });
            // With the slot taken, this request stays queued, so the dialog is still up when back
            // is pressed.
            activity.findViewById(R.id.tv_user_agreement).performClick();
            progress = ShadowDialog.getLatestDialog();
            assertTrue(progress.isShowing());
            // Back reaches the dialog itself, as a key press would, not the activity.
            progress.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertFalse(progress.isShowing());
            // Cancelling the held call frees the slot, so the queued request is no longer blocked
            // by it.
            hold.cancel();
        } finally {
            // Five is OkHttp's default per-host limit; resetting it in finally keeps later tests
            // from running with one slot even if an assertion above fails.
            client.dispatcher().setMaxRequestsPerHost(5);
        }
        // Once pending work has run, the dropped request has opened no screen, left no tip dialog
        // and not finished the activity.
        settle();
        assertNull(nextStarted());
        assertNull(activity.mTipDialog);
        assertFalse(activity.isFinishing());
    }
}
