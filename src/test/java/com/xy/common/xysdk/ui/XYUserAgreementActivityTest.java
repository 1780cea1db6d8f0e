/*
 * Robolectric tests for the consent screen. setUp clears XYSdk.settings and provides a game
 * activity before building the screen. The tests look up views by resource name and check the
 * XYTheme styling, the privacy link, and what agreeing, disagreeing and the back key store and
 * show. Consent is read back from the same preferences file that PreferenceUtils writes.
 */
package com.xy.common.xysdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.xy.common.xysdk.XYSdk;
import com.xy.common.xysdk.data.Settings;
import com.xy.common.xysdk.data.XYTheme;
import com.xy.common.xysdk.util.StringUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class XYUserAgreementActivityTest {
    private XYUserAgreementActivity activity;

    @Before
    public void setUp() {
        // Settings are static and survive between tests, so they are reset to null here.
        XYSdk.settings = null;
        // The notice dialog is expected over this game activity rather than over the consent
        // screen, which finishes.
        StringUtils.gameActivity = Robolectric.buildActivity(Activity.class).setup().get();
        activity = Robolectric.buildActivity(XYUserAgreementActivity.class).setup().get();
    }

    /**
     * The generic return lets callers assign the result to any View subtype without a cast; a
     * wrong type fails with ClassCastException at the assignment.
     */
    private <T extends View> T view(String name) {
        return activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    private SharedPreferences preferences() {
        return activity.getSharedPreferences("xyyou_sdk", Activity.MODE_PRIVATE);
    }

    @Test
    public void opensWithItsResources() {
        assertEquals("用户协议", this.<TextView>view("xyyou_tv_title").getText().toString());
        TextView privacy = view("xyyou_tv_useragreement_privacy");
        Spanned text = (Spanned) privacy.getText();
        // Only the first span is checked, and its range must cover exactly the bracketed agreement
        // title.
        ClickableSpan link = text.getSpans(0, text.length(), ClickableSpan.class)[0];
        assertEquals("《用户协议和隐私政策》", text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString());
        TextPaint paint = new TextPaint();
        // updateDrawState applies the span's colour to a fresh paint, which is how the test reads
        // the colour that ClickSpanUtils gave the link.
        link.updateDrawState(paint);
        assertEquals(XYTheme.mainColor, paint.getColor());
        assertTrue(privacy.getMovementMethod() instanceof LinkMovementMethod);

        View background = view("xyyou_useragreement_bg");
        assertTrue(background.getBackground() instanceof BitmapDrawable);
        // Layout params hold pixels, so comparing them with dp values holds only at density 1,
        // Robolectric's default.
        assertEquals(XYTheme.bigdialogbackgroundColorWidth, background.getLayoutParams().width);
        GradientDrawable panel = (GradientDrawable) view("xyyou_rl_user_bg").getBackground();
        assertEquals(XYTheme.backgroundColor, panel.getColor().getDefaultColor());
        // The title bar is rounded at the top only.
        float[] titleRadii = ((GradientDrawable) view("in_useragreement").getBackground()).getCornerRadii();
        // Radii come in x/y pairs clockwise from the top left, so index 0 is the top left corner
        // and index 4 is the bottom right.
        assertEquals(XYTheme.UIRadius, titleRadii[0], 0);
        assertEquals(0, titleRadii[4], 0);
        TextView agree = view("tv_xyyou_agree");
        assertEquals(XYTheme.mainColor, ((GradientDrawable) agree.getBackground()).getColor().getDefaultColor());
        assertEquals("同意", agree.getText().toString());
        assertEquals("不同意", this.<TextView>view("tv_xyyou_disagree").getText().toString());
    }

    @Test
    public void linkOpensPrivacyPageForCode() {
        TextView privacy = view("xyyou_tv_useragreement_privacy");
        Spanned text = (Spanned) privacy.getText();
        // Calling onClick on the span stands in for a touch; it should start the privacy page with
        // code 1.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(privacy);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("1", started.getStringExtra("code"));
        // The started intent is replayed into a real privacy activity to check the URL it builds
        // from the code.
        XYUserAgreementPrivacyActivity page = Robolectric.buildActivity(XYUserAgreementPrivacyActivity.class, started)
                .setup().get();
        // The WebView is the only child of the content frame because that activity sets it as its
        // whole content view.
        ViewGroup content = page.findViewById(android.R.id.content);
        assertEquals("https://www.service-desk.example/agreement?type=h5&code=1",
                shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl());
    }

    @Test
    public void agreeSavesVersionClosesAndShowsNotice() {
        XYSdk.settings = new Settings();
        XYSdk.settings.agreementVersion = "3";
        XYSdk.settings.notice = "维护公告";
        // Settings are assigned after setUp built the screen, and the click still uses them, so
        // they are read at click time.
        view("tv_xyyou_agree").performClick();
        // Reading with a default of false shows that true was actually written, not merely absent.
        assertTrue(preferences().getBoolean("userAgreem", false));
        assertEquals("3", preferences().getString("agreementVersion", null));
        assertTrue(activity.isFinishing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The dialog's context wraps the game activity, so the notice appears over the game rather
        // than over the closing consent screen.
        assertEquals(StringUtils.gameActivity, ((ContextWrapper) dialog.getContext()).getBaseContext());
        assertEquals("维护公告", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void agreeWithoutSettingsSavesNoVersionAndNoNotice() {
        view("tv_xyyou_agree").performClick();
        assertTrue(preferences().getBoolean("userAgreem", false));
        // With settings null, no version is stored and no dialog appears.
        assertNull(preferences().getString("agreementVersion", null));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        XYSdk.settings = new Settings();
        XYSdk.settings.notice = "维护公告";
        // With a null activity, showNotice returns before building a dialog, even though a notice
        // exists.
        XYSdk.showNotice(null);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void disagreeSavesFalseShowsToastAndStays() {
        view("tv_xyyou_disagree").performClick();
        // Reading with a default of true shows that false was written explicitly.
        assertFalse(preferences().getBoolean("userAgreem", true));
        assertEquals("请先同意用户协议，即可使用本APP。", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backKeyIsSwallowed() {
        // Both the down and the up event are dispatched, so neither edge of the back key may
        // finish the screen.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
    }
}
