/*
 * Manages the per-day prices and booking status of one rental-car product on a calendar. onCreate
 * reads the ProductVo extra and runs setup, which fills the title, product card, calendar, dialogs
 * and audit message in that order. loadSpecialPrices then fetches three months of day prices into
 * the shared PastAwarePriceDecorator. Tapping a day stores it in selectedCell and shows or hides
 * the lazily inflated status panel, whose buttons and the price dialog route back through onClick.
 * Both edit paths post to the same daily-price endpoint and, on success, write the new day into
 * the decorator and redraw the calendar.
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
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.constant.IntentExtras;
import com.torlera.android.common.dialog.AuditDialog;
import com.torlera.android.common.dialog.PriceEditDialog;
import com.torlera.android.common.date_selector.decorator.PastAwarePriceDecorator;
import com.torlera.android.common.network.TypedCallback;
import com.torlera.android.common.helperlmp.PriceFormatter;
import com.torlera.android.common.utils.TimeUtils;
import com.torlera.android.common.utils.ImageLoader;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.common.view.SettingViewHolder;
import com.torlera.android.tourist.activity.PreviewReleaseActivity;
import com.torlera.android.tourist.model.cateEntity.DailyPrice;
import com.torlera.android.tourist.model.cateEntity.DateSetPrice;
import com.torlera.android.tourist.model.cateEntity.Product;
import com.torlera.android.tourist.model.cateEntity.ProductVo;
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
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 租车日历管理 界面
 */
@ContentView(R.layout.activity_date_house)
public class DateVehicleActivity extends BaseActivity implements View.OnClickListener,
        CalendarPickerView.DateSelectableFilter, CalendarPickerView.OnDateSelectable, CalendarPickerView.OnInvalidDateSelectedListener {

    @ViewInject(R.id.calendar_view)
    private CalendarPickerView calendarView;

    /**
     * Optional intent extra that replaces the default title in initTitle.
     */
    private final String titleKey = "title_key";

    /**
     * Status codes sent as the "status" request parameter.
     */
    private final int statusAvailable = 1;
    private final int statusBooked = 2;
    private final int statusBlocked = 3;

    private ViewStub statusStub;
    private SettingViewHolder statusView;

    private ProductVo productVo;
    /**
     * Day last tapped in the calendar, set only by onDateSelectable; every price and status
     * request reads it, so those paths assume a day was tapped first.
     */
    private MonthCellDescriptor selectedCell;
    /**
     * Holds the day prices drawn on the calendar; it is both the lookup source for resolveDayPrice
     * and the target of every price update.
     */
    private PastAwarePriceDecorator specialDecorator;

    private PriceEditDialog priceDialog;
    private AuditDialog messageDialog;

    /**
     * 设置界面内容
     */
    private void setup() {
        initTitle();
        bindProduct();
        initCalendar();
        initDialogs();
        showProductState();
    }

    /**
     * Changes the selected day's status while keeping its current price; the DailyPrice is built
     * before the request so the success callback can write the same values into the decorator.
     */
    private void updateDailyStatus(final int status) {
        final DailyPrice dailyPrice = new DailyPrice();
        dailyPrice.setStatus(status);
        // resolveDayPrice looks up the day's special price, so a status change does not reset the
        // day to the base price.
        dailyPrice.setDailyPrice(resolveDayPrice());
        dailyPrice.setDay(TimeUtils.formatDate(selectedCell.getDate(), "yyyy-MM-dd"));

        getLoadingView().show();
        Map<String, Object> params = new HashMap<>();
        params.put("k", BaseApplication.getChannel());
        params.put("productId", productVo.getProduct().getId());
        params.put("status", status);
        // The price is sent as a string built by concatenation, e.g. 150 becomes "150".
        params.put("dailyPrice", dailyPrice.getDailyPrice() + "");
        params.put("day", dailyPrice.getDay());

        requstGet(new TypedCallback(String.class) {
            @Override
            public void onResult(Result r, Object o) {
                getLoadingView().hide();
                // Every status code hides the status panel on success, then the day's values are
                // applied to the calendar.
                if (r.getS()) {
                    if (status == statusBlocked) {
                        getStatusView().applyStyle(View.GONE);
                    } else if (status == statusAvailable) {
                        getStatusView().applyStyle(View.GONE);
                    } else if (status == statusBooked) {
                        getStatusView().applyStyle(View.GONE);
                    }

                    applyDailyPrice(dailyPrice);
                } else {
                    showToastShort(r.getM());
                }
            }
        }, ApiUrls.addDailyPriceUrl(), params);
    }

    /**
     * Saves a price typed into the price dialog for the selected day, always sending
     * statusAvailable with it.
     */
    private void savePrice(final String price) {
        final DailyPrice dailyPrice = new DailyPrice();
        dailyPrice.setDailyPrice(PriceFormatter.parsePrice(price));
        dailyPrice.setDay(TimeUtils.formatDate(selectedCell.getDate(), "yyyy-MM-dd"));
        getLoadingView().show();

        Map<String, Object> params = new HashMap<>();
        params.put("k", BaseApplication.getChannel());
        params.put("productId", productVo.getProduct().getId());
        params.put("status", statusAvailable);
        params.put("dailyPrice", dailyPrice.getDailyPrice() + "");
        params.put("day", dailyPrice.getDay());

        requstGet(new TypedCallback(String.class) {
            @Override
            public void onResult(Result r, Object o) {
                getLoadingView().hide();
                if (r.getS()) {
                    showToastShort(r.getM());
                    // The dialog closes only on success, so after a failure the typed price stays
                    // in it for another try.
                    priceDialog.dismissDialog();
                    applyDailyPrice(dailyPrice);

                } else {
                    showToastShort(r.getM());
                }
            }
        }, ApiUrls.addDailyPriceUrl(), params);

    }

    /**
     * 绑定产品 视图元素
     */
    private void bindProduct() {
        // The product's picture path is appended to the image base URL; the image loads even when
        // the product is null, while the texts and the click are set only when it is present.
        ImageLoader.loadImage((ImageView) findViewById(R.id.imageview), ApiUrls.IMAGE_BASE_URL + productVo.getPicUrl());
        Product product = productVo.getProduct();
        if (product != null) {
            ((TextView) findViewById(R.id.tv_title)).setText(product.getTitle() == null ? "" : product.getTitle());
            ((TextView) findViewById(R.id.tv_content)).setText(productVo.getBrand() == null ? "" : productVo.getBrand());
            findViewById(R.id.itemLayout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the preview screen for the same product id.
                    startActivity(new Intent(v.getContext(), PreviewReleaseActivity.class)
                            .putExtra(IntentExtras.PRODUCT_ID, productVo.getProduct().getId()));
                }
            });
        }
    }

    private void initDialogs() {
        statusStub = (ViewStub) findViewById(R.id.id_bottom_layout);
        priceDialog = new PriceEditDialog(this);
        // The dialog's confirm button (tv_commit) reports to this activity's onClick, which then
        // calls savePrice.
        priceDialog.setConfirmListener(this);

        messageDialog = new AuditDialog(this);
        messageDialog.setButtonText("知道了");
    }

    /**
     * Picks the message shown when an edit is refused; it must run after initDialogs because it
     * writes into messageDialog. A state id outside 1 to 4 leaves the title unset.
     */
    private void showProductState() {
        if (productVo.getProduct() == null) {
            return;
        }
        switch (productVo.getProduct().getStateId()) {
            case 1://信息待完善
                messageDialog.setTitle("未完成发布,您在审核通过后方可设置接待者日历。");
                break;
            case 2://2 待审核
                messageDialog.setTitle("审核中,您在审核通过后方可设置接待者日历。");
                break;
            case 3://3 审核成功
                messageDialog.setTitle("审核通过,您在审核通过后方可设置接待者日历。");
                break;
            case 4://审核失败
                messageDialog.setTitle("审核未通过,您在审核通过后方可设置接待者日历。");
                break;
        }
    }

    /**
     * Requests the day prices from today to three months ahead and hands the returned special list
     * to the decorator.
     */
    private void loadSpecialPrices() {
        final String beginTime = TimeUtils.formatDate(new Date(), "yyyy-MM-dd");
        final String endTime = TimeUtils.addMonthsFormatted(3, "yyyy-MM-dd");
        getLoadingView().show();

        Map<String, Object> params = new HashMap<>();
        params.put("k", BaseApplication.getChannel());
        params.put("productId", productVo.getProduct().getId());
        params.put("startTime", beginTime);
        params.put("endTime", endTime);
        params.put("l", 90);

        requstGet(new TypedCallback(DateSetPrice.class) {
            @Override
            public void onResult(Result r, Object o) {
                getLoadingView().hide();
                // On failure or an empty body the calendar keeps its base prices; a failure shows
                // the server message.
                if (r.getS() && o != null) {
                    applySpecialPrices(((DateSetPrice) o).getSpecial());
                } else if (!r.getS()) {
                    showToastShort(r.getM());
                }
            }
        }, ApiUrls.calendarPriceUrl(), params);
    }

    /**
     * Inflates the bottom status panel on first use and caches it, since a ViewStub can be
     * inflated only once; both panel buttons report to onClick.
     */
    private SettingViewHolder getStatusView() {
        if (statusView == null) {
            View view = statusStub.inflate();
            statusView = new SettingViewHolder(view);
            statusView.setEditPriceClickListener(this);
            statusView.setModifyClickListener(this);
        }
        return statusView;
    }

    /**
     * The calendar runs from now to one year ahead in single-selection mode, with the price
     * decorator as its only cell decorator.
     */
    private void initCalendar() {
        specialDecorator = new PastAwarePriceDecorator();
        List<CalendarCellDecorator> decorators = new ArrayList<>();
        decorators.add(specialDecorator);

        Calendar minCal = Calendar.getInstance();
        Calendar maxCal = Calendar.getInstance();

        maxCal.add(Calendar.YEAR, 1);
        minCal.add(Calendar.YEAR, 0);

        calendarView.setCustomDayView(new DefaultDayViewAdapter());
        calendarView.setDecorators(decorators);

        calendarView.init(minCal.getTime(), maxCal.getTime())
                .inMode(CalendarPickerView.SelectionMode.SINGLE);
        // Day taps arrive in onDateSelectable, which drives the status panel.
        calendarView.setOnDateSelectable(this);
    }

    private void initTitle() {
        String title = null;

        if (getIntent().hasExtra(titleKey)) {
            title = getIntent().getStringExtra(titleKey);
        }

        // Falls back to the fixed title when the extra is missing or null.
        title = title == null ? "日历详情" : title;
        setTitle(title);
    }

    /**
     * A selected cell hides the panel; otherwise, unless isSetStatus0 is true, the panel is shown,
     * enabled with the received text when isSetStatus1 is true and disabled with the not-received
     * text otherwise. An unselected cell with isSetStatus0 true leaves the panel as it was.
     */
    private void updateStatusView() {
        if (selectedCell.isSelected()) {
            getStatusView().applyStyle(View.GONE);
        } else if (!selectedCell.isSetStatus0()) {
            if (selectedCell.isSetStatus1()) {
                getStatusView().applyStyle(View.VISIBLE);
                getStatusView().setSettingText(R.string.setting_received);
                getStatusView().setEnabled(true);
            } else {
                getStatusView().applyStyle(View.VISIBLE);
                getStatusView().setSettingText(R.string.setting_no_received);
                getStatusView().setEnabled(false);
            }
        }
    }

    /**
     * Returns the selected day's special price, or the product base price when there are no
     * special prices, no entry matches the day, or the matching entry holds 0. Example: base 200
     * with an entry of 150 for the day gives 150; an entry of 0 gives 200.
     */
    private long resolveDayPrice() {
        List<DailyPrice> dailyPrices = specialDecorator.getDailyPrices();
        Date calendarDay = selectedCell.getDate();
        if (dailyPrices == null || dailyPrices.size() == 0) {
            return productVo.getProduct().getPrice();
        } else {
            for (DailyPrice dp : dailyPrices) {
                // Date.equals compares exact instants, so the entry's date and the cell date must
                // match to the millisecond, not just by calendar day.
                if (dp.getDayDate().equals(calendarDay)) {
                    return dp.getDailyPrice() == 0 ? productVo.getProduct().getPrice() : dp.getDailyPrice();
                }
            }
            return productVo.getProduct().getPrice();
        }
    }

    /**
     * call after add or update single day price
     *
     * @param day date price info
     */
    public void applyDailyPrice(DailyPrice day) {
        // Clears the selection first, then updates the decorator, and redraws last so the new
        // price is drawn.
        calendarView.unSelectDate(selectedCell);
        specialDecorator.updatePrice(day);
        calendarView.validateAndUpdate();
    }

    /**
     * Replaces the decorator's prices with the fetched list, passing the product base price along,
     * then redraws.
     */
    public void applySpecialPrices(List<DailyPrice> prices) {
        specialDecorator.setDailyPrices(prices,
                productVo.getProduct().getPrice());
        calendarView.validateAndUpdate();
    }

    @Override
    public void onDateSelectable(MonthCellDescriptor cell) {
        this.selectedCell = cell;
        updateStatusView();
    }

    @Override
    public boolean isDateSelectable(Date date) {
        return false;
    }

    @Override
    public void onInvalidDateSelected(Date date) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the ProductVo extra only a toast is shown and nothing is set up; without a
        // product the screen is set up but no prices are loaded.
        productVo = (ProductVo) getIntent().getSerializableExtra("ProductVo_ITEM");
        if (productVo == null) {
            ToastUtil.show("页面参数不完整");
        } else {
            setup();
            if (productVo.getProduct() != null) {
                loadSpecialPrices();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_commit://确认修改价格
                // An empty price is ignored and the dialog stays open; any other text goes to
                // savePrice.
                if (!priceDialog.getPrice().equals("")) {
                    savePrice(priceDialog.getPrice());
                }
                break;
            case R.id.id_edit_price://设置价格
                // Only state id 3 opens the editors; any other state shows the audit message
                // instead.
                if (productVo.getProduct().getStateId() != 3) {
                    messageDialog.showDialog();
                } else {
                    priceDialog.showDialog();
                }
                break;
            case R.id.id_modify_setting://取消设置/设置预约
                if (productVo.getProduct().getStateId() != 3) {
                    messageDialog.showDialog();
                } else {
                    // An enabled panel sends statusAvailable, a disabled one statusBlocked.
                    if (getStatusView().isEnabled()) {
                        updateDailyStatus(statusAvailable);
                    } else {
                        updateDailyStatus(statusBlocked);
                    }
                }
                break;
        }
    }
}
