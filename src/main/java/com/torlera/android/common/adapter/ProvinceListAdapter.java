/*
 * Shows a two-group expandable list for picking a place: group 0 lists the provinces in
 * group_list, and every other group lists the cities of the chosen province. Group titles come
 * from a string array resource, so its length sets the group count. setSelect records a province
 * or city choice, and the group headers and checked rows then read that choice back. Choosing a
 * city fills the grid in areaLayout with that city's children. Tapping the grid marks one entry in
 * areaAdapter, and getSelectId reads that entry.
 */
package com.torlera.android.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlera.android.R;
import com.torlera.android.tourist.model.entity.City;
import com.torlera.android.tourist.model.entity.Province;

import java.util.List;

/**
 * Also listens for item clicks on the area grid built in hotLayoutInit.
 */
public class ProvinceListAdapter extends BaseExpandableListAdapter implements
		AdapterView.OnItemClickListener {
	private Context context;
	private List<Province> group_list;
	/**
	 * One expandable group per entry; position 0 is the province group and any other position
	 * behaves as the city group.
	 */
	private String groupTitle[];
	private LayoutInflater inflater = null;
	/**
	 * Index into group_list; it starts at 0, so before any choice the city group shows the first
	 * province's cities.
	 */
	private int selectProvince;
	/**
	 * Index into the chosen province's child list, used only to fill the area grid.
	 */
	private int selectCity;
	/**
	 * Chosen names, shown in the group headers and matched by name to tick child rows.
	 */
	private String selProvince;
	private String selCity;

	public ProvinceListAdapter(Context context, List<Province> group_list) {
		this.context = context;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.groupTitle = context.getResources().getStringArray(
				R.array.service_area_title);
		this.group_list = group_list;
		// Runs here so areaAdapter exists before setSelect or getSelectId can touch it.
		hotLayoutInit();

	}

	/**
	 * Picking a province stores its index and name, drops the city name and empties the grid, then
	 * refreshes so the city group recounts for the new province. Picking a city fills the grid
	 * from the chosen province and city: setSelect(0, 2) then setSelect(1, 1) shows
	 * group_list[2].children[1].children.
	 */
	public void setSelect(int groupPosition, int childPosition) {
		if (groupPosition == 0) {
			selectProvince = childPosition;
			Province province = (Province) getChild(groupPosition,
					childPosition);
			if (province != null) {
				selProvince = province.getName();
			}
			selCity = null;
			areaAdapter.clear();
			notifyDataSetChanged();
		} else {
			selectCity = childPosition;
			City city = (City) getChild(groupPosition, childPosition);
			if (city != null) {
				selCity = city.getName();
			}
			areaAdapter.clear();
			areaAdapter.addAll(group_list.get(selectProvince).getChildren()
					.get(selectCity).getChildren());
		}
	}

	@Override
	public int getGroupCount() {
		return groupTitle.length;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		if (groupPosition == 0) {
			return group_list == null ? 0 : group_list.size();
		} else {
			// An empty or null group_list, or a province index past its end, gives no cities.
			if (group_list != null && selectProvince < group_list.size()
					&& group_list.get(selectProvince) != null
					&& group_list.get(selectProvince).getChildren() != null) {
				return group_list.get(selectProvince).getChildren().size();
			}
			return 0;
		}
	}

	@Override
	public String getGroup(int groupPosition) {
		return groupTitle[groupPosition];
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		if (groupPosition == 0) {
			return group_list.get(childPosition);
		} else {
			if (group_list.get(selectProvince) == null) {
				return null;
			}
			if (group_list.get(selectProvince).getChildren() == null) {
				return null;
			}
			return group_list.get(selectProvince).getChildren()
					.get(childPosition);
		}
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_servicearea_top_item, null);
			holder = new GroupHolder();
			holder.province = (TextView) convertView
					.findViewById(R.id.province);
			holder.tv_province = (TextView) convertView
					.findViewById(R.id.tv_province);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.imageView);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}

		holder.province.setText(groupTitle[groupPosition]);

		if (groupPosition == 0) {
			holder.tv_province.setText(selProvince == null ? "" : selProvince);
		} else {
			holder.tv_province.setText(selCity == null ? "" : selCity);
		}

		if (isExpanded) {
			holder.imageView.setImageResource(R.drawable.icon_arrow_up);
		} else
			holder.imageView.setImageResource(R.drawable.icon_arrow_down);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ItemHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_servicearea_item, null);
			holder = new ItemHolder();
			holder.textview = (CheckBox) convertView
					.findViewById(R.id.textview);
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}

		if (groupPosition == 0) {
			Province provinceObj = (Province) getChild(groupPosition,
					childPosition);
			holder.textview.setText(provinceObj.getName());
			if (selProvince != null) {
				holder.textview.setChecked(selProvince.equals(provinceObj
						.getName()));
			}
		} else {
			City cityObj = (City) getChild(groupPosition, childPosition);
			holder.textview.setText(cityObj.getName());
			holder.textview.setChecked(selCity != null && selCity.equals(cityObj.getName()));
		}

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private SelectAreaAdapter areaAdapter;
	private GridView gridArea;
	/**
	 * Public so the hosting screen can place the grid layout itself.
	 */
	public View areaLayout;

	public void hotLayoutInit() {
		areaAdapter = new SelectAreaAdapter(context);
		areaLayout = inflater.inflate(R.layout.view_recent_area, null);
		gridArea = (GridView) areaLayout.findViewById(R.id.recent_city);
		gridArea.setOnItemClickListener(this);
		gridArea.setAdapter(areaAdapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (areaAdapter.getCount() == 0) {
			return;
		}
		areaAdapter.setSelectIndex(position);

	}

	private static class GroupHolder {
		TextView province;
		TextView tv_province;
		ImageView imageView;
	}

	private static class ItemHolder {
		CheckBox textview;
	}

	public String getSelectId() {
		return areaAdapter.getSelectId();
	}

	public String getSelProvince() {
		return selProvince;
	}

	public String getSelCity() {
		return selCity;
	}
}
