/*
 * Builds vehicle configuration rows: each non-null piece of the select and input helpers becomes
 * one row, created by VehicleConfigAdapter and appended to dynamic_layout.
 */
package com.torlera.android.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.torlera.android.R;
import com.torlera.android.common.adapter.VehicleConfigAdapter;
import com.torlera.android.common.helperlmp.entity.VehicleInputHelper;
import com.torlera.android.common.helperlmp.entity.VehicleSelectHelper;

public class DetailVehicleConfigLayout extends LinearLayout {

    private LinearLayout dynamicLayout;
    /**
     * Row factory, created once per layout, that builds a view from a field and its value.
     */
    private VehicleConfigAdapter inputFactory;

    public DetailVehicleConfigLayout(Context context) {
        super(context);
        initViews();
    }

    public DetailVehicleConfigLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public DetailVehicleConfigLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // No attachToRoot flag is passed, which with a non-null root attaches the content to this
        // layout, so dynamic_layout can be found right after.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_detail_vehicle_config, this);
        dynamicLayout = (LinearLayout) findViewById(R.id.dynamic_layout);

        inputFactory = new VehicleConfigAdapter(getContext());
    }

    /**
     * Rows are appended in a fixed order: type, brand, number, busload. A null helper or null part
     * adds no row. Existing rows are not removed, so a second call adds another set.
     */
    public void addConfigViews(VehicleInputHelper input, VehicleSelectHelper choose) {
        if (choose != null && choose.getTypes() != null) {
            View subView = inputFactory.createRow(choose.getTypes().getField(), choose.getTypes().getOption());
            dynamicLayout.addView(subView);
        }

        if (input != null) {
            if (input.getBrand() != null) {
                View subView = inputFactory.createRow(input.getBrand().getField(), input.getBrand().getInputText());
                dynamicLayout.addView(subView);
            }

            if (input.getNumber() != null) {
                View brandView = inputFactory.createRow(input.getNumber().getField(), input.getNumber().getInputText());
                dynamicLayout.addView(brandView);
            }

            if (input.getBusload() != null) {
                View busView = inputFactory.createRow(input.getBusload().getField(), input.getBusload().getInputText());
                dynamicLayout.addView(busView);
            }
        }
    }
}
