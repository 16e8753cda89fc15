/*
 * Lists vouchers for an order and lets the user pick one or several within a spending limit.
 * addAll counts the vouchers usable for the order type and sorts usable ones first, so
 * matchedCount is also the position of the first unusable voucher; bindView puts a header there.
 * Selection goes through selectItem, which passes only usable vouchers to selectVoucher.
 * selectVoucher toggles the flag, keeps the selected list and selectedIndex in step, and tells the
 * listener.
 */
package com.torlera.android.common.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.torlera.android.R;
import com.torlera.android.common.callback.ItemClickListener;
import com.torlera.android.common.helperlmp.PriceFormatter;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.common.utils.ViewUtils;
import com.torlera.android.tourist.model.entity.Vouchers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class VoucherAdapter extends BaseListAdapter<Vouchers> {

    private boolean singleSelect;
    private int orderType;
    private long maxAmount;
    private ItemClickListener<Vouchers> selectListener;
    /**
     * This is the index of the last toggled voucher, or -1 when there is none. Single-select mode
     * uses it to clear the previous pick.
     */
    private int selectedIndex;
    private List<Vouchers> selected;
    private VoucherComparator comparator;
    /**
     * This counts the usable vouchers added since the last clear and grows with each addAll.
     */
    private int matchedCount;

    public VoucherAdapter(Context context, boolean singleSelect, int orderType, long maxAmount) {
        super(context, R.layout.item_vouchers);
        this.singleSelect = singleSelect;
        this.orderType = orderType;
        this.maxAmount = maxAmount;
        this.selectedIndex = -1;
        this.selected=new ArrayList<>();
    }

    private long getSelectedTotal() {
        long sum = 0;
        for (Vouchers vouchers : selected)
            sum += vouchers.getContent();
        return sum;
    }

    private void selectVoucher(int position, Vouchers vouchers) {

        // In single-select mode the list is emptied first, so the limit check below weighs the new
        // voucher alone against maxAmount.
        if (singleSelect){
            selected.clear();
        }

        // The new voucher's content plus that of every selected voucher must not pass maxAmount.
        // For example, with maxAmount 100, a selected 60 and a new 50, the sum 110 is refused with
        // a toast and nothing changes.
        if (vouchers.getContent()+getSelectedTotal() > maxAmount) {
            ToastUtil.show("不满足优惠总价");
            return;
        }
        if (singleSelect&&(selectedIndex != position&&selectedIndex >= 0)) {
            this.getItems().get(selectedIndex).setSelect(false);
        }
        // Toggling means a tap on a selected voucher deselects it. notifyDataSetChanged then
        // redraws every check box from these flags.
        this.getItems().get(position).setSelect(!this.getItems().get(position).getSelect());
        notifyDataSetChanged();

        // The voucher is added to the selected list when selected and removed when deselected.
        if (getItem(position).getSelect()) {
            selected.add(getItem(position));
        } else {
            selected.remove(getItem(position));
        }
        selectedIndex = position;
        if (selectListener != null) {
            // The listener receives the voucher after the change, and its select flag tells
            // whether it was picked or dropped.
            selectListener.onItemClick(position, vouchers, null) ;
        }

    }

    private void countUsable(List<Vouchers> vouchers, String orderName) {
        // The comparator is built on the first call from that order name and maxAmount, then kept,
        // so later calls reuse it whatever orderName they pass.
        if (comparator == null)
            comparator = new VoucherComparator(orderName, maxAmount);
        for (Vouchers v : vouchers)
            if (comparator.isUsable(v))
                matchedCount++;
    }

    @Override
    protected void bindView(int position, ViewHolder holder, Vouchers vouchers) {
        holder.findView(R.id.layout);
        TextView type = (TextView)holder.findView(R.id.type);
        TextView title = (TextView)holder.findView(R.id.title);
        TextView content = (TextView)holder.findView(R.id.content);
        TextView price = (TextView)holder.findView(R.id.price);
        TextView time = (TextView)holder.findView(R.id.time);
        CheckBox checkBox = (CheckBox)holder.findView(R.id.select);
        TextView expired = (TextView)holder.findView(R.id.expired);
        View view = holder.findView(R.id.failure);
        checkBox.setChecked(vouchers.getSelect());
        // Because usable vouchers are sorted first, matchedCount is the first unusable position.
        // For example, with 5 vouchers of which 3 are usable, position 3 shows the header and
        // reports 2 unusable ones.
        if (matchedCount == position) {
            type.setText("以下" + (getCount() - matchedCount) + "张代金券不能用此单");
            ViewUtils.setVisibilityIfChanged(type, View.VISIBLE);
        }else {
            ViewUtils.setVisibilityIfChanged(type, View.GONE);
        }

        title.setText(vouchers.getName());
        content.setText(vouchers.getOrderName() + " 满" + PriceFormatter.format(vouchers.getContent()) + "可用");
        price.setText(PriceFormatter.format(vouchers.getDecrease()));
        time.setText(vouchers.getStartDate() + "-" + vouchers.getEndDate());
        // Order types 1, 2 and 4 show the check box for usable vouchers. For any other type the
        // orderType test fails first, so the comparator is never touched and every voucher takes
        // the last branch.
        if (orderType == 1 && comparator.isUsable(vouchers)) {
            ViewUtils.setVisibilityIfChanged(expired, View.GONE);
            ViewUtils.setVisibilityIfChanged(view, View.GONE);
            ViewUtils.setVisibilityIfChanged(checkBox, View.VISIBLE);
        }else if(orderType == 2 && comparator.isUsable(vouchers)) {
            ViewUtils.setVisibilityIfChanged(expired, View.GONE);
            ViewUtils.setVisibilityIfChanged(view, View.GONE);
            ViewUtils.setVisibilityIfChanged(checkBox, View.VISIBLE);
        }else if(orderType == 4 && comparator.isUsable(vouchers)) {
            ViewUtils.setVisibilityIfChanged(expired, View.GONE);
            ViewUtils.setVisibilityIfChanged(view, View.GONE);
            ViewUtils.setVisibilityIfChanged(checkBox, View.VISIBLE);
        }else {
            ViewUtils.setVisibilityIfChanged(checkBox, View.GONE);
            ViewUtils.setVisibilityIfChanged(view, View.VISIBLE);

            // If an unusable voucher's note contains 未使用, the expired label stays hidden. Only
            // other notes show it.
            if (vouchers.getNote().contains("未使用")) {
                ViewUtils.setVisibilityIfChanged(expired, View.GONE);
            }else {
                ViewUtils.setVisibilityIfChanged(expired, View.VISIBLE);
            }
        }

    }

    public void setSelectListener(ItemClickListener<Vouchers> selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    public void addAll(List<Vouchers> items) {
        if (orderType == 1) {
            countUsable(items, "民宿");
        }else if (orderType == 2) {
            countUsable(items, "美食");
        }else if (orderType == 4) {
            countUsable(items, "车辆");
        }

        // With an order type other than 1, 2 or 4, the comparator stays null and Collections.sort
        // falls back to natural ordering.
        Collections.sort(items, comparator);
        super.addAll(items);
    }

    @Override
    public void clear() {
        super.clear();
        // Only the counters reset; the selected list and the comparator are kept.
        matchedCount = 0;
        selectedIndex = -1;
    }

    /**
     * Replaces the vouchers shown.
     */
    public void setItems(List<Vouchers> items) {
        clear();
        addAll(items);
    }

    public void selectItem(int position) {
        Vouchers vouchers = getItem(position);
        // Unusable vouchers, and all vouchers under other order types, are ignored without
        // feedback.
        if (orderType == 1 && comparator.isUsable(vouchers)) {
            selectVoucher(position, vouchers);
        }else if(orderType == 2 && comparator.isUsable(vouchers)) {
            selectVoucher(position, vouchers);
        }else if(orderType == 4 && comparator.isUsable(vouchers)) {
            selectVoucher(position, vouchers);
        }
    }

    // Orders usable vouchers before unusable ones
    public static class VoucherComparator implements Comparator {

        private long limit;
        private String orderName;

        public VoucherComparator(String orderName, long limit) {
            this.orderName = orderName;
            this.limit = limit;
        }

        /**
         * Gives -1 when only the left voucher is usable, 1 when only the right one is usable,
         * and 0 otherwise.
         */
        private int compareUsable(Vouchers leftVoucher, Vouchers rightVoucher, String orderName) {
            int lUsable = 0;
            int rUsable = 0;
            // When both vouchers are usable the result is -1 + 1 = 0, and when neither is usable
            // it is 0 as well. Collections.sort is stable, so vouchers within each group keep
            // their incoming order.
            if (isUsable(leftVoucher)) {
                lUsable = -1;
            }
            if (isUsable(rightVoucher)) {
                rUsable = 1;
            }
            return lUsable + rUsable;
        }

        public int compareVouchers(Vouchers leftVouchers, Vouchers rightVouchers) {
            return compareUsable(leftVouchers, rightVouchers, orderName);
        }

        public boolean isUsable(Vouchers vouchers) {
            // Usable means three things hold: the note equals 未使用 exactly, the content is at most
            // the limit, and the order name matches or is 通用.
            return vouchers.getNote().equals("未使用") && vouchers.getContent() <= limit && (vouchers.getOrderName().equals(orderName) || vouchers.getOrderName().equals("通用"));
        }

        @Override
        public int compare(Object lhs, Object rhs) {
            Vouchers leftVoucher = (Vouchers)lhs;
            Vouchers rightVoucher = (Vouchers)rhs;
            return compareVouchers(leftVoucher, rightVoucher);
        }
    }
}
