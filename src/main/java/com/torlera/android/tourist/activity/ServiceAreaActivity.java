/*
 * Lets the user pick a service area from a two-level province and city list, then returns it to
 * the caller. Province data comes from the bundled asset area_house.json, parsed into Province
 * objects and shown through ServiceAreaAdapter in an expandable list. A child tap records the
 * choice in the adapter and moves the expanded group forward. The confirm button returns the
 * adapter's recent selection, or shows a toast while it is empty.
 */
package com.torlera.android.tourist.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ExpandableListView;

import com.torlera.android.BaseActivity;
import com.torlera.android.R;
import com.torlera.android.common.adapter.ServiceAreaAdapter;
import com.torlera.android.common.utils.JsonUtils;
import com.torlera.android.common.utils.MiscUtils;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.tourist.model.entity.Province;

import java.util.List;

/**
 * 选择服务区域
 *
 */

public class ServiceAreaActivity extends BaseActivity implements View.OnClickListener,ExpandableListView.OnChildClickListener{

    private ExpandableListView provinceList;

    private ServiceAreaAdapter areaAdapter;

    /**
     * Result key for the selected area string. The province and city names travel under
     * "province_" and "city_".
     */
    private final String resultKey = "result_data_key";
    /**
     * 返回选中的区域
     */
    private void returnSelectedArea(String value) {
        // The names are read from the adapter at confirm time, so they reflect the last child
        // tapped.
        Intent intent = new Intent();
        intent.putExtra("province_",areaAdapter.getSelectedProvinceName());
        intent.putExtra("city_",areaAdapter.getSelectedCityName());
        intent.putExtra(resultKey,value);
        setResult(RESULT_OK,intent);

        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_servicearea);
        setTitleRightClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initViews();
    }

    private void initViews() {
        setTitle("服务区域");
        setTitleLeftText("");
        setTitleRightText("确定");
        setTitleRightTextColor(getResources().getColor(R.color.text_gray));
        setTitleRightClick(this);
        String content = MiscUtils.readAssetFile(this, "area_house.json");
        List<Province> areaList = JsonUtils.parseArray(content, Province.class);

        provinceList = (ExpandableListView) findViewById(R.id.provincelist);
        areaAdapter = new ServiceAreaAdapter(this, areaList);
        // The adapter's recentAreaView is added as a list footer before setAdapter.
        provinceList.addFooterView(areaAdapter.recentAreaView);
        provinceList.setAdapter(areaAdapter);
        provinceList.setOnChildClickListener(this);
        // Expansion is delayed by 200 ms and happens after the adapter has been set.
        provinceList.postDelayed(new Runnable() {
            @Override
            public void run() {
                provinceList.expandGroup(0);// 默认展开第一组
            }
        },200);

    }

    public String getSelectedArea() {
        String value = areaAdapter.getRecentSelection();
        return value;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // The adapter records the selection first, then the tapped group is collapsed.
        areaAdapter.onChildSelected(groupPosition, childPosition);
        provinceList.collapseGroup(groupPosition);
        if(groupPosition == 0){
            // 第一组选择后展开第二组
            provinceList.expandGroup(1,true);
        }
        // Returning false leaves the click unconsumed for the list's default handling.
        return false;
    }

    @Override
    public void onClick(View v) {
        String value = getSelectedArea();
        // An empty selection string means no area has been chosen yet.
        if(value.length() == 0){
            ToastUtil.show("请选择下方的区域");
        }else{
            returnSelectedArea(value);
        }
    }
}
