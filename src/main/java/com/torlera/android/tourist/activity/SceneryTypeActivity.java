/*
 * Lets the user pick up to five scenery theme types by moving chips between a candidate group and
 * a selected group, then submits the chosen ids for a sight. initView starts LoadTypesTask, which
 * builds the full type list and the preselected subset from the comma-separated "typelist" extra
 * off the main thread and fills both groups in onPostExecute. Chip taps go through
 * handleItemAction, which appends the item to the opposite group at once and posts a delayed
 * TypeHandler message that removes it from its source group and refreshes the count. The title's
 * right button joins the selected ids and sends them with submitTypes; a successful reply finishes
 * with RESULT_OK.
 */
package com.torlera.android.tourist.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torlera.android.BaseActivity;
import com.torlera.android.BaseApplication;
import com.torlera.android.R;
import com.torlera.android.common.adapter.SceneryTypeAdapter;
import com.torlera.android.common.callback.ItemClickListener;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.helperlmp.entity.SceneryTypeHelper;
import com.torlera.android.common.network.TypedCallback;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.common.utils.UserSession;
import com.torlera.android.common.utils.ViewUtils;
import com.torlera.android.common.view.DynamicGroup;
import com.torlera.android.tourist.model.cateEntity.ChoiceCateType;
import com.torlera.android.tourist.model.entity.AddSceneryContentText;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SceneryTypeActivity extends BaseActivity implements View.OnClickListener, ItemClickListener<Integer> {
    private DynamicGroup selectedGroup, candidateGroup;
    private TextView numberText;
    private SceneryTypeAdapter selectedAdapter, candidateAdapter;
    /**
     * Applies chip removals 200 ms after a tap and holds the activity only weakly.
     */
    private TypeHandler handler;

    /**
     * Rebuilt on every confirm from selectedAdapter's items, in display order.
     */
    private List<Integer> selectedIds;
    private String sightId;
    private String typeList;
    private final String resultKey = "mdata_result";
    /**
     * Checked before a candidate moves into the selected group.
     */
    private final int maxSelectCount = 5;

    private void initView() {
        setTitle("景点主题");
        setTitleLeftText("");
        setTitleRightTextColor(ContextCompat.getColor(this, R.color.text_gray));
        setTitleRightText("确定");
        setTitleRightClick(this);
        numberText = (TextView) findViewById(R.id.textNumber);
        selectedGroup = (DynamicGroup) findViewById(R.id.gridview);
        selectedGroup.setChildSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        candidateGroup = (DynamicGroup) findViewById(R.id.gridview2);
        candidateGroup.setChildSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        selectedAdapter = new SceneryTypeAdapter(this, true);
        candidateAdapter = new SceneryTypeAdapter(this, false);
        handler = new TypeHandler(this);
        ToastUtil.init(getApplication());
        // typeList is null when the intent has no "typelist" extra; resolveTypes then returns
        // every type with an empty selection.
        new LoadTypesTask(this).execute(typeList);
    }

    /**
     * 提交主题类型
     */
    private void submitTypes(String types) {
        // The loading view stays up until the callback runs, on either outcome.
        getLoadingView().show();
        HashMap<String, Object> params = new HashMap<>();
        params.put("k", BaseApplication.getChannel());
        params.put("sightId", sightId);
        params.put("userId", UserSession.getInstance().getUser().getD().getUserId());
        params.put("typeId", 5);
        params.put("data", types);
        params.put("sort", 0);
        requstGet(new TypedCallback(AddSceneryContentText.class) {
            @Override
            public void onResult(com.torlera.android.tourist.model.entity.Result result, Object mdata) {
                getLoadingView().dismiss();
                // Finishing needs both the success flag and a non-null payload; any other reply
                // shows the server message and keeps the screen open.
                if (result.getS() && mdata != null) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastUtil.show(result.getM());
                }
            }
        }, ApiUrls.addAnySortUrl, params);
    }

    /**
     * 已选类型视图更新
     */
    private void addSelected(List<ChoiceCateType> list) {
        // The adapter is filled first because getView(i, ...) reads item i from it to build each
        // chip.
        selectedAdapter.addAll(list);
        for (int i = 0; i < list.size(); i++) {
            selectedGroup.addView(selectedAdapter.getView(i, null, null));
        }
        // Rebinding tags each chip with its current index and the group id R.id.gridview, which
        // handleItemAction uses to tell a deselect from a select.
        bindSelectedItems();
    }

    private void bindSelectedItems() {
        // Indexes are re-tagged from zero after every add or remove, so each chip's tag keeps
        // matching its adapter position; a stale tag would move the wrong item.
        int count = selectedGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = selectedGroup.getChildAt(i);
            ViewUtils.bindClickWithTag(view, R.id.gridview, null, i, this);
        }
    }

    /**
     * 候选类型视图更新
     */
    private void addCandidates(List<ChoiceCateType> list) {
        candidateAdapter.addAll(list);
        // Loops over the adapter's whole count, so the group is expected to be empty when this
        // runs, as it is on the single call from applyTypes.
        for (int i = 0; i < candidateAdapter.getCount(); i++) {
            candidateGroup.addView(candidateAdapter.getView(i, null, null));
        }
        bindCandidateItems();
    }

    private void bindCandidateItems() {
        int count = candidateGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = candidateGroup.getChildAt(i);
            ViewUtils.bindClickWithTag(view, R.id.gridview2, null, i, this);
        }
    }

    @Override
    public void onItemClick(int position, Integer id, View v) {
        // The boxed id from ItemClickListener is unboxed into handleItemAction's int.
        handleItemAction(position, id);
    }

    /**
     * position is the chip index inside its group and id is the group's view id. The item is
     * appended to the other group at once, while its removal from the source waits 200 ms in
     * TypeHandler. For example, deselecting selected chip 2 adds it as the last candidate now and
     * removes selected index 2 when message 1 arrives.
     */
    public void handleItemAction(int position, int id) {
        switch (id) {
            case R.id.gridview: //取消选择
                // Acts only when isNoTwoClick allows it; otherwise the tap is ignored.
                if (isNoTwoClick()) {
                    candidateAdapter.addItem(selectedAdapter.getStyleAt(position), selectedAdapter.getItem(position));
                    // The moved item is now the adapter's last one, so its view is built from
                    // index getCount() - 1.
                    candidateGroup.addView(candidateAdapter.getView(candidateAdapter.getCount() - 1, null, null));
                    bindCandidateItems();
                    sendDelayedMessage(1, position);
                }
                break;

            case R.id.gridview2: //选择
                if (isNoTwoClick()) {
                    // With five already selected the move is refused and a toast shows the limit;
                    // nothing is added or removed.
                    if (selectedAdapter.getCount() == maxSelectCount) {
                        ToastUtil.show(getString(R.string.can_select_number_, maxSelectCount));
                        return;
                    }
                    selectedAdapter.addItem(candidateAdapter.getStyleAt(position), candidateAdapter.getItem(position));
                    selectedGroup.addView(selectedAdapter.getView(selectedAdapter.getCount() - 1, null, null));
                    bindSelectedItems();
                    sendDelayedMessage(2, position);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The position travels in arg1; what 1 removes from the selected group, and any other value
     * removes from the candidates.
     */
    public void sendDelayedMessage(int what, int position) {
        handler.sendMessageDelayed(handler.obtainMessage(what, position, 0), 200);
    }

    /**
     * 确定按钮点击事件
     */
    @Override
    public void onClick(View v) {
        final Object tag = v.getTag();
        if (tag != null) {
            ViewUtils.ViewTag vt = (ViewUtils.ViewTag) tag;
            // A tagged view is a chip; the fields of its tag are forwarded to handleItemAction as
            // position and group id.
            handleItemAction(vt.subIndex, vt.position);
        } else if (selectedAdapter.getCount() == 0) {
            ToastUtil.show(getString(R.string.select_one));
        } else {
            selectedIds = new ArrayList<>();
            for (ChoiceCateType d : selectedAdapter.getItems())
                selectedIds.add(d.getId());
            // Ids are joined with commas and no trailing separator, e.g. ids 3, 8 and 12 give
            // "3,8,12".
            StringBuilder typeBuilder = new StringBuilder();
            for (int i = 0; i < selectedIds.size(); i++) {
                if (i != 0) {
                    typeBuilder.append(",");
                }
                typeBuilder.append(selectedIds.get(i));
            }
            submitTypes(typeBuilder.toString());
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scenery_stype);
        sightId = getIntent().getStringExtra("scenery_id");
        // The extra is optional; without it no types start out selected.
        if (getIntent().hasExtra("typelist")) {
            typeList = getIntent().getStringExtra("typelist");
        }
        initView();
    }

    /**
     * Runs resolveTypes off the main thread and applyTypes on it; slot 0 of the result array holds
     * every type and slot 1 the preselected ones.
     */
    private static class LoadTypesTask extends AsyncTask<String, Void, List<ChoiceCateType>[]> {
        private WeakReference<SceneryTypeActivity> activityRef;

        public LoadTypesTask(SceneryTypeActivity activity) {
            activityRef = new WeakReference<SceneryTypeActivity>(activity);
        }

        @Override
        protected List<ChoiceCateType>[] doInBackground(String... strings) {
            return resolveTypes(strings);
        }

        @Override
        protected void onPostExecute(List<ChoiceCateType>[] lists) {
            applyTypes(lists);
        }

        protected void applyTypes(List<ChoiceCateType>[] lists) {
            SceneryTypeActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.getLoadingView().dismiss();
            if (lists[0] != null) {
                activity.addCandidates(lists[0]);
            }
            if (lists[1] != null) {
                activity.addSelected(lists[1]);
                // The counter starts at the number of preselected types.
                activity.numberText.setText(activity.getString(R.string.select_number_, lists[1].size()));
            }
        }

        protected List<ChoiceCateType>[] resolveTypes(String[] strings) {
            // Java cannot create a generic array with a type argument, so a raw List array is
            // used.
            List<ChoiceCateType>[] list = new List[2];
            list[0] = SceneryTypeHelper.initType();
            list[1] = new ArrayList<>();
            // With no input string the selection is an empty list, not null, so applyTypes still
            // runs addSelected with nothing in it.
            if (strings == null || strings[0] == null)
                return list;
            // Each id is compared with the candidates' getType(); the inner loop stops at the
            // first match and unmatched ids are dropped, so "2,9" with only type "2" known selects
            // one item.
            String[] ids = strings[0].split(",");
            for (int i = 0; i < ids.length; i++) {
                for (int j = 0; j < list[0].size(); j++) {
                    if (ids[i].equals(list[0].get(j).getType())) {
                        list[1].add(list[0].get(j));
                        break;
                    }
                }
            }
            return list;
        }
    }

    /**
     * Carries out the deferred removal scheduled by sendDelayedMessage, re-tags the affected group
     * so indexes stay contiguous, then updates the selected-count text.
     */
    public static class TypeHandler extends Handler {
        private WeakReference<SceneryTypeActivity> activityRef;

        public TypeHandler(SceneryTypeActivity activity) {
            activityRef = new WeakReference<SceneryTypeActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SceneryTypeActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            if (msg.what == 1) {
                activity.selectedAdapter.removeAt(msg.arg1);
                activity.selectedGroup.removeViewAt(msg.arg1);
                activity.bindSelectedItems();
            } else {
                activity.candidateAdapter.removeAt(msg.arg1);
                activity.candidateGroup.removeViewAt(msg.arg1);
                activity.bindCandidateItems();
            }
            activity.numberText.setText(activity.getString(R.string.select_number_, activity.selectedAdapter.getCount()));
        }
    }
}
