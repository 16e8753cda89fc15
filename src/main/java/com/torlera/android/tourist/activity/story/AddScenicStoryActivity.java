/*
 * Lets the user build and edit one story as a vertical list of rows. The list holds a header with
 * the title and cover, then picture, text and subtitle rows, then a trailing placeholder row; a
 * guide row also sits at the end until the saved content has loaded. The story arrives as a
 * CreateScenery extra, and that same object becomes the header row. Each row tap stores its index
 * in selectedPosition and starts an editor or the photo picker under a request code.
 * onActivityResult then sends the change to the server and updates the adapter only after a
 * successful reply. A picture upload instead clears the list and reloads it all from the server.
 */
package com.torlera.android.tourist.activity.story;

import android.content.Intent;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlera.android.common.network.StringCallback;
import com.torlera.android.BaseApplication;
import com.torlera.android.R;
import com.torlera.android.bean.SceneryImageBean;
import com.torlera.android.common.adapter.BaseListAdapter2;
import com.torlera.android.common.adapter.BaseViewHolder;
import com.torlera.android.common.adapter.SectionProvider;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.constant.IntentExtras;
import com.torlera.android.common.dialog.SaveDraftDialog;
import com.torlera.android.common.network.TypedCallback;
import com.torlera.android.common.utils.ImageLoader;
import com.torlera.android.common.utils.JsonUtils;
import com.torlera.android.common.utils.SpUtil;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.common.utils.UserSession;
import com.torlera.android.common.utils.ViewUtils;
import com.torlera.android.common.widget.highview.HighView;
import com.torlera.android.tourist.activity.EditSceneryPictureActivity;
import com.torlera.android.tourist.activity.EditSecneryTitlePictureActivity;
import com.torlera.android.tourist.activity.ImageActivity.EditImageBaseActivity;
import com.torlera.android.tourist.activity.ScenerySortActivity;
import com.torlera.android.tourist.model.entity.CreateScenery;
import com.torlera.android.tourist.model.entity.EditScenery;
import com.torlera.android.tourist.model.entity.Result;
import com.torlera.android.tourist.model.entity.StoryContents;
import com.torlera.android.tourist.model.entity.StoryDes;
import com.torlera.android.tourist.model.entity.UploadPictureResult;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

// 添加故事
@ContentView(R.layout.activity_add_scenic_some)
public class AddScenicStoryActivity extends EditImageBaseActivity implements View.OnClickListener {

    @ViewInject(R.id.recyclerview)
    RecyclerView recyclerView;
    private final int maxCount = 30;
    /**
     * Holds the rows. Index 0 is the header row, because every insert uses index 1 or higher.
     * After a successful load, the last index is the placeholder row, which the insert and sort
     * code count from.
     */
    BaseListAdapter2<CreateScenery> adapter;
    private SaveDraftDialog saveDraftDialog;//发布确认对话框
    private SaveDraftDialog exitDialog;//返回确认对话框
    /**
     * Set by each row tap just before an editor or the photo picker opens. onActivityResult,
     * onFilesReady and their network callbacks read it later, so they see its value at callback
     * time, not a copy taken at tap time.
     */
    private int selectedPosition = 0;//选择的item 下表
    /**
     * Index of the one row whose assist view is shown; the other rows show their guide button
     * instead. It starts at 0, so the header row is the one open first.
     */
    private int guidePosition;//操作指南对应的 item 下表
    private LinearLayoutManager layoutManager;
    /**
     * Story passed in under extraCusTags. The same object is added as the header row, so edits to
     * adapter item 0 change it too. Its id is the story id sent when loading, uploading, adding
     * content, renaming and publishing.
     */
    private CreateScenery scenery;//故事
    /**
     * Latest help overlay. Each help step overwrites this field, and onDestroy releases whichever
     * overlay it holds at that point.
     */
    private HighView highView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Android only accepts window feature requests before content is added to the window, so
        // this runs ahead of super.onCreate.
        requestWindowNoTitle(true);
        super.onCreate(savedInstanceState);
        // The caller must supply a CreateScenery under extraCusTags, because addDefaultItems uses
        // it straight away through initRecyclerView.
        scenery = (CreateScenery) getIntent().getSerializableExtra(IntentExtras.extraCusTags);
        setBackgroudClolr(R.color.white);
        initRecyclerView();
    }
    //构建item
    private void bindItemControls(final BaseViewHolder holder, final CreateScenery item) {
        // Binds the buttons shared by the header, picture, text, subtitle and guide rows. Each
        // control is looked up by id and skipped if the row's layout lacks it. The guide toggle
        // keeps at most one row, the one at guidePosition, showing its assist view. Tapping
        // another row's guide button moves guidePosition there, and notifyDataSetChanged rebinds
        // every row so the previously open row closes.
        final ImageView sGuide = (ImageView) holder.getView(R.id.s_guide);//操作指南
        View assist = holder.getView(R.id.id_assist);//操作指南辅助控件
        if (sGuide != null) {
            if (guidePosition == holder.getPosition()) {
                ViewUtils.setVisibilityIfChanged(assist, View.VISIBLE);
                ViewUtils.setVisibilityIfChanged(sGuide, View.GONE);
            } else {
                ViewUtils.setVisibilityIfChanged(assist, View.GONE);
                ViewUtils.setVisibilityIfChanged(sGuide, View.VISIBLE);
            }
            // The listener is attached only while the button is visible, which is the case in the
            // else branch above.
            if (sGuide.getVisibility() == View.VISIBLE)
                sGuide.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        guidePosition = holder.getPosition();
                        adapter.notifyDataSetChanged();
                    }
                });
        }
        ImageView addpic = (ImageView) holder.getView(R.id.id_add_pic);//添加图片
        if (addpic != null) {
            addpic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The photo dialog comes from the base class. The picked images come back
                    // through onImagesPicked and are uploaded with getSelectedSort(), which is the
                    // sort value of this row.
                    selectedPosition = holder.getPosition();
                    showPhotoDialog();
                }
            });
        }
        ImageView addtext = (ImageView) holder.getView(R.id.id_add_text);//添加介绍文字
        if (addtext != null) {
            addtext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedPosition = holder.getPosition();
                    // Request code 10003 is both the editor flag and the result key.
                    // onActivityResult saves the returned text as contentTypeId 4 and inserts it
                    // as a type 1 row after selectedPosition.
                    startActivityForResult(new Intent(AddScenicStoryActivity.this,
                            CreateStoryActivity.class).putExtra(IntentExtras.extraFlag, 10003), 10003);//文字故事
                }
            });
        }
        ImageView addline = (ImageView) holder.getView(R.id.id_add_line);//添加小标题
        if (addline != null) {
            addline.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedPosition = holder.getPosition();
                    // Same editor, with flag 10005. The reply is saved as contentTypeId 1 and
                    // shown as a row of type 2, a subtitle.
                    startActivityForResult(new Intent(AddScenicStoryActivity.this,
                            CreateStoryActivity.class).putExtra(IntentExtras.extraFlag, 10005), 10005);//小标题
                }
            });
        }
    }

    //初始化RecyclerView
    private void initRecyclerView() {
        // Sets up a vertical list whose row layout is chosen by item type and whose rows are bound
        // by type in bindItem. It then attaches the adapter and fills it through reloadItems.
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        SectionProvider<CreateScenery> sectionProvider = new SectionProvider<CreateScenery>() {
            @Override
            public int getLayoutId(int p) {
                int mLayoutId;
                // Maps the view type, which is the item type returned by getSectionIndexOf, to a
                // layout: 0 picture, 1 text, 2 subtitle, 3 header, 4 placeholder, 5 guide-only
                // row.
                if (p == 0) {
                    mLayoutId = R.layout.multi_item_pic;//图片item
                } else if (p == 1) {
                    mLayoutId = R.layout.multi_item_text;//文字item
                } else if (p == 2) {
                    mLayoutId = R.layout.multi_item_line_title;  //小标题item
                } else if (p == 3) {
                    mLayoutId = R.layout.multi_item_header;//编辑时显示的 头部item
                } else if (p == 4) {
                    mLayoutId = R.layout.multi_item_gone;//占位item
                } else if (p == 5) {
                    mLayoutId = R.layout.multi_item_some;//编辑结束指南item
                } else {
                    mLayoutId = 1;
                }
                return mLayoutId;
            }

            @Override
            public int getSectionIndexOf(int p, CreateScenery item) {
                // The view type of a row is the item's own type, so the switch in bindItem branches
                // on the same 0–5 values.
                return item.getItemType();
            }
        };
        adapter = new BaseListAdapter2<CreateScenery>(this, sectionProvider) {
            @Override
            protected void bindItem(final BaseViewHolder holder, final CreateScenery item) {
                // Type 4, the placeholder, has no case here, so it gets no bindings at all.
                switch (holder.getItemViewType()) {
                    case 1://文字
                        bindItemControls(holder, item);
                        ((TextView) holder.getView(R.id.id_item_text)).setText(item.getTitle());
                        holder.getView(R.id.id_content_layout).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                selectedPosition = holder.getPosition();
                                // Passes the current text so the editor opens already filled. The
                                // editor may return the literal "delete" instead of text, and the
                                // 10004 branch then removes the row.
                                startActivityForResult(new Intent(AddScenicStoryActivity.this,
                                        CreateStoryActivity.class)
                                        .putExtra(IntentExtras.extraFlag, 10004)
                                        .putExtra(IntentExtras.extraEditSceneryTitle, item.getTitle()), 10004);// 编辑故事内容
                            }
                        });
                        break;
                    case 0://图片
                        ImageView imageView = (ImageView) holder.getView(R.id.id_item_pic);
                        // Picture urls are stored as paths and joined to ApiUrls.imageBaseUrl only
                        // when displayed.
                        ImageLoader.displayImage(imageView, ApiUrls.imageBaseUrl + item.getUrl());
                        bindItemControls(holder, item);
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                selectedPosition = holder.getPosition();
                                // The 10009 branch in onActivityResult only issues a delete. Any
                                // non-cancelled return from this screen therefore removes the
                                // picture row.
                                startActivityForResult(new Intent(AddScenicStoryActivity.this,
                                        EditSceneryPictureActivity.class)
                                        .putExtra(IntentExtras.extraEditSceneryPicture, item.getUrl()), 10009);// 编辑故事图片
                            }
                        });
                        break;
                    case 2://小标题
                        TextView idItemLineText = (TextView) holder.getView(R.id.id_item_line_text);
                        // Subtitle text is kept in the title field, just like text rows.
                        idItemLineText.setText(item.getTitle());
                        idItemLineText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                selectedPosition = holder.getPosition();
                                startActivityForResult(new Intent(AddScenicStoryActivity.this,
                                        CreateStoryActivity.class)
                                        .putExtra(IntentExtras.extraFlag, 10006)
                                        .putExtra(IntentExtras.extraEditSceneryTitle, item.getTitle()), 10006);// 编辑小标题
                            }
                        });
                        bindItemControls(holder, item);
                        break;
                    case 3://编辑故事时的头部
                        View noPicHeaderView = holder.getView(R.id.id_s_no_pic_header_layout);
                        View picHeaderView = holder.getView(R.id.id_s_pic_header_layout);
                        // The header has two layouts. Without a cover url, only the plain title
                        // layout is shown. With one, the picture layout is shown, with the cover
                        // image and its own title view.
                        if (TextUtils.isEmpty(item.getUrl())) {
                            noPicHeaderView.setVisibility(View.VISIBLE);
                            picHeaderView.setVisibility(View.GONE);
                            TextView title = (TextView) holder.getView(R.id.id_scenery_title);
                            title.setText(item.getTitle());
                            title.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    selectedPosition = holder.getPosition();
                                    // Flag 10000 opens the title editor, but the result comes back
                                    // under 10001, which is the code the title branch of
                                    // onActivityResult handles.
                                    startActivityForResult(new Intent(AddScenicStoryActivity.this,
                                            CreateStoryActivity.class).putExtra(IntentExtras.extraFlag, 10000)
                                            .putExtra(IntentExtras.extraEditSceneryTitle, item.getTitle()), 10001);// 编辑故事标题
                                }
                            });
                        } else {
                            noPicHeaderView.setVisibility(View.GONE);
                            picHeaderView.setVisibility(View.VISIBLE);
                            TextView title = (TextView) holder.getView(R.id.id_pic_scenery_title);
                            title.setText(item.getTitle());
                            ImageView pic = (ImageView) holder.getView(R.id.id_s_header_pic);
                            ImageLoader.displayImage(pic, ApiUrls.imageBaseUrl + item.getUrl());
                            title.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    selectedPosition = holder.getPosition();
                                    startActivityForResult(new Intent(AddScenicStoryActivity.this,
                                            CreateStoryActivity.class)
                                            .putExtra(IntentExtras.extraFlag, 10000)
                                            .putExtra(IntentExtras.extraEditSceneryTitle, getSceneryTitle()), 10001);// 编辑故事标题
                                }
                            });
                            pic.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Tapping the image itself only shows a notice. The cover is
                                    // changed by tapping the header layout, which opens the
                                    // chooser set up below.
                                    ToastUtil.show("顶部图片不能修改");
                                }
                            });
                            picHeaderView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    selectedPosition = holder.getPosition();
                                    // Offers every picture row (type 0) as a cover candidate. The
                                    // chosen url comes back under request code 10010.
                                    startActivityForResult(new Intent(AddScenicStoryActivity.this,
                                            EditSecneryTitlePictureActivity.class)
                                            .putExtra(IntentExtras.amendSceneryPicture, (Serializable) getPictureBeans()), 10010);// 编辑故事封面
                                }
                            });
                        }
                        View view = holder.getView(R.id.id_s_guide);
                        // The header's guide marker follows the showGuide flag, which
                        // addDefaultItems, loadStoryDetail and removeEndItem each set to true.
                        if (item.isShowGuide()) {
                            view.setVisibility(View.VISIBLE);
                        } else {
                            view.setVisibility(View.GONE);
                        }
                        bindItemControls(holder, item);
                        break;
                    case 5://除了指南按钮什么都没有
                        // The guide-only row has nothing to bind except the shared controls.
                        bindItemControls(holder, item);
                        break;
                }
            }
        };
        recyclerView.setAdapter(adapter);
        reloadItems();
    }

    /**
     * The order of these two calls matters. loadStoryDetail reads item 0 and inserts each content
     * row at getItemCount() - 2, so addDefaultItems must first build the header, placeholder and
     * guide rows. Callers that rebuild the list clear the adapter first, as onFilesReady does.
     */
    private void reloadItems() {//重新加载列表
        addDefaultItems();//先添加默认item
        loadStoryDetail();//从网络读取并添加其他
    }

    //添加默认的 占位 和结束
    private void addDefaultItems() {
        //添加编辑头部
        scenery.setItemType(3);
        // Builds the three-row skeleton. Adding the header gives [header]. Inserting the
        // placeholder at 1 gives [header, placeholder]. Adding the guide row gives [header,
        // placeholder, guide].
        scenery.setShowGuide(true);
        adapter.add(scenery);
        //占位
        CreateScenery emptyItem = new CreateScenery();
        emptyItem.setItemType(4);
        emptyItem.setTitle("");
        adapter.insert(emptyItem, 1);//默认在元素1位置
        //操作指南
        CreateScenery guideItem = new CreateScenery();
        guideItem.setItemType(5);
        adapter.add(guideItem);
    }

    /**
     * 点击了返回
     */
    @Override
    public void onBackPressed() {
        // The dialog is built once and reused. Its save button only dismisses it, and no discard
        // listener is set here. super.onBackPressed is never called, so back always shows this
        // dialog instead of closing the screen.
        if (exitDialog == null) {
            exitDialog = new SaveDraftDialog(this);
            exitDialog.setDiscardText(" 离开 ").setSaveText("继续编辑").setContent("已将您编辑的故事自动保存，确定要离开编辑页面么？")
                    .setSaveListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            exitDialog.dismiss();
                        }
                    });
        }
        exitDialog.showDialog();
    }

    /**
     * 点击了下一步
     */
    private void showPublishDialog() {
        // Created once. Its save button dismisses the dialog and then publishes. The content text
        // set at construction is replaced below on every call with fresh counts.
        if (saveDraftDialog == null) {
            saveDraftDialog = new SaveDraftDialog(this);
            saveDraftDialog.setDiscardText("保存草稿").setSaveText("发布故事").setContent("是否发布故事？")
                    .setSaveListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            saveDraftDialog.dismiss();
                            publishStory();
                        }
                    });
        }
        // Counts rows by type to summarise the story before publishing. Subtitle rows are type 2.
        int textCount = 0;
        int titleCount = 0;
        int picCount = 0;
        // Only picture, subtitle and text rows are counted; the header, placeholder and guide rows
        // are skipped. For example, a header with a cover, two picture rows, one text row and one
        // subtitle gives 3 photos, 1 text and 1 subtitle, because the cover is added next.
        for (CreateScenery s : adapter.getItems()) {
            if (s.getItemType() == 0) {
                picCount++;
            } else if (s.getItemType() == 2) {
                titleCount++;
            } else if (s.getItemType() == 1) {
                textCount++;
            }
        }
        // The header's cover counts as one more photo, but only when its url is non-empty.
        if (adapter.getItem(0).getUrl() == null || adapter.getItem(0).getUrl().equals("")) {

        } else {
            picCount++;
        }
        saveDraftDialog.setContent("您发布的故事已经有" + picCount + "张照片，" + textCount + "个文字，" + titleCount + "个小标题");
        saveDraftDialog.showDialog();
    }

    /**
     * 发布故事
     */
    private void publishStory() {
        // Marks the story as published by sending its id with isPublish set to true to the update
        // endpoint. On success the screen returns RESULT_OK and closes. Otherwise the server's
        // message is shown and the editor stays open.
        showLoading();
        HashMap<String, Object> params = new HashMap<>();
        params.put("k", BaseApplication.getChannel());
        params.put("id", scenery.getId());
        params.put("isPublish", "true");
        requstGet(new TypedCallback(UploadPictureResult.class) {
            @Override
            public void onResult(Result result, Object data) {
                hideLoading();
                if (result.getS() && data != null) {
                    setResult(RESULT_OK);
                    showToastShort("发布成功");
                    finish();
                } else {
                    showToastMsg(result.getM());
                }
            }
        }, ApiUrls.updateStoryUrl(), params);
    }

    /**
     * Title of the story object, which is also adapter item 0.
     */
    private String getSceneryTitle() {
        return scenery.getTitle();
    }

    /**
     * Sort value sent with a picture upload: the selected row's sort, or "1" when that row has
     * none. The header row, selected by its own add-picture button, falls back to "1" if the story
     * object carries no sort.
     */
    private String getSelectedSort() {
        return adapter.getItem(selectedPosition).getSort() == null ? "1" : adapter.getItem(selectedPosition).getSort();
    }

    /**
     * Sort value sent when adding text or a subtitle. A row in the middle returns its own sort;
     * the header at index 0 and the last row both give "0". With [header, C1 sort "5",
     * placeholder], selecting 1 gives "5", while selecting 0 or 2 gives "0".
     */
    private String getNextSort() {
        if (selectedPosition < adapter.getItemCount() - 1 && selectedPosition != 0) {
            return adapter.getItem(selectedPosition).getSort();
        } else {
            return "0";
        }
    }

    /**
     * Runs after a text or subtitle row is added. It sets the header's guide flag and redraws row
     * 0. It then drops the first guide-only row (type 5) if one is still in the list; the loop
     * stops at that first match.
     */
    private void removeEndItem() {
        //显示头部的操作指南
        adapter.getItem(0).setShowGuide(true);
        adapter.notifyItemChanged(0);
        //移除操作指南行
        for (CreateScenery item : adapter.getItems()) {
            if (5 == item.getItemType()) {
                adapter.remove(item);
                break;
            }
        }
    }

    /**
     * @return 所有的照片
     */
    private List<SceneryImageBean> getPictureBeans() {
        // Builds the cover candidates from the picture rows in list order, each marked as not
        // chosen. The header's own cover is not included.
        List<SceneryImageBean> pictures = new ArrayList<>();
        for (CreateScenery scenery : adapter.getItems()) {
            if (scenery.getItemType() == 0) {
                SceneryImageBean image = new SceneryImageBean();
                image.setUrl(scenery.getUrl());
                image.setChoice(false);
                pictures.add(image);
            }
        }
        return pictures;
    }

    //从服务器请求之前编辑的描述
    private void loadStoryDetail() {
        // Fetches the saved story and places its rows between the header and the trailing rows.
        // With [header, placeholder, guide], each row is inserted at getItemCount() - 2, so the
        // first lands at 1 and the next at 2, keeping server order ahead of the placeholder. On
        // success, the final removeAt drops the guide row, leaving [header, contents...,
        // placeholder].
        getLoadingView().show();
        HashMap<String, Object> params = new HashMap<>();
        params.put("k", BaseApplication.getChannel());
        params.put("storyId", scenery.getId());
        requstGet(new TypedCallback(StoryDes.class) {
            @Override
            public void onResult(Result result, Object data) {
                getLoadingView().hide();
                if (result.getS() && data != null) {
                    StoryDes des = (StoryDes) data;
                    CreateScenery firstItem = adapter.getItem(0);//第一行
                    if (TextUtils.isEmpty(firstItem.getUrl())) {
                        // A header without its own url takes the story's head picture from the
                        // server. That switches bindItem to the picture header layout.
                        firstItem.setUrl(des.getStoryHeadPic());//没有图片时使用故事头图
                    }
                    adapter.getItem(0).setShowGuide(true);
                    List<StoryContents> contentsList = des.getStoryContents();
                    if (contentsList != null) {
                        for (StoryContents contents : contentsList) {
                            CreateScenery scenery = new CreateScenery();
                            scenery.setSightId(contents.getId() + "");
                            scenery.setId(contents.getId() + "");
                            scenery.setSort(contents.getSort() + "");
                            scenery.setUserId("0");
                            // Server types map to row types: 0 is a picture whose content is a
                            // url, 1 is text, and 3 is a subtitle shown as row type 2. Loaded rows
                            // hold the content id in both id and sightId. Later edits and deletes
                            // send sightId back to the server.
                            switch (contents.getItem_Type()) {
                                case 0://图片
                                    scenery.setUrl(contents.getContent());
                                    scenery.setItemType(0);
                                    break;
                                case 1://文字
                                    scenery.setTitle(contents.getContent());
                                    scenery.setItemType(1);
                                    break;
                                case 3:
                                    scenery.setTitle(contents.getContent());
                                    scenery.setItemType(2);
                                    break;
                            }
                            adapter.insert(scenery, adapter.getItemCount() - 2);//插入新的
                        }
                    }
                    adapter.removeAt(adapter.getItemCount() - 1); //移除最后一项
                    // Exactly two rows left means the story has no saved content. The help tour
                    // then runs, and the SpUtil flag set right after keeps it from running again.
                    if (adapter.getItemCount() == 2 && !SpUtil.isNoFirstEditStory()) { //第一次添加故事
                        showPicHelp();
                        SpUtil.setNoFirstEditStory(true);
                    }
                } else {
                    showToastMsg(result.getM());
                }
            }
        }, ApiUrls.storyContentDescUrl(), params);
    }

    //引导用户看
    private void showPicHelp() {
        // First step of the help tour: it highlights the header row's add-picture button. The
        // button is looked up at list position 0, so the header must already be laid out.
        // Confirming goes on to showTextHelp. The label is centred on the button and placed a
        // quarter of its width below it. For a button spanning 100 to 180, leftMargin is 140 and
        // topMargin is bottom + 20.
        View view = layoutManager.findViewByPosition(0).findViewById(R.id.id_add_pic);
        highView = new HighView(this)
                .setRootView(findViewById(R.id.linearlayout_base))
                .setClickOutsideDismiss(true)
                .setNeedShow(false)
                .setShowOnStart(false)
                .setLineStyle(HighView.LineStyle.DASH_LINE)
                .setConfirmCallback(new HighView.HighViewCallback() {
                    @Override
                    public void onConfirm() {
                        showTextHelp();
                    }
                })
                .addHighlight(view, R.layout.view_help_story_up, new HighView.OnLayoutCallback() {//辅助视图的显示位置
                    @Override
                    public void onLayout(final float rightMargin, final float bottomMargin, RectF rectF, HighView.HelpOffset direction) {
                        direction.leftMargin = (rectF.right - rectF.width() / 2f);
                        direction.topMargin = rectF.bottom + rectF.width() / 4f;
                    }
                }, HighView.HighlightShape.CIRCULAR);
        highView.show();
    }

    //引导用户看
    private void showTextHelp() {
        // Second step: highlights the add-text button, with the label centred on it and just below
        // it. Confirming goes on to showLineHelp. The extra confirm view sits bottom-centre, 100
        // px above the bottom edge, and removes the overlay when tapped.
        View view = layoutManager.findViewByPosition(0).findViewById(R.id.id_add_text);
        highView = new HighView(this)
                .setRootView(findViewById(R.id.linearlayout_base))
                .setClickOutsideDismiss(true)
                .setNeedShow(false)
                .setShowOnStart(false)
                .setLineStyle(HighView.LineStyle.DASH_LINE)
                .setConfirmCallback(new HighView.HighViewCallback() {
                    @Override
                    public void onConfirm() {
                        showLineHelp();
                    }
                })
                .addHighlight(view,R.layout.view_help_story_uptext, new HighView.OnLayoutCallback() {//辅助视图的显示位置
                    @Override
                    public void onLayout(final float rightMargin, final float bottomMargin, RectF rectF, HighView.HelpOffset pandding) {
                        pandding.leftMargin = (rectF.right - rectF.width() / 2f);
                        pandding.topMargin = rectF.bottom;
                    }
                }, HighView.HighlightShape.CIRCULAR);
        View confirm = LayoutInflater.from(this).inflate(R.layout.view_help_confirm, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        params.bottomMargin = 100;
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                highView.remove();
            }
        });
        highView.showWithConfirmView(confirm, params);
    }

    //引导用户看
    private void showLineHelp() {
        // Last step: it highlights the add-subtitle button and sets no confirm callback, so the
        // tour ends here. The label starts two button widths to the left of the button. A left
        // edge of 300 and a width of 60 give leftMargin 180.
        View view = layoutManager.findViewByPosition(0).findViewById(R.id.id_add_line);
        highView = new HighView(this)
                .setRootView(findViewById(R.id.linearlayout_base))
                .setClickOutsideDismiss(true)
                .setNeedShow(false)
                .setShowOnStart(false)
                .setLineStyle(HighView.LineStyle.DASH_LINE)
                .addHighlight(view,R.layout.view_help_story_uptitle, new HighView.OnLayoutCallback() {//辅助视图的显示位置
                    @Override
                    public void onLayout(final float rightMargin, final float bottomMargin, RectF rectF, HighView.HelpOffset pandding) {
                        pandding.leftMargin = (rectF.left - rectF.width() - rectF.width());
                        pandding.topMargin = rectF.bottom;
                    }
                }, HighView.HighlightShape.CIRCULAR);
        View confirm = LayoutInflater.from(this).inflate(R.layout.view_help_confirm, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        params.bottomMargin = 100;
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                highView.remove();
            }
        });
        highView.showWithConfirmView(confirm, params);
    }

    /**
     * Picked image paths go to the base class for compression; the upload itself happens in
     * onFilesReady.
     */
    @Override
    protected void onImagesPicked(int requestCode, List<String> result) {
        compressImages(result);
    }

    /**
     * Uploads the files as story pictures with the selected row's sort value. On success the list
     * is cleared and rebuilt through reloadItems, so the new picture rows come from the server
     * with their ids instead of being added locally.
     */
    @Override
    protected void onFilesReady(List<File> fileList) {
        showLoading();
        HashMap<String, Object> params = new HashMap<>();
        params.put("k", BaseApplication.getChannel());
        params.put("storyId", scenery.getId());
        params.put("code", "story_img");
        params.put("sort", getSelectedSort());
        params.put("pic", fileList);
        upLoadFile(new TypedCallback(UploadPictureResult.class) {
            @Override
            public void onResult(Result result, Object data) {
                hideLoading();
                if (result.getS() && data != null) {
                    setResult(RESULT_OK);
                    // Clearing first lets addDefaultItems start from an empty list, so the header
                    // ends up back at index 0.
                    adapter.clear();
                    reloadItems();
                } else {
                    showToastMsg(result.getM());
                }
            }
        }, ApiUrls.uploadStoryPicUrl(), params);
    }


    /**
     * Handles three buttons by id. Back goes through the exit dialog, id_add_ok opens the publish
     * summary, and id_sort opens the sort screen.
     */
    public void click(View view) {
        switch (view.getId()) {
            case R.id.id_s_imageview_left:
                onBackPressed();
                break;
            case R.id.id_add_ok:
                showPublishDialog();
                break;
            case R.id.id_sort:
                List<CreateScenery> sceneries = new ArrayList<>(0);
                for (CreateScenery item : adapter.getItems()) {
                    // Only content rows (picture, text and subtitle) are sortable; the header,
                    // placeholder and guide rows are left out. The list travels serialized in the
                    // intent, so the list returned under 10011 holds copies, and these copies
                    // replace the rows.
                    if (item.getItemType() != 5 && item.getItemType() != 4 && item.getItemType() != 3) {
                        sceneries.add(item);
                    }
                }
                startActivityForResult(new Intent(this, ScenerySortActivity.class)
                        .putExtra(IntentExtras.extraFlag, (Serializable) sceneries), 10011);// 排序
                break;
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled editor changes nothing. Every other case assumes data is non-null.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                case 10001: //故事标题
                    // Title edit. An empty reply is ignored. On success the header item, which is
                    // the story object, gets the new title and row 0 is redrawn.
                    final String storyTitle = data.getStringExtra(IntentExtras.extraEditSceneryTitle);
                    if (!TextUtils.isEmpty(storyTitle)) {
                        showLoading();
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("k", BaseApplication.getChannel());
                        params.put("id", scenery.getId());
                        params.put("storyTitle", storyTitle);
                        requstGet(new TypedCallback(EditScenery.class) {
                            @Override
                            public void onResult(Result result, Object data) {
                                hideLoading();
                                if (result.getS() && data != null) {
                                    adapter.getItem(0).setTitle(storyTitle);
                                    adapter.notifyItemChanged(0);
                                } else {
                                    showToastMsg(result.getM());
                                }
                            }
                        }, ApiUrls.updateStoryUrl(), params);
                    }
                    break;
                case 10003: //文字
                case 10005: //小标题
                    final String eText = data.getStringExtra(IntentExtras.extraAddSceneryContentText);
                    // contentTypeId "4" marks text and "1" marks a subtitle. The row type set in
                    // the callback below also follows requestCode.
                    String textId = "4"; //文字
                    if (requestCode == 10003) {
                        textId = "4";
                    } else if (requestCode == 10005) {
                        textId = "1";
                    }
                    if (!TextUtils.isEmpty(eText)) {
                        showLoading();
                        UserSession.getInstance().getUser().getD().getUserId();
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("k", BaseApplication.getChannel());
                        params.put("storyId", scenery.getId());
                        params.put("content", eText);
                        params.put("contentTypeId", textId);
                        // getNextSort is read here, before the request is sent. The insert below
                        // reads selectedPosition only when the response arrives.
                        params.put("sort", getNextSort());
                        requstGet(new TypedCallback(StoryContents.class) {
                            @Override
                            public void onResult(Result result, Object data) {
                                hideLoading();
                                if (result.getS() && data != null) {
                                    StoryContents des = (StoryContents) data;
                                    CreateScenery scenery = new CreateScenery();
                                    scenery.setId(des.getId() + "");
                                    scenery.setSort(des.getSort() + "");
                                    scenery.setTitle(des.getContent());
                                    scenery.setSightId(des.getStoryId() + "");
                                    if (requestCode == 10003) {
                                        scenery.setItemType(1);
                                    } else {
                                        scenery.setItemType(2);//小标题
                                    }
                                    //在当前位置之后插入
                                    adapter.insert(scenery, selectedPosition < adapter.getItemCount() - 1 ? selectedPosition + 1 : 1);
                                    removeEndItem();
                                } else {
                                    showToastMsg(result.getM());
                                }
                            }
                        }, ApiUrls.addStoryContentUrl(), params);
                    }
                    break;

                case 10004: //更改文字（返回 delete 时删除）
                case 10006: //更改小标题
                    final String content = data.getStringExtra(IntentExtras.extraEditSceneryContentText);
                    // "delete" is the editor's signal to remove the row. The server delete is
                    // addressed by the selected row's sightId, and the row leaves the adapter only
                    // on a success result. An empty response body changes nothing.
                    if ("delete".equals(content)) {
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("k", BaseApplication.getChannel());
                        requstGet(new StringCallback() {
                            @Override
                            public void onSuccess(String str) {
                                if (!TextUtils.isEmpty(str)) {
                                    Result result = JsonUtils.fromJson(str, Result.class);
                                    if (result.getS()) {
                                        adapter.removeAt(selectedPosition);
                                        showToastShort("删除成功！");
                                    } else {
                                        showToastShort("删除失败！");
                                    }
                                }
                            }
                        }, ApiUrls.receiverStoryContentDelUrl(adapter.getItem(selectedPosition).getSightId()), params);
                        break;// 删除故事文字
                    }
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("k", BaseApplication.getChannel());
                    // The update sends the new text under the row's sightId. On success the row's
                    // title is replaced and only that row is redrawn. No loading indicator is
                    // shown for this request.
                    params.put("id", adapter.getItem(selectedPosition).getSightId());
                    params.put("content", content);
                    requstGet(new TypedCallback(StoryContents.class) {
                        @Override
                        public void onResult(Result result, Object data) {
                            if (result.getS() && data != null) {
                                adapter.getItem(selectedPosition).setTitle(content);
                                adapter.notifyItemChanged(selectedPosition);
                            } else {
                                showToastMsg(result.getM() == null ? "" : result.getM());
                            }
                        }
                    }, ApiUrls.updateStoryContentUrl(), params);
                    break;
                case 10009://删除图片
                    // Nothing in the picture editor's returned data is read. Returning from it
                    // uncancelled deletes the selected picture row, in the same way as deleting
                    // text.
                    HashMap<String, Object> params1 = new HashMap<>();
                    params1.put("k", BaseApplication.getChannel());
                    requstGet(new StringCallback() {
                        @Override
                        public void onSuccess(String str) {
                            if (!TextUtils.isEmpty(str)) {
                                Result result = JsonUtils.fromJson(str, Result.class);
                                if (result.getS()) {
                                    adapter.removeAt(selectedPosition);
                                    showToastShort("删除成功！");
                                } else {
                                    showToastShort("删除失败！");
                                }
                            }
                        }
                    }, ApiUrls.receiverStoryContentDelUrl(adapter.getItem(selectedPosition).getSightId()), params1);
                    break;// 删除故事图片
                case 10010: //编辑标题图片
                    // New cover url from the chooser. The request names the header by its sightId.
                    // On success item 0 takes the url, which switches bindItem to the picture
                    // header layout.
                    final String pictureUrl = data.getStringExtra(IntentExtras.amendSceneryPicture);
                    if (!TextUtils.isEmpty(pictureUrl)) {
                        showLoading();
                        HashMap<String, Object> imgParams = new HashMap<>();
                        imgParams.put("k", BaseApplication.getChannel());
                        imgParams.put("storyContentId", adapter.getItem(selectedPosition).getSightId());
                        requstGet(new TypedCallback(String.class) {
                            @Override
                            public void onResult(Result result, Object data) {
                                hideLoading();
                                if (result.getS()) {
                                    adapter.getItem(0).setUrl(pictureUrl);
                                    adapter.notifyItemChanged(0);
                                } else {
                                    showToastShort("修改失败！");
                                }
                            }
                        }, ApiUrls.setStoryHeadPicUrl(), imgParams);
                    }
                    break;
                case 10011://排序
                    final List<CreateScenery> sortedList = (List<CreateScenery>) data.getSerializableExtra(IntentExtras.extraCusTags);
                    if (sortedList != null) {
                        //调用接口排序
                        String tag = "";
                        // Joins the ids in their new order with commas. Ids 7, 3 and 9 give
                        // "7,3,9"; an empty list gives "".
                        for (int i = 0; i < sortedList.size(); i++) {
                            if (i < sortedList.size() - 1) {
                                tag = tag + sortedList.get(i).getId() + ",";
                            } else {
                                tag = tag + sortedList.get(i).getId();
                            }
                        }
                        HashMap<String, Object> params2 = new HashMap<>();
                        params2.put("k", BaseApplication.getChannel());
                        params2.put("contentIds", tag);
                        requstGet(new StringCallback() {
                            @Override
                            public void onSuccess(String str) {
                                Result result = JsonUtils.fromJson(str, Result.class);
                                if (result.getS()) {
                                    //得到本地排序结果
                                    for (int i = adapter.getItems().size() - 2; i > 0; i--) {
                                        adapter.removeAt(i);
                                    }
                                    for (int i = 0; i < sortedList.size(); i++) {
                                        adapter.insert(sortedList.get(i), i + 1);
                                    }
                                } else {
                                    showToastShort("排序失败！");
                                }
                            }
                        }, ApiUrls.modifyContentSortUrl(), params2);
                    }
                    break;
            }
        }
    }

    /**
     * Left empty; row taps use the listeners set in bindItem.
     */
    @Override
    public void onClick(View view) {
    }

    @Override
    protected void onDestroy() {
        // Releases the overlay currently held in the field before the activity is torn down.
        if (highView != null) {
            highView.release();
            highView = null;
        }
        super.onDestroy();
    }
}
