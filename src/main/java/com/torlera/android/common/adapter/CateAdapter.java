/*
 * Binds each product row with a section header, image, title, price, review state and an online
 * toggle, and turns clicks on the row's controls into GET requests sent through the hosting
 * BaseActivity. Every click arrives at the single onClick, which reads the row position from the
 * view's tag. If the product's kitchen id differs from the current kitchen id in the BundleCache
 * food bundle, bindToKitchen links it first and then continues to the editor or to publishing.
 * Each request shows the activity's loading view and hides it again in its callback. addAll sorts
 * signature dishes first, which the header logic in bindView relies on.
 */
package com.torlera.android.common.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlera.android.BaseActivity;
import com.torlera.android.BaseApplication;
import com.torlera.android.R;
import com.torlera.android.common.network.TypedCallback;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.constant.IntentExtras;
import com.torlera.android.common.dialog.ProductStateDialog;
import com.torlera.android.common.helperlmp.PriceFormatter;
import com.torlera.android.common.helperlmp.SpanHelper;
import com.torlera.android.common.utils.BundleCache;
import com.torlera.android.common.utils.ImageLoader;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.common.utils.ViewUtils;
import com.torlera.android.fragment.PublishCateFragment;
import com.torlera.android.tourist.activity.AddFoodActivity;
import com.torlera.android.tourist.model.cateEntity.Product;
import com.torlera.android.tourist.model.cateEntity.ProductVo;
import com.torlera.android.tourist.model.entity.ProductStateInfo;
import com.torlera.android.tourist.model.entity.Result;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class CateAdapter extends BaseListAdapter<ProductVo> implements View.OnClickListener {
  /**
   * Hosts the edit screen started by editProduct, so its result comes back to the fragment.
   */
  private PublishCateFragment fragment;
  /**
   * Dialog that lists a product's state log; loadProductStates fills and shows it.
   */
  private ProductStateDialog listHelper;

  public CateAdapter(Context context, PublishCateFragment f) {
    super(context, R.layout.cate_item_layout);
    fragment = f;
    listHelper = new ProductStateDialog(fragment.getActivity());
  }

  /**
   * The context given to the constructor must be a BaseActivity, or this cast throws.
   */
  private BaseActivity getBaseActivity() {
    return (BaseActivity) getContext();
  }

  /**
   * Links the product at position to the current kitchen. On success it records that kitchen on
   * the item so later clicks take the direct path, then continues the action that needed the link:
   * a null button means open the editor, otherwise publish or unpublish according to the button's
   * checked state.
   */
  private void bindToKitchen(final int position, final CompoundButton compoundButton) {
    getBaseActivity().getLoadingView().show();
    HashMap<String, Object> m = new HashMap<>();
    m.put("k", BaseApplication.getChannel());
    m.put("kitchenId", BundleCache.getFoodBundle().getKitchenId());
    m.put("productId", getItem(position).getProduct().getId());
    getBaseActivity().requstGet(
        new TypedCallback(String.class) {
          @Override
          public void onResult(Result result, Object data) {
            getBaseActivity().getLoadingView().hide();
            if (result.getS()) {
              String kitchenId = BundleCache.getFoodBundle().getKitchenId();
              getItem(position).setFoodKitchenId(Long.valueOf(kitchenId));
              notifyDataSetChanged();
              // A null button comes from the edit link in onClick.
              if (compoundButton == null) {
                editProduct(position);
                return;
              }
              // A zero id cannot be published, so the flow stops with an error toast.
              final long productId = getItem(position).getProduct().getId();
              if (productId == 0) {
                ToastUtil.show("数据异常");
                return;
              }
              if (compoundButton.isChecked()) {
                publishProduct(compoundButton, productId, position);
              } else {
                unpublishProduct(compoundButton, productId, position);
              }
            } else {
              getBaseActivity().showToastShort(result.getM());
            }
          }
        },
        ApiUrls.doRelevanceKitchenUrl(),
        m);
  }

  /**
   * Fetches the state history of one product; a successful non-null response is treated as a list
   * and shown in the dialog.
   */
  private void loadProductStates(final long productId) {
    getBaseActivity().getLoadingView().show();
    HashMap<String, Object> m = new HashMap<>();
    m.put("k", BaseApplication.getChannel());
    m.put("productId", productId);
    getBaseActivity()
        .requstGet(
            new TypedCallback(ProductStateInfo.class) {
              @Override
              public void onResult(Result result, Object data) {
                getBaseActivity().getLoadingView().hide();
                if (result.getS() && data != null) {
                  List list = (List) data;
                  listHelper.setStates(list);
                  listHelper.showDialog();
                } else {
                  getBaseActivity().showToastShort(result.getM());
                }
              }
            },
            ApiUrls.stateLogUrl(),
            m);
  }

  /**
   * Sets the product online. On failure the checkbox, which the user has just checked, is
   * unchecked again so it matches the server.
   */
  private void publishProduct(final CompoundButton compoundButton, final long productId, final int position) {
    getBaseActivity().getLoadingView().show();
    HashMap<String, Object> m = new HashMap<>();
    m.put("k", BaseApplication.getChannel());
    m.put("productId", productId);
    getBaseActivity().requstGet(new TypedCallback(String.class) {
          @Override
          public void onResult(Result result, Object data) {
            getBaseActivity().getLoadingView().hide();
            if (result.getS()) {
              compoundButton.setText("已上线 ");
              getItem(position).getProduct().setPublished(true);
              getBaseActivity().showToastShort(result.getM());
            } else {
              compoundButton.setChecked(false);
              getBaseActivity().showToastShort(result.getM());
            }
          }
        }, ApiUrls.addOnLineUrl(), m);
  }

  /**
   * Stores the id in the shared food bundle as a string and also passes it as an extra; request
   * code 1 is returned to the fragment.
   */
  private void editProduct(int position) {
    long productId = getItem(position).getProduct().getId();
    BundleCache.getFoodBundle().setProductId(productId + "");
    fragment.startActivityForResult(new Intent(getContext(),
            AddFoodActivity.class).putExtra(IntentExtras.extraContent,
        productId).putExtra("edit", ""),
        1);
  }

  /**
   * Mirror of publishProduct: sets the product offline, and re-checks the box if the request
   * fails.
   */
  private void unpublishProduct(final CompoundButton compoundButton, final long productId, final int position) {
    getBaseActivity().getLoadingView().show();
    HashMap<String, Object> m = new HashMap<>();
    m.put("k", BaseApplication.getChannel());
    m.put("productId", productId);
    getBaseActivity().requstGet(new TypedCallback(String.class) {
          @Override
          public void onResult(Result result, Object data) {
            getBaseActivity().getLoadingView().hide();
            if (result.getS()) {
              compoundButton.setText("未上线 ");
              getItem(position).getProduct().setPublished(false);
              getBaseActivity().showToastShort(result.getM());
            } else {
              compoundButton.setChecked(true);
              getBaseActivity().showToastShort(result.getM());
            }
          }
        }, ApiUrls.addBlowLineUrl(), m);
  }

  /**
   * Rows are recycled, so every control that a state can hide or change is set again below.
   */
  @Override
  protected void bindView(final int position, ViewHolder holder, ProductVo item) {
    TextView mSign = (TextView) holder.findView(R.id.title_item);
    ImageView mImg = (ImageView) holder.findView(R.id.cate_item_image);
    TextView mTitle = (TextView) holder.findView(R.id.id_cate_title);
    TextView mPrice = (TextView) holder.findView(R.id.id_cate_price);
    TextView mStatus = (TextView) holder.findView(R.id.cate_status);
    View mImageState = holder.findView(R.id.image_state);
    TextView mState = (TextView) holder.findView(R.id.id_carry_on_operate);
    CheckBox mSale = (CheckBox) holder.findView(R.id.id_cate_item_sb);
    // The first row always gets a header, chosen by its own signature flag. Later rows get one
    // only where the flag differs from the previous row. Because addAll puts signature dishes
    // first, such a change can only be the step into other dishes, so "其他菜" is shown there.
    // Example: flags [true, true, false] give headers at rows 0 ("拿手菜") and 2 ("其他菜").
    if (position == 0) {
      if (item.getIsSignature()) {
        mSign.setText("拿手菜");
      } else {
        mSign.setText("其他菜");
      }
      ViewUtils.setVisibilityIfChanged(mSign, View.VISIBLE);
    } else {
      boolean isSign = item.getIsSignature();
      boolean isPreSign = getItem(position - 1).getIsSignature();
      if (isSign != isPreSign) {
        mSign.setText("其他菜");
        ViewUtils.setVisibilityIfChanged(mSign, View.VISIBLE);
      } else {
        ViewUtils.setVisibilityIfChanged(mSign, View.GONE);
      }
    }
    ImageLoader.displayImage(mImg,
        ApiUrls.IMAGE_BASE_URL + item.getPicUrl());
    Product product = item.getProduct();
    // With no product, the row shows only the header and image. Click handlers from a recycled row
    // are cleared, and text views keep whatever a recycled row last held.
    if (product == null) {
      mStatus.setOnClickListener(null);
      mImageState.setOnClickListener(null);
      mSale.setOnClickListener(null);
      mState.setOnClickListener(null);
      return;
    }
    // Only rows with a product get click handlers; onClick relies on the tagged position to find
    // the item.
    ViewUtils.bindClick(mStatus, position, this);
    ViewUtils.bindClick(mImageState, position, this);
    ViewUtils.bindClick(mSale, position, this);
    ViewUtils.bindClick(mState, position, this);
    mTitle.setText(product.getTitle() == null ? "" : product.getTitle());
    // The formatted price fills the price_ string resource, and "/份" is appended.
    mPrice.setText(
        mPrice.getResources().getString(R.string.price_,
            PriceFormatter.format(product.getPrice())) +
            "/份");
    // The label and the checked state both follow the published flag, so a recycled box does not
    // keep the previous row's value.
    mSale.setText(product.isPublished() ? "已上线" : "未上线");
    mSale.setChecked(product.isPublished());
    // Each of states 1 to 4 sets the status text and colour, the action label and whether the
    // state image and the online toggle show. Only state 3 (approved) shows the toggle. State 1
    // also removes the status click, so the state log cannot be opened from it. Any other id
    // changes none of these views.
    switch (product.getStateId()) {
      case 1:
        mStatus.setText(SpanHelper.createColoredText("未完成发布", "#fa533d"));
        mStatus.setOnClickListener(null);
        mState.setText("继续发布");
        ViewUtils.setVisibilityIfChanged(mImageState, View.GONE);
        ViewUtils.setVisibilityIfChanged(mSale, View.GONE);
        break;
      case 2:
        mStatus.setText(SpanHelper.createColoredText("审核中", "#fa533d"));
        mState.setText("修改信息");
        ViewUtils.setVisibilityIfChanged(mImageState, View.VISIBLE);
        ViewUtils.setVisibilityIfChanged(mSale, View.GONE);
        break;
      case 3:
        mStatus.setText(SpanHelper.createColoredText("审核通过", "#32c42b"));
        mState.setText("修改信息");
        ViewUtils.setVisibilityIfChanged(mImageState, View.VISIBLE);
        ViewUtils.setVisibilityIfChanged(mSale, View.VISIBLE);
        break;
      case 4:
        mStatus.setText(SpanHelper.createColoredText("审核未通过", "#fa533d"));
        mState.setText("修改信息");
        ViewUtils.setVisibilityIfChanged(mImageState, View.VISIBLE);
        ViewUtils.setVisibilityIfChanged(mSale, View.GONE);
        break;
    }
  }

  /**
   * Notifications are switched off before the bulk add, and one notifyDataSetChanged follows the
   * sort. Collections.sort is stable, so items keep their received order within each group.
   */
  public void addAll(List<ProductVo> products) {
    setNotifyEnabled(false);
    super.addAll(products);
    // signature dishes first
    Collections.sort(getItems(), new SignatureComparator());
    notifyDataSetChanged();
  }

  @Override
  public void onClick(View view) {
    // The tag is expected to be an Integer position; any other tag makes this cast fail.
    int pos = (Integer) view.getTag();
    switch (view.getId()) {
      case R.id.id_cate_item_sb:
        CompoundButton compoundButton = (CompoundButton) view;
        long kitchenId = getItem(pos).getFoodKitchenId();
        // A zero kitchen id on the item is reported as a data error.
        if (kitchenId == 0) {
          ToastUtil.show("数据异常");
          return;
        }
        String currentKitchenId = BundleCache.getFoodBundle().getKitchenId();
        // An empty current kitchen id, or "0", means no kitchen exists yet.
        if (currentKitchenId == null || currentKitchenId.equals("") || currentKitchenId.equals("0")) {
          ToastUtil.show("请先创建私厨");
          return;
        }
        // When the kitchens match, the box's new checked state picks publish or unpublish; the
        // request callbacks undo the toggle if it fails.
        if (Long.valueOf(currentKitchenId) == kitchenId) {
          long productId = getItem(pos).getProduct().getId();
          if (compoundButton.isChecked()) {
            publishProduct(compoundButton, productId, pos);
          } else {
            unpublishProduct(compoundButton, productId, pos);
          }
        } else {
          // the product belongs to another kitchen: link it first
          bindToKitchen(pos, compoundButton);
        }
        break;
      case R.id.id_carry_on_operate:
        // With a current kitchen, a product already linked to it opens the editor directly;
        // otherwise bindToKitchen gets a null button, so its success opens the editor.
        String currentId = BundleCache.getFoodBundle().getKitchenId();
        if (currentId == null || currentId.equals("")) {
          ToastUtil.show("请先创建私厨");
          return;
        }
        long kId = getItem(pos).getFoodKitchenId();
        if (Long.valueOf(currentId) == kId) {
          editProduct(pos);
        } else {
          bindToKitchen(pos, null);
        }
        break;
      // The status text and the state image both open the state log dialog.
      case R.id.cate_status:
      case R.id.image_state:
        String kitchenId1 = BundleCache.getFoodBundle().getKitchenId();
        if (kitchenId1 == null || kitchenId1.equals("")) {
          ToastUtil.show("请先创建私厨");
          return;
        }
        long pId = getItem(pos).getProduct().getId();
        loadProductStates(pId);
        break;
    }
  }

  /**
   * Orders signature dishes before the others and treats two items with the same flag as equal.
   */
  private static class SignatureComparator implements Comparator<ProductVo> {
    public int compareSignature(ProductVo lhs, ProductVo rhs) {
      if (lhs.getIsSignature() == rhs.getIsSignature()) {
        return 0;
      }
      if (lhs.getIsSignature()) {
        return -1;
      }
      if (rhs.getIsSignature()) {
        return 1;
      }
      return 0;
    }

    @Override
    public int compare(ProductVo lhs, ProductVo rhs) {
      return compareSignature(lhs, rhs);
    }
  }
}
