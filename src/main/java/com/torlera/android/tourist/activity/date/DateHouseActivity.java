/*
 * Shows one house listing's calendar and lets the owner change a day's status or set a custom
 * nightly price for it. onCreate reads a HouseList from the intent, builds the header, the
 * calendar and the two dialogs, then fetches day prices when the listing has a product. Tapping a
 * day stores the cell in selectedDay and restyles a lazily inflated bottom panel. Its modify and
 * edit-price buttons are gated on product state 3. Status changes resend the day's current price,
 * found by resolveDayPrice from the decorator's list with the product price as fallback. Custom
 * prices come from PriceEditDialog. After either save succeeds, applyDailyPrice updates the
 * decorator and redraws the calendar.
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
import com.torlera.android.common.date_selector.decorator.PastAwarePriceDecorator;
import com.torlera.android.common.dialog.AuditDialog;
import com.torlera.android.common.dialog.PriceEditDialog;
import com.torlera.android.common.helperlmp.PriceFormatter;
import com.torlera.android.common.network.TypedCallback;
import com.torlera.android.common.utils.ImageLoader;
import com.torlera.android.common.utils.TimeUtils;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.common.view.SettingViewHolder;
import com.torlera.android.tourist.activity.HouseBrowseActivity;
import com.torlera.android.tourist.model.cateEntity.DailyPrice;
import com.torlera.android.tourist.model.cateEntity.DateSetPrice;
import com.torlera.android.tourist.model.entity.Result;
import com.torlera.android.tourist.model.houseEntity.HouseList;
import com.torlera.android.tourist.model.houseEntity.Product;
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

@ContentView(R.layout.activity_date_house)
public class DateHouseActivity extends BaseActivity implements
        View.OnClickListener,
        CalendarPickerView.DateSelectableFilter,
        CalendarPickerView.OnDateSelectable,
        CalendarPickerView.OnInvalidDateSelectedListener,
        CalendarPickerView.OnStateDateSelectedListener {

    @ViewInject(R.id.calendar_view)
    private CalendarPickerView calendarView;
    /**
     * Holds the per-day prices the calendar draws; resolveDayPrice reads its list back to find a
     * day's price.
     */
    private PastAwarePriceDecorator priceDecorator;
    // 当前选择的日期
    private MonthCellDescriptor selectedDay;
    /**
     * Null until getBottomPanel first inflates bottomStub; always read it through getBottomPanel.
     */
    private SettingViewHolder bottomPanel;
    private ViewStub bottomStub;
    //修改价格
    private PriceEditDialog editPriceDialog;
    //审核
    private AuditDialog messageDialog;
    private HouseList houseItem;

    private final String titleKey = "title_key";
    /**
     * Sent as the status parameter; onClick picks statusOpen when the panel is enabled and
     * statusBlocked otherwise.
     */
    private final int statusOpen = 1;
    private final int statusClosed = 2;
    private final int statusBlocked = 3;

    /**
     * initBottom must run before showStateTip, which writes the dialog that initBottom creates;
     * every step reads houseItem, already checked in onCreate.
     */
    private void initViews(){
        initTitle();
        loadProductInfo();
        initCalendar();
        initBottom();
        showStateTip();
    }

    /**
     * selectedDay is set before this can run, because the panel button only exists after a day has
     * been tapped. The price is resolved so that a status change does not drop the day's price.
     */
    private void saveStatus(final int status){
        final DailyPrice dailyPrice = new DailyPrice();
        dailyPrice.setStatus(status);
        dailyPrice.setDailyPrice(resolveDayPrice());
        dailyPrice.setDay(TimeUtils.formatDate(selectedDay.getDate(),"yyyy-MM-dd"));

        getLoadingView().showLoading();
        HashMap<String, Object> params = new HashMap<>();
        params.put("k", BaseApplication.getChannel());
        params.put("productId",houseItem.getProduct().getId());
        params.put("status",status);
        // Appending an empty string sends the long price as text.
        params.put("dailyPrice", dailyPrice.getDailyPrice()+"");
        params.put("day",dailyPrice.getDay());

        requstGet(new TypedCallback(String.class) {
            @Override
            public void onResult(Result result, Object obj) {
                // The loading view is hidden on both success and failure.
                getLoadingView().hideLoading();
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
     * Status is fixed at 1, the same value as statusOpen, so saving a price always sends that
     * status.
     */
    private void saveCustomPrice(String priceStr){
        final DailyPrice dailyPrice = new DailyPrice();
        // PriceFormatter.parse turns the dialog text into the long value that is sent and given to
        // the decorator.
        dailyPrice.setDailyPrice(PriceFormatter.parse(priceStr));
        dailyPrice.setDay(TimeUtils.formatDate(selectedDay.getDate(),
                "yyyy-MM-dd"));
        getLoadingView().showLoading();

        HashMap<String, Object> params = new HashMap<>();
        params.put("k", BaseApplication.getChannel());
        params.put("productId",houseItem.getProduct().getId());
        params.put("status",1);
        params.put("dailyPrice", dailyPrice.getDailyPrice()+"");
        params.put("day",dailyPrice.getDay());

        requstGet(new TypedCallback(String.class) {
            @Override
            public void onResult(Result result, Object obj) {
                getLoadingView().hideLoading();
                // The server message is shown on both outcomes. Only success dismisses the dialog
                // and updates the calendar, so after a failure the typed price stays for another
                // try.
                if (result.getS()){
                    showToastShort(result.getM());
                    editPriceDialog.dismiss();
                    applyDailyPrice(dailyPrice);
                } else {
                    showToastShort(result.getM());
                }
            }
        },ApiConfig.addDailyPriceUrl(),params);
    }

    /**
     * 加载房源信息
     */
    private void loadProductInfo(){
        // The image is loaded even without a product; the title, room type and click handler need
        // one.
        ImageLoader.load((ImageView) findViewById(R.id.imageview),
                ApiConfig.imageBaseUrl + houseItem.getPicUrl());
        Product product = houseItem.getProduct();
        if (product != null){
            ((TextView) findViewById(R.id.tv_title)).setText(product.getTitle() == null ?"":product.getTitle());
            ((TextView) findViewById(R.id.tv_content)).setText(houseItem.getRoomType() == null ?"":houseItem.getRoomType());
            // Set only when a product exists, so the getProduct call inside has a product to read.
            findViewById(R.id.itemLayout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(view.getContext(), HouseBrowseActivity.class)
                            .putExtra(IntentExtras.extraContent,houseItem.getProduct().getId()));
                }
            });
        }
    }

    private void showStateTip(){
        if (houseItem.getProduct() == null){
            return;
        }
        // State 3 is the only state onClick lets through to editing. Ids other than 1 to 4 leave
        // the dialog title unchanged.
        switch (houseItem.getProduct().getStateId()){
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
        bottomStub = (ViewStub) findViewById(R.id.id_bottom_layout);
        editPriceDialog = new PriceEditDialog(this);
        // This activity is the confirm listener, so the dialog's commit button reaches onClick as
        // tv_commit.
        editPriceDialog.setConfirmListener(this);

        messageDialog = new AuditDialog(this);
        messageDialog.setButtonText("知道了");
    }

    private void loadSpecialPrices(){
        String startTime = TimeUtils.formatDate(new Date(),
                "yyyy-MM-dd");
        // The window runs from today to the date TimeUtils.addMonthsFormatted returns for 3, both
        // in yyyy-MM-dd.
        String endTime = TimeUtils.addMonthsFormatted(3 ,
                "yyyy-MM-dd");
        getLoadingView().showLoading();

        HashMap<String, Object> params = new HashMap<>();
        params.put("k", BaseApplication.getChannel());
        // Needs a non-null product; onCreate calls this only when one exists.
        params.put("productId",houseItem.getProduct().getId());
        params.put("startTime",startTime);
        params.put("endTime",endTime);
        params.put("l",90);

        requstGet(new TypedCallback(DateSetPrice.class) {
            @Override
            public void onResult(Result result, Object obj) {
                getLoadingView().hideLoading();
                if (result.getS()){
                    if (obj != null){
                        // A null body is skipped; only the loading view is hidden.
                        applySpecialPrices(((DateSetPrice) obj).getSpecial());
                    }
                } else {
                    showToastShort(result.getM());
                }
            }
        }, ApiConfig.calendarPriceUrl(), params);
    }

    private SettingViewHolder getBottomPanel(){
        // A ViewStub inflates only once, so the null check keeps one panel. Both the edit-price
        // and modify buttons report to onClick.
        if (bottomPanel == null){
            View view = bottomStub.inflate();
            bottomPanel = new SettingViewHolder(view);
            bottomPanel.setEditPriceClickListener(this);
            bottomPanel.setModifyClickListener(this);
        }
        return bottomPanel;
    }

    private void initCalendar(){
        priceDecorator = new PastAwarePriceDecorator();
        List<CalendarCellDecorator> decorators =
                new ArrayList<CalendarCellDecorator>();
        decorators.add(priceDecorator);

        Calendar nextYear = Calendar.getInstance();
        nextYear.add(Calendar.YEAR, 1);

        Calendar lastYear = Calendar.getInstance();
        // Adding 0 years leaves today, so the range is the current moment to one year later.
        lastYear.add(Calendar.YEAR, 0);

        calendarView.setCustomDayView(new DefaultDayViewAdapter());
        calendarView.setDecorators(decorators);
        calendarView.init(lastYear.getTime(), nextYear.getTime())
                .inMode(CalendarPickerView.SelectionMode.SINGLE);

        calendarView.setOnDateSelectable(this);
        // Besides day taps, state checks on tapped cells go to onStateSelected.
        calendarView.setOnStateDateSelectedListener(this);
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
        // A selected cell hides the panel. An unselected status0 cell changes nothing, so the
        // panel keeps its previous look.
        if (selectedDay.isSelected()) {
            getBottomPanel().applyStyle(View.GONE);
        } else if (!selectedDay.isSetStatus0()){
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
     * With no saved prices, the product price is used. Otherwise the entry for the selected date
     * is used if its price is non-zero. For example, with a product price of 300, an entry of 450
     * gives 450, while an entry of 0 or no entry for that date gives 300.
     */
    private long resolveDayPrice(){
        List<DailyPrice> list = priceDecorator.getDailyPrices();
        Date date = selectedDay.getDate();
        if (list == null || list.size() ==0){
            return houseItem.getProduct().getPrice();
        } else {
            for (DailyPrice item: list) {
                // Date.equals compares exact milliseconds, so the entry's date and the cell's date
                // must carry the same time of day to match.
                if (item.getDayDate().equals(date)){
                    return item.getDailyPrice() !=0 ? item.getDailyPrice() : houseItem.getProduct().getPrice();
                }
            }
        }
        return houseItem.getProduct().getPrice();
    }

    /**
     * 填充设置过得日期状态
     */
    public void applyDailyPrice(DailyPrice item){
        // The day is unselected before the decorator changes, so the saved day is redrawn without
        // highlight; validateAndUpdate then redraws the cells.
        calendarView.unSelectDate(selectedDay);
        priceDecorator.updatePrice(item);
        calendarView.validateAndUpdate();
    }

    /**
     * 填充已设置的日期价格状态
     */
    public void applySpecialPrices(List<DailyPrice> list){
        // The product price is passed along with the list, giving the decorator a base price to go
        // with the per-day entries.
        priceDecorator.setDailyPrices(list,houseItem.getProduct().getPrice());
        calendarView.validateAndUpdate();
    }

    @Override
    public boolean onStateSelected(MonthCellDescriptor descriptor) {
        // Returns true only for cells whose isSetStatus0 is false.
        return !descriptor.isSetStatus0();
    }

    @Override
    public boolean isDateSelectable(Date date) {
        return false;
    }

    @Override
    public void onDateSelectable(MonthCellDescriptor cell) {
        // The cell is kept for saveStatus, saveCustomPrice and resolveDayPrice, which all read its
        // date.
        selectedDay = cell;
        updateDateStatus();

    }

    @Override
    public void onInvalidDateSelected(Date date) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.id_edit_price:
                // Both panel buttons show the review dialog unless the product state is 3.
                if (houseItem.getProduct().getStateId()!=3){
                    messageDialog.showDialog();
                } else {
                    editPriceDialog.showDialog();
                }
                break;
            case R.id.id_modify_setting:
                if (houseItem.getProduct().getStateId()!=3){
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
            case R.id.tv_commit:
                // An empty entry sends nothing and leaves the dialog open.
                if (!editPriceDialog.getPrice().equals("")){
                    saveCustomPrice(editPriceDialog.getPrice());
                }
                break;
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the HouseList_ITEM extra is missing, only a toast is shown; no views are set up and
        // no request is made.
        houseItem = (HouseList) getIntent().getSerializableExtra("HouseList_ITEM");
        if (houseItem == null){
            ToastUtil.show("页面参数不完整");
        } else {
            initViews();
            // Prices are loaded only when there is a product, because loadSpecialPrices and
            // applySpecialPrices read it.
            if (houseItem.getProduct() != null){
                loadSpecialPrices();
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
