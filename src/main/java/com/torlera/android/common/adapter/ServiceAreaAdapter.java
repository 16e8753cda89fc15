/*
 * Drives an expandable area picker: the first group lists provinces, and every later group lists
 * the cities of the selected province. Group titles and the group count come from the
 * service_area_title string array. onChildSelected updates the selected indexes and names, which
 * the group and child views then display. Picking a city also fills a separate grid with that
 * city's sub-areas, and getRecentSelection returns the sub-areas toggled there.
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

public class ServiceAreaAdapter extends BaseExpandableListAdapter
		implements AdapterView.OnItemClickListener {
	private LayoutInflater inflater = null;
	private Context context;
	private List<Province> provinces;
	private String[] areaTitles;
	/**
	 * The names drive the checked state and the group value text; the indexes locate the province
	 * and city whose children are listed.
	 */
	private String selectedProvinceName;
	private String selectedCityName;
	private int selectedProvinceIndex;
	private int selectedCityIndex;

	/**
	 * Inflated with no parent in initRecentArea and exposed so outside code can place the grid; it
	 * is never attached here.
	 */
	public View recentAreaView;
	private GridView recentGrid;
	private DistrictAdapter recentAdapter;

	public ServiceAreaAdapter(Context context, List<Province> provinces) {
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		areaTitles = context.getResources().getStringArray(
				R.array.service_area_title);
		this.provinces = provinces;
		initRecentArea();
	}

	/**
	 * groupPosition must lie within the string array; there is no bounds check.
	 */
	public String getAreaTitle(int groupPosition) {
		return areaTitles[groupPosition];
	}

	/**
	 * Called from the constructor, so the grid starts empty and is filled only when a city is
	 * chosen.
	 */
	public void initRecentArea() {
		recentAdapter = new DistrictAdapter(context);
		recentAreaView = inflater.inflate(R.layout.view_recent_area, null);
		recentGrid = (GridView) recentAreaView.findViewById(R.id.recent_city);
		recentGrid.setOnItemClickListener(this);
		recentGrid.setAdapter(recentAdapter);
	}

	/**
	 * Selection state changes only here, apart from sub-area toggles in the grid.
	 */
	public void onChildSelected(int groupPosition, int childPosition) {
		if (groupPosition == 0) {
			selectedProvinceIndex = childPosition;
			Province child = (Province) getChild(groupPosition, childPosition);
			if (child != null) {
				selectedProvinceName = child.getName();
			}
			// A new province invalidates the city, so its name is cleared and the grid is emptied.
			// The whole list is refreshed because the city children depend on the selected
			// province.
			selectedCityName = null;
			recentAdapter.clear();
			notifyDataSetChanged();
		} else {
			selectedCityIndex = childPosition;
			City child = (City) getChild(groupPosition, childPosition);
			if (child != null) {
				selectedCityName = child.getName();
			}
			recentAdapter.clear();
			// The chosen city is found by index inside the selected province, and its children
			// become the grid items.
			recentAdapter.addAll(provinces
					.get(selectedProvinceIndex).getChildren().get(selectedCityIndex)
					.getChildren());
		}
	}

	public String getRecentSelection() {
		return recentAdapter.getSelectedIds();
	}

	public String getSelectedProvinceName() {
		return selectedProvinceName;
	}

	public String getSelectedCityName() {
		return selectedCityName;
	}
	/**
	 * Group 0 returns a province. Other groups return a city of the selected province, or null
	 * when that province or its city list is null.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		if (groupPosition == 0) {
			return provinces.get(childPosition);
		} else {
			return provinces.get(selectedProvinceIndex) == null ? null
					: provinces.get(selectedProvinceIndex).getChildren() == null ? null
							: provinces.get(selectedProvinceIndex).getChildren()
									.get(childPosition);
		}
	}

	/**
	 * Child ids are plain positions, so the same id repeats across groups.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder holder;
		if (convertView == null) {
			convertView = inflater.from(context).inflate(
					R.layout.activity_servicearea_item, null);
			holder = new ChildViewHolder();
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.textview);
			convertView.setTag(holder);
		} else {
			holder = (ServiceAreaAdapter.ChildViewHolder) convertView
					.getTag();
		}
		// Until a province is chosen, setChecked is skipped, so a reused row keeps its earlier
		// checked state.
		if (groupPosition == 0) {
			Province child = (Province) getChild(groupPosition, childPosition);
			holder.checkBox.setText(child.getName());
			if (selectedProvinceName != null) {
				holder.checkBox.setChecked(selectedProvinceName.equals(child
						.getName()));
			}
		} else {
			City child = (City) getChild(groupPosition, childPosition);
			holder.checkBox.setText(child.getName());
			// A city row is checked only when its name equals the selected city name.
			holder.checkBox.setChecked(selectedCityName != null
					&& selectedCityName.equals(child.getName()));
		}
		return convertView;
	}

	/**
	 * Later groups count the selected province's cities, giving 0 when the province or its list is
	 * null.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		int count = 0;
		if (groupPosition == 0) {
			count = (provinces == null ? 0 : provinces.size());
		} else {
			count = provinces.get(selectedProvinceIndex) == null ? 0
					: (provinces.get(selectedProvinceIndex).getChildren() == null ? 0
							: provinces.get(selectedProvinceIndex).getChildren().size());
		}
		return count;
	}

	@Override
	public Object getGroup(int groupPosition) {

		return getAreaTitle(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return areaTitles.length;
	}

	@Override
	public long getGroupId(int groupPosition) {

		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder holder;
		if (convertView == null) {
			convertView = inflater.from(context).inflate(
					R.layout.activity_servicearea_top_item, null);
			holder = new GroupViewHolder();
			holder.titleView = (TextView) convertView.findViewById(R.id.province);
			holder.valueView = (TextView) convertView.findViewById(R.id.tv_province);
			holder.arrowView = (ImageView) convertView.findViewById(R.id.imageView);
			convertView.setTag(holder);
		} else {
			holder = (ServiceAreaAdapter.GroupViewHolder) convertView
					.getTag();
		}
		holder.titleView.setText(areaTitles[groupPosition]);
		// The value text shows the chosen name, or stays empty before any choice.
		if (groupPosition == 0) {
			holder.valueView.setText(selectedProvinceName == null ? ""
					: selectedProvinceName);
		} else {
			holder.valueView.setText(selectedCityName == null ? ""
					: selectedCityName);
		}

		// The arrow points up while the group is expanded.
		if (isExpanded) {
			holder.arrowView.setImageResource(R.drawable.icon_arrow_up);
		} else {
			holder.arrowView.setImageResource(R.drawable.icon_arrow_down);
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {

		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {

		return true;
	}

	/**
	 * Toggles the tapped sub-area's selection; taps are ignored while the grid holds no items.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (recentAdapter.getCount() != 0)
		recentAdapter.toggleSelect(position);

	}

	/**
	 * Cached view lookups stored as the row's tag, so recycled rows skip findViewById.
	 */
	private static class GroupViewHolder {
		public TextView titleView;
		public TextView valueView;
		public ImageView arrowView;
	}
	private static class ChildViewHolder {
		public CheckBox checkBox;
	}
}
