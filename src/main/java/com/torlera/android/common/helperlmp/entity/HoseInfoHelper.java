/*
 * Gathers one lodging listing's data from a PriKitchenDetail into a single holder. The product
 * record, daily prices and files are kept as the detail's getters return them. ProductInputHelper
 * sorts the input entries into named fields and a display list, and ProductSelectHelper turns the
 * select entries into an icon list plus package and type picks. Parsing happens only in the
 * constructor; the setters swap a part without re-parsing.
 */
package com.torlera.android.common.helperlmp.entity;

import com.torlera.android.tourist.model.cateEntity.CateFile;
import com.torlera.android.tourist.model.cateEntity.DailyPrice;
import com.torlera.android.tourist.model.cateEntity.PriKitchenDetail;
import com.torlera.android.tourist.model.cateEntity.ProductVo;

import java.util.List;

/**
 * 住宿信息 房源
 */

public class HoseInfoHelper {
    private ProductVo      productVo;
    private List<DailyPrice> dailyPrice;
    private List<CateFile>   fileInfoVo;
    private ProductInputHelper  productInput;
    private ProductSelectHelper productSelect;
    /**
     * The detail must be non-null. A null input or select list inside it gives a helper with empty
     * lists and null fields.
     */
    public HoseInfoHelper(PriKitchenDetail priKitchenDetail){
        this.productVo=priKitchenDetail.getProductVo();
        this.dailyPrice=priKitchenDetail.getDailyPrice();
        this.fileInfoVo=priKitchenDetail.getFileInfoVo();
        this.productInput=new ProductInputHelper(priKitchenDetail.getProductInputVo());
        this.productSelect=new ProductSelectHelper(priKitchenDetail.getProductSelectVo());
    }

    public List<DailyPrice> getDailyPrice() {
        return dailyPrice;
    }

    public List<CateFile> getFileInfoVo() {
        return fileInfoVo;
    }

    public ProductInputHelper getProductInput() {
        return productInput;
    }

    public ProductSelectHelper getProductSelect() {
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

    public void setProductInput(ProductInputHelper productInput) {
        this.productInput = productInput;
    }

    public void setProductSelect(ProductSelectHelper productSelect) {
        this.productSelect = productSelect;
    }

    public void setProductVo(ProductVo productVo) {
        this.productVo = productVo;
    }

}
