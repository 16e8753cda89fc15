package com.torlera.android.tourist.model.entity;

/**
 * The answer to a payment request: the batch number to pay.
 */
public class PaySubmit {
    private String batchNo;

    public String getBatchNo() {
        return batchNo;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }
}
