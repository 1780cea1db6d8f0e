/*
 * Shows a themed user-agreement dialog that the player has to accept. onCreate looks up the views,
 * initDatas applies XYTheme sizes and colours, and setListeners then wires the privacy link and
 * the two buttons. Agreeing stores consent and the current agreement version in preferences,
 * closes the screen and calls XYSdk.showNotice. Disagreeing stores refusal and shows a toast while
 * the screen stays open. The back key does nothing, so agreeing is the only path in this code that
 * closes it.
 */
package com.xy.common.xysdk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xy.common.xysdk.ToastUtils;
import com.xy.common.xysdk.XYSdk;
import com.xy.common.xysdk.data.XYTheme;
import com.xy.common.xysdk.util.PreferenceUtils;
import com.xy.common.xysdk.util.ResourceUtils;
import com.xy.common.xysdk.util.StringUtils;
import com.xy.common.xysdk.util.ViewStyleUtils;
import com.xy.common.xysdk.widget.ClickSpanUtils;

public class XYUserAgreementActivity extends BaseControlActivity {
    private RelativeLayout titleBar,backgroundLayout,userBgLayout;
    private TextView titleView,disagreeButton,agreeButton,privacyTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getResourceId(this,"layout",
                "activity_user_agreement"));
        titleView= (TextView) findViewById(ResourceUtils.getResourceId(this,"id",
                "xyyou_tv_title"));
        privacyTextView= (TextView) findViewById(ResourceUtils.getResourceId(this,"id",
                "xyyou_tv_useragreement_privacy"));
        agreeButton= (TextView) findViewById(ResourceUtils.getResourceId(this,"id",
                "tv_xyyou_agree"));
        disagreeButton= (TextView) findViewById(ResourceUtils.getResourceId(this,"id",
                "tv_xyyou_disagree"));
        titleBar= (RelativeLayout) findViewById(ResourceUtils.getResourceId(this,"id",
                "in_useragreement"));
        backgroundLayout= (RelativeLayout) findViewById(ResourceUtils.getResourceId(this,"id",
                "xyyou_useragreement_bg"));
        userBgLayout= (RelativeLayout) findViewById(ResourceUtils.getResourceId(this,"id",
                "xyyou_rl_user_bg"));
        // Every view above must be resolved first, since initDatas styles each of them and then
        // calls setListeners.
        initDatas();

    }
    @Override
    public void initDatas() {
        ViewStyleUtils.setBackgroundImage(this,backgroundLayout,XYTheme.bigdialogbackgroundColorWidth,
                XYTheme.bigdialogbackgroundColorHeight,"xyyou2_bigdialogbackground.png");
        userBgLayout.setBackground(ViewStyleUtils.createRoundedBackground(this,userBgLayout,
                XYTheme.UIWidth,XYTheme.UIHeight,XYTheme.backgroundColor,XYTheme.UIRadius));
        titleView.setText(getString(ResourceUtils.getResourceId(this,"string","xyyou_user_agreement")));
        ViewStyleUtils.setTextStyle(titleView,XYTheme.loginTipSize,XYTheme.primaryColor);
        ViewStyleUtils.setTextStyle(privacyTextView,XYTheme.accountSize,XYTheme.primaryColor);
        ViewStyleUtils.setTextStyle(agreeButton,XYTheme.accountSize,XYTheme.buttonColor);
        agreeButton.setBackground(ViewStyleUtils.createCornerBackground(this,agreeButton,
                0,0,XYTheme.mainColor,0,0,0,XYTheme.UIRadius));
        ViewStyleUtils.setTextStyle(disagreeButton,XYTheme.accountSize,XYTheme.primaryColor);
        titleBar.setBackground(ViewStyleUtils.createCornerBackground(this,titleBar,
                XYTheme.UIWidth,XYTheme.titleHeight,XYTheme.titleColor,
                XYTheme.UIRadius,XYTheme.UIRadius,0,0));
        setListeners();
    }

    @Override
    public void setListeners() {
        String privacy = getString(ResourceUtils.getResourceId(this, "string", "xyyou_useragreement_privacy"));
        // Turns part of the privacy text into a link in mainColor; tapping it opens the privacy
        // activity with the extra code set to 1.
        ClickSpanUtils.setClickableSpan(XYUserAgreementActivity.this, privacyTextView, privacy,
                false, XYTheme.mainColor, 39, 50, 0,
                false, 0, 0, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(XYUserAgreementActivity.this, XYUserAgreementPrivacyActivity.class).putExtra("code", "1"));
                    }
                });
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Consent is saved first; the agreement version is written only when settings and
                // its agreementVersion are both present, otherwise no version is stored.
                PreferenceUtils.setUserAgreem(XYUserAgreementActivity.this, true);
                if (XYSdk.settings != null && XYSdk.settings.agreementVersion != null) {
                    PreferenceUtils.setAgreementVersion(XYUserAgreementActivity.this, XYSdk.settings.agreementVersion);
                }
                finish();
                // The notice is shown on the game activity held in StringUtils, after this screen
                // has been finished.
                XYSdk.showNotice(StringUtils.gameActivity);
            }
        });
        disagreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refusal is stored but the screen stays open, so the player remains here until
                // they agree.
                PreferenceUtils.setUserAgreem(XYUserAgreementActivity.this, false);
                ToastUtils.showToast(XYUserAgreementActivity.this, "请先同意用户协议，即可使用本APP。");
            }
        });
    }
    /**
     * Returns true for back, consuming it with no action; any other key returns false without
     * reaching the base class handler.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //点击返回键不做处理
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

}
