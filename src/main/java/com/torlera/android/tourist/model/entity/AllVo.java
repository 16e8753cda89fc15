/*
 * Holds one mixed item: an id, a title, a type string and three nested records (a SightVo, a
 * ConsultVor and a ProductVo), each read and written through plain accessors.
 */
package com.torlera.android.tourist.model.entity;

import com.torlera.android.tourist.model.cateEntity.ProductVo;
import com.torlera.android.tourist.model.cateEntity.SightVo;

public class AllVo {
    private long id;
    private String title;
    /**
     * Nothing here ties the type string to which nested object is filled in, and unset object
     * fields stay null, so a reader must check the matching getter for null.
     */
    private String type;
    private SightVo sightVo;
    private ConsultVor travelNews;
    private ProductVo productVo;

    public long getId() {
        return id;
    }

    public ProductVo getProductVo() {
        return productVo;
    }

    public SightVo getSightVo() {
        return sightVo;
    }

    public String getTitle() {
        return title;
    }

    public ConsultVor getTravelNews() {
        return travelNews;
    }

    public String getType() {
        return type;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setProductVo(ProductVo productVo) {
        this.productVo = productVo;
    }

    public void setSightVo(SightVo sightVo) {
        this.sightVo = sightVo;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTravelNews(ConsultVor travelNews) {
        this.travelNews = travelNews;
    }

    public void setType(String type) {
        this.type = type;
    }
}
