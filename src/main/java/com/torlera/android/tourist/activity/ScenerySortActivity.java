/*
 * Lets the user reorder a list of CreateScenery items from the intent by dragging them in a grid,
 * then hands the new order back to the caller. onCreate reads the list before initView, so the
 * adapter can be filled once the RecyclerView, adapter and ItemTouchHelper are wired together. The
 * adapter reports a touched holder through onViewHolder, which starts the drag.
 */
package com.torlera.android.tourist.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.torlera.android.BaseActivity;
import com.torlera.android.R;
import com.torlera.android.common.adapter.SceneryContentAdapter;
import com.torlera.android.common.constant.IntentExtras;
import com.torlera.android.common.constant.UserConstant;
import com.torlera.android.common.listener.DragCallback;
import com.torlera.android.common.listener.HolderListener;
import com.torlera.android.tourist.model.entity.CreateScenery;

import java.io.Serializable;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_scenery_sort)
public class ScenerySortActivity extends BaseActivity implements HolderListener {
    @ViewInject(R.id.recyclerview)
    RecyclerView recyclerView;
    private SceneryContentAdapter adapter;
    private ItemTouchHelper itemTouchHelper;

    private List<CreateScenery> sceneries;

    /**
     * 初始化视图
     */
    private void initView() {
        setTitle("全部照片");
        setTitleRightText("完成");
        setTitleLeftText("");
        GridLayoutManager layoutManager = new GridLayoutManager(this, 5);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SceneryContentAdapter(this, this);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        // This four-column manager replaces the five-column one set above, so the grid ends up
        // four items per row.
        layoutManager = new GridLayoutManager(this, 4);
        recyclerView.setLayoutManager(layoutManager);
        // DragCallback is built on the same adapter whose getSceneries() the done button returns,
        // so the order left after dragging is the order sent back.
        DragCallback callback = new DragCallback(adapter);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        if (sceneries != null) {
            adapter.addSceneries(sceneries);
        }
    }

    @Override
    public void onViewHolder(RecyclerView.ViewHolder vh) {
        // Called by the adapter with the touched holder; initView attaches itemTouchHelper before
        // any holder can exist.
        itemTouchHelper.startDrag(vh);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sceneries = (List<CreateScenery>) getIntent().getSerializableExtra(IntentExtras.extraFlag);
        initView();
    }

    @Override
    protected void onTitleRightPressed() {
        // With at least one item, the reordered list goes back under extraCusTags with result code
        // 10011; an empty list falls through to the base handling.
        if (adapter.getItemCount() >= 1) {
            setResult(UserConstant.EDIT_SCENETY_SORT, new Intent().putExtra(IntentExtras.extraCusTags, (Serializable) adapter.getSceneries()));
            finish();
        } else {
            super.onTitleRightPressed();
        }
    }
}
