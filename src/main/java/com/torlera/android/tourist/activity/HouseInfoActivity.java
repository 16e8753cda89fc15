/*
 * Edits one house listing before it is saved as a draft or sent for review. The listing's fields
 * live in a HouseBundle taken from HouseBundleHolder when the screen starts and cleared when it is
 * destroyed. Each section row opens another screen or dialog, and onResume re-reads the bundle to
 * mark each row done or not done. When a real product id is passed, loadProductDetail fetches that
 * product and copies its values into the bundle, then loads the nearby sight's name. Submitting
 * first checks the user's auth state, then submitHouse validates the bundle field by field and
 * posts it all; the back key offers a draft save through the same method.
 */
package com.torlera.android.tourist.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlera.android.common.network.StringCallback;
import com.torlera.android.BaseActivity;
import com.torlera.android.BaseApplication;
import com.torlera.android.R;
import com.torlera.android.common.callback.ItemClickListener;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.constant.IntentExtras;
import com.torlera.android.common.dialog.SaveDraftDialog;
import com.torlera.android.common.dialog.ScenerySelectDialog;
import com.torlera.android.common.dialog.SubmitFinishDialog;
import com.torlera.android.common.dialog.UserAuthDialog;
import com.torlera.android.common.helperlmp.PriceFormatter;
import com.torlera.android.common.helperlmp.SpanHelper;
import com.torlera.android.common.network.TypedCallback;
import com.torlera.android.common.utils.HouseBundleHolder;
import com.torlera.android.common.utils.ImageLoader;
import com.torlera.android.common.utils.KeyboardUtils;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.common.utils.UserSession;
import com.torlera.android.common.utils.ViewUtils;
import com.torlera.android.common.view.HouseTypeDialog;
import com.torlera.android.common.widget.TextArrowView;
import com.torlera.android.tourist.activity.HouseActivity.AddressActivity;
import com.torlera.android.tourist.activity.ImageActivity.AddImageActivity;
import com.torlera.android.tourist.model.cateEntity.CateContent;
import com.torlera.android.tourist.model.cateEntity.CateType;
import com.torlera.android.tourist.model.cateEntity.PriKitchenDetail;
import com.torlera.android.tourist.model.cateEntity.SightVo;
import com.torlera.android.tourist.model.entity.HouseBundle;
import com.torlera.android.tourist.model.entity.Result;
import com.torlera.android.tourist.model.entity.SceneryContent;
import com.torlera.android.tourist.model.entity.UserAuth;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HouseInfoActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Section rows; each shows a done or not-done text set by refreshSectionStatus, and clicks go
	 * to onClick.
	 */
	TextArrowView titleDetailView;
	TextArrowView houseDetailView;
	TextArrowView bedInfoView;
	TextArrowView allSettingView;
	TextArrowView priceRuleView;
	TextArrowView houseNumView;
	TextArrowView houseAddressView;
	TextArrowView houseTypeView;
	private TextArrowView sceneryTypeView;
	/**
	 * Clicking this starts checkUserAuth, which ends in submitHouse.
	 */
	private View commitCheckView;//提交审核
	private View deleteProductView;
	/**
	 * Defaults to 1 when the intent has no extra, and every network method treats 1 as "no
	 * existing product" and skips its request.
	 */
	private long productId;//传入的产品id
	/**
	 * The tag holds the number of uploaded images as an Integer, set after each product fetch.
	 */
	private ImageView houseHeadImage;//房源头图
	private CheckBox agreeRuleCheck;//同意规则复选框
	private TextView agreeRuleText;//同意规则
	private TextView imageNumberText;
	/**
	 * Shown only when the fetched product's state id is 4; the close button hides it again.
	 */
	private View reviewLayout;

	/**
	 * Created lazily on the first sight click and reused; dismissed and released in onDestroy.
	 */
	private ScenerySelectDialog sightPicker;
	/**
	 * Created once on the first back press and reused for later ones.
	 */
	private SaveDraftDialog confirmDialog;

	/**
	 * Shared listing state; null only after onDestroy, and refreshSectionStatus checks for that.
	 */
	private HouseBundle houseBundle = null;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.houseinfo);
		// Read before the views are built, because initViews and loadProductDetail both depend on
		// whether it is the sentinel 1.
		productId = getIntent().getLongExtra(IntentExtras.extraContent, 1);
		// The bundle must be in place before loadProductDetail, whose callback writes straight
		// into it.
		houseBundle = HouseBundleHolder.getHouseBundle();
		setupTitle();
		initViews();
		loadProductDetail();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (sightPicker != null) {
			sightPicker.dismiss();
			sightPicker.release();
		}
		// Clears the shared holder so the next listing screen does not start from this listing's
		// values.
		HouseBundleHolder.clearHouseBundle();
		houseBundle = null;

	}


	@Override
	protected void onResume() {
		super.onResume();
		// Runs every time the screen comes back to the front, so any change made to the shared
		// bundle while another screen was on top shows up in the row states.
		refreshSectionStatus();
	}

	private void setupTitle() {
		setTitle("发布房源");
		// Reads the same holder as onCreate, so houseBundle is the same object either way.
		houseBundle = HouseBundleHolder.getHouseBundle();
	}

	private void initViews() {
		titleDetailView = (TextArrowView) findViewById(R.id.titledetail);
		houseDetailView = (TextArrowView) findViewById(R.id.housedetail);
		bedInfoView = (TextArrowView) findViewById(R.id.bedinfo);
		allSettingView = (TextArrowView) findViewById(R.id.allsetting);
		priceRuleView = (TextArrowView) findViewById(R.id.pricerule);
		houseNumView = (TextArrowView) findViewById(R.id.housenum);
		houseAddressView = (TextArrowView) findViewById(R.id.houseaddress);
		sceneryTypeView = (TextArrowView) findViewById(R.id.scenerytype);
		houseTypeView = (TextArrowView) findViewById(R.id.housetype);

		commitCheckView = findViewById(R.id.commitcheck);
		houseHeadImage = (ImageView) findViewById(R.id.househeadimg);
		agreeRuleCheck = (CheckBox) findViewById(R.id.agreerule_check);
		agreeRuleText = (TextView) findViewById(R.id.agreerule_text);
		imageNumberText = (TextView) findViewById(R.id.image_number);
		deleteProductView = findViewById(R.id.delete_product);

		// Review notice layout; the close button below only hides it for this screen instance.
		reviewLayout = findViewById(R.id.sh_layout);
		findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reviewLayout.setVisibility(View.GONE);
			}
		});

		bindClickListeners();

		// The agreement text carries clickable spans, and LinkMovementMethod is what makes those
		// spans react to touches.
		agreeRuleText.setText(SpanHelper.createAgreementSpan());
		agreeRuleText.setMovementMethod(LinkMovementMethod.getInstance());
		agreeRuleText.setOnClickListener(this);

		// Hidden until a product fetch reports at least one image.
		ViewUtils.setVisibilityIfChanged(imageNumberText, View.GONE);

		// Edit mode, marked only by the presence of the "edit" extra: the delete action becomes
		// visible and the confirm label changes.
		if (getIntent().hasExtra("edit")) {
			deleteProductView.setVisibility(View.VISIBLE);
			TextView confirmText = (TextView) findViewById(R.id.confirm_text);
			confirmText.setText("提交审核");
		} else {
			deleteProductView.setVisibility(View.GONE);
		}
	}


	private void bindClickListeners() {
		findViewById(R.id.agreerule_layout).setOnClickListener(this);
		titleDetailView.setOnClickListener(this);
		houseDetailView.setOnClickListener(this);
		bedInfoView.setOnClickListener(this);
		allSettingView.setOnClickListener(this);
		priceRuleView.setOnClickListener(this);
		houseNumView.setOnClickListener(this);
		houseAddressView.setOnClickListener(this);
		houseTypeView.setOnClickListener(this);
		sceneryTypeView.setOnClickListener(this);
		houseHeadImage.setOnClickListener(this);
		commitCheckView.setOnClickListener(this);
		deleteProductView.setOnClickListener(this);
	}

	/**
	 * Runs after AddImageActivity returns; it refreshes only the cover and image count and leaves
	 * the rest of the bundle untouched.
	 */
	private void loadProductImage() {        //加载房源封面
		HashMap<String, Object> paramsMap = new HashMap<>();
		paramsMap.put("k", BaseApplication.getChannel());
		if (1 != productId) {
			paramsMap.put("productId", productId);
			upLoadFile(new TypedCallback(PriKitchenDetail.class) {
				@Override
				public void onResult(Result stateInfo, Object data) {
					if (data != null) {
						PriKitchenDetail detail = (PriKitchenDetail) data;
						ImageLoader.loadCenterInsideImage(houseHeadImage, ApiUrls.imageBaseUrl + detail.getProductVo().getPicUrl());
						// Zero when the server sends no file list, so the tag is never null after
						// a successful fetch.
						houseHeadImage.setTag(detail.getFileInfoVo() == null ? 0 : detail.getFileInfoVo().size());
						if (detail.getFileInfoVo() != null && detail.getFileInfoVo().size() != 0) {
							ViewUtils.setVisibilityIfChanged(imageNumberText, View.VISIBLE);
							// The count text is only set here when the list is non-empty, so the
							// null branch of the ternary never applies.
							imageNumberText.setText(detail.getFileInfoVo() == null ? "0" : "" + detail.getFileInfoVo().size());
						} else {
							ViewUtils.setVisibilityIfChanged(imageNumberText, View.GONE);
						}
					}
				}
			}, ApiUrls.getProductUrl, paramsMap);

		}

	}

	/**
	 * Does nothing unless the user is logged in and a real product id was passed, so a new listing
	 * keeps whatever the holder already had.
	 */
	private void loadProductDetail() {    //加载房源详情
		if (UserSession.getInstance().isLogin()) {
			HashMap<String, Object> paramsMap = new HashMap<>();
			paramsMap.put("k", BaseApplication.getChannel());
			if (1 != productId) {
				paramsMap.put("productId", productId);
				upLoadFile(new TypedCallback(PriKitchenDetail.class) {
					@Override
					public void onResult(Result stateInfo, Object data) {
						if (data != null) {
							PriKitchenDetail detail = (PriKitchenDetail) data;
							//把详情的数据放入到houseBundle中

							houseBundle.setProductId("" + detail.getProductVo().getProduct().getId());
							houseBundle.setTitle(detail.getProductVo().getProduct().getTitle());
							// A state id other than 1 enables the preview button, and only in this
							// branch are the city and sight copied into the bundle.
							if (detail.getProductVo() != null && detail.getProductVo().getProduct() != null
									&& detail.getProductVo().getProduct().getStateId() != 1) {
								setTitleRightTextandcolor("预览", R.color.black);
								setTitleRightClick(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										if (1 != productId) {
											startActivity(new Intent(HouseInfoActivity.this, HouseBrowseActivity.class)
													.putExtra(IntentExtras.extraContent, productId));
										}
									}
								});
								// Only state 4 reveals the review notice; every other state leaves
								// it as it was.
								switch (detail.getProductVo().getProduct().getStateId()) {
									case 4:
										reviewLayout.setVisibility(View.VISIBLE);
										break;
									default:
										break;
								}
								houseBundle.setCityId(detail.getProductVo().getShiId());
								houseBundle.setSightId(detail.getProductVo().getProduct().getSightId());
							}

							// A price of zero is not copied, so an empty price stays null and the
							// price row still reads not done.
							if (detail.getProductVo().getProduct().getPrice() != 0) {
								houseBundle.setPrice(PriceFormatter.centsToYuan(detail.getProductVo().getProduct().getPrice()));
							}
							houseBundle.setServerNum(detail.getProductVo().getProduct().getServiceNo());
							ImageLoader.loadCenterInsideImage(houseHeadImage, ApiUrls.imageBaseUrl + detail.getProductVo().getPicUrl());
							houseHeadImage.setTag(detail.getFileInfoVo() == null ? 0 : detail.getFileInfoVo().size());
							if (detail.getFileInfoVo() != null && detail.getFileInfoVo().size() != 0) {
								ViewUtils.setVisibilityIfChanged(imageNumberText, View.VISIBLE);
								imageNumberText.setText(detail.getFileInfoVo() == null ? "0" : "" + detail.getFileInfoVo().size());
							} else {
								ViewUtils.setVisibilityIfChanged(imageNumberText, View.GONE);
							}
							if (detail.getProductVo().getProduct().getDistrictId() != 0) {
								houseBundle.setDistrictId("" + detail.getProductVo().getProduct().getDistrictId());
							}
							// Latitude zero is taken to mean no location, and longitude is copied
							// only together with latitude.
							if (detail.getProductVo().getProduct().getLat() != 0) {    //如果经纬度不为零，进行赋值
								houseBundle.setLat("" + detail.getProductVo().getProduct().getLat());
								houseBundle.setLng("" + detail.getProductVo().getProduct().getLng());
							}

							// Free-text answers arrive as field id and text pairs; each known id
							// goes to its own bundle setter, and unknown ids are ignored.
							if (detail.getProductInputVo() != null) {
								for (CateContent val : detail.getProductInputVo()) {
									if (127 == val.getFieldId()) {
										houseBundle.setHousenumber(val.getInputText());
									} else if (126 == val.getFieldId()) {
										houseBundle.setHouseaddress(val.getInputText());
									} else if (125 == val.getFieldId()) {
										houseBundle.setHouseOtherCost(val.getInputText());
									} else if (124 == val.getFieldId()) {
										houseBundle.setHouseWithOwner(val.getInputText());
									} else if (123 == val.getFieldId()) {
										houseBundle.setHouseOwnerRequirement(val.getInputText());
									} else if (122 == val.getFieldId()) {
										houseBundle.setHouseSmartTip(val.getInputText());
									} else if (121 == val.getFieldId()) {
										houseBundle.setHouseDetailInner(val.getInputText());
									} else if (120 == val.getFieldId()) {
										houseBundle.setHouseDetailNearby(val.getInputText());
									} else if (119 == val.getFieldId()) {
										houseBundle.setHouseTrafficNearby(val.getInputText());
									} else if (118 == val.getFieldId()) {
										houseBundle.setHouseDescription(val.getInputText());
									} else if (117 == val.getFieldId()) {
										houseBundle.setHouseBedDetail(val.getInputText());
									} else if (116 == val.getFieldId()) {
										houseBundle.setHouseBedCount(val.getInputText());
									} else if (115 == val.getFieldId()) {
										houseBundle.setHouseMoreGuestDetail(val.getInputText());
									} else if (114 == val.getFieldId()) {
										houseBundle.setHouseMoreGuestSupport(val.getInputText());
									} else if (113 == val.getFieldId()) {
										houseBundle.setHouseForeignerSupport(val.getInputText());
									} else if (112 == val.getFieldId()) {
										houseBundle.setHouseRentMaxDay(val.getInputText());
									} else if (111 == val.getFieldId()) {
										houseBundle.setHouseRentMinDay(val.getInputText());
									} else if (110 == val.getFieldId()) {
										houseBundle.setHouseArea(val.getInputText());
									} else if (109 == val.getFieldId()) {
										houseBundle.setHouseRecommendDetail(val.getInputText());
									} else if (108 == val.getFieldId()) {
										houseBundle.setHouseRecommendNumber(val.getInputText());
									} else if (107 == val.getFieldId()) {
										houseBundle.setHouseLayout(val.getInputText());
									} else if (106 == val.getFieldId()) {
										houseBundle.setHouseStyleTypeOther(val.getInputText());
									} else if (1 == val.getFieldId()) {
										houseBundle.setRefundDay(val.getInputText());
									}
								}
							}
							// Selected options arrive as field id, option text and option id;
							// option ids are stored as strings because submitHouse checks them
							// with TextUtils.isEmpty.
							if (detail.getProductSelectVo() != null) {
								for (CateType val : detail.getProductSelectVo()) {
									if (103 == val.getFieldId()) {
										houseBundle.setBedReplace(val.getOption());
										houseBundle.setHouseBedsheetChangingId("" + val.getOptionId());

									} else if (104 == val.getFieldId()) {
										houseBundle.setToilet(val.getOption());
										houseBundle.setHouseToiletUsingId("" + val.getOptionId());
									} else if (101 == val.getFieldId()) {
										houseBundle.setHouseStyleTypeId("" + val.getOptionId());
									} else if (102 == val.getFieldId()) {
										houseTypeView.setTitle(val.getOption());    //设置房源类型界面的文字
										houseBundle.setHouseRoomTypeId("" + val.getOptionId());
									} else if (105 == val.getFieldId()) {
										// Builds a comma list from every facility entry of the
										// selection list, each followed by a comma, so option ids
										// 3 and 7 give "3,7,".
										StringBuilder stringBuilder = new StringBuilder();
										for (CateType fac : detail.getProductSelectVo()) {
											if (105 == fac.getFieldId()) {
												stringBuilder.append(fac.getOptionId() + ",");
											}
										}
										houseBundle.setHouseFacilityIds("" + stringBuilder);
									}

								}
							}

							// Falls back to "1" when no refund value came back, so refundDay is
							// never null after a successful load.
							if (houseBundle.getRefundDay() == null) {
								houseBundle.setRefundDay("1");
							}

							// Must come after the sight id has been copied above, since
							// loadSceneryName does nothing while the sight id is null.
							loadSceneryName();
							// The load callback finishes after onResume has already run, so the
							// rows are refreshed again here with the fetched values.
							refreshSectionStatus();
						}
					}
				}, ApiUrls.getProductUrl, paramsMap);
			}
		}
	}

	private void loadSceneryName() {
		if(houseBundle.getSightId()!=null) {
			HashMap<String, Object> sParams = new HashMap<>();
			sParams.put("k", BaseApplication.getChannel());
			sParams.put("sightId", houseBundle.getSightId());
			// Reads the user id from the session, so this needs a logged-in user with user data
			// present.
			sParams.put("userId", UserSession.getInstance().getUser().getD().getUserId());
			requstGet(new TypedCallback(SceneryContent.class) {
				@Override
				public void onResult(Result stateInfo, Object data) {
					if (stateInfo.getS() && data != null) {
						SceneryContent sceneryContent = (SceneryContent) data;
						if (sceneryContent.getSightVo() != null) {
							// A missing title becomes an empty string, so the row's text is
							// cleared rather than left stale.
							sceneryTypeView.setTextBottom(sceneryContent.getSightVo().getTitle() == null ? "" : sceneryContent.getSightVo().getTitle());
						} else {
							sceneryTypeView.setTextBottom("");
						}
					}else {
						// Any failure, or a success with no data, shows the server's message.
						ToastUtil.show(stateInfo.getM());
					}
				}
			}, ApiUrls.showAllSortUrl(), sParams);
		}
	}

	/**
	 * Skipped entirely for a new listing, since there is nothing on the server to delete.
	 */
	private void deleteProduct() {        //删除房源
		if (1 != productId) {
			getLoadingView().show();
			HashMap<String, Object> paramsMap = new HashMap<>();
			paramsMap.put("k", BaseApplication.getChannel());
			paramsMap.put("productId", productId);
			upLoadFile(new TypedCallback(String.class) {
				@Override
				public void onResult(Result stateInfo, Object data) {
					getLoadingView().hide();
					if (stateInfo.getS()) {
						showToast("删除成功");
						// RESULT_OK tells the caller that its product list changed before this
						// screen closes.
						setResult(RESULT_OK);
						finish();
					} else {
						showToast(stateInfo.getM());
					}
				}
			}, ApiUrls.deleteProductUrl, paramsMap);
		}
	}

	/**
	 * Decides between a real commit and a draft from the user's auth state, then hands the choice
	 * to submitHouse.
	 */
	private void checkUserAuth() {
		getLoadingView().show();
		HashMap<String, Object> paramsMap = new HashMap<>();
		paramsMap.put("k", BaseApplication.getChannel());
		upLoadFile(new TypedCallback(UserAuth.class) {
			@Override
			public void onResult(Result stateInfo, Object data) {
				getLoadingView().hide();
				if (stateInfo.getS() && data != null) {
					UserAuth userAuth = (UserAuth) data;
					setResult(RESULT_OK);
					// If the user info or pay account flag is false, or authentication is not 3,
					// the listing is only saved as a draft and the auth prompt follows; otherwise
					// it is committed.
					if (userAuth == null || !userAuth.getUserInfo() || !userAuth.getPayAccount() || userAuth.getAuthentication() != 3) {
						submitHouse(true, true);
					} else {
						submitHouse(false, true);
					}
				} else {
					ToastUtil.show(stateInfo.getM());
				}
			}
		}, ApiUrls.selectReceiverStateUrl(), paramsMap);
	}

	/**
	 * 刷新各个分栏的完成状态
	 */
	public void refreshSectionStatus() {
		if (houseBundle != null) {
			if (houseBundle.getTitle() != null && houseBundle.getHouseDescription() != null && houseBundle.getHouseDetailInner() != null) {
				titleDetailView.setContent("已完成");

			} else {
				titleDetailView.setContent("未完成");
			}

			if (houseBundle.getHouseArea() != null && houseBundle.getHouseLayout() != null) {
				houseDetailView.setContent("已完成");
			} else {
				houseDetailView.setContent("未完成");

			}

			if (houseBundle.getHouseBedDetail() != null) {
				bedInfoView.setContent("已完成");
			} else {
				bedInfoView.setContent("未完成");
			}
			if (houseBundle.getPrice() != null && houseBundle.getRefundDay() != null) {
				priceRuleView.setContent("已完成");
			} else {
				priceRuleView.setContent("未完成");
			}
			if (houseBundle.getHouseFacilityIds() != null) {
				allSettingView.setContent("已完成");
			} else {
				allSettingView.setContent("未完成");
			}
			if (houseBundle.getHouseRoomTypeId() != null) {
				houseTypeView.setContent("已完成");
			} else {
				houseTypeView.setContent("未完成");
			}
			if (houseBundle.getHouseaddress() != null) {
				houseAddressView.setTextBottom(houseBundle.getHouseaddress());
				houseAddressView.setContent("已完成");
			} else {
				houseAddressView.setTextBottom("");
				houseAddressView.setContent("未完成");
			}
			// When a sight is set, the bottom text is left to loadSceneryName or the picker, which
			// fill in the sight's title.
			if (houseBundle.getSightId() != null) {
				sceneryTypeView.setContent("已完成");
			} else {
				sceneryTypeView.setTextBottom("");
				sceneryTypeView.setContent("未完成");
			}

			if (houseBundle.getServerNum() != null) {
				houseNumView.setContent(houseBundle.getServerNum());
			}
		}
	}


	/**
	 * isDraft leaves isCommit null so the server only stores the listing; needAuth selects the
	 * auth prompt after a draft save. Checks run in a fixed order and stop at the first gap, so
	 * the user sees one toast at a time.
	 */
	public void submitHouse(final boolean isDraft, final boolean needAuth) {
		if (TextUtils.isEmpty(houseBundle.getTitle())) {
			showToast("请完善标题");
		} else if (TextUtils.isEmpty(houseBundle.getDistrictId())) {
			showToast("请完善所在区信息");
		} else if (TextUtils.isEmpty(houseBundle.getRefundDay())) {
			showToast("请完善违约责任");
		} else if (TextUtils.isEmpty(houseBundle.getPrice()) || houseBundle.getPrice().equals("") || houseBundle.getPrice().equals("0.00")) {
			showToast("请完善价格信息");
		} else if (TextUtils.isEmpty(houseBundle.getHouseaddress())) {
			showToast("请完善街道地址");
		} else if (TextUtils.isEmpty(houseBundle.getSightId())) {
			showToast("请选择附近景点");
		} else if (TextUtils.isEmpty(houseBundle.getHousenumber())) {
			showToast("请完善地址门牌号");
		} else if (TextUtils.isEmpty(houseBundle.getHouseStyleTypeId())) {
			showToast("请完善房源类型");
		} else if (TextUtils.isEmpty(houseBundle.getHouseRoomTypeId())) {
			showToast("请完善房屋详情、房间类型");
		} else if (TextUtils.isEmpty(houseBundle.getHouseToiletUsingId()) || TextUtils.isEmpty(houseBundle.getHouseBedsheetChangingId())) {
			showToast("请完善房屋详情");
		} else if (TextUtils.isEmpty(houseBundle.getHouseLayout())) {
			showToast("请完善房户类型");
		} else if (TextUtils.isEmpty(houseBundle.getHouseRecommendNumber())) {
			showToast("请完善房屋详情");
		} else if (TextUtils.isEmpty(houseBundle.getHouseArea())) {
			showToast("请完善请完善房屋详情、房屋面积");
		} else if (TextUtils.isEmpty(houseBundle.getHouseBedCount()) || TextUtils.isEmpty(houseBundle.getHouseBedDetail())) {
			showToast("请完善床铺信息");
		} else if (TextUtils.isEmpty(houseBundle.getHouseDescription())) {
			showToast("请完善房屋描述、概述");
		} else if (TextUtils.isEmpty(houseBundle.getHouseDetailInner())) {
			showToast("请完善房屋描述、房屋内部情况");
		} else if (TextUtils.isEmpty(houseBundle.getHouseFacilityIds())) {
			showToast("请完善房屋配套设施");
		} else if (!agreeRuleCheck.isChecked()) {
			showToast("请同意所以条款");
		} else {
			getLoadingView().show();
			request(new StringCallback() {
				@Override
				public void onResponse(String s) {
					getLoadingView().hide();
					// An empty response is ignored, and the loading view has already been hidden
					// above.
					if (!TextUtils.isEmpty(s.toString())) {
						try {
							JSONObject jsonObject = new JSONObject(s.toString());
							// The reply is read as JSON with a boolean "s" for success and a
							// string "m" for the message; a parse error is only printed.
							boolean result = jsonObject.getBoolean("s");
							String msg = jsonObject.getString("m");
							if (result) {
								// Three outcomes: a commit shows the finish dialog, a draft that
								// needs auth offers the auth screen, and any other draft closes
								// this screen.
								if (!isDraft) {
									ToastUtil.show("发布成功");
									new SubmitFinishDialog(HouseInfoActivity.this)
											.showAt(titleDetailView);
								} else if (needAuth) {
									new UserAuthDialog(HouseInfoActivity.this)
											.setConfirmListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													startActivity(new Intent(HouseInfoActivity.this, UserAuthActivity.class)
															.putExtra("type", "house"));
												}
											})
											.show();
								} else {
									finish();
								}
							} else {
								showToast(msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}
			}, 1, ApiUrls.updateHouseUrl,
					new String[]{"k", BaseApplication.getChannel(), "productId", "" + productId,
							"sightId", houseBundle.getSightId(), "title", houseBundle.getTitle(), "districtId", houseBundle.getDistrictId(),
							"refundDay", houseBundle.getRefundDay(), "isCommit", isDraft ? null : "1", "lng", houseBundle.getLng(),
							"houseFacilityIds", houseBundle.getHouseFacilityIds(),
							"lat", houseBundle.getLat(), "price", "" + PriceFormatter.parseYuanToCents(houseBundle.getPrice()),
							"houseAddress", houseBundle.getHouseaddress(), "houseNumber", houseBundle.getHousenumber(),
							"houseStyleTypeId", houseBundle.getHouseStyleTypeId(), "houseStyleTypeOther", houseBundle.getHouseStyleTypeOther(), "houseRoomTypeId",
							houseBundle.getHouseRoomTypeId(), "houseToiletUsingId", houseBundle.getHouseToiletUsingId(), "houseBedsheetChangingId",
							houseBundle.getHouseBedsheetChangingId(), "houseLayout", houseBundle.getHouseLayout(), "houseRecommendNumber", houseBundle.getHouseRecommendNumber().replaceAll("人", ""),
							"houseRecommendDetail", houseBundle.getHouseRecommendDetail(), "houseArea", houseBundle.getHouseArea(),
							"houseRentMinDay", houseBundle.getHouseRentMinDay(), "houseRentMaxDay", houseBundle.getHouseRentMaxDay(), "houseForeignerSupport",
							houseBundle.getHouseForeignerSupport(), "houseMoreGuestSupport", houseBundle.getHouseMoreGuestSupport(), "houseMoreGuestDetail",
							houseBundle.getHouseMoreGuestDetail(), "houseBedCount", houseBundle.getHouseBedCount(),
							"houseBedDetail", houseBundle.getHouseBedDetail(), "houseDescription", houseBundle.getHouseDescription(),
							"houseTrafficNearby", houseBundle.getHouseTrafficNearby(), "houseDetailNearby", houseBundle.getHouseDetailNearby(),
							"houseDetailInner", houseBundle.getHouseDetailInner(), "houseSmartTip", houseBundle.getHouseSmartTip(),
							"houseOwnerRequirement", houseBundle.getHouseOwnerRequirement(), "houseWithOwner", houseBundle.getHouseWithOwner(),
							"houseOtherCost", houseBundle.getHouseOtherCost()});
		}

	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 is the one used when opening AddImageActivity from the cover image, so
		// only that return reloads the cover.
		if (requestCode == 0) {
			loadProductImage();
		}
	}

	@Override
	public void onBackPressed() {
		// Replaces the default back handling: the save button dismisses the dialog and submits a
		// draft with needAuth false, whose success path calls finish().
		if (confirmDialog == null) {
			confirmDialog = new SaveDraftDialog(HouseInfoActivity.this);
			confirmDialog.setSaveListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					confirmDialog.dismiss();
					submitHouse(true, false);
				}
			});
		}
		confirmDialog.show();
	}


	@Override
	public void onClick(View v) {
		// Most rows just open their own editing screen; those screens and this one share the same
		// HouseBundle.
		switch (v.getId()) {
			case R.id.titledetail:
				startActivity(new Intent(HouseInfoActivity.this, HouseTitleADeclear.class));
				break;
			case R.id.housedetail:
				startActivity(new Intent(HouseInfoActivity.this, HouseDetail.class));
				break;
			case R.id.bedinfo:
				startActivity(new Intent(HouseInfoActivity.this, BedInfoActivity.class));
				break;
			case R.id.allsetting:
				startActivity(new Intent(HouseInfoActivity.this, HouseUsedActivity.class));
				break;
			case R.id.pricerule:
				startActivity(new Intent(HouseInfoActivity.this, HousePriceRuleActivity.class));
				break;
			case R.id.houseaddress:
				// With no district chosen yet the area picker opens first; otherwise the address
				// detail screen opens directly.
				if (houseBundle.getDistrictId() == null) {
					startActivity(new Intent(HouseInfoActivity.this, AddressActivity.class));
				} else {
					startActivity(new Intent(HouseInfoActivity.this, AddressInfoActivity.class));
				}

				break;
			case R.id.housetype:
				HouseTypeDialog houseTypeDialog = new HouseTypeDialog(HouseInfoActivity.this);
				houseTypeDialog.showAtLocation(View.inflate(HouseInfoActivity.this, R.layout.popwindowbase, null),
						Gravity.BOTTOM, 0, 0);
				// The listener only marks the row done for a non-empty choice; the room type id
				// itself is not set here.
				houseTypeDialog.setListener(new HouseTypeDialog.HouseTypeListener() {
					@Override
					public void onTypeSelected(String houseType) {
						if (!TextUtils.isEmpty(houseType)) {
							houseTypeView.setContent("已完成");
						}
					}
				});
				break;
			case R.id.agreerule_layout:
			// The label and its layout toggle the box, so a tap anywhere on the row flips the
			// agreement.
			case R.id.agreerule_text:
				agreeRuleCheck.setChecked(!agreeRuleCheck.isChecked());
				break;
			case R.id.househeadimg:
				// Request code 0 is what onActivityResult matches to reload the cover image and
				// its count.
				startActivityForResult(new Intent(HouseInfoActivity.this, AddImageActivity.class)
						.putExtra(IntentExtras.extraContent, productId)
						.putExtra("typeId", 0), 0);

				break;
			case R.id.scenerytype://选择附近景点
				// Sights are loaded per city, so a city must be set first; for a new listing the
				// city is never copied in by loadProductDetail.
				if (houseBundle.getCityId() == null || houseBundle.getCityId().equals("")) {
					ToastUtil.show("请先选择地区");
				} else {
					if (sightPicker == null) {
						sightPicker = new ScenerySelectDialog(this);
						sightPicker.setSelectListener(new ItemClickListener<SightVo>() {
							@Override
							public void onItemClick(int position, SightVo item, View view) {
								// A picked sight updates the bundle and the row at once, without
								// waiting for onResume.
								houseBundle.setSightId("" + item.getId());
								sceneryTypeView.setTextBottom(item.getTitle() == null ? "" : item.getTitle());
								sceneryTypeView.setContent("已完成");
							}
						});
					}
					// The picker is reloaded on every click with the current city and coordinates.
					sightPicker.load(houseBundle.getCityId(), false,
							houseBundle.getLng() == null ? 0d : Double.valueOf(houseBundle.getLng()),
							houseBundle.getLat() == null ? 0d : Double.valueOf(houseBundle.getLat()));
				}
				break;
			case R.id.commitcheck:
				// Needs a logged-in user and a live bundle; otherwise the click does nothing.
				if (UserSession.getInstance().isLogin() && houseBundle != null) {
					checkUserAuth();
				}
				break;
			case R.id.delete_product:
				if (UserSession.getInstance().isLogin() && houseBundle != null) {
					deleteProduct();
				}
				break;
			default:
				break;
		}

	}

	@Override
	protected void onTitleBackPressed() {
		// Toggles the soft keyboard before running the same draft prompt as the hardware back key.
		KeyboardUtils.toggleKeyboard(this);
		onBackPressed();
	}
}
