/*
 * Lets the user pick up to five cuisine categories by moving them between two grids: gridview
 * holds the chosen ones and gridview2 the remaining choices from a fixed list. A tap copies the
 * item into the other grid at once. UpdateHandler removes it from its source grid 200 ms later and
 * refreshes the counter text. onResume restores earlier picks from the CateBundle held by
 * BundleCache, and the confirm button in the title writes the picks back into that same bundle
 * before finishing.
 */
package com.torlera.android.tourist.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.torlera.android.BaseActivity;
import com.torlera.android.R;
import com.torlera.android.common.adapter.FoodTypeAdapter;
import com.torlera.android.common.utils.BundleCache;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.common.utils.ViewUtils;
import com.torlera.android.tourist.model.cateEntity.CateBundle;
import com.torlera.android.tourist.model.cateEntity.ChoiceCateType;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 美食类别
 */

public class FoodTypeActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private final String dataResultKey = "mdata_result";
    /**
     * Cap on the chosen grid; once the count reaches it, taps on gridview2 are refused with a
     * toast.
     */
    private final int maxSelect = 5;
    private TextView countText;
    private UpdateHandler updateHandler;
    private FoodTypeAdapter selectedAdapter;
    private FoodTypeAdapter categoryAdapter;
    /**
     * Shared object from BundleCache. This screen reads earlier picks from it and writes the new
     * ones into it, and finish passes no intent result.
     */
    private CateBundle cateBundle;
    private List<Integer> selectedIds;
    private View topSpace;
    private boolean restored;

    private void removeFromCategories(ChoiceCateType type) {
        Integer id = type.getId();
        List<ChoiceCateType> styles = categoryAdapter.getStyles();
        for (int j = styles.size() - 1; j >= 0; j--) {
            if (id.equals(styles.get(j).getId()))
                categoryAdapter.removeAt(j);
        }
    }

    /**
     * The right title text acts as the confirm button through onClick. topSpace starts hidden, and
     * ToastUtil is initialized here before any toast shows.
     */
    private void initViews() {
        setTitle("美食类别");
        setTitleRightText("确定");
        setTitleRightTextColor(getResources().getColor(R.color.text_gray));
        setTitleRightClick(this);

        countText = (TextView) findViewById(R.id.textNumber);
        topSpace = findViewById(R.id.topSpace);

        GridView submitGrid = (GridView) findViewById(R.id.gridview);
        GridView optionalGrid = (GridView) findViewById(R.id.gridview2);

        selectedAdapter = new FoodTypeAdapter(this, true);
        categoryAdapter = new FoodTypeAdapter(this, false);
        submitGrid.setAdapter(selectedAdapter);
        optionalGrid.setAdapter(categoryAdapter);
        topSpace.setVisibility(View.GONE);

        submitGrid.setOnItemClickListener(this);
        optionalGrid.setOnItemClickListener(this);

        updateHandler = new UpdateHandler(this);

        ToastUtil.init(getApplication());

        // 美食类别列表
        addCategories();
    }


    /**
     * Fills only the optional grid, in display order, with fixed names and ids; the chosen grid
     * stays empty until onResume restores earlier picks.
     */
    private void addCategories() {
        ChoiceCateType cate1=new ChoiceCateType("江浙菜",166);
        ChoiceCateType cate2=new ChoiceCateType("粤菜",167);
        ChoiceCateType cate3=new ChoiceCateType("川湘菜",168);
        ChoiceCateType cate4=new ChoiceCateType("西北菜",169);
        ChoiceCateType cate5=new ChoiceCateType("东北菜",170);
        ChoiceCateType cate6=new ChoiceCateType("鲁菜",171);
        ChoiceCateType cate7=new ChoiceCateType("云贵菜",172);
        ChoiceCateType cate8=new ChoiceCateType("新疆菜",173);
        ChoiceCateType cate9=new ChoiceCateType("北京菜",174);
        ChoiceCateType cate10=new ChoiceCateType("本地菜",175);
        ChoiceCateType cate11=new ChoiceCateType("日韩料理",176);
        ChoiceCateType cate12=new ChoiceCateType("西餐",177);
        ChoiceCateType cate13=new ChoiceCateType("海鲜",178);
        ChoiceCateType cate14=new ChoiceCateType("火锅",179);
        ChoiceCateType cate15=new ChoiceCateType("烧烤",180);
        ChoiceCateType cate16=new ChoiceCateType("自助餐",181);
        ChoiceCateType cate17=new ChoiceCateType("清真菜",182);
        ChoiceCateType cate18=new ChoiceCateType("素食",183);
        ChoiceCateType cate19=new ChoiceCateType("私房菜",184);
        ChoiceCateType cate20=new ChoiceCateType("家常菜",185);

        categoryAdapter.addChoice(cate1);
        categoryAdapter.addChoice(cate2);
        categoryAdapter.addChoice(cate3);
        categoryAdapter.addChoice(cate4);
        categoryAdapter.addChoice(cate5);
        categoryAdapter.addChoice(cate6);
        categoryAdapter.addChoice(cate7);
        categoryAdapter.addChoice(cate8);
        categoryAdapter.addChoice(cate9);
        categoryAdapter.addChoice(cate10);
        categoryAdapter.addChoice(cate11);
        categoryAdapter.addChoice(cate12);
        categoryAdapter.addChoice(cate13);
        categoryAdapter.addChoice(cate14);
        categoryAdapter.addChoice(cate15);
        categoryAdapter.addChoice(cate16);
        categoryAdapter.addChoice(cate17);
        categoryAdapter.addChoice(cate18);
        categoryAdapter.addChoice(cate19);
        categoryAdapter.addChoice(cate20);
    }

    /**
     * Only ever shows topSpace; it stays visible even after the chosen grid empties.
     */
    private void updateTopSpace() {
        if (selectedAdapter.getCount() > 0)
            ViewUtils.setVisibilityIfChanged(topSpace, View.VISIBLE);
    }

    /**
     * Queues removal of position arg1 from the grid named by what (1 for the chosen grid, 2 for
     * the optional grid). The copy appears in the target grid first, and the source item goes 200
     * ms later.
     */
    public void sendUpdate(int what, int arg1) {
        updateHandler.sendMessageDelayed(updateHandler.obtainMessage(what, arg1, 0), 200);
    }

    /**
     * Static, and holds the activity through a WeakReference, so queued messages do not hold it
     * strongly. Each message removes one item, then reapplies topSpace and the selected count.
     */
    public static class UpdateHandler extends Handler {

        private WeakReference<FoodTypeActivity> activityRef;

        public UpdateHandler(FoodTypeActivity a) {
            activityRef = new WeakReference<>(a);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef.get() == null)
                return;
            if (msg.what == 1)
                activityRef.get().selectedAdapter.removeAt(msg.arg1);
            else
                activityRef.get().categoryAdapter.removeAt(msg.arg1);
            activityRef.get().updateTopSpace();
            activityRef.get().countText.setText(activityRef.get().getString(R.string.select_number_, activityRef.get().selectedAdapter.getCount()));
        }
    }

    @Override
    public void onClick(View view) {
        // At least one pick is required. The chosen ids are joined with commas in grid order, so
        // ids 166 and 171 give "166,171". Both that string and the type list go into cateBundle
        // before the screen closes.
        if (selectedAdapter.getCount() == 0) {
            ToastUtil.show(getString(R.string.select_one));
        } else {
            selectedIds = new ArrayList<>();
            for (ChoiceCateType r : selectedAdapter.getStyles()) {
                selectedIds.add(r.getId());
            }

            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < selectedIds.size(); i++) {
                if (i != 0)
                    builder.append(",");
                builder.append(selectedIds.get(i));
            }
            cateBundle.setKitchenCuisineIds(builder.toString());

            if(selectedAdapter.getStyles()!=null){
                cateBundle.setTypelist(selectedAdapter.getStyles());
            }
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_foodtype);

        // Read before onResume, which restores earlier picks from this bundle.
        cateBundle = BundleCache.getCateBundle();
        initViews();
    }

    /**
     * A tap on gridview moves the item back to the optional grid. A tap on gridview2 moves it to
     * the chosen grid unless maxSelect is reached. Both are guarded by isNoTwoClick, and
     * UpdateHandler later removes the source item.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        switch (adapterView.getId()) {
            case R.id.gridview: if(isNoTwoClick()){
                categoryAdapter.addItem(selectedAdapter.getStyleAt(i), selectedAdapter.getItem(i));
                sendUpdate(1, i);
            }
                break;
            case R.id.gridview2: if(isNoTwoClick()){
                if (selectedAdapter.getCount() == maxSelect) {
                    ToastUtil.show(getString(R.string.can_select_number_, maxSelect));
                } else {
                    selectedAdapter.addItem(categoryAdapter.getStyleAt(i), categoryAdapter.getItem(i));//点击右侧时，将右侧数据添加到左侧，同时删除右侧对应的一项
                    sendUpdate(2, i);
                }
            }
                break;
        }
    }

    /**
     * Adds every type from the cateBundle type list to the chosen grid on the first resume, and
     * shows topSpace if the chosen grid is not empty.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (cateBundle.getTypelist() != null) {
            if (!restored) {
                restored = true;
                for (int i = 0; i < cateBundle.getTypelist().size(); i++) {
                    selectedAdapter.addChoice(cateBundle.getTypelist().get(i));
                    removeFromCategories(cateBundle.getTypelist().get(i));
                }

                if (selectedAdapter.getCount() > 0)
                    ViewUtils.setVisibilityIfChanged(topSpace, View.VISIBLE);
            }
        }
    }
}
