/*
 * Describes one favorite entry: its id, a numeric type, deleted and lined flags, and four object
 * slots for a sight, a story, a product and a travel news item. Each accessor just reads or writes
 * its own field, and nothing here ties favoriteType to which slot is filled. Unlike CateBundle or
 * PriKitchen, the class does not implement Serializable.
 */
package com.torlera.android.tourist.model.cateEntity;

import com.torlera.android.tourist.model.entity.ConsultVor;
import com.torlera.android.tourist.model.entity.StoryItem;

public class FavoriteVo {


  private boolean deleted;
  private int favoriteType;
  private long favoriteId;
  private SightVo sightVo;
  private StoryItem storyVo;
  private ProductVo productVo;
  private ConsultVor travelNewsVo;
  private boolean lined;

  /**
   * Boolean getters here use the get prefix rather than is, so getDeleted and getLined are the
   * names to call.
   */
  public boolean getDeleted() {
    return deleted;
  }

  public long getFavoriteId() {
    return favoriteId;
  }

  public int getFavoriteType() {
    return favoriteType;
  }

  public boolean getLined() {
    return lined;
  }

  public ProductVo getProductVo() {
    return productVo;
  }

  public SightVo getSightVo() {
    return sightVo;
  }

  public StoryItem getStoryVo() {
    return storyVo;
  }

  public ConsultVor getTravelNewsVo() {
    return travelNewsVo;
  }

  public void setDeleted(boolean deleted) {
    this.deleted = deleted;
  }

  public void setFavoriteId(long favoriteId) {
    this.favoriteId = favoriteId;
  }

  public void setFavoriteType(int favoriteType) {
    this.favoriteType = favoriteType;
  }

  public void setLined(boolean lined) {
    this.lined = lined;
  }

  public void setProductVo(ProductVo productVo) {
    this.productVo = productVo;
  }

  public void setSightVo(SightVo sightVo) {
    this.sightVo = sightVo;
  }

  public void setStoryVo(StoryItem storyVo) {
    this.storyVo = storyVo;
  }

  public void setTravelNewsVo(ConsultVor travelNewsVo) {
    this.travelNewsVo = travelNewsVo;
  }
}
