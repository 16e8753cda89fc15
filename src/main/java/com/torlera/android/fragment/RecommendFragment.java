/*
 * Builds the home recommendation screen: a banner of recommended sights, three card rows for
 * houses, food and vehicles, and a short news list. After the activity is created, one posted task
 * sends all five requests and schedules a repeating refresh. Each response callback rebuilds its
 * own container by clearing it and inflating new views. Card clicks come back through onClick,
 * which opens the matching detail screen. The handler and the banner's auto-scroll follow the
 * fragment lifecycle: scrolling stops in onPause, the timer is cancelled in onDestroy, and the
 * banner is torn down in onDetach.
 */
package com.torlera.android.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlera.android.BaseActivity;
import com.torlera.android.BaseApplication;
import com.torlera.android.R;
import com.torlera.android.common.adapter.ConsultVorAdapter;
import com.torlera.android.common.constant.URLConstant;
import com.torlera.android.common.helperlmp.HomeViewHolder;
import com.torlera.android.common.helperlmp.ProductHelper;
import com.torlera.android.common.listener.HttpNetListener;
import com.torlera.android.common.scrollview.AutoScrollBanner;
import com.torlera.android.common.scrollview.BaseAutoScrollViewAdapter;
import com.torlera.android.common.utils.MiscUtils;
import com.torlera.android.common.utils.PicassoConfig;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.common.utils.AnimUtils;
import com.torlera.android.common.utils.ViewUtils;
import com.torlera.android.common.widget.VScrollView;
import com.torlera.android.tourist.activity.MoreNewsActivity;
import com.torlera.android.tourist.activity.SelectCityActivity;
import com.torlera.android.tourist.model.cateEntity.SightVo;
import com.torlera.android.tourist.model.entity.ConsultVor;
import com.torlera.android.tourist.model.entity.FoodItem;
import com.torlera.android.tourist.model.entity.HouseItem;
import com.torlera.android.tourist.model.entity.Result;
import com.torlera.android.tourist.model.entity.VehicleItem;

import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.recomment_fragment_layout)
public class RecommendFragment extends BaseFragment implements
        View.OnClickListener {

    @ViewInject(R.id.scroolBanner)
    private AutoScrollBanner mAutoScrollBanner;

    @ViewInject(R.id.id_recomment_food)
    private LinearLayout mRecommentFood;
    @ViewInject(R.id.id_recomment_general_accommodation)
    private LinearLayout mRecommentGeneralAcc;
    @ViewInject(R.id.id_recomment_car)
    private LinearLayout getmRecommentCar;

    /**
     * Scroll source for the search bar fade; toTop also resets its position.
     */
    @ViewInject(R.id.scroll_view)
    private VScrollView scroll_view;
    @ViewInject(R.id.search_bg)
    private View search_bg;

    /**
     * Created in onActivityCreated and set to null in onDestroy; the timer task runs on this
     * handler's looper.
     */
    private Handler handler;
    /**
     * The single repeating refresh task; the same instance is posted and removed, so
     * removeCallbacks can find it.
     */
    private MRunRefersh runRefersh;

    @ViewInject(R.id.tv_more)
    private TextView tv_more;
    @ViewInject(R.id.list_info)
    private LinearLayout list_info;

    /**
     * Builds each news row in addConsultItem; created in initInfor before any consult response can
     * arrive.
     */
    private ConsultVorAdapter mAdapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Must run before the card rows are built, because makerHoseItem passes the width computed
        // here to every holder.
        initHomeViewHolder();

        initInfor();

        // The search background starts fully transparent to match a scroll offset of 0.
        AnimUtils.setAlpha(search_bg, 0);
        scroll_view.setOnScrollListener(new VScrollView.OnScrollListener() {
            @Override
            public void scrollTo(int l, int t) {
                // Offsets from 1 to 9 leave the alpha unchanged, so the bar keeps its last state.
                // Scrolling from 0 to 5 stays transparent, reaching 12 makes it opaque, and going
                // back to 5 stays opaque until 0 is reached again.
                if (t == 0)
                    AnimUtils.setAlpha(search_bg, 0);
                else if (t >= 10)
                    AnimUtils.setAlpha(search_bg, 1);
            }
        });
        // Binds to the calling thread's looper; onActivityCreated runs on the main thread, so the
        // refresh callbacks touch views from the right thread.
        handler = new Handler(Looper.myLooper());
        runRefersh = new MRunRefersh();
        // post queues the requests on the view's message queue, so they start after
        // onActivityCreated has returned rather than inside it.
        mRecommentGeneralAcc.post(new Runnable() {
            @Override
            public void run() {
                requsetSightList();
                requsetHostList(false);
                requsetFoodList(false);
                requsetVehicleList(false);
                requsetConsult();
                // Arms the first ten-minute refresh only after the initial requests are sent.
                refershData();
            }
        });
    }

    private void refershData() {
        // Delay is 10 × 60 × 1000 = 600,000 ms. MRunRefersh calls this method again, so the
        // refresh repeats until onDestroy removes it.
        handler.postDelayed(runRefersh, 10 * 60 * 1000);
    }

    @Override
    public void onDestroy() {
        // Removing the pending task stops the refresh chain. Without it, a posted run could call
        // into a destroyed fragment.
        handler.removeCallbacks(runRefersh);
        runRefersh = null;
        handler = null;
        super.onDestroy();
    }

    private void initInfor() {
        mAdapter = new ConsultVorAdapter(getContext());

        tv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), MoreNewsActivity.class));
            }
        });
    }

    /**
     * A null list leaves the current rows untouched. An empty list clears them and adds nothing.
     */
    private void addConsultItem(List<ConsultVor> consultVor) {
        if (consultVor == null)
            return;
        // Clears the rows left by a previous response so repeated calls replace the list instead
        // of appending to it.
        if (list_info.getChildCount() > 0)
            list_info.removeAllViews();
        for (int i = 0; i < consultVor.size(); i++) {
            // A divider goes only before items after the first, so n items produce 2n − 1
            // children. With 3 items that is item, line, item, line, item.
            if (i != 0)
                list_info.addView(LayoutInflater.from(getContext()).inflate(R.layout.top_bar_line, null));
            list_info.addView(mAdapter.getView(i, consultVor.get(i)));
        }
    }

    public void requsetConsult() {
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("p", 1);
        paramsMap.put("l", 3);

        ((BaseActivity) getContext()).requstGet(new HttpNetListener(ConsultVor.class) {
            @Override
            public void onResult(Result result, Object object) {
                // A toast appears only when the request failed and returned no data. Every other
                // case goes to addConsultItem, which ignores a null list.
                if (!result.getS() && object == null) {
                    ToastUtil.show(result.getM());
                } else {
                    List<ConsultVor> consultVor = (List<ConsultVor>) object;
                    addConsultItem(consultVor);
                }
            }
        }, URLConstant.URL_CONSULT_LIST(), paramsMap);
    }

    /**
     * Card width shared by all recommendation holders; set once in initHomeViewHolder.
     */
    private int itemWidth;

    public void initHomeViewHolder() {
        int screenWidth = MiscUtils.getScreenWidth(getActivity());
        int _recomment = (int) getResources().getDimension(R.dimen.recomment_measure_item);

        // Screen width minus a layout dimension. For example, a 1080 px screen with a 120 px
        // dimension gives 960 px cards.
        itemWidth = screenWidth - _recomment;
    }

    /**
     * A null sight list keeps whatever banner is already showing.
     */
    private void setBannerValues(List<SightVo> list) {
        if (list == null)
            return;
        initAutoBanner(list);
    }

    public void toTop() {
        scroll_view.scrollTo(0, 0);
    }

    /**
     * A new adapter replaces the previous one on every sight response, including timed refreshes;
     * setViewList receives the item count.
     */
    private void initAutoBanner(List<SightVo> list) {
        Adapter adapter = new Adapter(getContext(), list);

        mAutoScrollBanner.setAutoScroll(true);
        mAutoScrollBanner.setPointIsVisible(true);
        mAutoScrollBanner.setAdapter(adapter);
        mAutoScrollBanner.setViewList(list.size());
    }

    /**
     * Static nested adapter, so it keeps only the context passed in and no reference to the
     * fragment.
     */
    static class Adapter extends BaseAutoScrollViewAdapter<SightVo> implements
            View.OnClickListener {

        Context context;

        public Adapter(Context context, List<SightVo> dataList) {
            super(dataList);
            this.context = context;
        }

        @Override
        public View bindView(int position, SightVo vo) {
            ImageView imageview = new ImageView(context);
            imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageview.setBackgroundResource(R.drawable.default_image_bg_big_);
            // The image URL is IMAGE_URL followed by the item's data string; the background
            // resource is shown behind the ImageView's content.
            PicassoConfig.loadMiddle(imageview, URLConstant.IMAGE_URL + vo.getData());
            // Stores the position so the shared click listener can look up which item was tapped.
            imageview.setTag(position);
            imageview.setOnClickListener(this);
            return imageview;
        }

        @Override
        public void onClick(View v) {
            // Reads back the position stored in bindView and reads both ids from the item at that
            // position.
            int position = (Integer) v.getTag();
            ProductHelper.gotoSceneryInfo(v.getContext(), getItem(position).getId(), getItem(position).getUserId(),
                    BaseApplication.getCitySelect());
        }
    }

    @Override
    public void onResume() {
        // Restarts the auto-scroll that onPause stopped.
        mAutoScrollBanner.setAutoScroll(true);
        super.onResume();
    }

    @Override
    public void onPause() {
        mAutoScrollBanner.setAutoScroll(false);
        super.onPause();
    }

    @Override
    public void onDetach() {
        // The banner is released and nulled here, so onResume and onPause must not run after
        // detach.
        mAutoScrollBanner.ondestroy();
        mAutoScrollBanner = null;
        super.onDetach();
    }

    @Override
    public void onClick(View view) {
        // Only views tagged with a HomePosition are handled; any other tag or a missing tag does
        // nothing.
        Object o = view.getTag();
        if (o != null && o instanceof ViewUtils.HomePosition) {
            ViewUtils.HomePosition p = (ViewUtils.HomePosition) o;
            // typeid 0, 1 and 2 match the values passed to ViewUtils.setClick in addHouseItem,
            // addFoodItem and addVehicleItem. Each case casts data to that row's item type.
            switch (p.typeid) {
                case 0:
                    // A card without a product has no id to open, so the click is ignored.
                    if (((HouseItem) p.data).getProduct() == null)
                        break;
                    String idHouse = ((HouseItem) p.data).getProduct().getId();
                    // The product id arrives as a String and is parsed to a long for the detail
                    // screen.
                    ProductHelper.gotoHouseInfo(getContext(), Long.valueOf(idHouse));
                    break;
                case 1:
                    if (((FoodItem) p.data).getProduct() == null)
                        break;
                    String idFood = ((FoodItem) p.data).getProduct().getId();
                    ProductHelper.gotoFoodInfo(getContext(), Long.valueOf(idFood));
                    break;
                case 2:
                    if (((VehicleItem) p.data).getProduct() == null)
                        break;
                    String idVehicle = ((VehicleItem) p.data).getProduct().getId();
                    ProductHelper.gotoVehicleInfo(getContext(), Long.valueOf(idVehicle));
                    break;
            }
        }
    }

    /**
     * 景点推荐
     */
    public void requsetSightList() {
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        // Asks for 6 sights; the response feeds the banner through setBannerValues.
        paramsMap.put("num", 6);

        ((BaseActivity) getContext()).requstGet(new HttpNetListener(SightVo.class) {
            @Override
            public void onResult(Result result, Object object) {
                if (!result.getS() && object == null) {
                    ToastUtil.show(result.getM());
                } else {
                    List<SightVo> list = (List<SightVo>) object;
                    setBannerValues(list);
                }
            }
        }, URLConstant.URL_HOME_RECOM_SIGHT(), paramsMap);
    }

    /**
     * 获取推荐区域的显示内容
     */
    public HomeViewHolder makerHoseItem(LayoutInflater layoutInflater) {
        // Each call makes a new holder sized to itemWidth; the three add methods call it once per
        // item.
        HomeViewHolder mHosueViewHolder = new HomeViewHolder(layoutInflater,
                itemWidth);
        return mHosueViewHolder;
    }

    /**
     * 住宿推荐
     */
    public void requsetHostList(boolean isRequstMore) {
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        // House, food and vehicle requests all use URL_HOME_RECOM and differ only in typeId: 1, 3
        // and 4. Each requests 6 random items, and the listener class decides which type the
        // response is parsed into.
        paramsMap.put("typeId", 1);
        paramsMap.put("randomNum", 6);

        ((BaseActivity) getContext()).upLoadFile(new HttpNetListener(HouseItem.class) {
            @Override
            public void onResult(Result result, Object object) {
                if (!result.getS() && object == null) {
                    ToastUtil.show(result.getM());
                } else {
                    List<HouseItem> list = (List<HouseItem>) object;
                    addHouseItem(list);
                }
            }
        }, URLConstant.URL_HOME_RECOM(), paramsMap);
    }

    /**
     * A null or empty response returns before clearing, so the cards from the previous load stay
     * visible.
     */
    private void addHouseItem(List<HouseItem> list) {
        if (list == null || list.size() == 0)
            return;
        // Clears old cards before adding new ones so that each refresh replaces the row.
        mRecommentGeneralAcc.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            HomeViewHolder holder = makerHoseItem(getActivity().getLayoutInflater());

            // Tags the card with type 0 and the item, which onClick later reads as a house.
            ViewUtils.setClick(holder.recommentLayout, 0, list.get(i), i, this);
            mRecommentGeneralAcc.addView(holder.recommentLayout);
            if (null != list.get(i).getProduct()) {
                holder.recomment.setText(list.get(i).getProduct().getTitle());
            }

            // A null room type, score, comment or address is passed as "" so the format string
            // never shows "null".
            holder.content.setText(getResources().getString(
                    R.string.info_meals_comments_,
                    (list.get(i).getRoomType() == null) ? "" : list.get(i).getRoomType(),
                    (list.get(i).getScore() == null) ? "" : list.get(i).getScore(),
                    (list.get(i).getComment() == null) ? "" : list.get(i).getComment(),
                    (list.get(i).getAddress() == null) ? "" : list.get(i).getAddress()));

            // The photo and the user avatar are both loaded from IMAGE_URL plus the item's
            // relative path.
            PicassoConfig.loadMiddle(holder.ivCommentPic, URLConstant.IMAGE_URL + list.get(i).getPicUrl());

            PicassoConfig.loadUserHead(holder.ivHead, URLConstant.IMAGE_URL + list.get(i).getUserUrl());
        }
    }

    /**
     * 美食推荐
     */
    public void requsetFoodList(boolean isRequstMore) {
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("typeId", 3);
        paramsMap.put("randomNum", 6);

        ((BaseActivity) getContext()).upLoadFile(new HttpNetListener(FoodItem.class) {
            @Override
            public void onResult(Result result, Object object) {
                if (!result.getS() && object == null) {
                    ToastUtil.show(result.getM());
                } else {
                    List<FoodItem> list = (List<FoodItem>) object;
                    addFoodItem(list);
                }
            }
        }, URLConstant.URL_HOME_RECOM(), paramsMap);
    }

    private void addFoodItem(List<FoodItem> list) {
        if (list == null || list.size() == 0)
            return;
        mRecommentFood.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            HomeViewHolder holder = makerHoseItem(getActivity().getLayoutInflater());

            // Type 1 routes a click on this card to the food branch of onClick.
            ViewUtils.setClick(holder.recommentLayout, 1, list.get(i), i, this);
            mRecommentFood.addView(holder.recommentLayout);
            if (null != list.get(i).getProduct())
                holder.recomment.setText(list.get(i).getProduct().getTitle());

            // The score and comment fill the format string, then "-" and the address are appended.
            // A missing address leaves a trailing "-".
            holder.content.setText(getResources().getString(
                    R.string.meals_comments_,
                    (list.get(i).getScore() == null) ? "" : list.get(i).getScore(),
                    (list.get(i).getComment() == null) ? "" : list.get(i).getComment())
                    + "-"
                    + ((list.get(i).getAddress() == null) ? ""
                    : list.get(i).getAddress()));

            PicassoConfig.loadMiddle(holder.ivCommentPic, URLConstant.IMAGE_URL + list.get(i).getPicUrl());

            PicassoConfig.loadUserHead(holder.ivHead, URLConstant.IMAGE_URL + list.get(i).getUserUrl());
        }
    }

    /**
     * 车辆推荐
     */
    public void requsetVehicleList(boolean isRequstMore) {
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("typeId", 4);
        paramsMap.put("randomNum", 6);

        ((BaseActivity) getContext()).upLoadFile(new HttpNetListener(VehicleItem.class) {
            @Override
            public void onResult(Result result, Object object) {
                if (!result.getS() && object == null) {
                    ToastUtil.show(result.getM());
                } else {
                    List<VehicleItem> list = (List<VehicleItem>) object;
                    addVehicleItem(list);
                }
            }
        }, URLConstant.URL_HOME_RECOM(), paramsMap);
    }

    private void addVehicleItem(List<VehicleItem> list) {
        if (list == null || list.size() == 0)
            return;
        getmRecommentCar.removeAllViews();

        for (int i = 0; i < list.size(); i++) {
            HomeViewHolder holder = makerHoseItem(getActivity()
                    .getLayoutInflater());

            // Type 2 routes a click on this card to the vehicle branch of onClick.
            ViewUtils.setClick(holder.recommentLayout, 2, list.get(i), i, this);
            getmRecommentCar.addView(holder.recommentLayout);
            if (null != list.get(i).getProduct())
                holder.recomment.setText(list.get(i).getProduct().getTitle());
            // A missing brand, score or comment is shown as empty text, as for house and food.
            holder.content.setText((list.get(i).getBrand() == null ? "" : list.get(i).getBrand()) + " "
                    + (list.get(i).getScore() == null ? "" : list.get(i).getScore()) + "/"
                    + (list.get(i).getComment() == null ? "" : list.get(i).getComment()) + "点评");

            PicassoConfig.loadMiddle(holder.ivCommentPic, URLConstant.IMAGE_URL + list.get(i).getPicUrl());
            PicassoConfig.loadUserHead(holder.ivHead, URLConstant.IMAGE_URL + list.get(i).getUserUrl());
        }
    }

    @Event(R.id.id_search)
    private void onSearch(View view) {
        // Opens city selection in search mode without waiting for a result.
        startActivity(new Intent(getActivity(), SelectCityActivity.class)
                .putExtra("product_type", "search"));
    }

    @Event(R.id.id_general_accommodation)
    private void onGeneral(View view) {
        // The request codes 0, 1 and 2 identify house, kitchen and car city selection.
        startActivityForResult(new Intent(getActivity(), SelectCityActivity.class)
                .putExtra("product_type", "house"), 0);
    }

    @Event(R.id.id_food)
    private void onFood(View view) {
        startActivityForResult(new Intent(getActivity(), SelectCityActivity.class)
                .putExtra("product_type", "kitchen"), 1);
    }

    @Event(R.id.id_car_pickup)
    private void onCarPickup(View view) {
        startActivityForResult(new Intent(getActivity(), SelectCityActivity.class)
                .putExtra("product_type", "car"), 2);
    }

    /**
     * Inner class, so it can call the fragment's request methods. It refreshes the banner and the
     * three card rows but not the news list, then schedules itself again.
     */
    private class MRunRefersh implements Runnable {

        @Override
        public void run() {
            requsetSightList();
            requsetHostList(false);
            requsetFoodList(false);
            requsetVehicleList(false);
            refershData();
        }
    }
}
