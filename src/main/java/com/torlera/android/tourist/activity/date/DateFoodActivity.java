/*
 * Shows one food product's calendar and lets the owner change the status of a single day. onCreate
 * reads a cate_D from the intent and builds the header, the calendar and the audit dialog. When
 * the item has a product, it then fetches day prices and hands them to the price decorator.
 * Tapping a day stores the cell in selectedDay and restyles a bottom panel that is inflated on
 * first use. The panel's modify button either shows the review dialog or sends the new status. On
 * success the decorator is updated and the calendar redrawn, so the screen changes only after the
 * server accepts the change.
 */
package com.torlera.android.tourist.activity.date;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlera.android.BaseActivity;
import com.torlera.android.BaseApplication;
import com.torlera.android.R;
import com.torlera.android.common.constant.ApiConfig;
import com.torlera.android.common.constant.IntentExtras;
import com.torlera.android.common.date_selector.decorator.SimplePriceDecorator;
import com.torlera.android.common.dialog.AuditDialog;
import com.torlera.android.common.network.TypedCallback;
import com.torlera.android.common.utils.ImageLoader;
import com.torlera.android.common.utils.TimeUtils;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.common.view.SettingViewHolder;
import com.torlera.android.tourist.activity.MyFoodBrowseActivity;
import com.torlera.android.tourist.model.cateEntity.DailyPrice;
import com.torlera.android.tourist.model.cateEntity.DateSetPrice;
import com.torlera.android.tourist.model.cateEntity.cate_D;
import com.torlera.android.tourist.model.cateEntity.cate_product;
import com.torlera.android.tourist.model.entity.Result;
import com.squareup.timessquare.CalendarCellDecorator;
import com.squareup.timessquare.CalendarPickerView;
import com.squareup.timessquare.DefaultDayViewAdapter;
import com.squareup.timessquare.MonthCellDescriptor;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_date_food)
public class DateFoodActivity extends BaseActivity implements
        View.OnClickListener,
        CalendarPickerView.DateSelectableFilter,
        CalendarPickerView.OnDateSelectable,
        CalendarPickerView.OnInvalidDateSelectedListener {

    @ViewInject(R.id.calendar_view)
    private CalendarPickerView calendarView;
    /**
     * Holds the per-day prices and statuses that the calendar draws; both the bulk load in
     * loadSpecialPrices and single-day saves in applyDailyPrice write through it.
     */
    private SimplePriceDecorator priceDecorator;
    // 当前选择的日期
    private MonthCellDescriptor selectedDay;
    /**
     * Null until getBottomPanel first inflates bottomStub; always read it through getBottomPanel.
     */
    private SettingViewHolder bottomPanel;
    private ViewStub bottomStub;
    //审核
    private AuditDialog messageDialog;
    private cate_D cateItem;

    private final String titleKey = "title_key";
    /**
     * These codes are sent as the status parameter; onClick picks statusOpen when the panel is
     * enabled and statusBlocked otherwise.
     */
    private final int statusOpen = 1;
    private final int statusClosed = 2;
    private final int statusBlocked = 3;

    /**
     * The order matters: initBottom creates messageDialog, which showStateTip then writes to.
     * Every step reads cateItem, which onCreate has already checked for null.
     */
    private void initViews(){
        initTitle();
        loadProductInfo();
        initCalendar();
        initBottom();
        showStateTip();
    }

    /**
     * selectedDay must be set before this runs. The modify button only exists after getBottomPanel
     * is first called from updateDateStatus, and that happens after onDateSelectable has stored a
     * cell.
     */
    private void saveStatus(final int status){
        final DailyPrice dailyPrice = new DailyPrice();
        dailyPrice.setStatus(status);
        // The same yyyy-MM-dd string is sent as the day parameter and kept in dailyPrice, so the
        // decorator updates the day the server saved.
        dailyPrice.setDay(TimeUtils.formatDate(selectedDay.getDate(),"yyyy-MM-dd"));

        // The loading view is hidden in the callback on both success and failure.
        getLoadingView().showLoading();
        HashMap<String, Object> params = new HashMap<>();
        params.put("k", BaseApplication.getChannel());
        params.put("productId",cateItem.getProduct().getId());
        params.put("status",status);
        params.put("day",dailyPrice.getDay());

        requstGet(new TypedCallback(String.class) {
            @Override
            public void onResult(Result result, Object obj) {
                getLoadingView().hideLoading();
                // On failure the server message is shown and the panel and the selection stay as
                // they were.
                if (result.getS()){
                    if (status ==statusBlocked){
                        getBottomPanel().applyStyle(View.GONE);
                    } else if (status == statusOpen){
                        getBottomPanel().applyStyle(View.GONE);
                    } else if (status == statusClosed){
                        getBottomPanel().applyStyle(View.GONE);
                    }
                    applyDailyPrice(dailyPrice);
                } else {
                    showToastShort(result.getM());
                }
            }
        },ApiConfig.addDailyPriceUrl(),params);
    }

    /**
     * 加载产品信息
     */
    private void loadProductInfo(){
        // The image is loaded even when the product is null; the title, the cleared content text
        // and the click handler need a product.
        ImageLoader.load((ImageView) findViewById(R.id.imageview),
                ApiConfig.imageBaseUrl + cateItem.getPicUrl());
        cate_product product = cateItem.getProduct();
        if (product != null){
            ((TextView) findViewById(R.id.tv_title)).setText(product.getTitle() == null ?"":product.getTitle());
            ((TextView) findViewById(R.id.tv_content)).setText("");
            // The listener is only set when a product exists, so the getProduct call inside it has
            // a product to read.
            findViewById(R.id.itemLayout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(view.getContext(), MyFoodBrowseActivity .class)
                            .putExtra(IntentExtras.extraContent,cateItem.getProduct().getId()));
                }
            });
        }
    }

    private void showStateTip(){
        if (cateItem.getProduct() == null){
            return;
        }
        // State 3 is the only state onClick lets through to saving. Ids other than 1 to 4 leave
        // the dialog title unchanged.
        switch (cateItem.getProduct().getStateId()){
            case 1:
                messageDialog.setTitle("未完成发布,您在审核通过后方可设置接待者日历。");
                break;
            case 2:
                messageDialog.setTitle("审核中,您在审核通过后方可设置接待者日历。");
                break;
            case 3:
                messageDialog.setTitle("审核通过,您在审核通过后方可设置接待者日历。");
                break;
            case 4:
                messageDialog.setTitle("审核未通过,您在审核通过后方可设置接待者日历。");
                break;
        }
    }

    private void initBottom(){
        // Only the stub is looked up here; getBottomPanel inflates it when it is first needed.
        bottomStub = (ViewStub) findViewById(R.id.id_bottom_layout);
        messageDialog = new AuditDialog(this);
        messageDialog.setButtonText("知道了");
    }

    private void loadSpecialPrices(){
        // The query window starts today and ends at whatever TimeUtils.addMonthsFormatted returns
        // for 3; both are in yyyy-MM-dd.
        String startTime = TimeUtils.formatDate(new Date(),
                "yyyy-MM-dd");
        String endTime = TimeUtils.addMonthsFormatted(3 ,
                "yyyy-MM-dd");
        getLoadingView().showLoading();

        HashMap<String, Object> params = new HashMap<>();
        params.put("k", BaseApplication.getChannel());
        // Needs a non-null product; onCreate calls this only when one exists.
        params.put("productId",cateItem.getProduct().getId());
        params.put("startTime",startTime);
        params.put("endTime",endTime);
        params.put("l",90);

        requstGet(new TypedCallback(DateSetPrice.class) {
            @Override
            public void onResult(Result result, Object obj) {
                getLoadingView().hideLoading();
                if (result.getS()){
                    // A null body is ignored silently, apart from hiding the loading view. A failed
                    // result shows the server message.
                    if (obj != null){
                        // Replaces the decorator's whole price list rather than merging into it.
                        applyDailyPrices(((DateSetPrice) obj).getSpecial());
                    }
                } else {
                    showToastShort(result.getM());
                }
            }
        }, ApiConfig.calendarPriceUrl(), params);
    }

    private SettingViewHolder getBottomPanel(){
        // A ViewStub can be inflated only once, so the null check keeps a single panel. Edit price
        // is hidden and modify clicks are routed to onClick.
        if (bottomPanel == null){
            View view = bottomStub.inflate();
            bottomPanel = new SettingViewHolder(view);
            bottomPanel.hideEditPrice();
            bottomPanel.setModifyClickListener(this);
        }
        return bottomPanel;
    }

    private void initCalendar(){
        priceDecorator = new SimplePriceDecorator();
        List<CalendarCellDecorator> decorators =
                new ArrayList<CalendarCellDecorator>();
        decorators.add(priceDecorator);

        Calendar nextYear = Calendar.getInstance();
        nextYear.add(Calendar.YEAR, 1);

        Calendar lastYear = Calendar.getInstance();
        // Adding 0 years leaves today, so the calendar runs from the current moment to the same
        // moment one year later.
        lastYear.add(Calendar.YEAR, 0);

        calendarView.setCustomDayView(new DefaultDayViewAdapter());
        calendarView.setDecorators(decorators);
        calendarView.init(lastYear.getTime(), nextYear.getTime())
                .inMode(CalendarPickerView.SelectionMode.SINGLE);

        // Taps on days arrive in onDateSelectable.
        calendarView.setOnDateSelectable(this);
    }

    /**
     * 初始化头部
     */
    private void initTitle(){
        String title = null;
        // A title_key extra overrides the title; when it is missing or null, the default title is
        // used.
        if (getIntent().hasExtra(titleKey)){
            title = getIntent().getStringExtra(titleKey);
        }
        setTitle(title == null ? "日历详情":title);
    }

    /**
     * 根据所选日期刷新底部设置栏
     */
    private void updateDateStatus(){
        // A selected cell hides the panel. An unselected status0 cell falls through both branches
        // and leaves the panel as it was.
        if (selectedDay.isSelected()) {
            getBottomPanel().applyStyle(View.GONE);
        } else if (!selectedDay.isSetStatus0()){
            // The enabled flag set here is what onClick reads to choose the status it sends.
            if (selectedDay.isSetStatus1()){
                getBottomPanel().applyStyle(View.VISIBLE);
                getBottomPanel().setSettingText(R.string.setting_received);
                getBottomPanel().setEnabled(true);
            } else {
                getBottomPanel().applyStyle(View.VISIBLE);
                getBottomPanel().setSettingText(R.string.setting_no_received);
                getBottomPanel().setEnabled(false);
            }
        }
    }

    /**
     * 填充设置过得日期状态
     */
    public void applyDailyPrice(DailyPrice item){
        // The day is unselected before the decorator changes, so the saved day is redrawn without
        // highlight. validateAndUpdate then redraws the cells from the new decorator data.
        calendarView.unSelectDate(selectedDay);
        priceDecorator.updatePrice(item);
        calendarView.validateAndUpdate();
    }

    /**
     * 填充已设置的日期价格状态
     */
    public void applyDailyPrices(List<DailyPrice> list){
        priceDecorator.setDailyPrices(list);
        calendarView.validateAndUpdate();
    }

    @Override
    public boolean isDateSelectable(Date date) {
        return false;
    }

    @Override
    public void onDateSelectable(MonthCellDescriptor cell) {
        // The cell is kept so that saveStatus can read its date later.
        selectedDay = cell;
        updateDateStatus();

    }

    @Override
    public void onInvalidDateSelected(Date date) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.id_modify_setting:
                // Any state other than 3 shows the review dialog instead of saving; for example,
                // state 2 opens the dialog and sends nothing.
                if (cateItem.getProduct().getStateId()!=3){
                    messageDialog.showDialog();
                } else {
                    // An enabled panel (set for status1 cells) sends statusOpen; a disabled panel
                    // sends statusBlocked.
                    if (getBottomPanel().isEnabled()){
                        saveStatus(statusOpen);
                    } else {
                        saveStatus(statusBlocked);
                    }
                }
                break;
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the cate_D_ITEM extra is missing, only a toast is shown; no views are set up and no
        // request is made.
        cateItem = (cate_D) getIntent().getSerializableExtra("cate_D_ITEM");
        if (cateItem == null){
            ToastUtil.show("页面参数不完整");
        } else {
            initViews();
            // Prices are loaded only when there is a product, because loadSpecialPrices reads its
            // id.
            if (cateItem.getProduct() != null){
                loadSpecialPrices();
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
