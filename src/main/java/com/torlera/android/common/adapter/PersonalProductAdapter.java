/*
 * Displays one mixed product list in which house, food and vehicle entries appear as consecutive
 * runs, each run opened by a header showing its count. Three per-type buffers collect incoming
 * data, and every add call rebuilds the adapter's items as houses, then foods, then vehicles, so
 * entries of the same type stay adjacent. bindView relies on that order to decide where headers
 * go, and it picks one of three section layouts by type id. Taps on the image or on the visible
 * section come back to onClick, which opens a detail screen for published products and otherwise
 * shows a message.
 */
package com.torlera.android.common.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlera.android.R;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.helperlmp.PriceFormatter;
import com.torlera.android.common.helperlmp.ProductNavigator;
import com.torlera.android.common.helperlmp.SpanHelper;
import com.torlera.android.common.utils.ImageLoader;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.common.utils.ViewUtils;
import com.torlera.android.tourist.model.cateEntity.ProductVo;

import java.util.ArrayList;
import java.util.List;

public class PersonalProductAdapter extends BaseListAdapter<ProductVo>
		implements View.OnClickListener {
	/**
	 * Per-type buffers that keep every item added so far; their sizes feed the header counts, and
	 * joining them gives the displayed list.
	 */
	private List<ProductVo> houseList = new ArrayList<>();
	private List<ProductVo> foodList = new ArrayList<>();
	private List<ProductVo> vehicleList = new ArrayList<>();

	public PersonalProductAdapter(Context context) {
		super(context, R.layout.item_personal_product);
	}

	@Override
	protected void bindView(int position, ViewHolder holder,
			ProductVo productVo) {
		View titleLayout = holder.findView(R.id.title_layout);
		TextView textType = (TextView) holder.findView(R.id.texttype);
		final ImageView imageView = (ImageView) holder.findView(R.id.imageview);
		View layoutMin = holder.findView(R.id.layout_house);
		View layoutFood = holder.findView(R.id.layout_food);
		View layoutVehicle = holder.findView(R.id.layout_vehicle);
		// A row without a product returns before touching any view, so a reused row keeps whatever
		// the previous binding left in it.
		if (productVo.getProduct() == null) {
			return;
		}
		// 显示标题
		if (position == 0
				|| getItem(position - 1).getProduct().getTypeId() != productVo
				.getProduct().getTypeId()) {
			// A header is shown on the first row and wherever the type id differs from the row
			// above; with items house, house, food, the headers appear at positions 0 and 2.
			ViewUtils.setVisibilityIfChanged(titleLayout, View.VISIBLE);
		} else {
			ViewUtils.setVisibilityIfChanged(titleLayout, View.GONE);
		}

		int typeId = productVo.getProduct().getTypeId();

		// The image is wired to onClick on every row, whatever the type, with the same tag data as
		// the section below.
		ViewUtils.bindClickWithTag(imageView, typeId, productVo, position, this);

		// Type 1 shows the house section, types 2 and 3 share the food section, and type 4 shows
		// the vehicle section; any other id leaves the three sections' visibility as the recycled
		// row had it.
		switch (typeId) {
		case 1: // 民宿
			// The count is the size of the whole house buffer, not the number of house rows seen
			// so far; for example, it reads 7 after pages of 4 and 3 houses.
			textType.setText(houseList.size() + "个民宿");
			ViewUtils.bindClickWithTag(layoutMin, typeId, productVo, position,
					this);
			ViewUtils.setVisibilityIfChanged(layoutMin, View.VISIBLE);
			ViewUtils.setVisibilityIfChanged(layoutFood, View.GONE);
			ViewUtils.setVisibilityIfChanged(layoutVehicle, View.GONE);

			TextView textView = (TextView) holder.findView(R.id.text);
			TextView houseTV = (TextView) holder.findView(R.id.ahouse);
			TextView price = (TextView) holder.findView(R.id.price);

			// The formatted price is placed into the per-day template and highlighted by the span
			// helper.
			price.setText(SpanHelper.createHighlightedText(
					price.getResources(),
					R.string.one_day_price_,
					PriceFormatter.formatPrice(productVo.getProduct()
							.getPrice())));
			textView.setText(productVo.getProduct().getTitle() == null ? ""
					: productVo.getProduct().getTitle());
			// A null room type, comment or address becomes an empty string, and the score is
			// turned into text through string concatenation.
			houseTV.setText(houseTV.getResources().getString(
					R.string.info_meals_comments_,
					productVo.getRoomType() == null ? "" : productVo
							.getRoomType(), "" + productVo.getScore(),
					productVo.getComment() == null ? "" : productVo
							.getComment(),
					productVo.getAddress() == null ? "" : productVo
							.getAddress()));
			ImageLoader.loadListImage(imageView,
					ApiUrls.imageBaseUrl + productVo.getPicUrl());

			break;
		case 2:
		case 3: // 私厨
			// Types 2 and 3 are both counted from the single food buffer.
			textType.setText(foodList.size() + "个私厨");
			ViewUtils.bindClickWithTag(layoutFood, typeId, productVo, position,
					this);
			ViewUtils.setVisibilityIfChanged(layoutMin, View.GONE);
			ViewUtils.setVisibilityIfChanged(layoutFood, View.VISIBLE);
			ViewUtils.setVisibilityIfChanged(layoutVehicle, View.GONE);

			TextView foodNameTV = (TextView) holder.findView(R.id.food_name);
			TextView ratingTV = (TextView) holder.findView(R.id.rating);
			TextView foodNumberTV = (TextView) holder.findView(R.id.foodnumber);

			foodNameTV.setText(productVo.getProduct().getTitle() == null ? ""
					: productVo.getProduct().getTitle());

			// Unlike the house row, the address is appended after a dash, outside the formatted
			// resource string.
			ratingTV.setText(ratingTV.getResources().getString(
					R.string.meals_comments_, "" + productVo.getScore(),
					productVo.getComment() == null ? "" : productVo
							.getComment())
					+ "-"
					+ (productVo.getAddress() == null ? "" : productVo
					.getAddress()));
			ImageLoader.loadListImage(imageView,
					ApiUrls.imageBaseUrl + productVo.getPicUrl());
			break;

		case 4: // 接送
			textType.setText(vehicleList.size() + "个车辆接送");
			ViewUtils.bindClickWithTag(layoutVehicle, typeId, productVo,
					position, this);
			ViewUtils.setVisibilityIfChanged(layoutMin, View.GONE);
			ViewUtils.setVisibilityIfChanged(layoutFood, View.GONE);
			ViewUtils.setVisibilityIfChanged(layoutVehicle, View.VISIBLE);
			TextView addressTV = (TextView) holder.findView(R.id.address);
			TextView brandTV = (TextView) holder.findView(R.id.brand);
			TextView ratingVTV = (TextView) holder.findView(R.id.rating_);
			TextView carpriceTV = (TextView) holder.findView(R.id.carprice);

			// Vehicle prices use a different price template from houses.
			carpriceTV.setText(SpanHelper.createHighlightedText(
					carpriceTV.getResources(),
					R.string.one_taday_price_,
					PriceFormatter.formatPrice(productVo.getProduct()
							.getPrice())));

			// The product title is shown in the address view here.
			addressTV.setText(productVo.getProduct().getTitle() == null ? ""
					: productVo.getProduct().getTitle());
			brandTV.setText(productVo.getBrand() == null ? "" : productVo
					.getBrand());
			ratingVTV
					.setText(ratingVTV.getResources().getString(
							R.string.meals_comments_,
							"" + productVo.getScore(),
							productVo.getComment() == null ? "" : productVo
									.getComment()));
			ImageLoader.loadListImage(imageView,
					ApiUrls.imageBaseUrl + productVo.getPicUrl());
			break;
		default:
			break;
		}
	}

	/**
	 * Appends a page of houses, rebuilds the displayed list in fixed house, food, vehicle order,
	 * and redraws. The other two add methods differ only in which buffer receives the data, so
	 * they can be called in any order and types stay grouped.
	 */
	public void addHouses(List<ProductVo> data) {
		List<ProductVo> productVos = getItems();
		houseList.addAll(data);
		// The list is cleared and refilled rather than appended to, so houses that arrive after
		// foods or vehicles still land ahead of them.
		productVos.clear();
		productVos.addAll(houseList);
		productVos.addAll(foodList);
		productVos.addAll(vehicleList);
		notifyDataSetChanged();
	}

	public void addFoods(List<ProductVo> data) {
		List<ProductVo> productVos = getItems();
		foodList.addAll(data);
		productVos.clear();
		productVos.addAll(houseList);
		productVos.addAll(foodList);
		productVos.addAll(vehicleList);
		notifyDataSetChanged();
	}

	public void addVehicles(List<ProductVo> data) {
		List<ProductVo> productVos = getItems();
		vehicleList.addAll(data);
		productVos.clear();
		productVos.addAll(houseList);
		productVos.addAll(foodList);
		productVos.addAll(vehicleList);
		notifyDataSetChanged();
	}

	/**
	 * The tag set by bindClickWithTag carries the product. The branch uses the tag's position
	 * field, matched against the same 1–4 codes as the type switch.
	 */
	@Override
	public void onClick(View v) {
		ViewUtils.ViewTag viewTag = (ViewUtils.ViewTag) v.getTag();
		ProductVo productVo = (ProductVo) viewTag.data;
		// Unpublished products never open a detail screen; a toast is shown instead.
		if (productVo.getProduct().isPublished()) {
			switch (viewTag.position) {
			case 1: // 民宿 详情
				ProductNavigator.openHouseDetail(getContext(), productVo
						.getProduct().getId());
				break;
			case 2:
			case 3:// 私厨 详情
				ProductNavigator.openFoodDetail(getContext(), productVo
						.getProduct().getId());
				break;
			case 4:// 车辆接送 详情
				ProductNavigator.openVehicleDetail(getContext(), productVo
						.getProduct().getId());
				break;
			}
		} else {
			ToastUtil.show("此产品未上线，不能查看");
		}
	}
}
