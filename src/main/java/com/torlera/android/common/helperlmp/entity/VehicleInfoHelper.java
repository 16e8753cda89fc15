/*
 * Gathers one vehicle listing's data from a PriKitchenDetail into a single holder. The product
 * record, daily prices and files are kept as the detail's getters return them. VehicleInputHelper
 * sorts the input entries into named fields and a display list, and VehicleSelectHelper takes the
 * select entries. Parsing happens only in the constructor; the setters swap a part without
 * re-parsing.
 */
package com.torlera.android.common.helperlmp.entity;

import com.torlera.android.tourist.model.cateEntity.CateFile;
import com.torlera.android.tourist.model.cateEntity.DailyPrice;
import com.torlera.android.tourist.model.cateEntity.PriKitchenDetail;
import com.torlera.android.tourist.model.cateEntity.ProductVo;

import java.util.List;

/**
 * 车辆
 */

public class VehicleInfoHelper {
    /**
     * Held as the detail returned it; nothing in this class reads or changes it.
     */
    private ProductVo productVo;
    private List<DailyPrice> dailyPrice;
    private List<CateFile> fileInfoVo;
    private VehicleInputHelper productInput;
    private VehicleSelectHelper productSelect;

    /**
     * The detail must be non-null. A null input list gives a VehicleInputHelper with an empty list
     * and null fields.
     */
    public VehicleInfoHelper(PriKitchenDetail priKitchenDetail) {
        this.productVo = priKitchenDetail.getProductVo();
        this.dailyPrice = priKitchenDetail.getDailyPrice();
        this.fileInfoVo = priKitchenDetail.getFileInfoVo();
        this.productInput = new VehicleInputHelper(priKitchenDetail.getProductInputVo());
        this.productSelect = new VehicleSelectHelper(priKitchenDetail.getProductSelectVo());
    }

    public List<DailyPrice> getDailyPrice() {
        return dailyPrice;
    }

    public List<CateFile> getFileInfoVo() {
        return fileInfoVo;
    }

    public VehicleInputHelper getProductInput() {
        return productInput;
    }

    public VehicleSelectHelper getProductSelect() {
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

    public void setProductInput(VehicleInputHelper productInput) {
        this.productInput = productInput;
    }

    public void setProductSelect(VehicleSelectHelper productSelect) {
        this.productSelect = productSelect;
    }

    public void setProductVo(ProductVo productVo) {
        this.productVo = productVo;
    }
}
