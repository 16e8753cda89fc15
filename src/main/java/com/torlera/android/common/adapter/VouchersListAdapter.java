/*
 * Lists vouchers with the usable ones first and tracks which ones the user has selected. addAll
 * chooses a type label from typeCode 1, 2 or 4, counts usable vouchers into noteSize, then sorts
 * with ComparatorList. bindView uses noteSize to place a header above the unusable group and hides
 * the checkbox on unusable rows. setSelectIndex lets through only usable vouchers, and selectDeal
 * keeps each voucher's select flag and selectList in step before notifying the callback.
 */
package com.torlera.android.common.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.torlera.android.R;
import com.torlera.android.common.helperlmp.PriceHelper;
import com.torlera.android.common.interactor.SelectItemLestener;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.common.utils.ViewUtils;
import com.torlera.android.tourist.model.entity.Vouchers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class VouchersListAdapter extends JavaBeanBaseAdapter<Vouchers> {

	private SelectItemLestener<Vouchers> listenerCallback;

	/**
	 * Count of usable vouchers added since the last clear; after sorting it is also the position
	 * of the first unusable one.
	 */
	private int noteSize;

	private int typeCode;
	/**
	 * Order total: a voucher whose threshold exceeds it is unusable, and a selection whose
	 * thresholds sum past it is refused.
	 */
	private long price_all;
	private boolean isRadio;
	private List<Vouchers> selectList;
	private int oldSelectIndex;

	public VouchersListAdapter(Context context, boolean isRadio, int typeCode,long price_all) {
		super(context, R.layout.item_vouchers);
		this.isRadio = isRadio;
		this.typeCode = typeCode;
		this.price_all =price_all;
		oldSelectIndex = -1;
		selectList = new ArrayList<>();
	}
	
	private long selectAllContent() {
		long c = 0;
		for (Vouchers v : selectList) {
			c += v.getContent();
		}
		return c;
	}


	public void setSelectIndex(int position) {
		Vouchers object = getItem(position);
		// Only usable vouchers of type 1, 2 or 4 can be toggled; any other tap is ignored without
		// a message.
		if(typeCode == 1 && comparatorList.equalsTo(object)){
			selectDeal(position, object);
		}else if(typeCode == 2  && comparatorList.equalsTo(object)){
			selectDeal(position, object);
		}else if(typeCode == 4  && comparatorList.equalsTo(object)){
			selectDeal(position, object);
		}
	}

	private void selectDeal(int position, Vouchers object) {
		if (isRadio) {
			selectList.clear();
		}

		// Sums threshold contents, not decrease amounts. With price_all 10000, an already selected
		// 6000 voucher and a new 5000 one give 11000, so the toast shows and no flag changes. In
		// radio mode the list was just cleared, so only the new voucher counts.
		long s = object.getContent() + selectAllContent();
		if (s > price_all) {
			ToastUtil.show("不满足优惠总价");
		} else {
			// In radio mode, picking a different voucher first clears the previous pick's flag.
			if (isRadio && oldSelectIndex != position && oldSelectIndex >= 0) {
				getAll().get(oldSelectIndex).setSelect(false);
			}

			// Flips the flag, then adds the item to selectList or removes it to match the flip.
			getAll().get(position).setSelect(!getAll().get(position).getSelect());
			notifyDataSetChanged();
			if (getAll().get(position).getSelect()) {
				selectList.add(getItem(position));
			} else {
				selectList.remove(getItem(position));
			}
			oldSelectIndex = position;
			
			if (listenerCallback != null) {
				listenerCallback.onItemClick(position, object, null);
			}
		}
		
	}
	
	public void setSelectCallback(SelectItemLestener<Vouchers> listener) {
		this.listenerCallback = listener;
	}

	@Override
	protected void bindView(int position, ViewHolder holder, Vouchers object) {

		View layout = holder.getView(R.id.layout);
		TextView type = (TextView) holder.getView(R.id.type);
		TextView title = (TextView) holder.getView(R.id.title);
		TextView content = (TextView) holder.getView(R.id.content);
		TextView price = (TextView) holder.getView(R.id.price);
		TextView time = (TextView) holder.getView(R.id.time);
		CheckBox select = (CheckBox) holder.getView(R.id.select);
		TextView expired = (TextView) holder.getView(R.id.expired);
		View failure = holder.getView(R.id.failure);

		select.setChecked(object.getSelect());


		// With one addAll since clear, usable vouchers fill positions 0 to noteSize-1. Five
		// vouchers with 3 usable put the header at position 3, reporting 2 below. If all are
		// usable, no position matches and no header shows.
		if (noteSize == position) {
			type.setText("以下" + (getCount() - noteSize) + "张代金券不能用此单");
			ViewUtils.visibility(type, View.VISIBLE);
		} else {
			ViewUtils.visibility(type, View.GONE);
		}
	

		title.setText(object.getName());
		content.setText(object.getOrderName() + " 满"
				+ PriceHelper.toTrimmedYuanString(object.getContent() ) + "可用");
		price.setText(PriceHelper.toTrimmedYuanString(object.getDecrease()));
		time.setText(object.getStartDate() + "-" + object.getEndDate());

		
		if(typeCode == 1 && comparatorList.equalsTo(object)){
			ViewUtils.visibility(expired, View.GONE);
			ViewUtils.visibility(failure, View.GONE);
			ViewUtils.visibility(select, View.VISIBLE);
		}else if(typeCode == 2  && comparatorList.equalsTo(object)){
			ViewUtils.visibility(expired, View.GONE);
			ViewUtils.visibility(failure, View.GONE);
			ViewUtils.visibility(select, View.VISIBLE);
		}else if(typeCode == 4  && comparatorList.equalsTo(object)){
			ViewUtils.visibility(expired, View.GONE);
			ViewUtils.visibility(failure, View.GONE);
			ViewUtils.visibility(select, View.VISIBLE);
		}else{
			ViewUtils.visibility(select, View.GONE);
			ViewUtils.visibility(failure, View.VISIBLE);
			// Uses contains rather than the exact match in equalsTo, so a voucher whose note holds
			// 未使用 but fails on type or threshold keeps the expired marker hidden.
			if (object.getNote().contains("未使用")) {
				ViewUtils.visibility(expired, View.GONE);
			} else {
				ViewUtils.visibility(expired, View.VISIBLE);
			}
		}

	}
	
	@Override
	public void clear() {
		super.clear();
		// noteSize must be reset here because sortComparator only ever adds to it.
		noteSize = 0;
		oldSelectIndex = -1;
		selectList.clear();
	}
	
	public void addAll(List<Vouchers> list) {
		if (typeCode == 1) {
			sortComparator(list, "民宿");
		} else if (typeCode == 2) {
			sortComparator(list, "美食");
		} else if (typeCode == 4) {
			sortComparator(list, "车辆");
		}
		
		// The sort is stable and the comparator only separates usable from unusable, so each group
		// keeps its incoming order.
		Collections.sort(list, comparatorList);
		super.addAll(list);
	}
	
	
	private void sortComparator(List<Vouchers> list, String typeConent) {
		
		// Built once, from the first label and price_all, then reused for every later list.
		if (comparatorList == null) {
			comparatorList = new ComparatorList(typeConent,price_all);
		}
		for (Vouchers v : list) {
		
			if (comparatorList.equalsTo(v)) {
				noteSize += 1;
			}
		}
	}
	
	private ComparatorList comparatorList;
	
	public static class ComparatorList implements Comparator<Vouchers> {

		private String type;
		private long price_all;
		public ComparatorList(String type,long price_all) {
			this.type = type;
			this.price_all = price_all;
		}

		@Override
		public int compare(Vouchers o1, Vouchers o2) {
			return compareTo(o1, o2, this.type);
		}

		private int compareTo(Vouchers o1, Vouchers o2, String type) {
			return equalsTo(o1) == equalsTo(o2) ? 0 : (equalsTo(o1) ? -1 : 1);
		}
		
		public boolean equalsTo(Vouchers o) {
			// Usable means a note of exactly 未使用, a threshold no greater than price_all, and an
			// order name equal to the type label or 通用.
			return o.getNote().equals("未使用")
					&& o.getContent()<= price_all
					&& (o.getOrderName().equals(type) || o
							.getOrderName().equals("通用"));
		}
		
	}
	

}
