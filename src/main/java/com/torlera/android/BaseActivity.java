package com.torlera.android;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torlera.android.common.dialog.TwoButtonDialog;
import com.torlera.android.common.network.StringCallback;
import com.torlera.android.common.utils.http.HttpRequestManager;
import com.torlera.android.common.view.LoadCallback;
import com.torlera.android.common.view.LoadingViewHolder;

import org.xutils.x;

import java.util.HashMap;
import java.util.Map;

/**
 * 界面基类
 *
 * Every screen's layout, whether set by setContentView or by xUtils' @ContentView (which calls
 * setContentView(int) by reflection), is placed under one title bar (left back button and text,
 * title, right image and text) and under the loading view. The title clicks go to
 * onTitleBackPressed and onTitleRightPressed. The request helpers hand their callback to one
 * HttpRequestManager per screen, so clearHttp cancels only this screen's requests. As a
 * LoadCallback, like BaseFragment, it hides the loading view and toasts a presenter's errors.
 */
public class BaseActivity extends AppCompatActivity implements LoadCallback {
    /**
     * Two clicks closer than this count as one.
     */
    private static final long TWO_CLICK_INTERVAL = 1000;
    private static long lastClickTime;

    protected View mTitleBarView;

    private View rootView;
    private FrameLayout contentLayout;
    private View titleLeftLayout;
    private ImageView titleBackImage;
    private TextView titleLeftText;
    private TextView titleText;
    private TextView titleRightText;
    private ImageView titleRightImage;
    private FrameLayout titleRightCustom;
    private LoadingViewHolder loadingView;

    private CharSequence titleValue;
    private boolean noTitle;
    private View.OnClickListener titleRightListener;
    private MessageDialog messageDialog;

    private HttpRequestManager httpRequestManager = new HttpRequestManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the @ContentView layout, if the screen has one, and its injected views and events.
        x.view().inject(this);
    }

    /**
     * Inflates the screen's layout into the base frame.
     */
    @Override
    public void setContentView(int layoutResID) {
        rootView = getLayoutInflater().inflate(R.layout.base_title_activity, null);
        contentLayout = (FrameLayout) rootView.findViewById(R.id.base_content);
        getLayoutInflater().inflate(layoutResID, contentLayout, true);
        super.setContentView(rootView);

        mTitleBarView = rootView.findViewById(R.id.base_title_bar);
        titleLeftLayout = rootView.findViewById(R.id.base_title_left);
        titleBackImage = (ImageView) rootView.findViewById(R.id.base_title_back);
        titleLeftText = (TextView) rootView.findViewById(R.id.base_title_left_text);
        titleText = (TextView) rootView.findViewById(R.id.textview_title);
        titleRightText = (TextView) rootView.findViewById(R.id.base_title_right_text);
        titleRightImage = (ImageView) rootView.findViewById(R.id.base_title_right_image);
        titleRightCustom = (FrameLayout) rootView.findViewById(R.id.base_title_right_custom);
        loadingView = new LoadingViewHolder(rootView);

        titleText.setText(titleValue);
        mTitleBarView.setVisibility(noTitle ? View.GONE : View.VISIBLE);
        titleLeftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTitleBackPressed();
            }
        });
        View.OnClickListener rightClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (titleRightListener != null) {
                    titleRightListener.onClick(v);
                } else {
                    onTitleRightPressed();
                }
            }
        };
        titleRightText.setOnClickListener(rightClick);
        titleRightImage.setOnClickListener(rightClick);
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        titleValue = title;
        if (titleText != null) {
            titleText.setText(title);
        }
    }

    /**
     * 标题栏左边的返回
     */
    protected void onTitleBackPressed() {
        finish();
    }

    /**
     * 标题栏右边的点击
     */
    protected void onTitleRightPressed() {
    }

    public View getTitleBarView() {
        return mTitleBarView;
    }

    public TextView getTitleTextView() {
        return titleText;
    }

    public TextView getTitleRightTextView() {
        return titleRightText;
    }

    public ImageView getTitleRightImageView() {
        return titleRightImage;
    }

    public void setTitleLeftText(String text) {
        titleLeftText.setText(text);
    }

    public void setTitleRightText(String text) {
        titleRightText.setText(text);
        titleRightText.setVisibility(View.VISIBLE);
    }

    public void setTitleRightTextColor(int color) {
        titleRightText.setTextColor(color);
    }

    public void setTitleRightTextandcolor(String text, int color) {
        setTitleRightText(text);
        setTitleRightTextColor(color);
    }

    /**
     * The listener takes the right clicks in place of onTitleRightPressed.
     */
    public void setTitleRightClick(View.OnClickListener listener) {
        titleRightListener = listener;
    }

    public void setTitleRightOnClick(View.OnClickListener listener) {
        setTitleRightClick(listener);
    }

    /**
     * Shows or hides the back arrow.
     */
    public void setTitleViewLeftButtonImage(boolean show) {
        titleBackImage.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setTitleViewLeftButtonDrawable(int drawableRes) {
        titleBackImage.setImageResource(drawableRes);
    }

    /**
     * Turns the left control (back arrow and text) on or off.
     */
    public void setLeftTitleEnable(boolean enable) {
        titleLeftLayout.setEnabled(enable);
        titleLeftLayout.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Puts the view on the right of the title bar, in place of the right text and image while it
     * shows.
     */
    public void setWindowTitleRight(View view, boolean show) {
        titleRightCustom.removeAllViews();
        if (view != null) {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            titleRightCustom.addView(view);
        }
        titleRightCustom.setVisibility(show ? View.VISIBLE : View.GONE);
        titleRightText.setVisibility(show ? View.GONE : View.VISIBLE);
        titleRightImage.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    /**
     * Hides or shows the title bar. It may be called before the layout is set.
     */
    public void requestWindowNoTitle(boolean noTitle) {
        this.noTitle = noTitle;
        if (mTitleBarView != null) {
            mTitleBarView.setVisibility(noTitle ? View.GONE : View.VISIBLE);
        }
    }

    public boolean isNoTitle() {
        return noTitle;
    }

    /**
     * Shows or hides the screen's own layout; the title bar and the loading view stay.
     */
    public void setContentVisible(boolean show) {
        contentLayout.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Drops the frame's background, so the window's shows through.
     */
    public void setBackgroudEmpt() {
        rootView.setBackground(null);
    }

    public void setBackgroudClolr(int color) {
        rootView.setBackgroundColor(color);
    }

    public LoadingViewHolder getLoadingView() {
        return loadingView;
    }

    public void showLoading() {
        loadingView.showLoading();
    }

    @Override
    public void hideLoading() {
        loadingView.hideLoading();
    }

    public void showToast(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
        }
    }

    public void showToastShort(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public void showToastMsg(String msg) {
        showToast(msg);
    }

    public void showError(String msg) {
        showToast(msg);
    }

    @Override
    public void loadFinish(int state, Object result) {
    }

    @Override
    public void showError(int state, String err) {
        showToastShort(err);
    }

    /**
     * Shows a message with two buttons; the listeners replace the buttons' own dismissal, so they
     * call dissDialog() where the dialog has to close.
     */
    public void showDialog(String msg, String leftText, String rightText,
                           View.OnClickListener leftListener, View.OnClickListener rightListener) {
        dissDialog();
        messageDialog = new MessageDialog(this, msg, leftText, rightText, leftListener, rightListener);
        messageDialog.showDialog();
    }

    /**
     * As above, with the right button's text in the given color resource.
     */
    public void showDialog(String msg, String leftText, String rightText, int rightColorRes,
                           View.OnClickListener leftListener, View.OnClickListener rightListener) {
        dissDialog();
        messageDialog = new MessageDialog(this, msg, leftText, rightText, leftListener, rightListener);
        messageDialog.setRightColor(ContextCompat.getColor(this, rightColorRes));
        messageDialog.showDialog();
    }

    /**
     * As above, with the right button closing the dialog.
     */
    public void showDialog(String msg, String leftText, String rightText, View.OnClickListener leftListener) {
        showDialog(msg, leftText, rightText, leftListener, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissDialog();
            }
        });
    }

    public void setDestoryDialog() {
        dissDialog();
    }

    public void dissDialog() {
        if (messageDialog != null) {
            messageDialog.dismiss();
            messageDialog = null;
        }
    }

    /**
     * GET without parameters.
     */
    public void requstGet(StringCallback callback, String url) {
        httpRequestManager.get(callback, url);
    }

    /**
     * GET with the parameters as the query.
     */
    public void requstGet(StringCallback callback, String url, Map<String, Object> params) {
        httpRequestManager.getWithQuery(callback, url, toHashMap(params));
    }

    /**
     * POST of the parameters as multipart form data; File values go as file parts.
     */
    public void upLoadFile(StringCallback callback, String url, Map<String, Object> params) {
        httpRequestManager.postForm(callback, url, toHashMap(params));
    }

    /**
     * method 0 is a GET with the key-value pairs as the query, any other a POST of them as a form.
     */
    public void request(StringCallback callback, int method, String url, String... params) {
        if (method == 0) {
            HashMap<String, Object> query = new HashMap<>();
            for (int i = 0; i + 1 < params.length; i += 2) {
                query.put(params[i], params[i + 1]);
            }
            httpRequestManager.getWithQuery(callback, url, query);
        } else {
            httpRequestManager.postParams(callback, url, params);
        }
    }

    /**
     * Cancels this screen's pending requests.
     */
    public void clearHttp() {
        httpRequestManager.cancelAll();
    }

    /**
     * False for a click that follows the last accepted one within TWO_CLICK_INTERVAL.
     */
    public static boolean isNoTwoClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < TWO_CLICK_INTERVAL) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    private static HashMap<String, Object> toHashMap(Map<String, Object> params) {
        if (params == null || params instanceof HashMap) {
            return (HashMap<String, Object>) params;
        }
        return new HashMap<>(params);
    }

    /**
     * The message dialog of showDialog: the message in the dialog_common frame.
     */
    private static class MessageDialog extends TwoButtonDialog {

        MessageDialog(Activity activity, String msg, String leftText, String rightText,
                      View.OnClickListener leftListener, View.OnClickListener rightListener) {
            super(activity, R.layout.base_dialog_message);
            ((TextView) findChildView(R.id.base_dialog_message)).setText(msg);
            getCancelView().setText(leftText);
            getConfirmView().setText(rightText);
            getCancelView().setOnClickListener(leftListener);
            getConfirmView().setOnClickListener(rightListener);
        }

        void setRightColor(int color) {
            getConfirmView().setTextColor(color);
        }
    }
}
