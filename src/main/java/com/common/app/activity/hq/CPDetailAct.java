/*
 * Shows one product's detail screen: a header of the latest quote, a tabbed pager of chart
 * fragments, a tabbed pager of related-info fragments, an add/remove-watchlist toggle and a share
 * popup. While the screen is resumed, a Handler loop fetches the product detail over HTTP, parses
 * it with Gson and writes it into mCurrentProduct and the header views. The watchlist toggle and
 * the share buttons do nothing until that first fetch has set mCurrentProduct. Scroll callbacks
 * pin the info tab strip at the top of the viewport and pass touch handling between the scroll
 * view and the comment and briefing pages. Watchlist changes are written to the local ProductDao
 * first and are then sent to the server by AsyncTasks, but only when a current user exists.
 */
package com.common.app.activity.hq;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.common.app.R;
import com.common.app.activity.BaseActivity;
import com.common.app.common.Logger;
import com.common.app.common.ProductRefresher;
import com.common.app.common.ShareTools;
import com.common.app.common.UserApi;
import com.common.app.common.WeiboTokenStore;
import com.common.app.common.util.NumberFormatUtil;
import com.common.app.common.util.StringUtil;
import com.common.app.dao.ProductDao;
import com.common.app.dao.UserInfoDao;
import com.common.app.entity.market.Product;
import com.common.app.entity.response.YBResponse;
import com.common.app.eventbus.BasePostEvent;
import com.common.app.eventbus.EventBus;
import com.common.app.http.HttpHelper;
import com.common.app.fragment.BaseFragment;
import com.common.app.fragment.hq.BriefingFrag;
import com.common.app.fragment.hq.CJFBFrag;
import com.common.app.fragment.hq.CommentFrag;
import com.common.app.fragment.hq.FenshiFrag;
import com.common.app.fragment.hq.StickLineFragment;
import com.common.app.fragment.hq.ZJDXFrag;
import com.common.app.util.DensityUtil;
import com.common.app.image.AsyncLoadTask;
import com.common.app.view.LazyViewPager;
import com.common.app.view.ObservableScrollView;
import com.common.app.view.PagerSlidingTabStrip;
import com.common.app.view.cp.CPWebView;
import com.google.gson.Gson;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.umeng.socialize.UMShareAPI;

import java.math.BigDecimal;

/**
 * 产品详情
 */
public class CPDetailAct extends BaseActivity implements View.OnClickListener, ObservableScrollView.Callbacks {

    /**
     * Static and set to the resumed instance's ShareTools, so it refers to the screen in the
     * foreground.
     */
    public static ShareTools mShareTools;

    /**
     * This instance's own share helper, created in initViews; onResume publishes it through the
     * static mShareTools and onDestroy withdraws it.
     */
    private ShareTools mOwnShareTools;

    String TAG = CPDetailAct.class.getSimpleName();
    /**
     * The activity itself, kept so inner classes and anonymous tasks can reach it without
     * qualifying this.
     */
    CPDetailAct mContext = CPDetailAct.this;
    /**
     * Last product parsed from the detail request; it stays null until the first successful
     * response, and the click handlers return early while it is null.
     */
    Product mCurrentProduct = null;
    //详情界面布局部分
    ObservableScrollView obserScrollView;
    private PagerSlidingTabStrip topSlidingTab;
    private LinearLayout llTopFrame;
    private LinearLayout llButtomTab;
    private LazyViewPager buttomViewPager;
    private PagerSlidingTabStrip klineSlidingTab;
    LazyViewPager klineViewPager;
    private FragmentPagerAdapter cpAboutFragAdapter;
    private FragmentPagerAdapter klineFragAdapter;
    private CommentFrag commentFrag = null;
    private TextView tvName, tvMarket, tvCode, tvAdd, tvShare;
    private TextView tvPrice, tvDiff, tvDiffPer, tvOpen, tvClose, tvHigh, tvLow, tvCje, tvCjl, tvHsl, tvHyd;
    private Button btnContinue;
    //分享布局
    private LinearLayout line_cpdatail;
    private TextView txtCancelShare;
    private PopupWindow ppW;
    private View popupView;
    //微信、朋友圈、QQ、新浪分享按钮
    private Button btnPYQShare, btnWechatShare, btnQQShare, btnSinaShare;
    float x1, x2, y1, y2, temp = 30.0f;
    /**
     * Last scroll offset passed to onScrollChanged.
     */
    int y = 0;
    //新浪分享相关
    private Oauth2AccessToken mAccessToken;
    AuthInfo mAuthInfo;
    SsoHandler mSsoHandler;
    /**
     * Product id taken from the "cid" intent extra. The fragment factories read it when they build
     * a page, and the detail request and the sync tasks send it.
     */
    String cid;
    // 是否定时刷新详情
    boolean isRefreshDetailInfo = true;
    /**
     * Drives the periodic detail refresh with message code 10. Each handled message fetches once
     * and posts the next after ProductRefresher.getListRefreshMillis, so only one pending message
     * should exist at a time.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 10:
                    if (isRefreshDetailInfo) {
                        getCpDetailInfo();
                        // The reschedule happens inside the flag check, so clearing the flag ends
                        // the chain after the current message.
                        handler.sendEmptyMessageDelayed(10, ProductRefresher.getListRefreshMillis(mContext));
                    }
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_cp_detail);
        // Registers for onEvent; the matching unregister is in onDestroy.
        EventBus.getEventBus().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the refresh loop at once, so returning to the screen fetches fresh data without
        // waiting a full interval.
        startRefreshDetailInfo();
        // Makes this screen's share helper the one the static field points at while it is in the
        // foreground.
        mShareTools = mOwnShareTools;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the refresh loop so no requests run while the screen is hidden.
        pauseRefresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getEventBus().unregister(this);
        // Clears the static field only if it still holds this instance's helper, so a newer screen
        // that has since resumed keeps its own.
        if (mShareTools == mOwnShareTools) {
            mShareTools = null;
        }
    }

    /**
     * Handles events posted on the app EventBus; for code 10001 it deletes the current user record
     * from UserInfoDao, and every other code is ignored.
     */
    public void onEvent(BasePostEvent event) {
        switch (event.eventCode) {
            case 10001:
                new UserInfoDao(getApplicationContext()).deleteCurrent();
                break;
            default:
                break;
        }
    }

    public ObservableScrollView getObserScrollView() {
        return obserScrollView;
    }

    @Override
    public void initViews() {
        // cid must be read before the adapters are created, because their getItem calls pass this
        // field to the fragment factories.
        cid = getIntent().getStringExtra("cid");
        //详情部分初始化
        obserScrollView = (ObservableScrollView) findViewById(R.id.obser_scrollview);
        topSlidingTab = (PagerSlidingTabStrip) findViewById(R.id.top_sliding_tab_strip1);
        llTopFrame = (LinearLayout) findViewById(R.id.ll_top_frame);
        llButtomTab = (LinearLayout) findViewById(R.id.ll_buttom_tab);

        // 首先需要ObserScrollView计算本身的位置
        obserScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs after every layout pass with the current offset, so the pinned tab frame is
                // placed again once llButtomTab has a real top.
                onScrollChanged(obserScrollView.getScrollY());
            }
        });
        buttomViewPager = (LazyViewPager) findViewById(R.id.viewPager1);

        cpAboutFragAdapter = new CPAboutFragAdapter(getSupportFragmentManager());
        // Swiping is turned off, so pages change only through the tab strip.
        buttomViewPager.setTouchEnabled(false);
        buttomViewPager.setAdapter(cpAboutFragAdapter);
        topSlidingTab.setViewPager(buttomViewPager);

        // Gives the info pager the screen height minus the app title bar and the product title
        // bar. For example, 1920 - 144 - 120 = 1656 pixels, so after scrolling up each page can
        // fill the visible area below the pinned tabs.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, DensityUtil
                .getScreenHeight(this)
                - getResources().getDimensionPixelSize(R.dimen.app_title_height)
                - getResources().getDimensionPixelSize(R.dimen.product_detail_title_height));
        buttomViewPager.setLayoutParams(layoutParams);

        klineSlidingTab = (PagerSlidingTabStrip) findViewById(R.id.sliding_tab_strip);
        klineViewPager = (LazyViewPager) findViewById(R.id.viewPager);
        klineViewPager.setTouchEnabled(false);
        klineFragAdapter = new KLineFragAdapter(getSupportFragmentManager());
        klineViewPager.setAdapter(klineFragAdapter);
        klineSlidingTab.setViewPager(klineViewPager);

        tvName = (TextView) findViewById(R.id.tv_name);
        tvMarket = (TextView) findViewById(R.id.tv_market);
        tvCode = (TextView) findViewById(R.id.tv_code);
        tvShare = (TextView) findViewById(R.id.tv_share);
        tvAdd = (TextView) findViewById(R.id.tv_optional);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        tvDiff = (TextView) findViewById(R.id.tv_diff);
        tvDiffPer = (TextView) findViewById(R.id.tv_diff_percent);
        tvOpen = (TextView) findViewById(R.id.tv_open);
        tvClose = (TextView) findViewById(R.id.tv_zs);
        tvHigh = (TextView) findViewById(R.id.tv_high);
        tvLow = (TextView) findViewById(R.id.tv_low);
        tvCje = (TextView) findViewById(R.id.tv_cje);
        tvCjl = (TextView) findViewById(R.id.tv_cjl);
        tvHsl = (TextView) findViewById(R.id.tv_hsl);
        tvHyd = (TextView) findViewById(R.id.tv_hyd);
        btnContinue = (Button) findViewById(R.id.tv_continue);
        line_cpdatail = (LinearLayout) findViewById(R.id.line_cpdatail);

        //友盟分享
        mOwnShareTools = new ShareTools(this, null);
        // 初始化底部布局
        popupView = LayoutInflater.from(this).inflate(R.layout.layout_app_share_popup, null);
        btnPYQShare = (Button) popupView.findViewById(R.id.btn_pyq_share);
        btnWechatShare = (Button) popupView.findViewById(R.id.btn_wechat_share);
        btnQQShare = (Button) popupView.findViewById(R.id.btn_qq_share);
        btnSinaShare = (Button) popupView.findViewById(R.id.btn_sina_share);
        txtCancelShare = (TextView) popupView.findViewById(R.id.text_cancel_share);
        ppW = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        // A background drawable is set so that touching outside the popup can dismiss it.
        ppW.setBackgroundDrawable(new BitmapDrawable());
        ppW.setAnimationStyle(R.style.popup_anim);
        // Dismissal by any path, including outside touch or back, restores the dimmed window to
        // full opacity.
        ppW.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        initTitleFrame();
        // Sets the watchlist label from the code in the intent before any network data arrives;
        // the first fetch checks it again with the server's code.
        checkOptional(getIntent().getStringExtra("code"));
    }

    /**
     * Looks the code up in the local ProductDao. A hit shows the remove label with tag
     * "user_delete" and a miss shows the add label with tag "user_add"; onClick later branches on
     * that tag. A null code leaves the label and tag unchanged.
     */
    void checkOptional(String code) {
        // 根据本地是否已有该产品显示“添加自选”或“从自选删除”
        if (code != null) {
            ProductDao productDao = new ProductDao(this);
            Product product = productDao.findByCode(code);
            if (product != null) {
                tvAdd.setText(getResources().getString(R.string.str_optional_delete));
                tvAdd.setTag("user_delete");
            } else {
                tvAdd.setText(getResources().getString(R.string.str_optional_add));
                tvAdd.setTag("user_add");
            }
        }
    }

    /**
     * Fills the title row from intent extras so it shows text before the first fetch returns.
     */
    private void initTitleFrame() {
        tvName.setText(getIntent().getStringExtra("cname"));
        tvMarket.setText(getIntent().getStringExtra("sname"));
        tvCode.setText(getIntent().getStringExtra("code"));

    }

    public Product getmCurrentProduct() {
        return mCurrentProduct;
    }

    /**
     * Writes a fetched product into the header views. Name, market and code fall back to the
     * intent extras when the product's values are empty or missing. Prices are shown with two
     * decimals, and counts and amounts in compact form.
     */
    final void initPriceFrame(Product product) {
        if (product == null) {
            return;
        }
        tvName.setText(StringUtil.valueOrDefault(product.getCname(), getIntent().getStringExtra("cname")));
        tvMarket.setText(StringUtil.valueOrDefault(product.getSname(), getIntent().getStringExtra("sname")));
        tvCode.setText(StringUtil.valueOrDefault(product.getCode(), getIntent().getStringExtra("code")));
        tvPrice.setText(NumberFormatUtil.formatDecimalString("" + product.getPrice(), 2));
        tvHyd.setText(NumberFormatUtil.formatDecimals(product.getActivity(), 2) + "%");
        tvHsl.setText(NumberFormatUtil.formatDecimalString(product.getTurnover(), 2) + "%");
        tvHigh.setText("" + NumberFormatUtil.formatDecimals(product.getHigh(), 2));
        tvLow.setText("" + NumberFormatUtil.formatDecimals(product.getLow(), 2));
        // The sign is tested on the diff rounded to two decimals, not on the raw diff. Zero and
        // below take the second branch, which has no "+" and uses the green falling colour. Rising
        // values use red.
        double diff = NumberFormatUtil.parseDoubleOrZero(NumberFormatUtil.formatDecimalString(product.getDiff(), 2));
        if (diff > 0) {
            tvDiffPer.setText("+" + NumberFormatUtil.formatDecimalString(product.getRate(), 2) + "%");
            tvDiff.setText("+" + NumberFormatUtil.formatDecimalString(product.getDiff(), 2));
            tvDiff.setTextColor(Color.parseColor("#ff4c52"));
            tvDiffPer.setTextColor(Color.parseColor("#ff4c52"));
            tvPrice.setTextColor(Color.parseColor("#ff4c52"));
        } else {
            tvDiffPer.setText(NumberFormatUtil.formatDecimalString(product.getRate(), 2) + "%");
            tvDiff.setText("" + NumberFormatUtil.formatDecimalString(product.getDiff(), 2));
            tvDiff.setTextColor(Color.parseColor("#1aaa0f"));
            tvDiffPer.setTextColor(Color.parseColor("#1aaa0f"));
            tvPrice.setTextColor(Color.parseColor("#1aaa0f"));
        }
        tvClose.setText("" + NumberFormatUtil.formatDecimals(product.getLast(), 2));
        tvOpen.setText("" + NumberFormatUtil.formatDecimals(product.getOpen(), 2));
        tvCjl.setText(NumberFormatUtil.formatCompactAmount(product.getCount()) + "笔");
        tvCje.setText("" + NumberFormatUtil.formatCompactAmount(product.getMoney()));
        // A streak of zero counts as rising: 0 shows "连续上涨0天", while -3 shows "连续下跌3天" through
        // Math.abs.
        if (product.getContinues() >= 0) {
            btnContinue.setText("连续上涨" + product.getContinues() + "天");
        } else {
            btnContinue.setText("连续下跌" + Math.abs(product.getContinues()) + "天");
        }
    }

    @Override
    public void initListener() {
        // 为ObserScrollView设置监听器
        obserScrollView.setCallbacks(this);

        tvAdd.setOnClickListener(this);
        tvShare.setOnClickListener(this);
        btnPYQShare.setOnClickListener(this);
        btnWechatShare.setOnClickListener(this);
        btnQQShare.setOnClickListener(this);
        btnSinaShare.setOnClickListener(this);
        txtCancelShare.setOnClickListener(this);


        klineSlidingTab.setOnPageChangeListener(new LazyViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Selecting a chart page gives touch back to the outer scroll view.
                obserScrollView.setTouchEnabled(true);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                boolean intercept = true;
                // 0：滑动已停止
                if (state == LazyViewPager.SCROLL_STATE_IDLE) {
                    intercept = false;
                }
                // While a chart page is being dragged or settling, the parent is asked not to
                // steal the touch stream; once the pager is idle, vertical scrolling can be
                // intercepted again.
                klineViewPager.getParent().requestDisallowInterceptTouchEvent(intercept);
            }
        });
    }

    @Override
    public void onScrollChanged(int scrollY) {
        Logger.debug(getClass().getSimpleName(), "onScrollChanged scrollY===" + scrollY + " llButtomTab.getTop()==" + llButtomTab.getTop());
        y = scrollY;
        int maxPosition = Math.max(scrollY, llButtomTab.getTop());
        llTopFrame.layout(0, maxPosition, llTopFrame.getWidth(), llTopFrame.getHeight() + maxPosition);

        // Page 3 is the briefing page. Once the tabs are pinned, the outer scroll view stops
        // taking touches and the page's CPWebView gets the scroll view, so the web content scrolls
        // instead.
        if (buttomViewPager != null && buttomViewPager.getCurrentItem() == 3) {
            if (scrollY >= llButtomTab.getTop()) {
                obserScrollView.setTouchEnabled(false);
            } else {
                obserScrollView.setTouchEnabled(true);
            }
            CPWebView webView = (CPWebView) findViewById(R.id.web_view);
            if (webView != null) {
                webView.setObservableScrollView(obserScrollView);
            }
        } else {
            obserScrollView.setTouchEnabled(true);
        }

        Logger.debug(getClass().getSimpleName(), "onScrollChanged maxPosition===" + maxPosition);

        // Page 2 is the comment list. commentFrag is set only when the adapter builds that page,
        // so before then nothing is forwarded; otherwise the list is told whether the tabs are
        // pinned, along with the offset.
        if (buttomViewPager != null && buttomViewPager.getCurrentItem() == 2 && commentFrag != null) {
            if (scrollY >= llButtomTab.getTop()) {
                commentFrag.setListTouchMode(true, scrollY);
            } else {
                commentFrag.setListTouchMode(false, scrollY);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_optional:
                if(mCurrentProduct == null){
                    return;
                }
                // 标签 user_add：添加自选   user_delete：从自选删除
                String selectedTag = v.getTag().toString();
                ProductDao productDao = new ProductDao(mContext);
                if ("user_add".equals(selectedTag)) {
                    if (mCurrentProduct != null) {
                        boolean isAdd = productDao.addOrUpdate(mCurrentProduct);
                        if (isAdd) {
                            showCusToast("添加自选成功");
                            tvAdd.setText(getResources().getString(R.string.str_optional_delete));
                            tvAdd.setTag("user_delete");
                        }
                    }
                } else if ("user_delete".equals(selectedTag)) {
                    if (mCurrentProduct != null) {
                        boolean isDele = productDao.deleteByCode(mCurrentProduct);
                        if (isDele) {
                            showCusToast("删除自选成功");
                            tvAdd.setText(getResources().getString(R.string.str_optional_add));
                            tvAdd.setTag("user_add");
                        }
                    }
                }

                // Without a logged-in user the change stays local only.
                if(new UserInfoDao(mContext).findCurrent() == null){
                    return;
                }

                // The sync task is chosen by the tag read before the toggle, and it runs whatever
                // the local DAO call returned.
                if ("user_add".equals(selectedTag)) {
                    // 同步添加自选
                    new UserAddProductTask().execute();
                } else if ("user_delete".equals(selectedTag)) {
                    // 同步删除自选
                    new UserDelProductTask().execute();
                }
                break;
            case R.id.tv_share:
                if(mCurrentProduct == null){
                    return;
                }
                // Shows the share popup at the bottom over line_cpdatail and dims the window
                // behind it to half opacity.
                ppW.showAtLocation(line_cpdatail, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                backgroundAlpha(0.5f);
                break;
            case R.id.btn_pyq_share:
                if(mShareTools == null || mCurrentProduct == null){
                    return;
                }
                // The share text is built from the name, code, price and rate of the latest
                // fetched product, so it matches what the header shows.
                String textfriend = getString(R.string.text_for_share, mCurrentProduct.getCname(), mCurrentProduct.getCode(),mCurrentProduct.getPrice(), mCurrentProduct.getRate());
                // The link argument is formatted from the product id, which is set from cid after
                // each fetch.
                mShareTools.shareUmengToWeiXinCircle(textfriend,  getString(R.string.text_for_share_url, mCurrentProduct.getCid()));
                ppW.dismiss();
                backgroundAlpha(1f);
                break;
            case R.id.btn_wechat_share:
                if(mShareTools == null || mCurrentProduct == null){
                    return;
                }
                String textwechat = getString(R.string.text_for_share, mCurrentProduct.getCname(), mCurrentProduct.getCode(),mCurrentProduct.getPrice(), mCurrentProduct.getRate());
                mShareTools.shareUmengToWeiXin(textwechat,  getString(R.string.text_for_share_url, mCurrentProduct.getCid()));
                ppW.dismiss();
                backgroundAlpha(1f);
                break;
            case R.id.btn_qq_share:
                if(mShareTools == null || mCurrentProduct == null){
                    return;
                }
                String textQQ = getString(R.string.text_for_share_withurl, mCurrentProduct.getCname(), mCurrentProduct.getCode(),mCurrentProduct.getPrice(), mCurrentProduct.getRate(),mCurrentProduct.getCid());
                // The QQ path puts the id into the text itself through the "withurl" string
                // instead of passing a separate link.
                mShareTools.shareQQ(getBaseContext(), textQQ);
                ppW.dismiss();
                backgroundAlpha(1f);
                break;
            case R.id.btn_sina_share:
                if(mCurrentProduct == null){
                    return;
                }
                String textwb = getString(R.string.text_for_share_withurl, mCurrentProduct.getCname(), mCurrentProduct.getCode(),mCurrentProduct.getPrice(), mCurrentProduct.getRate(),mCurrentProduct.getCid());
                // Sina sharing uses the same "withurl" text format as QQ.
                mShareTools.shareUmengToSina(textwb);
                ppW.dismiss();
                backgroundAlpha(1f);
                break;
            case R.id.text_cancel_share:
                ppW.dismiss();
                backgroundAlpha(1f);
                break;
        }
    }

    @SuppressWarnings({"unchecked"})
    void getCpDetailInfo() {
        // cid is read again from the intent on each call, so every refresh asks for the same
        // product.
        cid = getIntent().getStringExtra("cid");
        new AsyncLoadTask<Void, Void, CpDetailResponse>() {
            @Override
            protected CpDetailResponse doInBackground(Void... params) {
                 String json = HttpHelper.get(mContext, "http://api.cards.example/getCollectionDetail.php?cid=" + cid);
                 if(json != null){
                     try{
                         Gson gson = new Gson();
                         return gson.fromJson(json, CpDetailResponse.class);
                     }catch(Exception e){
                     }
                 }
                 return null;
            }

            @Override
            protected void onPostExecute(CpDetailResponse response) {
                super.onPostExecute(response);
                if (response != null) {
                    mCurrentProduct = response.getData();
                    if (mCurrentProduct != null) {
                        // The local watchlist lookup is repeated with the code from the server,
                        // which may differ from the intent's code.
                        checkOptional(mCurrentProduct.getCode());
                        try {
                            // The numeric id is copied onto the product because the share links
                            // are built from getCid. If cid is not numeric, the stack trace is
                            // printed and the product is still shown.
                            mCurrentProduct.setCid(Long.parseLong(cid));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        initPriceFrame(mCurrentProduct);
                    }
                }
            }
        }.execute();
    }

    @SuppressWarnings("unused")
    private double doubleDecimal(double u, int v) {
        double decimal = 0;
        try {
            decimal = BigDecimal.valueOf(u).setScale(v, BigDecimal.ROUND_HALF_UP).doubleValue();
        } catch (Exception e) {
        }
        return decimal;
    }

    /**
     * Sets the alpha of the whole activity window: 0.5 dims it while the share popup is open and 1
     * restores it.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }


    /**
     * Chart pager: page 0 is the intraday chart and pages 1 to 3 are candlestick charts, each
     * built for the current cid.
     */
    class KLineFragAdapter extends FragmentPagerAdapter {
        String[] title = {"分时线", "日K    ", "周K    ", "月K    "};

        public KLineFragAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            BaseFragment fragmment = null;
            switch (position) {
                case 0:
                    fragmment = FenshiFrag.newInstance(cid);
                    break;
                case 1:
                    // The strings "1", "2" and "3" go with the tabs titled 日K, 周K and 月K in that
                    // order.
                    fragmment = StickLineFragment.newInstance(cid, String.valueOf(1));
                    break;
                case 2:
                    fragmment = StickLineFragment.newInstance(cid, String.valueOf(2));
                    break;
                case 3:
                    fragmment = StickLineFragment.newInstance(cid, String.valueOf(3));
                    break;
                default:
                    fragmment = FenshiFrag.newInstance(cid);
                    break;
            }
            return fragmment;
        }

        @Override
        public int getCount() {
            // The page count is the length of the title array, 4, so titles and pages must be
            // changed together.
            return title.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return title[position];
        }
    }

    /**
     * Info pager, in tab order: ZJDX, CJFB, comments and briefing; onScrollChanged relies on the
     * comment page being index 2 and the briefing page being index 3.
     */
    class CPAboutFragAdapter extends FragmentPagerAdapter {
        String[] title = {"资金动向", "成交分布", "    评论    ", "    简况    "};

        public CPAboutFragAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            BaseFragment fragment = null;
            switch (position) {
                case 0:
                    fragment = ZJDXFrag.newInstance(cid);
                    break;
                case 1:
                    fragment = CJFBFrag.newInstance(cid);
                    break;
                case 2:
                    // The comment fragment is also kept in commentFrag so onScrollChanged can pass
                    // touch mode to it. FragmentPagerAdapter calls getItem only when the manager
                    // has no fragment for that page yet.
                    commentFrag = CommentFrag.newInstance(cid);
                    fragment = commentFrag;
                    break;
                case 3:
                    fragment = BriefingFrag.newInstance(cid);
                    break;
                default:
                    fragment = ZJDXFrag.newInstance(cid);
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return title.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return title[position];
        }
    }

    /**
     * Weibo sign-in callback: a valid token is saved with WeiboTokenStore and the share goes ahead
     * with the current product's text, while cancel and error each show a short toast.
     */
    class AuthListener implements WeiboAuthListener {
        @Override
        public void onComplete(Bundle values) {
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            if (mAccessToken.isSessionValid()) {
                WeiboTokenStore.saveToken(CPDetailAct.this, mAccessToken);
                String textwb = getString(R.string.text_for_share_withurl, mCurrentProduct.getCname(), mCurrentProduct.getCode(),mCurrentProduct.getPrice(), mCurrentProduct.getRate(),mCurrentProduct.getCid());
                mShareTools.doShareToWeibo(textwb);
            } else {
                // An invalid session only reads the "code" value from the bundle; no message is
                // shown.
                values.getString("code", "");
            }
        }

        @Override
        public void onCancel() {
            Toast.makeText(CPDetailAct.this, "取消分享", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onWeiboException(WeiboException e) {
            Toast.makeText(CPDetailAct.this, "分享失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the add to the server for the current user and cid, with a progress dialog shown for
     * the duration. Any result whose success is not 1 shows the server's message; a null result
     * closes the dialog without a message.
     */
    class UserAddProductTask extends AsyncTask<String, Void, YBResponse<Object>> {

        @Override
        protected void onPreExecute() {
            mContext.showNetLoadingProgressDialog("同步中....");
        }

        @Override
        protected void onPostExecute(YBResponse<Object> result) {
            mContext.hideNetLoadingProgressDialog();
            if (result != null) {
                if (result.getSuccess() != 1) {
                    mContext.showCusToast(result.getMsg());
                }
            }
        }

        @Override
        protected YBResponse<Object> doInBackground(String... params) {
            return UserApi.subscribeCollection(mContext, new UserInfoDao(mContext).findCurrent(),cid);
        }

    }

    /**
     * Sends the removal to the server the same way as the add task: progress dialog, then the
     * server's message if success is not 1.
     */
    class UserDelProductTask extends AsyncTask<String, Void, YBResponse<Object>> {

        @Override
        protected void onPreExecute() {
            mContext.showNetLoadingProgressDialog("同步中....");
        }

        @Override
        protected void onPostExecute(YBResponse<Object> result) {
            mContext.hideNetLoadingProgressDialog();
            if (result != null) {
                if (result.getSuccess() != 1) {
                    mContext.showCusToast(result.getMsg());
                }
            }
        }

        @Override
        protected YBResponse<Object> doInBackground(String... params) {
            return UserApi.unsubscribeCollection(mContext, new UserInfoDao(mContext).findCurrent(),cid);
        }
    }
    
    /**
     * Gson target for the detail response. Field names must match the JSON keys; only data is
     * read, by getCpDetailInfo.
     */
    class CpDetailResponse{
        private int success;
        private String error_code;
        private String msg;
        private Product data ;

        public int getSuccess() {
            return success;
        }

        public void setSuccess(int success) {
            this.success = success;
        }

        public String getError_code() {
            return error_code;
        }

        public void setError_code(String error_code) {
            this.error_code = error_code;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public Product getData() {
            return data;
        }

        public void setData(Product data) {
            this.data = data;
        }
    }

    /**
     * Sets the flag, drops any pending refresh message and posts one at once, so repeated resumes
     * never leave two loops running.
     */
    public void startRefreshDetailInfo() {
        isRefreshDetailInfo = true;
        if (handler.hasMessages(10)) {
            handler.removeMessages(10);
        }
        handler.sendEmptyMessage(10);
    }

    /**
     * Clearing the flag and removing the pending message ends the loop.
     */
    public void pauseRefresh() {
        isRefreshDetailInfo = false;
        if (handler.hasMessages(10)) {
            handler.removeMessages(10);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results to the Umeng share API so shares that open another app can
        // complete their callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
