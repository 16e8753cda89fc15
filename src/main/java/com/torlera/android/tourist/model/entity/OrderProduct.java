/*
 * Describes one product line of an order: image, price, product id and reservation details, with
 * direct accessors and no validation.
 */
package com.torlera.android.tourist.model.entity;

public class OrderProduct {

	private String imageUrl;

	/**
	 * Price is a long, while priceCount, reserveCount and productId are Strings. Nothing here
	 * parses them, so "2" and a non-numeric value are stored alike.
	 */
	private long price;

	private String priceCount;

	private String productId;

	private String reserveContent;

	private String reserveCount;

	public String getImageUrl() {
		return imageUrl;
	}

	public long getPrice() {
		return price;
	}

	public String getPriceCount() {
		return priceCount;
	}

	public String getProductId() {
		return productId;
	}

	public String getReserveContent() {
		return reserveContent;
	}

	public String getReserveCount() {
		return reserveCount;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setPrice(long price) {
		this.price = price;
	}

	public void setPriceCount(String priceCount) {
		this.priceCount = priceCount;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setReserveContent(String reserveContent) {
		this.reserveContent = reserveContent;
	}

	public void setReserveCount(String reserveCount) {
		this.reserveCount = reserveCount;
	}

}
