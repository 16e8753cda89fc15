/*
 * Shows one travel news item, received as the serializable "ConsultVor" extra. onCreate attaches a
 * progress-reporting chrome client and then calls initView. initView loads the article: by URL
 * below API 19, otherwise by fetching its HTML and wrapping it in a page. It also fills the share
 * fields and sets the favorite checkbox from the item. The checkbox adds or removes the favorite
 * through the server and is then set to match the outcome. The bottom bar offers a reply input, a
 * report popup and two share targets.
 */
package com.torlera.android.tourist.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import com.torlera.android.BaseActivity;
import com.torlera.android.BaseApplication;
import com.torlera.android.R;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.helperlmp.ProductNavigator2;
import com.torlera.android.common.network.TypedCallback;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.common.view.NewsEditText;
import com.torlera.android.common.view.ReportPopup;
import com.torlera.android.common.view.SharePopWindow;
import com.torlera.android.common.third_pay.share.ShareHelper;
import com.torlera.android.tourist.model.entity.ConsultVor;
import com.torlera.android.tourist.model.entity.OrderComment;
import com.torlera.android.tourist.model.entity.Result;
import com.torlera.android.common.network.StringCallback;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_newsdetail)
public class NewsDetailActivity extends BaseActivity {
    @ViewInject(R.id.progressBar1)
    private ProgressBar progressBar;
    @ViewInject(R.id.wb_news)
    private WebView webView;
    @ViewInject(R.id.sv_content)
    private ScrollView scrollView;
    // 收藏按钮
    @ViewInject(R.id.ck_shoucang)
    private CheckBox favoriteCheck;
    // 回復的edittext
    @ViewInject(R.id.et_comment)
    private EditText commentEdit;
    // 未回复的布局
    @ViewInject(R.id.ll_reply_edit)
    private LinearLayout replyEditLayout;
    // 回复后布局
    @ViewInject(R.id.ll_reply_show)
    private LinearLayout replyShowLayout;
    // 讨论组框
    @ViewInject(R.id.et_content)
    private NewsEditText contentEdit;

    /**
     * A new popup is created on every report tap; menuClickListener dismisses it when cancel is
     * pressed.
     */
    private ReportPopup moreMenu;

    /**
     * These share fields are filled from the news item in initView and read by the share handlers.
     */
    private String newsTitle;
    private String foreword;
    private String coverUrl;
    private String shareUrl;



    private ConsultVor news;
    private int scrollY = 0;

    private Runnable scrollRunnable = new Runnable() {

        @Override
        public void run() {
            scrollView.scrollTo(0, scrollY);
        }
    };
    /**
     * Routes popup button clicks by view id: cancel closes the popup, and report opens
     * ReportActivity while leaving the popup open.
     */
    private View.OnClickListener menuClickListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            switch(v.getId()){
                case R.id.tv_cancle:
                    moreMenu.dismiss();
                    break;
                case R.id.tv_report:
                    startActivity(new Intent(NewsDetailActivity.this, ReportActivity.class));
                    break;
            }
        }
    };

    /**
     * Depends on news having been assigned in onCreate. The right title shows a single space as
     * text, with the share icon drawn to its right, and tapping it shares the news item.
     */
    private void initView() {
        setTitle("详情");
        setTitleLeftText("");
        setTitleRightText(" ");
        Drawable menuIcon = ContextCompat.getDrawable(this, R.drawable.right_fenxiang);
        this.getTitleRightTextView().setCompoundDrawablesWithIntrinsicBounds(null, null, menuIcon, null);

        getTitleRightTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProductNavigator2.shareNews(view.getContext(), news);
            }
        });


        // 设置加载webView
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.setWebViewClient(new WebViewClient() {
            // 点击webView上面的链接还是在webView里面跳转
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link in the same view and returning true keeps navigation inside the
                // WebView.
                view.loadUrl(url);
                return true;
            }
        });
        // Below API 19 the article page is loaded directly by URL. From 19 up, its HTML is fetched
        // and injected with loadDataWithBaseURL.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // 手机版本号小于4.4
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            webView.loadUrl(ApiUrls.BASE_URL + news.getContentHtmlUri());
        } else {
            // 手机版本号大于等于4.4
            loadContent(ApiUrls.BASE_URL + news.getContentHtmlUri());
        }
        // 分享内容
        newsTitle = news.getTravelNewsTitle();
        foreword = news.getForeword();
        coverUrl = ApiUrls.IMAGE_BASE_URL + news.getCoverPlanUrl();
        // The share link combines the article's content path and news id, with collect=false.
        shareUrl = "http://m.tour.example/news/content.html?url=" + news.getContentHtmlUri() + "&collect=false&id="+news.getTravelNewsId();

        // 设置收藏按钮
        favoriteCheck.setChecked(news.getFavorite());

    }

    // 加载html
    private void loadContent(String url) {
        // Progress starts at 20 as a visible marker. The chrome client set in onCreate updates it
        // and hides the bar at 100.
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(20);
        requstGet(new StringCallback() {
            @Override
            public void onResult(String s) {
                if (s != null) {
                    // android4.4以上使用loadData
                    webView.loadDataWithBaseURL(null, "<html><head>" + "<style>img{max-width: 100%; width:auto; height: auto;}" + "</style></head>" + "<body>" + s + "</body></html>",
                            "text/html", "utf-8", null);
                } else {
                    ToastUtil.show("网络异常");
                }
            }
        }, url);
    }

    // 收藏
    private void collect(){
        getLoadingView().show();
        // Sends the channel and the news id, under the key "url", to operateTravelNewsUrl.
        // cancelCollect sends the same parameters to the same endpoint.
        Map<String, Object> params = new HashMap<>();
        params.put("k", BaseApplication.getChannel());
        params.put("url", news.getTravelNewsId());
        requstGet(new TypedCallback(OrderComment.class) {
            @Override
            public void onResult(Result result, Object data) {
                getLoadingView().hide();
                if(result.getS()){
                    // The checkbox is set explicitly from the outcome, so a rejected request
                    // reverts the toggle the user just made.
                    favoriteCheck.setChecked(true);
                    ToastUtil.show("收藏成功！");
                }else {
                    favoriteCheck.setChecked(false);
                    ToastUtil.show(result.getM());
                }
            }
        }, ApiUrls.operateTravelNewsUrl(), params);
    }

    // 取消收藏
    private void cancelCollect(){
        getLoadingView().show();
        Map<String, Object> params = new HashMap<>();
        params.put("k", BaseApplication.getChannel());
        params.put("url", news.getTravelNewsId());
        requstGet(new TypedCallback(OrderComment.class) {
            @Override
            public void onResult(Result result, Object data) {
                getLoadingView().hide();
                if(result.getS()){
                    favoriteCheck.setChecked(false);
                    ToastUtil.show("取消收藏成功！");
                }else {
                    favoriteCheck.setChecked(true);
                    ToastUtil.show(result.getM());
                }
            }
        }, ApiUrls.operateTravelNewsUrl(), params);
    }

    private void showReplyInput(){
        // Swaps the reply layouts, makes the discussion field focusable and focused, and then
        // forces the soft keyboard open.
        replyShowLayout.setVisibility(View.GONE);
        replyEditLayout.setVisibility(View.VISIBLE);
        contentEdit.setFocusable(true);
        contentEdit.setFocusableInTouchMode(true);
        contentEdit.requestFocus();
        // 弹出软键盘
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
    }

    /************** event start **************/
    @Event(R.id.ck_shoucang)
    private void onCollection(View view){
        // The checkbox has already toggled when this runs, so checked means the user wants to add
        // the favorite.
        if(favoriteCheck.isChecked()){
            collect();
        }else {
            cancelCollect();
        }
    }

    @Event(R.id.et_comment)
    private void onComment(View view){
        // The comment field turns white before the reply input is shown.
        commentEdit.setBackgroundDrawable(getResources().getDrawable(R.color.text_white));
        showReplyInput();
    }

    @Event(R.id.tv_commentnum)
    private void onCommentNum(View view){

    }

    @Event(R.id.iv_menu_report)
    private void onReport(View view){
        moreMenu = new ReportPopup(this, menuClickListener);
        moreMenu.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    @Event(R.id.iv_menu_share)
    private void onShare(View view){
        SharePopWindow window = new SharePopWindow(this);
        window.showAtLocation(view, Gravity.BOTTOM, 0, 0);

    }

    @Event(R.id.tv_pyq_share)
    private void onShareWx(View view){
        // Both share handlers pass the same title, link, foreword and cover; they differ only in
        // the platform name string.
        ShareHelper.share(this, getString(R.string.app_name), null, true, "Wechat", newsTitle, shareUrl, foreword, shareUrl, coverUrl, null);

    }

    @Event(R.id.tv_wx_share)
    private void onShareWxQuan(View view){
        ShareHelper.share(this, getString(R.string.app_name), null, true, "WechatMoments", newsTitle, shareUrl, foreword, shareUrl, coverUrl, null);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The share SDK is initialised before any share handler can run.
        ShareHelper.initSdk(this);
        // initView reads this item without a null check, so the extra must be present.
        news = (ConsultVor) getIntent().getSerializableExtra("ConsultVor");
        // The chrome client is attached before initView starts loading, so progress from the very
        // first load reaches the bar.
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }

        });
        initView();
    }


}
