/*
 * Robolectric tests for the support-page activity, which is built after the static SDK and role
 * fields are set. The tests check the loaded query URL, teardown from the back image, how a
 * keyboard-sized relayout moves the WebView's bottom margin, back-key handling, and how results
 * for request 12202 answer the page's file-chooser callbacks. They read the activity's webView
 * field directly and idle the main looper by hand so that posted work runs.
 */
package com.xy.common.xysdk.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.xy.common.xysdk.XYSdk;
import com.xy.common.xysdk.data.UserInfo;
import com.xy.common.xysdk.util.StringUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class XYServiceActivityTest {
    private XYServiceActivity activity;

    @Before
    public void setUp() {
        // The URL is already loaded when setup() returns, so these fields must be set before the
        // activity is built; userInfo is cleared so the first load is the guest case.
        XYSdk.gameId = "9";
        XYSdk.userInfo = null;
        StringUtils.sid = "s1";
        StringUtils.roleName = "hero";
        StringUtils.roleId = "7";
        activity = Robolectric.buildActivity(XYServiceActivity.class).setup().get();
    }

    @Test
    public void loadsSupportUrlForGuestAndUser() {
        // With no user the uid is 1; gid, sid, rolename and roleid come from the fields set in
        // setUp.
        assertEquals("https://www.service-desk.example/kfsys?type=h5&uid=1&gid=9&sid=s1&rolename=hero&roleid=7",
                shadowOf(activity.webView).getLastLoadedUrl());
        XYSdk.userInfo = new UserInfo();
        XYSdk.userInfo.id = "42";
        // The first activity is not reloaded after userInfo changes, so a fresh one is built to
        // see uid 42.
        XYServiceActivity loggedIn = Robolectric.buildActivity(XYServiceActivity.class).setup().get();
        assertTrue(shadowOf(loggedIn.webView).getLastLoadedUrl().contains("?type=h5&uid=42&gid=9&"));
    }

    @Test
    public void backImageTearsDownWebViewAndCloses() {
        // The WebView is kept in a local so it can still be checked after the click tears the page
        // down.
        WebView webView = activity.webView;
        activity.findViewById(activity.getResources().getIdentifier("iv_serverquery_back", "id",
                activity.getPackageName())).performClick();
        // One click on the back image is expected to destroy the WebView, detach it from its
        // parent and finish the activity.
        assertTrue(shadowOf(webView).wasDestroyCalled());
        assertNull(webView.getParent());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void keyboardMovesWebViewBottomMargin() {
        View decor = activity.getWindow().getDecorView();
        int height = decor.getHeight();
        // Making the decor view 300 pixels taller leaves 300 pixels below the visible frame, which
        // the test expects to become the WebView's bottom margin.
        decor.layout(0, 0, decor.getWidth(), height + 300);
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        // Idling runs anything the layout callback posted before the margin is checked.
        shadowOf(Looper.getMainLooper()).idle();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) activity.webView.getLayoutParams();
        assertEquals(300, params.bottomMargin);
        // The callback fired by that relayout is dropped.
        decor.layout(0, 0, decor.getWidth(), height);
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(300, params.bottomMargin);
        // A second dispatch at the restored height is needed before the margin returns to 0.
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, params.bottomMargin);
    }

    @Test
    public void backKeyFirstPressConsumedSecondCloses() {
        // Advancing the looper five seconds lets delayed work posted at startup run before the
        // first key press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // With no page history, the first press returns true and leaves the activity open; the
        // second press finishes it.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backKeyGoesBackWhenPageCan() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Faked page history makes the back key step the WebView back once, without counting
        // toward closing.
        shadowOf(activity.webView).setCanGoBack(true);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(activity.webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void fileChooserAnswersPageOnce() throws Exception {
        // The chrome client comes from the shadow so that its file-chooser methods can be called
        // directly, as a page would trigger them.
        WebChromeClient client = shadowOf(activity.webView).getWebChromeClient();
        // Each Uri[] the activity passes back is appended here, so answers.get(i) is the reply to
        // the i-th chooser call, or null for a cancel.
        List<Uri[]> answers = new ArrayList<>();
        Uri a = Uri.parse("content://images/a"), b = Uri.parse("content://images/b");

        client.onShowFileChooser(activity.webView, answers::add, null);
        Intent chooser = choose(Activity.RESULT_OK, new Intent().setData(a));
        // A second result for the same request after the answer has been given must be ignored;
        // the size and content checks show the callback ran once, with a and not b.
        shadowOf(activity).callOnActivityResult(12202, Activity.RESULT_OK, new Intent().setData(b));
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser intent wraps an inner intent limited to image types.
        assertEquals("image/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        assertEquals(1, answers.size());
        assertArrayEquals(new Uri[]{a}, answers.get(0));

        client.onShowFileChooser(activity.webView, answers::add, null);
        Intent several = new Intent();
        // A multi-select result arrives as ClipData rather than as data; both items are expected,
        // in order, in one array.
        several.setClipData(new ClipData("images", new String[]{"image/*"}, new ClipData.Item(a)));
        several.getClipData().addItem(new ClipData.Item(b));
        choose(Activity.RESULT_OK, several);
        assertArrayEquals(new Uri[]{a, b}, answers.get(1));

        client.onShowFileChooser(activity.webView, answers::add, null);
        // A cancelled pick with null data still answers the page, with null.
        choose(Activity.RESULT_CANCELED, null);
        assertNull(answers.get(2));

        // Android below 5.0 calls openFileChooser with a single-Uri callback.
        List<Uri> single = new ArrayList<>();
        // getMethod finds openFileChooser only if the client declares it public; its single-Uri
        // callback must receive just the data Uri.
        client.getClass().getMethod("openFileChooser", ValueCallback.class, String.class, String.class)
                .invoke(client, (ValueCallback<Uri>) single::add, "image/*", "");
        choose(Activity.RESULT_OK, new Intent().setData(a));
        assertEquals(List.of(a), single);
    }

    /**
     * Takes the next activity started for a result, checks that it used request code 12202, feeds
     * resultCode and data back through onActivityResult, and returns the launched intent for
     * inspection. It fails with a null dereference if nothing was started for a result.
     */
    private Intent choose(int resultCode, Intent data) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(12202, started.requestCode);
        shadowOf(activity).callOnActivityResult(12202, resultCode, data);
        return started.intent;
    }
}
