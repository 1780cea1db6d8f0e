/*
 * Hosts a customer-service web page in a WebView inside an activity. onCreate looks up the views
 * and builds the page URL from static SDK and role fields. initWebSettings then configures the
 * WebView, attaches the chrome and view clients, and loads the page. A page's file upload goes
 * through webChromeClient, which parks the WebView callback in a static field and starts an image
 * picker under request code 12202; onActivityResult hands the picked Uris back. A keyboard
 * listener shifts the WebView's bottom margin by the keyboard height, and both the back arrow and
 * onDestroy tear the WebView down.
 */
package com.xy.common.xysdk.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.xy.common.xysdk.LogUtils;
import com.xy.common.xysdk.XYSdk;
import com.xy.common.xysdk.util.ResourceUtils;
import com.xy.common.xysdk.util.StringUtils;
import com.xy.common.xysdk.widget.XY_KeyboardLayout;

public class XYServiceActivity extends BaseControlActivity {
    WebView webView;
    // Android 5.0以下回调
    static ValueCallback<Uri> uploadMessage;
    // Android 5.0以上回调
    static ValueCallback<Uri[]> uploadMessageArray;
    /**
     * Assigned in onCreate before initWebSettings, which ends by loading it, so it must be set
     * before that call.
     */
    private String url;
    private ImageView backButton;
    private XY_KeyboardLayout keyboardLayout;

    /**
     * The same LayoutParams object the WebView already holds; setWebViewBottomMargin changes its
     * margins and applies it again.
     */
    private RelativeLayout.LayoutParams webViewParams;
    //是否忽略键盘弹起隐藏事件，防止二次触发
    private boolean ignoreKeyboardChange = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        setContentView(ResourceUtils.getResourceId(this, "layout",
                "xyyou_activity_server"));

        keyboardLayout= (XY_KeyboardLayout) findViewById(ResourceUtils.getResourceId(this,"id",
                "xyyou_keyboardLayout"));
        webView= (WebView) findViewById(ResourceUtils.getResourceId(this,"id",
                "xyyou_wv_webview"));
        webViewParams= (RelativeLayout.LayoutParams) webView.getLayoutParams();
        backButton= (ImageView) findViewById(ResourceUtils.getResourceId(this,"id",
                "iv_serverquery_back"));
        // Detaches the WebView from its parent, clears its clients and destroys it before
        // finishing. The field is then nulled so onDestroy skips the same teardown.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView != null) {

                    webView.clearHistory();
                    ((ViewGroup) webView.getParent()).removeView(webView);
                    webView.loadUrl("about:blank");
                    webView.stopLoading();
                    webView.setWebChromeClient(null);
                    webView.setWebViewClient(null);
                    webView.destroy();
                    webView = null;
                }
                finish();
            }
        });
        // With no logged-in user the uid parameter is fixed to 1; otherwise the SDK user id is
        // used. Only the role name is URL-encoded, and the other values are appended as they are.
        if (XYLoginCenter.getUser() == null){
            url = "https://www.service-desk.example/kfsys?type=h5&uid="+1+"&gid="+ XYSdk.gameId+"&sid="+ StringUtils.sid+"&rolename="+ Uri.encode(StringUtils.roleName)+"&roleid="+ StringUtils.roleId;
        }else {
            url = "https://www.service-desk.example/kfsys?type=h5&uid="+ XYSdk.userInfo.id+"&gid="+ XYSdk.gameId+"&sid="+ StringUtils.sid+"&rolename="+ Uri.encode(StringUtils.roleName)+"&roleid="+ StringUtils.roleId;
        }

        initWebSettings();
        keyboardLayout.setKeyboardListener(new XY_KeyboardLayout.KeyboardListener() {
            @Override
            public void onKeyboardStateChanged(boolean isActive, int softKeyboardHeight) {
                    //忽略后再恢复
                    if(!ignoreKeyboardChange){
                        // A callback that arrives right after a margin was applied is dropped once
                        // and the flag is rearmed, so consecutive keyboard events alternate
                        // between applied and skipped.
                        ignoreKeyboardChange = true;
                        return;
                    }
                    setWebViewBottomMargin(isActive,softKeyboardHeight);
            }
        });
    }

    //设置webView底部的margin，当键盘弹起时，底部的margin为键盘的高度
    private void setWebViewBottomMargin(Boolean isActive,int softKeyboardHeight){
        // Posted with runOnUiThread so the layout change runs on the UI thread, whatever thread
        // the listener was called on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A shown keyboard sets the bottom margin to its height, e.g. a 800 px keyboard
                // gives margins 0,0,0,800; a hidden keyboard restores 0.
                if (isActive) {
                    webViewParams.setMargins(0,0,0,softKeyboardHeight);
                } else {
                    webViewParams.setMargins(0,0,0,0);
                }
                // webView is null after the back-arrow teardown, so a late keyboard event only
                // updates the params.
                if(webView!=null){
                    webView.setLayoutParams(webViewParams);
                }
                // Arms the one-time skip checked by the keyboard listener in onCreate.
                ignoreKeyboardChange=false;
            }
        });
    }
    // webView的webSettings设置
    @SuppressLint("JavascriptInterface")
    private void initWebSettings() {
        WebSettings settings=webView.getSettings();
        // 是否允许 WebView 使用缩放的功能
        settings.setSupportZoom(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        // 设置编码格式
        settings.setDefaultTextEncodingName("utf-8");
        settings.setLoadsImagesAutomatically(true);
        //支持Dom storage
        settings.setDomStorageEnabled(true);
        //支持数据库
        settings.setDatabaseEnabled(true);
        //设置是否启用应用缓存
        settings.setAppCacheEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setAppCacheMaxSize(8 * 1024 * 1024);
        // 支持JavaScript
        settings.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Lets page media start without a tap; this setter exists only from API 17, hence the
            // version check.
            settings.setMediaPlaybackRequiresUserGesture(false);
        }
        // js权限问题
        if (Build.VERSION.SDK_INT>Build.VERSION_CODES.JELLY_BEAN){
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
        // js调用
        webView.addJavascriptInterface(new JsBridge(), "JS");
        // Overwritten by configureCacheSettings below, which points the app cache at getCacheDir
        // instead.
        settings.setAppCachePath(this.getFilesDir().getAbsolutePath());
        DisplayMetrics dm=new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int density=dm.densityDpi;
        // Maps low, medium and high dpi to CLOSE, MEDIUM and FAR zoom; any other density keeps the
        // WebView's default zoom.
        if (density==DisplayMetrics.DENSITY_LOW){
            settings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (density==DisplayMetrics.DENSITY_MEDIUM){
            settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (density==DisplayMetrics.DENSITY_HIGH){
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        }
        configureCacheSettings(settings);
        configureWindowSettings(settings);

        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(webViewClient);
        webView.loadUrl("about:blank");
        LogUtils.printLog("url",url);
        webView.loadUrl(url);
    }

    /**
     * Cancels the load on any certificate error. The other overrides only defer to the base class,
     * so links keep loading inside this WebView.
     */
    WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            //证书校验失败时取消加载
            handler.cancel();
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

        }
    };

    private void configureCacheSettings(WebSettings settings){
        settings.setDomStorageEnabled(true);
        //将数据库缓存功能打开
        settings.setDatabaseEnabled(true);
        //将缓存功能打开（默认关闭）
        settings.setAppCacheEnabled(true);
        //设置缓存路径
        settings.setAppCachePath(getCacheDir().getAbsolutePath());
    }
    private void configureWindowSettings(WebSettings settings){
        settings.setSupportMultipleWindows(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
    }
    // 重写返回键，1秒内的重复按键直接关闭页面
    long[] mHits=new long[2];
    @Override
    public boolean onKeyDown(int keyCode,KeyEvent e){
        if (keyCode== KeyEvent.KEYCODE_BACK){
            mHits[1] = SystemClock.uptimeMillis();
            // For example, a press at 5000 ms is 5000 after the stored 0, so it is recorded, the
            // WebView goes back a page if it can, and the key is consumed. A second press at 5400
            // ms is only 400 apart and falls through to close the activity.
            if (mHits[1] - mHits[0] >= 1000) {
                mHits[0] = mHits[1];
                if (webView.canGoBack()) {
                    // Pages revisited through history are fetched without cache, and the mode
                    // stays set for all later loads.
                    webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                    webView.goBack();
                }
                return true;
            }
            super.onBackPressed();
            finish();
        }
        return super.onKeyDown(keyCode, e);
    }

    WebChromeClient webChromeClient = new WebChromeClient() {

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            // Keeps the callback in the static field and returns true, telling the WebView the
            // callback will be answered later by onActivityResult.
            uploadMessageArray = filePathCallback;
            XYServiceActivity.openFileChooser(XYServiceActivity.this);
            return true;
        }

        // Android 5.0以下的WebView调用此方法选择文件
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            // Single-Uri callback for older WebViews; it is answered in the else branch of
            // onActivityResult.
            uploadMessage = uploadMsg;
            XYServiceActivity.openFileChooser(XYServiceActivity.this);
        }

    };

    class JsBridge{
    }

    /**
     * Collects the Uris the picker returned and passes them to the pending multi-file callback; a
     * cancelled or empty result passes null.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleFileChooserResult(int requestCode, int resultCode, Intent intent) {

        if (requestCode != 12202 || uploadMessageArray == null) {
            return;
        }
        Uri[] results = null;
        if (resultCode== Activity.RESULT_OK&&intent!=null){
            String dataString=intent.getDataString();
            ClipData clipData=intent.getClipData();
            // Multiple picks arrive as ClipData, e.g. two images give an array of two Uris.
            if (clipData!=null){
                results=new Uri[clipData.getItemCount()];
                for (int i=0;i<clipData.getItemCount();i++){
                    ClipData.Item item=clipData.getItemAt(i);
                    results[i]=item.getUri();
                }
            }
            // A non-null data string replaces any ClipData array with a single Uri, so it takes
            // precedence.
            if (dataString!=null){
                results=new Uri[]{Uri.parse(dataString)};
            }
        }
        uploadMessageArray.onReceiveValue(results);
        // Cleared so a later result with no new chooser is not delivered to an old callback.
        uploadMessageArray = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode != 12202) {
            return;
        }
        // null when the pick was cancelled or no intent came back; used only by the single-Uri
        // path.
        Uri result = intent==null||resultCode!= Activity.RESULT_OK?null:intent.getData();
        // If both callbacks were set, only the multi-Uri one is answered.
        if (uploadMessageArray != null) {
            handleFileChooserResult(requestCode, resultCode, intent);
        }
        else if (uploadMessage != null) {
            uploadMessage.onReceiveValue(result);
            uploadMessage = null;
        }
    }

    /**
     * Opens the system chooser for openable image content. The result returns to the given
     * activity's onActivityResult under request code 12202, which both result handlers check.
     */
    public static void openFileChooser(Activity activity) {
        Intent intent=new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        activity.startActivityForResult(Intent.createChooser(intent, "Image Chooser"), 12202);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Skipped when the back arrow has already destroyed and nulled the WebView.
        if (webView != null) {

            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.loadUrl("about:blank");
            webView.stopLoading();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.destroy();
            webView = null;
        }
    }
}
