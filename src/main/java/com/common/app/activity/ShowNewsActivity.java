/*
 * Renders a news article as styled HTML in a WebView and lets the reader switch to a larger body
 * font. onCreate calls setupContent, which configures the WebView, sets the title from the intent
 * or a default, and renders once through loadNewsContent with the normal font. loadNewsContent
 * keeps the last non-null input in lastResult, so the font button can flip the big-font flag in
 * SettingStore and rebuild the same text. After each page finishes loading, the WebViewClient
 * injects a script that attaches a click handler to every img. It then unblocks network images and
 * sets pageLoaded.
 */
package com.common.app.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.common.app.R;
import com.common.app.common.util.DateUtils;
import com.common.app.common.util.StringUtil;
import com.common.app.settings.SettingStore;

import java.util.Date;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShowNewsActivity extends BaseActivity {

    public static Handler uiHandler = new Handler();
    private WebView webView;
    private String newsId;
    /**
     * Last non-null content passed to loadNewsContent, reused when the font size is toggled so the
     * page can be rebuilt from the same input.
     */
    private String lastResult;
    private TextView titleView;
    private Button loadButton;

    private int loadState;

    ShowNewsActivity activity;

    private final int delayMillis = 1000;

    Boolean pageLoaded = false;

    HashMap<Integer, String> cacheMap = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_show_news);
        activity = this;
        setupContent();
    }

    @Override
    public void initViews() {
    }

    @Override
    public void initListener() {
    }

    /**
     * When true, loadNewsContent puts the title at the top of the page as an h4 heading.
     */
    private boolean showHeader = true;

    @SuppressWarnings("deprecation")
    public void setupContent() {
        // 初始化web控件。
        initWebView();
        setAppCommonTitle(StringUtil.valueOrDefault(getIntent().getStringExtra("title"),
                "资讯详情"));
        newsId = getIntent().getStringExtra("id");
        // The listener is attached only when loadButton is non-null; each tap inverts the stored
        // big-font flag and re-renders lastResult at 18px when the flag is now on and at 16px when
        // it is off.
        if (loadButton != null) {
            loadButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!SettingStore.getInstance(activity).isTextBigFont()) {
                        SettingStore.getInstance(activity).setTextBigFont(true);
                        loadNewsContent(lastResult, true);
                    } else {
                        SettingStore.getInstance(activity)
                                .setTextBigFont(false);
                        loadNewsContent(lastResult, false);
                    }
                }
            });

        }

        // The first render always uses the 16px stylesheet, whatever big-font value is stored; the
        // passed string also becomes lastResult.
        loadNewsContent("LoadData", false);

    }

    @Override
    public void onResume() {
        super.onResume();
        if (SettingStore.getInstance(activity).isTextBigFont()) {
        }

    }

    public void back(View view) {
        finish();
    }

    @Override
    public void onStart() {

        super.onStart();

    }

    /**
     * 加载webView显示的新闻正文的方法。并且设置字体大小。
     *
     * @param result 新闻内容
     * @param isBig  是否使用大字体
     */
    final void loadNewsContent(String result, boolean isBig) {

        // content stays empty when result is null, and in that case nothing is loaded at all,
        // because the WebView call sits inside the later null check.
        String content = "";
        if (result != null) {
            lastResult = result;
            content = StringUtil.valueOrDefault(result, "");
            // Removes inline style attributes ending in px so the injected stylesheet controls
            // sizing; the greedy .+ cannot cross a line break, so it matches from the first
            // style=" to the last px" on the same line.
            content = content.replaceAll("style=\".+px\"", "");
            // Every bare p tag gets the dark body colour, and inline white colour styles are
            // rewritten to that same colour.
            content = content.replaceAll("<p>",
                    "<p style='" + "color:" + "#343c48" + "'>");
            content = content.replaceAll("style='color:white'",
                    "style='" + "color:" + "#343c48" + "'");
        }
        String text = "";
        StringBuilder sb = new StringBuilder();
        // The two stylesheets differ only in the body font-size, 16px normally and 18px when
        // isBig; in both, images are stretched to the full width.
        if (!isBig) {
            sb.append("<style type='text/css'> img{ border:0;margin:0;max-width:100%;width:100%;text-align:center;"
                    + "    "
                    + "vertical-align:middle;"
                    + "overflow:hidden;}"
                    + "body{padding:5;font-size:16px; font-family:'微软雅黑';font-style: normal;"
                    + "color:#343c48;}"
                    + "a:link {text-decoration:none;color:black;}"
                    + "\n"
                    + "a:hover {text-decoration:none;color:red;}"
                    + "\n"
                    + "a:active {text-decoration:none;color:red;}"
                    + "\n"
                    + "a:visited {text-decoration:none;color:gray;}" + "</style>");
        } else {
            sb.append("<style type='text/css'> img{ border:0;margin:0;max-width:100%;width:100%;text-align:center;"
                    + "    "
                    + "vertical-align:middle;"
                    + "overflow:hidden;}"
                    + "body{padding:5;font-size:18px; font-family:'微软雅黑';font-style: normal; "
                    + "color:#343c48;}"
                    + "a:link {text-decoration:none;color:black;}"
                    + "\n"
                    + "a:hover {text-decoration:none;color:red;}"
                    + "\n"
                    + "a:active {text-decoration:none;color:red;}"
                    + "\n"
                    + "a:visited {text-decoration:none;color:gray;}" + "</style>");
        }
        if (result != null) {

            String title = StringUtil.valueOrDefault(result, "");

            // The heading text is taken from result through valueOrDefault, so an empty result
            // gives an empty heading.
            if (showHeader) {
                // 小头。
                sb.append("<h4 style='" + "color:" + "#343c48" + "'>" + title
                        + "</br></h4>");
            }

            // Blue h5 line holding the source label followed by a timestamp.
            sb.append("<h5 style='" + "color:" + "#469cff" + "'>");
            String source = result;
            if (!TextUtils.isEmpty(source)) {
                sb.append("来源&nbsp;:&nbsp;" + source
                        + "|发布时间&nbsp;:&nbsp;");
            }
            String publishedTime = null;
            if (!TextUtils.isEmpty(publishedTime)
                    && publishedTime.matches("^[1-9]\\d*$")) {
                // 如果是long系列的值表示的日期。
                // 日期格式化。
                sb.append(DateUtils.format(
                        new Date(Long.parseLong(publishedTime)),
                        "yyyy-MM-dd HH:mm:ss") + "</h5>");

            } else {
                if (!TextUtils.isEmpty(publishedTime)) {
                    // 不是数字格式。
                    sb.append(publishedTime + "</h5>");
                }
                // The timestamp shown is the current time, formatted as yyyy-MM-dd HH:mm:ss.
                sb.append(DateUtils.format(new Date(),
                        "yyyy-MM-dd HH:mm:ss")
                        + "</h5>");
            }
            // A dashed divider separates the header from the cleaned content, which is padded with
            // line breaks before and after.
            text = sb.append("<div style=border-top:dashed 1 #000000;width:100%;> </div>")
                    .append("</br>").append(content).append("</br>").append("</br>").toString();

            // With a null base URL the HTML has no origin, so relative links and image paths in
            // the content do not resolve against any site.
            webView.loadDataWithBaseURL(null, text, "text/html", "utf-8", null);

        }

    }

    /**
     * 去掉内容中的图片标签。
     *
     * @param content 内容
     * @return 去掉图片后的内容
     */
    public String removeImages(String content) {
        // Null input yields an empty string. The matcher scans the original text, and each match
        // removes every identical img tag that has a quoted src; a repeated match then finds
        // nothing left to replace.
        if (content == null) {
            return "";
        }
        Pattern pattern = Pattern
                .compile("<img[^>]+src\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>");
        Matcher matcher = pattern.matcher(content);
        while (matcher.find()) {
            content = content.replace(matcher.group(), "");
        }
        return content;
    }

    /**
     * 初始化webview的配置。
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        // Called from setupContent before any content is loaded, so webView is set by the time
        // loadNewsContent uses it.
        webView = (WebView) findViewById(R.id.webview);
        webView.setDrawingCacheEnabled(true);
        webView.setBackgroundColor(Color.TRANSPARENT);
        // 设置编码
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        // 支持js
        webView.getSettings().setJavaScriptEnabled(true);

        webView.setWebViewClient(new MyWebViewClient());

    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return true;
        }

        @SuppressLint("SetJavaScriptEnabled")
        @Override
        public void onPageFinished(WebView view, String url) {
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageFinished(view, url);
            // Runs after every finished load, including re-renders from the font toggle, so the
            // images of each new page get the click handler.
            injectImageClick();

            webView.getSettings().setBlockNetworkImage(false);
            pageLoaded = true;
        }

        @SuppressLint("SetJavaScriptEnabled")
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageStarted(view, url, favicon);

        }

        @Override
        public void onReceivedError(WebView view, int errCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errCode, description, failingUrl);

        }

    }

    /**
     * Runs script in the loaded page through a javascript: URL; each img gets an onclick that
     * calls pop_window.imagelistner.openImage with its src, which only has an effect if the page
     * can reach that object.
     */
    private void injectImageClick() {
        String js = "javascript:"
                + "(function(){"
                + "var objs = document.getElementsByTagName(\"img\"); "
                + "for(var i=0;i<objs.length;i++) "
                + " {    objs[i].onclick=function() "
                + "     {          pop_window.imagelistner.openImage(this.src);      }  }"
                + "})()";
        webView.loadUrl(js); // 注入图片点击的javascript代码
    }

}
