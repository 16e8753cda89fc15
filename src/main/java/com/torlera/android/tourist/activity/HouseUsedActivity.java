/*
 * Lets the user tick room facilities in an expandable list that is grouped by category, then
 * writes the chosen ids back to the shared HouseBundle. onCreate builds the list and then starts
 * loadTypes. The server response is cut into up to four groups at fixed index boundaries, and
 * every group is expanded. markSelectedFacilities then ticks the ids already stored in the bundle
 * as a comma string. Checkbox changes update both the model's state flag and the adapter's
 * checkedIds. The title-right button joins checkedIds back into the bundle and closes the screen.
 */
package com.torlera.android.tourist.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.torlera.android.BaseActivity;
import com.torlera.android.BaseApplication;
import com.torlera.android.R;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.network.TypedCallback;
import com.torlera.android.common.utils.HouseBundleHolder;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.tourist.model.entity.CategoryType;
import com.torlera.android.tourist.model.entity.HouseBundle;
import com.torlera.android.tourist.model.entity.Result;
import com.torlera.android.tourist.model.houseEntity.Type_Parent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class HouseUsedActivity extends BaseActivity implements ExpandableListView.OnGroupClickListener {
    private ExpandableListView expandableList;
    /**
     * The adapter receives this same list instance, so groups added here appear after
     * notifyDataSetChanged without handing the list over again.
     */
    private List<Type_Parent> parents;
    private TypeExpandableAdapter adapter;
    private HouseBundle bundle;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_use);
        setTitle("房间类型");
        setTitleRightText("完成");
        initViews();
        // Must run after initViews, because the callback fills parents and drives the adapter and
        // list view created there.
        loadTypes();
    }

    /**
     * Copies the slice into a new ArrayList, so the group's children are a separate list and not
     * the fixed-size Arrays.asList view over the shared array.
     */
    private Type_Parent createParent(String name, List<CategoryType> list) {
        Type_Parent m = new Type_Parent();
        m.setParent(name);
        List<CategoryType> children = new ArrayList<>();
        children.addAll(list);
        m.setChild(children);
        return m;
    }

    private void initViews() {
        bundle = HouseBundleHolder.getHouseBundle();
        expandableList = (ExpandableListView) findViewById(R.id.housetypeexpandlistview);
        parents = new ArrayList<>();
        adapter = new TypeExpandableAdapter(parents, this);
        expandableList.setAdapter(adapter);
        // Hides the expand arrow; together with onGroupClick returning true, groups act as fixed
        // headers.
        expandableList.setGroupIndicator(null);
        expandableList.setOnGroupClickListener(this);
    }

    /**
     * 房间类型详细信息
     */
    private void loadTypes() {
        getLoadingView().show();
        HashMap<String, Object> params = new HashMap<>();
        params.put("k", BaseApplication.getChannel());
        params.put("fieldId", 105);
        params.put("l", 100);
        upLoadFile(new TypedCallback(CategoryType.class) {
            @Override
            public void onResult(Result result, Object data) {
                getLoadingView().hide();
                if (result.getSuccess() && data != null) {
                    List<CategoryType> list = (List<CategoryType>) data;
                    // Turned into an array so each group can be sliced by index range with
                    // Arrays.copyOfRange.
                    CategoryType[] other = list.toArray(new CategoryType[list.size()]);
                    //前面是几个默认的数量
                    final int[] type = new int[]{8, 13, 19};
                    //在设置的时候，如果没有额外的可以没有
                    if (list.size() >= type[0]) {
                        //卫浴
                        CategoryType[] type1 = Arrays.copyOfRange(other, 0, type[0]);
                        Type_Parent parent = createParent("卫浴", Arrays.asList(type1));
                        parents.add(parent);

                    }
                    if (list.size() >= type[1]) {
                        //电器
                        CategoryType[] type2 = Arrays.copyOfRange(other, type[0], type[1]);
                        Type_Parent parent2 = createParent("电器", Arrays.asList(type2));
                        parents.add(parent2);
                    }
                    if (list.size() >= type[2]) {
                        //设施
                        CategoryType[] type3 = Arrays.copyOfRange(other, type[1], type[2]);
                        Type_Parent parent3 = createParent("设施", Arrays.asList(type3));
                        parents.add(parent3);
                    }
                    // Uses a strict comparison, so with exactly 19 items no 要求 group is created.
                    // With 25 items the end bound list.size() is 25 and is exclusive, so the
                    // group takes indices 19 to 24.
                    if (list.size() > type[2]) {
                        //要求
                        CategoryType[] type4 = Arrays.copyOfRange(other, type[2], list.size());
                        Type_Parent parent4 = createParent("要求", Arrays.asList(type4));
                        parents.add(parent4);
                    }
                    // The adapter must know the new groups before expandGroup is called on their
                    // positions.
                    adapter.notifyDataSetChanged();

                    //展开Group
                    for (int i = 0; i < parents.size(); i++) {
                        expandableList.expandGroup(i);
                    }
                    //显示选中的
                    markSelectedFacilities();
                } else {
                    ToastUtil.show(result.getMessage());
                }
            }
        }, ApiUrls.productOptionUrl(), params);
    }

    /**
     * 显示选中的
     */
    private void markSelectedFacilities() {
        // Re-reads the holder so the latest bundle is used, not the one captured in initViews.
        bundle = HouseBundleHolder.getHouseBundle();
        //显示选中的设施
        if (bundle.getHouseFacilityIds() != null) {
            String[] current_items = bundle.getHouseFacilityIds().split(",");
            long[] ids = new long[current_items.length];
            for (int i = 0; i < current_items.length; i++) {
                // Entries that are not all digits, such as empty pieces from ",," or " 5", keep
                // the default 0 in their slot.
                if (current_items[i].matches("^[0-9]+$")) {
                    ids[i] = Long.valueOf(current_items[i]);
                }
            }
            // For each stored id, only the first child with an equal id is marked. The matched
            // flag breaks out of both the child loop and the group loop.
            for (int i = 0; i < ids.length; i++) {
                boolean matched = false;
                for (int parentPos = 0; parentPos < parents.size(); parentPos++) {
                    List<CategoryType> children = parents.get(parentPos).getChild();
                    for (int childPos = 0; childPos < children.size(); childPos++) {
                        if (ids[i] == children.get(childPos).getId()) {
                            parents.get(parentPos).getChild().get(childPos).setState(true);
                            if (!adapter.getCheckedIds().contains(Long.valueOf(ids[i]))) {
                                adapter.getCheckedIds().add(Long.valueOf(ids[i]));
                            }
                            matched = true;
                        }
                        if (matched)
                            break;
                    }
                    if (matched)
                        break;
                }
            }
        }
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning true consumes the click, so the groups expanded after loading can never be
        // collapsed by tapping.
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the bundle reference, which onTitleRightPressed later writes into.
        bundle = HouseBundleHolder.getHouseBundle();
    }

    @Override
    protected void onTitleRightPressed() {
        super.onTitleRightPressed();
        // The ids are in the order they were checked. For example, [3, 17] becomes "3,17".
        List<Long> list = adapter.getCheckedIds();
        if (list.size() > 0) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < list.size(); i++) {
                if (i != 0) sb.append(",");
                sb.append(list.get(i) + "");
            }
            // The ids are stored on the bundle obtained from HouseBundleHolder and the screen
            // closes. With nothing checked it stays open and shows a toast.
            bundle.setHouseFacilityIds(sb.toString());
            finish();
        } else {
            showToast("编辑之后点击完成");
        }
    }

    /**
     * 房间类型
     */
    static class TypeExpandableAdapter extends BaseExpandableListAdapter {
        private Context context;
        private List<Type_Parent> parents;
        /**
         * Seeded with the ids stored in the bundle, then grows and shrinks with checkbox events.
         * It is not rebuilt from the model's state flags.
         */
        private List<Long> checkedIds;// 被选中的设施

        public TypeExpandableAdapter(List<Type_Parent> parents, Context context) {
            this.parents = parents;
            this.context = context;
            checkedIds = new ArrayList<>();
        }

        public CategoryType getChildItem(int groupPosition, int childPosition) {
            return parents.get(groupPosition).getChild().get(childPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return getChildItem(groupPosition, childPosition);
        }

        /**
         * Uses the position as the id, which hasStableIds declares stable.
         */
        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean
                isLastChild, View convertView, ViewGroup parent) {
            ChildViewHolder holder = null;
            if (convertView == null) {
                holder = new ChildViewHolder();
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context
                        .LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.activity_housetype_childview, null);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.type_check);
                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }

            holder.checkBox.setText(parents.get(groupPosition).getChild().get(childPosition)
                    .getTitle());
            // A new listener is attached before setChecked. A recycled row's old listener, bound
            // to another position, would otherwise record the change against the wrong child.
            // Because of this order, when setChecked changes the box to restore a saved state,
            // that id is also added to checkedIds if it is not there yet.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton
                    .OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Writing the state back to the model is what lets a recycled row show the
                    // right tick when it is bound again.
                    parents.get(groupPosition).getChild().get(childPosition).setState(isChecked);
                    if (isChecked) {
                        if (!checkedIds.contains(Long.valueOf(parents.get(groupPosition).getChild().get(childPosition)
                                .getId())))
                            checkedIds.add(Long.valueOf(parents.get(groupPosition).getChild().get(childPosition)
                                    .getId()));
                    } else {
                        checkedIds.remove(Long.valueOf(parents.get(groupPosition).getChild().get(childPosition)
                                .getId()));
                    }
                }
            });

            holder.checkBox.setChecked(parents.get(groupPosition).getChild().get(childPosition)
                    .isState());
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Returns 0 for a null list or a null group entry, so the view asks for no children
            // there.
            return parents == null || parents.get(groupPosition) == null ? 0 : parents.get
                    (groupPosition).getChild().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return parents.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return parents == null ? 0 : parents.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                                 ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context
                        .LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.activity_housetype_parentview, null);
            }
            // Group views keep no holder; the TextView is looked up again on each bind.
            TextView tv = (TextView) convertView.findViewById(R.id.parent_textview);
            tv.setText(parents.get(groupPosition).getParent());
            return convertView;
        }

        public List<Long> getCheckedIds() {
            return this.checkedIds;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        class ChildViewHolder {
            CheckBox checkBox;
        }
    }

}
