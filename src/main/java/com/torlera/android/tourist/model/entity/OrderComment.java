/*
 * Groups an order's rating summary: an average score, three per-aspect float totals, a count and a
 * list of Appraise entries.
 */
package com.torlera.android.tourist.model.entity;

import java.util.List;

public class OrderComment {
    /**
     * The average and aspect totals are stored as given; nothing here computes them from the
     * appraise list.
     */
    private float allAverStore;
    private List<Appraise> appraise;
    /**
     * total is set independently of the list, so it need not equal appraise.size(), and appraise
     * stays null until setAppraise is called.
     */
    private int total;
    private float totalCostEffective;
    private float totalServiceAttitude;
    private float totalServiceQuality;

    public float getAllAverStore() {
        return allAverStore;
    }

    public List<Appraise> getAppraise() {
        return appraise;
    }

    public int getTotal() {
        return total;
    }

    public float getTotalCostEffective() {
        return totalCostEffective;
    }

    public float getTotalServiceAttitude() {
        return totalServiceAttitude;
    }

    public float getTotalServiceQuality() {
        return totalServiceQuality;
    }

    public void setAllAverStore(float allAverStore) {
        this.allAverStore = allAverStore;
    }

    public void setAppraise(List<Appraise> appraise) {
        this.appraise = appraise;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setTotalCostEffective(float totalCostEffective) {
        this.totalCostEffective = totalCostEffective;
    }

    public void setTotalServiceAttitude(float totalServiceAttitude) {
        this.totalServiceAttitude = totalServiceAttitude;
    }

    public void setTotalServiceQuality(float totalServiceQuality) {
        this.totalServiceQuality = totalServiceQuality;
    }
}
