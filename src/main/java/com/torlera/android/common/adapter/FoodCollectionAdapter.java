/*
 * Lists saved food items and switches each item's saved state on the server. getView gets a row
 * from ItemLayoutFactory, hides its day price and binds the item with the keyword and position
 * values from the setters, so those setters must run before rows are drawn. onClick reads the row
 * index from the clicked view's tag and, for the collection toggle, sends an add or remove request
 * through the hosting activity. The activity's loading view stays up until the typed callback
 * answers, and the callback then sets the button from the server's result. The context must be a
 * BaseActivity, since getActivity casts it.
 */
package com.torlera.android.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.torlera.android.BaseActivity;
import com.torlera.android.BaseApplication;
import com.torlera.android.R;
import com.torlera.android.common.network.TypedCallback;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.helperlmp.ItemLayoutFactory;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.common.utils.ViewUtils;
import com.torlera.android.common.view.FoodItemLayout;
import com.torlera.android.tourist.model.entity.FoodItem;
import com.torlera.android.tourist.model.entity.OrderComment;
import com.torlera.android.tourist.model.entity.Result;

import java.util.HashMap;

public class FoodCollectionAdapter extends BaseListAdapter<FoodItem> implements View
    .OnClickListener {
  /**
   * This is a single value set by setPosition and passed to every row's bind, not a row index. It
   * is separate from the position parameters of getView and onClick.
   */
  private int position;
  private String keyword;

  public FoodCollectionAdapter(Context context) {
    // Layout id 0: this class overrides getView and builds its rows through ItemLayoutFactory
    // instead.
    super(context, 0);
  }


  private BaseActivity getActivity() {
    // Throws ClassCastException if the adapter was built with a context that is not a
    // BaseActivity.
    return (BaseActivity) getContext();
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    FoodItemLayout foodItem = ItemLayoutFactory.obtainFoodItem(context, convertView);
    ViewUtils.setVisibilityIfChanged(foodItem.dayPriceText, View.GONE);
    foodItem.bind(getItem(position), keyword, this.position);
    return foodItem;
  }

  @Override
  protected void bindView(int position, ViewHolder holder, FoodItem item) {

  }

  @Override
  public void onClick(View v) {
    // The clicked view must carry its row index as an Integer tag. A missing tag throws
    // NullPointerException on unboxing, and any other type throws ClassCastException.
    final int position = (Integer) v.getTag();
    switch (v.getId()) {
      case R.id.id_collection:
        CompoundButton view = (CompoundButton) v;
        // A CompoundButton has already toggled when onClick runs, so true means the user asked to
        // save the item.
        boolean checked = view.isChecked();
        if (checked) {
          addFavorite(view, getItem(position).getProduct().getId());
        } else {
          removeFavorite(view, getItem(position).getProduct().getId());
        }
        break;
    }
  }

  /**
   * Shows the activity's loading view, then sends a GET to the cate operation URL with the app
   * channel under "k" and the product id under "url". The callback hides the loading view before
   * it sets the button.
   */
  public void addFavorite(CompoundButton button, String productId) {
    getActivity().getLoadingView().show();
    HashMap<String, Object> params = new HashMap<>();
    params.put("k", BaseApplication.getChannel());
    params.put("url", productId);
    // OrderComment.class is given as the type of the data to parse, but onResult reads only the
    // Result status and message.
    final TypedCallback callback = new TypedCallback(OrderComment.class) {
      @Override
      public void onResult(Result result, Object data) {
        getActivity().getLoadingView().hide();
        // A failed result counts as failure and unchecks the button, whatever data came back;
        // otherwise it is left checked.
        if (!result.getS()) {
          button.setChecked(false);
          ToastUtil.show(result.getM());
        } else {
          button.setChecked(true);
          ToastUtil.show("\u6536\u85cf\u6210\u529f\uff01");
        }
      }
    };
    getActivity().requstGet(callback, ApiUrls
        .operateCateUrl(), params);
  }

  public void setKeyword(String keyword) {
    this.keyword = keyword;
  }

  public void setPosition(int position) {
    this.position = position;
  }

  /**
   * Builds the same request as addFavorite, with the same URL and the same two parameters. Only
   * the callback's button states and message differ.
   */
  public void removeFavorite(CompoundButton button, String productId) {
    getActivity().getLoadingView().show();
    HashMap<String, Object> params = new HashMap<>();
    params.put("k", BaseApplication.getChannel());
    params.put("url", productId);
    final TypedCallback callback = new TypedCallback(OrderComment.class) {
      @Override
      public void onResult(Result result, Object data) {
        getActivity().getLoadingView().hide();
        // As in addFavorite, any false status is a failure.
        if (!result.getS()) {
          // A failure puts back the checked state the button had before the user's tap.
          button.setChecked(true);
          ToastUtil.show(result.getM());
        } else {
          button.setChecked(false);
          ToastUtil.show("\u53d6\u6d88\u6536\u85cf\u6210\u529f\uff01");
        }
      }
    };
    getActivity().requstGet(callback, ApiUrls.operateCateUrl
        (), params);
  }
}
