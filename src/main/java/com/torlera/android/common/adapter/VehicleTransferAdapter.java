/*
 * Lists strings in layout_vehicle_transfer rows without binding any data; a click on
 * id_edit_persion_info opens ReleaseVehicleActivity.
 */
package com.torlera.android.common.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.torlera.android.R;
import com.torlera.android.tourist.activity.ReleaseVehicleActivity;

public class VehicleTransferAdapter	extends JavaBeanBaseAdapter<String> implements View.OnClickListener{


	public VehicleTransferAdapter(Context context)
	{
		super(context, R.layout.layout_vehicle_transfer);
	}
	
	
	@Override
	protected void bindView(int position, ViewHolder holer, String info)
	{
	}
	
	@Override
	public void onClick(View v) 
	{
		// The clicked view must carry an Integer tag, or this cast throws before the id switch
		// runs.
		int position = (Integer) v.getTag();
		switch (v.getId())
		{
			case R.id.id_edit_persion_info:
		        getContext().startActivity(new Intent(getContext(), ReleaseVehicleActivity.class));
			break;
		}
	}

}
