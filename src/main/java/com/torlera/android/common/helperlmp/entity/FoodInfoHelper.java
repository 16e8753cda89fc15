/*
 * Gathers one food listing's data from a PriKitchenDetail into a single holder. The product
 * record, daily prices and files are kept as the detail's getters return them. The input entries
 * are sorted into named fields by FoodInputHelper, and the select entries are wrapped by
 * FoodSelectHelper. All parsing happens once, in the constructor; the setters only replace a part
 * and never re-parse it.
 */
package com.torlera.android.common.helperlmp.entity;

import com.torlera.android.tourist.model.cateEntity.CateFile;
import com.torlera.android.tourist.model.cateEntity.DailyPrice;
import com.torlera.android.tourist.model.cateEntity.PriKitchenDetail;
import com.torlera.android.tourist.model.cateEntity.ProductVo;

import java.util.List;

/**
 * 美食信息
 */

public class FoodInfoHelper {
    private ProductVo productVo;
    private List<DailyPrice> dailyPrice;
    private List<CateFile> fileInfoVo;
    private FoodInputHelper productInput;
    private FoodSelectHelper productSelect;

    /**
     * The detail must be non-null. A null input list inside it gives a FoodInputHelper whose
     * fields are all null, and a null select list stays null inside FoodSelectHelper.
     */
    public FoodInfoHelper(PriKitchenDetail priKitchenDetail) {
        this.productVo = priKitchenDetail.getProductVo();
        this.dailyPrice = priKitchenDetail.getDailyPrice();
        this.fileInfoVo = priKitchenDetail.getFileInfoVo();
        this.productInput = new FoodInputHelper(priKitchenDetail.getProductInputVo());
        this.productSelect = new FoodSelectHelper(priKitchenDetail.getProductSelectVo());
    }

    public List<DailyPrice> getDailyPrice() {
        return dailyPrice;
    }

    public List<CateFile> getFileInfoVo() {
        return fileInfoVo;
    }

    public FoodInputHelper getProductInput() {
        return productInput;
    }

    public FoodSelectHelper getProductSelect() {
        return productSelect;
    }

    public ProductVo getProductVo() {
        return productVo;
    }

    public void setDailyPrice(List<DailyPrice> dailyPrice) {
        this.dailyPrice = dailyPrice;
    }

    public void setFileInfoVo(List<CateFile> fileInfoVo) {
        this.fileInfoVo = fileInfoVo;
    }

    public void setProductInput(FoodInputHelper productInput) {
        this.productInput = productInput;
    }

    public void setProductSelect(FoodSelectHelper productSelect) {
        this.productSelect = productSelect;
    }

    public void setProductVo(ProductVo productVo) {
        this.productVo = productVo;
    }

}
