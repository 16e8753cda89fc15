/*
 * Runs an editor for one scenic-spot story as a single RecyclerView of CreateScenery rows: a
 * header row (type 3), picture, text and title fragments (types 0, 1, 2), an address and category
 * row (type 4) and an optional footer of add buttons (type 5). addDefaultItems builds the fixed
 * rows, and loadSceneryContent fills in the fragments from the server. Each tap records the row
 * index in clickedPosition and starts another screen with a request code. onActivityResult then
 * matches that code, sends the matching request and patches the adapter in its callback. The
 * scenery passed in the launch intent must be read before the adapter is built, because it becomes
 * row 0 and its id is the sightId of every request.
 */
package com.torlera.android.tourist.activity;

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
import com.torlera.android.common.adapter.BaseViewHolder;
import com.torlera.android.common.adapter.BaseListAdapter2;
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
import com.torlera.android.tourist.activity.ImageActivity.EditImageBaseActivity;
import com.torlera.android.tourist.model.entity.AddSceneryContentText;
import com.torlera.android.tourist.model.entity.CreateScenery;
import com.torlera.android.tourist.model.entity.EditScenery;
import com.torlera.android.tourist.model.entity.EditSceneryResult;
import com.torlera.android.tourist.model.entity.Result;
import com.torlera.android.tourist.model.entity.SceneryContent;
import com.torlera.android.tourist.model.entity.SightFragments;
import com.torlera.android.tourist.model.entity.UploadPictureResult;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * The layout is bound through the xUtils ContentView annotation. The photo upload path goes
 * through onImagesPicked and onFilesReady, which override hooks of EditImageBaseActivity.
 */
@ContentView(R.layout.activity_add_scenic_some)
public class AddScenicSomeActivity extends EditImageBaseActivity implements View.OnClickListener {
    /**
     * Injected by xUtils from the content layout; it is not assigned anywhere in this class.
     */
    @ViewInject(R.id.recyclerview)
    RecyclerView recyclerView;
    /**
     * Holds every visible row in display order. Index 0 is always the header row, because
     * addDefaultItems adds the scenery object first, and nothing in this class inserts at index 0.
     */
    BaseListAdapter2<CreateScenery> adapter;
    /**
     * Holds the guide overlay currently on screen. Each guide step replaces it with a new
     * HighView, and onDestroy releases whichever one is left.
     */
    private HighView helpView;
    /**
     * Comes from the launch intent and is added to the adapter itself as the header row. Changes
     * to adapter.getItem(0) therefore change this object, and its id is sent as sightId or id in
     * every request.
     */
    private CreateScenery scenery;
    /**
     * Kept so the guide methods can find the row view at adapter position 2.
     */
    private LinearLayoutManager layoutManager;

    /**
     * Wires the guide toggle and the three add buttons of one row. The position is the one
     * captured at bind time. Each add button stores it in clickedPosition before it opens another
     * screen, so onActivityResult knows where to insert the result and which sort value to send. A
     * block runs only when its view exists in this row's layout.
     */
    private void bindItemButtons(final BaseViewHolder holder, final int position) {
        //引导
        ImageView imageGuide = (ImageView) holder.getView(R.id.s_guide);
        View assistView = holder.getView(R.id.id_assist);
        if (imageGuide != null) {
            // Only one row at a time shows its assist view: the row whose bound position equals
            // guidePosition. Every other row shows the guide icon instead. guidePosition starts at
            // 0, so the row bound with position 0 starts as the expanded one.
            if (guidePosition == position) {
                ViewUtils.setVisibility(assistView, View.VISIBLE);
                ViewUtils.setVisibility(imageGuide, View.GONE);
            } else {
                ViewUtils.setVisibility(assistView, View.GONE);
                ViewUtils.setVisibility(imageGuide, View.VISIBLE);
            }

            // Visibility was set just above, so a listener is attached only when this row is not
            // the current guide row.
            if (imageGuide.getVisibility() == View.VISIBLE) {
                imageGuide.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        guidePosition = position;
                        // A full refresh rebinds every row, so the previously expanded row
                        // collapses and this one expands.
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }

        //照片
        ImageView add_pic = (ImageView) holder.getView(R.id.id_add_pic);
        if (add_pic != null) {
            add_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The photo flow later reads this index through getCurrentSort, which supplies
                    // the sort of the uploaded picture.
                    clickedPosition = position;
                    showPhotoDialog();
                }
            });
        }
        //文字
        ImageView add_text = (ImageView) holder.getView(R.id.id_add_text);
        if (add_text != null) {
            add_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickedPosition = position;
                    // The extra flag equals the request code. CreateScenicActivity gets the mode
                    // from the flag, and onActivityResult treats 10003 as "add text".
                    startActivityForResult(new Intent(AddScenicSomeActivity.this, CreateScenicActivity.class)
                                    .putExtra(IntentExtras.extraFlag, 10003),
                            10003);
                }
            });
        }
        //标题
        ImageView add_line = (ImageView) holder.getView(R.id.id_add_line);
        if (add_line != null) {
            add_line.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickedPosition = position;
                    // Request code 10005 is handled together with 10003 in onActivityResult, but
                    // it sends typeId "1", which adds a title instead of text.
                    startActivityForResult(new Intent(AddScenicSomeActivity.this, CreateScenicActivity.class)
                                    .putExtra(IntentExtras.extraFlag, 10005),
                            10005);
                }
            });
        }
    }

    //照片、文字、标题、编辑按钮
    private void bindItemActions(final BaseViewHolder holder, CreateScenery scenery) {
        // The scenery argument is not used. The position comes from holder.getPosition() at bind
        // time, which is why a full notifyDataSetChanged is needed whenever positions shift.
        bindItemButtons(holder, holder.getPosition());
    }

    private int guidePosition;

    /**
     * 初始化Adapter
     */
    private void initAdapter() {
        // A vertical list that is not reversed, so adapter index 0 is the top row.
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        SectionProvider<CreateScenery> sectionProvider = new SectionProvider<CreateScenery>() {
            @Override
            public int getLayoutId(int i) {
                // Maps the section index, which is the item type, to a row layout: 0 picture, 1
                // text, 2 title, 3 header, 4 address and category, 5 footer. Any other index keeps
                // the starting value 1.
                int layout = 1;
                if (i == 0) {
                    layout = R.layout.multi_item_pic;
                } else if (i == 1) {
                    layout = R.layout.multi_item_text;
                } else if (i == 2) {
                    layout = R.layout.multi_item_line_title;
                } else if (i == 3) {
                    layout = R.layout.multi_item_header;
                } else if (i == 4) {
                    layout = R.layout.multi_item_address;
                } else if (i == 5) {
                    layout = R.layout.multi_item_some;
                }
                return layout;
            }

            @Override
            public int getSectionIndexOf(int i, CreateScenery createScenery) {
                // The section index is the item's own type, so getItemViewType in bindItem
                // equals CreateScenery.getItemType.
                return createScenery.getItemType();
            }
        };

        adapter = new BaseListAdapter2<CreateScenery>(this, sectionProvider) {
            @Override
            protected void bindItem(final BaseViewHolder holder, final CreateScenery scenery) {
                // The view type equals CreateScenery.getItemType, as the section provider sets up,
                // so each case binds one kind of row.
                switch (holder.getItemViewType()) {
                    case 0:
                        final ImageView pic = (ImageView) holder.getView(R.id.id_item_pic);
                        // The stored url is relative. It is shown by prefixing
                        // ApiUrls.imageBaseUrl.
                        ImageLoader.display(pic, ApiUrls.imageBaseUrl + scenery.getUrl());
                        bindItemActions(holder, scenery);

                        pic.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The index is read at click time rather than bind time. The 10009
                                // result deletes the row at this index, and the edit screen is
                                // given the picture url to show.
                                clickedPosition = holder.getPosition();
                                startActivityForResult(new Intent(AddScenicSomeActivity.this, EditSceneryPictureActivity.class)
                                        .putExtra("is_scenery", "")
                                        .putExtra(IntentExtras.extraEditSceneryPicture, scenery.getUrl()), 10009);
                            }
                        });
                        break;
                    case 1: //文字
                        bindItemActions(holder, scenery);
                        TextView textView = (TextView) holder.getView(R.id.id_item_text);
                        textView.setText(scenery.getTitle());

                        //编辑
                        holder.getView(R.id.id_content_layout).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                clickedPosition = holder.getPosition();
                                // Request 10004 is shared with title editing (10006). The result
                                // is either the word "delete", which removes the fragment on the
                                // server and then the row, or new text that replaces this row's
                                // title.
                                startActivityForResult(new Intent(AddScenicSomeActivity.this, CreateScenicActivity.class)
                                                .putExtra(IntentExtras.extraFlag, 10004)
                                                .putExtra(IntentExtras.extraEditSceneryTitle, scenery.getTitle()),
                                        10004);
                            }
                        });
                        break;
                    case 2: //标题
                        TextView textView2 = (TextView) holder.getView(R.id.id_item_line_text);
                        textView2.setText(scenery.getTitle());
                        textView2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The result for 10006 goes through the same branch as 10004. A
                                // returned "delete" removes this title row, and any other text
                                // updates it.
                                clickedPosition = holder.getPosition();
                                startActivityForResult(new Intent(AddScenicSomeActivity.this, CreateScenicActivity.class)
                                                .putExtra(IntentExtras.extraFlag, 10006)
                                                .putExtra(IntentExtras.extraEditSceneryTitle, scenery.getTitle()),
                                        10006);
                            }
                        });
                        bindItemActions(holder, scenery);
                        break;

                    case 3: //头部图标Layout
                        final View no_pic_header_layout = holder.getView(R.id.id_s_no_pic_header_layout);
                        final View pic_header_layout = holder.getView(R.id.id_s_pic_header_layout);

                        // A header without a url shows the plain title layout. With a url, it
                        // shows the picture layout with its own title and image views.
                        if (TextUtils.isEmpty(scenery.getUrl())) {
                            no_pic_header_layout.setVisibility(View.VISIBLE);
                            pic_header_layout.setVisibility(View.GONE);
                            TextView scenery_title = (TextView) holder.getView(R.id.id_scenery_title);
                            scenery_title.setText(scenery.getTitle());

                            scenery_title.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    clickedPosition = holder.getPosition();
                                    // The extra flag is 10000 while the request code is 10001.
                                    // onActivityResult matches only on the request code 10001,
                                    // which renames the whole scenery through updateSightUrl.
                                    startActivityForResult(new Intent(AddScenicSomeActivity.this, CreateScenicActivity.class)
                                                    .putExtra(IntentExtras.extraFlag, 10000)
                                                    .putExtra(IntentExtras.extraEditSceneryTitle, scenery.getTitle()),
                                            10001);
                                }
                            });
                        } else {
                            no_pic_header_layout.setVisibility(View.GONE);
                            pic_header_layout.setVisibility(View.VISIBLE);
                            TextView pic_scenery_title = (TextView) holder.getView(R.id.id_pic_scenery_title);
                            pic_scenery_title.setText(scenery.getTitle());
                            ImageView scenery_imageview = (ImageView) holder.getView(R.id.id_s_header_pic);
                            ImageLoader.display(scenery_imageview, ApiUrls.imageBaseUrl + scenery.getUrl());

                            //修改布局文字
                            pic_scenery_title.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    clickedPosition = holder.getPosition();
                                    startActivityForResult(new Intent(AddScenicSomeActivity.this, CreateScenicActivity.class)
                                                    .putExtra(IntentExtras.extraFlag, 10000)
                                                    .putExtra(IntentExtras.extraEditSceneryTitle, getSceneryTitle()),
                                            10001);
                                }
                            });
                            //顶部图片不可修改
                            scenery_imageview.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // A tap on the header image itself only shows a toast. To
                                    // change the picture, the user taps the surrounding layout.
                                    ToastUtil.show("顶部图片不能修改");
                                }
                            });
                            //修改整个布局
                            pic_header_layout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    clickedPosition = holder.getPosition();
                                    // Passes every picture fragment as a SceneryImageBean, and the
                                    // header image is not among them because the header is type 3.
                                    // The url returned under 10010 becomes the header picture.
                                    startActivityForResult(new Intent(AddScenicSomeActivity.this, EditSecneryTitlePictureActivity.class)
                                                    .putExtra(IntentExtras.amendSceneryPicture, (Serializable) getImageBeans()),
                                            10010);
                                }
                            });
                        }

                        //引导
                        final View imageGuide = holder.getView(R.id.id_s_guide);
                        // showGuide is false when the defaults are built and is set to true once
                        // content has loaded or a text or title has been added.
                        if (scenery.isShowGuide()) {
                            imageGuide.setVisibility(View.VISIBLE);
                        } else {
                            imageGuide.setVisibility(View.GONE);
                        }
                        bindItemActions(holder, scenery);
                        break;

                    case 4: //位置和地址
                        TextView tv_type = (TextView) holder.getView(R.id.id_scenery_type);
                        // Strips one leading comma from the comma-joined category names. For
                        // example, ",lake,park" is shown as "lake,park".
                        tv_type.setText(scenery.getTstypeName() == null ? "" : scenery.getTstypeName().replaceAll("^,", ""));
                        holder.getView(R.id.layout_scenery_type).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(AddScenicSomeActivity.this, SceneryTypeActivity.class);
                                // The field is qualified with AddScenicSomeActivity.this because
                                // the bind parameter named scenery hides it. The id sent is the
                                // story's id, not this row's.
                                intent.putExtra("scenery_id", AddScenicSomeActivity.this.scenery.getId());
                                // The current category names go to the picker only when there are
                                // any. The 10018 result then refetches them from the server.
                                if (scenery.getTstypeName()!=null)
                                    intent.putExtra("typelist", scenery.getTstypeName());

                                startActivityForResult(intent, 10018);
                            }
                        });

                        TextView tv_title = (TextView) holder.getView(R.id.id_scenery_title);
                        tv_title.setText(scenery.getTitle());
                        holder.getView(R.id.id_scenery_address).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The address picker returns lat, lng, address and districtId,
                                // which the 10012 branch posts to the sight's set endpoint.
                                startActivityForResult(new Intent(AddScenicSomeActivity.this, AddressDetailActivity2.class), 10012);
                            }
                        });

                        bindItemActions(holder, scenery);
                        break;
                    case 5: //最后发布和排序按钮
                        // The footer binds its buttons as position 0. From the footer, a new text
                        // or title gets sort "0" from getSortForInsert and is inserted at index 1,
                        // right after the header. Because guidePosition starts at 0, the footer
                        // starts expanded.
                        bindItemButtons(holder, 0);
                        break;
                }
            }
        };
        recyclerView.setAdapter(adapter);
        // Must run after setAdapter and after scenery has been set in onCreate, because it adds
        // that object as row 0.
        addDefaultItems();
    }

    /**
     * 加载数据
     */
    private void addDefaultItems() {
        //增加头部和尾部按钮
        scenery.setItemType(3);
        scenery.setShowGuide(false);
        adapter.add(scenery);

        //增加请选择位置按钮
        CreateScenery addressScenery = new CreateScenery();
        addressScenery.setItemType(4);
        addressScenery.setTitle("设置景点位置");
        adapter.insert(addressScenery, 1);

        CreateScenery footerItem = new CreateScenery();
        footerItem.setItemType(5);
        adapter.add(footerItem);
        loadSceneryContent();
    }

    /**
     * Created on first use and reused. Its content text is rewritten on every show, so the counts
     * are always current.
     */
    private SaveDraftDialog publishDialog;

    /**
     * 显示发布景点对话框
     */
    private void showPublishDialog() {
        // The save button ("发布风景") dismisses the dialog and publishes. No discard listener is set
        // here.
        if (publishDialog == null) {
            publishDialog = new SaveDraftDialog(this);
            publishDialog.setDiscardText("保存草稿").setSaveText("发布风景")
                    .setContent("是否发布景点？")
                    .setSaveListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            publishDialog.dismiss();
                            publishScenery();
                        }
                    });
        }

        //获取景点的照片、文字、标题数量
        int pic = 0, text = 0, title = 0;
        // Counts fragment rows by type. A header that has a picture adds one more photo. For
        // example, header with url, picture, text and title rows gives 2 photos, 1 text and 1
        // subtitle.
        for (CreateScenery p : adapter.getItems()) {
            if (p.getItemType() == 0) {
                pic++;
            } else if (p.getItemType() == 2) {
                title++;
            } else if (p.getItemType() == 1) {
                text++;
            }
        }
        if (adapter.getItem(0).getUrl() != null && !adapter.getItem(0).getUrl().equals("")) {
            pic++;
        }
        publishDialog.setContent("您发布的风景已经有" + pic + "张照片，" + text + "个文字，" + title + "个小标题");
        publishDialog.show();
    }

    /**
     * 发布风景对话框"发布风景"
     */
    private void publishScenery() {
        StringBuilder sb = new StringBuilder();
        List<CreateScenery> adapterList = adapter.getItems();
        for (int i = 0; i < adapterList.size(); i++) {
            if (i != 0) {
                sb.append(",");
            }
            // This local variable hides the scenery field inside the loop. The "id" parameter
            // below uses the field again, once the loop has ended.
            CreateScenery scenery = adapterList.get(i);
            sb.append(scenery.getSightId());
        }

        showLoading();
        HashMap<String, Object> params = new HashMap<>();
        params.put("k", BaseApplication.getChannel());
        params.put("sightId", sb.toString());
        params.put("id", scenery.getId());

        requstGet(new TypedCallback(UploadPictureResult.class) {
            @Override
            public void onResult(Result result, Object data) {
                hideLoading();
                if (result.getS() && data != null) {
                    // On success, the activity sets RESULT_OK and opens ReleaseSceneryActivity
                    // with FLAG_ACTIVITY_CLEAR_TOP. If that activity is already in the task, the
                    // activities above it are finished.
                    setResult(RESULT_OK);
                    showToastShort("发布成功");
                    Intent intent1 = new Intent(AddScenicSomeActivity.this, ReleaseSceneryActivity.class);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent1);
                } else {
                    ToastUtil.show(result.getM());
                }
            }
        }, ApiUrls.sightAnnUrl(), params);
    }

    private final int maxItems = 30;

    /**
     * The adapter index of the row whose control was tapped last. It is read by getCurrentSort,
     * getSortForInsert and the 10004, 10006, 10009 and 10010 results. The address and category
     * buttons do not change it.
     */
    private int clickedPosition = 0;

    /**
     * 标题
     *
     * @return title
     */
    private String getSceneryTitle() {
        return scenery.getTitle();
    }

    private String getCurrentSort() {
        // Gives the sort of the tapped row for a photo upload, or "1" when that row has none, such
        // as a row built in addDefaultItems.
        return adapter.getItem(clickedPosition).getSort() == null ? "1" : adapter.getItem(clickedPosition).getSort();
    }

    private String getSortForInsert() {
        // Returns "0" when the tap came from row 0 or the last row, and the tapped row's own sort
        // otherwise. For example, with 5 rows, index 4 or 0 gives "0" and index 2 gives row 2's
        // sort.
        if (clickedPosition >= adapter.getItemCount() - 1 || clickedPosition == 0) {
            return "0";
        }
        return adapter.getItem(clickedPosition).getSort();
    }

    // 设置头和尾
    private void refreshGuideAndFooter() {
        adapter.getItem(0).setShowGuide(true);
        adapter.notifyItemChanged(0);
        for (CreateScenery p : adapter.getItems()) {
            if (5 == p.getItemType()) {
                adapter.remove(p);
                break;
            }
        }
    }

    /**
     * 获取所有图片列表
     */
    private List<SceneryImageBean> getImageBeans() {
        // Collects picture fragments (type 0) in list order, each marked as not chosen, for the
        // header picture editor.
        List<SceneryImageBean> data = new ArrayList<>();
        for (CreateScenery image : adapter.getItems()) {
            if (image.getItemType() == 0) {
                SceneryImageBean bean = new SceneryImageBean();
                bean.setUrl(image.getUrl());
                bean.setChoice(false);
                data.add(bean);
            }
        }
        return data;
    }

    /**
     * 获取所有数据
     */
    private void loadSceneryContent() {
        getLoadingView().show();
        HashMap<String, Object> params = new HashMap<>();
        params.put("k", BaseApplication.getChannel());
        params.put("sightId", scenery.getId());
        // The user id comes from the logged-in session and is sent with the sightId so the server
        // returns this user's story.
        params.put("userId", UserSession.getInstance().getUser().getD().getUserId());

        requstGet(new TypedCallback(SceneryContent.class) {
            @Override
            public void onResult(Result result, Object o) {
                getLoadingView().hide();
                if (result.getS() && o != null) {
                    SceneryContent sceneryContent = (SceneryContent) o;
                    // 首部图片
                    CreateScenery scenery = adapter.getItem(0);
                    if (sceneryContent.getSightVo() != null){
                        scenery.setUrl(sceneryContent.getSightVo().getData());
                        for (CreateScenery c : adapter.getItems()) {
                            if (c.getItemType() == 4) {
                                c.setSightId(AddScenicSomeActivity.this.scenery.getId()); // 这里将景点ID赋给位置标题
                                if (sceneryContent.getSightVo().getAddress() != null)
                                    c.setTitle(sceneryContent.getSightVo().getAddress());
                                c.setTstypeName(sceneryContent.getSightVo().getTstypeName());
                                break;
                            }
                        }
                    }
                    adapter.getItem(0).setShowGuide(true);

                    if (sceneryContent.getSightFragments() != null) {
                        // 列表
                        for (SightFragments sightFragments : sceneryContent.getSightFragments()) {
                            CreateScenery create = new CreateScenery();
                            // The server's numeric fields are turned into strings by
                            // concatenation, because CreateScenery keeps ids and sort as strings.
                            // The sort is kept so later inserts and uploads can send it back.
                            create.setSightId(sightFragments.getSightId() + "");
                            create.setId(sightFragments.getId() + "");
                            create.setSort(sightFragments.getSort() + ""); // 用于获取排序
                            create.setUserId(sightFragments.getUserId() + "");
                            // Server typeId 1 is a title (row type 2), 4 is a picture (row type 0)
                            // and 2 is text (row type 1). Any other id leaves the item type as
                            // this switch found it.
                            switch (sightFragments.getTypeId()) {
                                case 1:  //title
                                    create.setTitle(sightFragments.getData());
                                    create.setItemType(2);
                                    break;
                                case 4:
                                    create.setUrl(sightFragments.getData());
                                    create.setItemType(0);
                                    break;
                                case 2: //text
                                    create.setTitle(sightFragments.getData());
                                    create.setItemType(1);
                                    break;
                            }
                            // Inserting two from the end keeps the fragments above the address and
                            // footer rows. From [header, address, footer], the first fragment goes
                            // to index 1 and the second to index 2.
                            adapter.insert(create, adapter.getItemCount() - 2);
                        }
                    }
                    // The list always has at least the three default rows here, so the footer is
                    // removed whenever the header has a picture. Otherwise the footer stays, and
                    // the add-picture guide is shown on the first visit only, tracked by the
                    // SpUtil flag.
                    if (adapter.getItemCount() >= 3 && adapter.getItem(0).getUrl() != null) {
                        adapter.removeAt(adapter.getItemCount() - 1);
                    } else if (!SpUtil.isNoFirstEditScenery()) {
                        showAddPicHelp();
                        SpUtil.setNoFirstEditScenery(true);
                    }
                } else {
                    ToastUtil.show(result.getM());
                }
            }
        }, ApiUrls.selectStoryByConditionUrl(), params);
    }

    /**
     * 引导添加图片
     */
    private void showAddPicHelp() {
        View item = layoutManager.findViewByPosition(2);
        View mHelpView = item.findViewById(R.id.id_add_pic);
        helpView = new HighView(this)
                .setBaseView(findViewById(R.id.linearlayout_base))
                .setCancelable(true)
                .setUseMask(false)
                .setShowArrow(false)
                .setLineStyle(HighView.LineStyle.DASH_LINE)
                .setCallback(new HighView.HighViewCallback() {
                    @Override
                    public void onNext() {
                        showAddTextHelp();
                    }
                })
                .addHelpView(mHelpView, R.layout.view_help_info_up, new HighView.OnLayoutCallback() {
                    @Override
                    public void onLayout(float x, float y, RectF r, HighView.HelpOffset o) {
                        // Places the bubble at the horizontal center of the highlighted rect, a
                        // quarter of its width below it. For example, a rect with left 100, right
                        // 180 and bottom 300 gives leftMargin 140 and topMargin 320.
                        o.leftMargin = r.right - r.width() / 2;
                        o.topMargin = r.bottom + r.width() / 4;
                    }
                }, HighView.HighlightShape.CIRCULAR);
        helpView.show();
    }

    /**
     * 引导添加文字
     */
    private void showAddTextHelp() {
        View item = layoutManager.findViewByPosition(2);
        View mHelpView = item.findViewById(R.id.id_add_text);
        // Assigning to the helpView field makes the confirm button below, and onDestroy, act on
        // this step's overlay.
        helpView = new HighView(this)
                .setBaseView(findViewById(R.id.linearlayout_base))
                .setCancelable(true)
                .setUseMask(false)
                .setShowArrow(false)
                .setLineStyle(HighView.LineStyle.DASH_LINE)
                .setCallback(new HighView.HighViewCallback() {
                    @Override
                    public void onNext() {
                        showAddLineHelp();
                    }
                })
                .addHelpView(mHelpView, R.layout.view_help_info_uptext, new HighView.OnLayoutCallback() {
                    @Override
                    public void onLayout(float x, float y, RectF r, HighView.HelpOffset o) {
                        // Centers the bubble horizontally under the highlight, directly at its
                        // bottom edge.
                        o.leftMargin = r.right - r.width() / 2;
                        o.topMargin = r.bottom;
                    }
                }, HighView.HighlightShape.CIRCULAR);

        // The confirm button is anchored at the bottom center of the overlay. The bottomMargin of
        // 100 is in pixels, because LayoutParams margins are pixel values.
        View confirm = LayoutInflater.from(this).inflate(R.layout.view_help_confirm, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER;
        params.bottomMargin = 100;
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                helpView.dismiss();
            }
        });
        helpView.addView(confirm, params);
    }

    /**
     * 引导添加标题
     */
    private void showAddLineHelp() {
        View item = layoutManager.findViewByPosition(2);
        View mHelpView = item.findViewById(R.id.id_add_line);
        // The last step. No HighViewCallback is set, so the chain ends here, and only the confirm
        // button or cancelling closes it.
        helpView = new HighView(this)
                .setBaseView(findViewById(R.id.linearlayout_base))
                .setCancelable(true)
                .setUseMask(false)
                .setShowArrow(false)
                .setLineStyle(HighView.LineStyle.DASH_LINE)
                .addHelpView(mHelpView, R.layout.view_help_info_uptitle, new HighView.OnLayoutCallback() {
                    @Override
                    public void onLayout(float x, float y, RectF r, HighView.HelpOffset o) {
                        // Shifts the bubble two widths left of the highlight's left edge. For
                        // example, left 200 and width 40 give leftMargin 120.
                        o.leftMargin = r.left - r.width() - r.width();
                        o.topMargin = r.bottom;
                    }
                }, HighView.HighlightShape.CIRCULAR);
        View confirm = LayoutInflater.from(this).inflate(R.layout.view_help_confirm, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER;
        params.bottomMargin = 100;
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                helpView.dismiss();
            }
        });
        helpView.addView(confirm, params);
    }

    @Override
    protected void onImagesPicked(int requestCode, List<String> paths) {
        // Picked image paths are passed to the base class's compressImages.
        compressImages(paths);
    }

    /**
     * Uploads the given files as one picture fragment request with typeId "4" and the sort of the
     * tapped row. On success, the adapter is cleared and rebuilt from the server instead of
     * inserting rows locally.
     */
    @Override
    protected void onFilesReady(List<File> files) {
        //添加图片
        showLoading();
        HashMap<String, Object> params = new HashMap<>();
        params.put("k", BaseApplication.getChannel());
        params.put("sightId", scenery.getId());
        params.put("userId", UserSession.getInstance().getUser().getD().getUserId());
        params.put("typeId", "4");
        params.put("sort", getCurrentSort());
        params.put("files", files);

        upLoadFile(new TypedCallback(UploadPictureResult.class) {
            @Override
            public void onResult(Result result, Object data) {
                hideLoading();
                if (result.getS() && data != null) {
                    List dataList = (List) data;
                    adapter.clear();
                    addDefaultItems();
                } else {
                    ToastUtil.show(result.getM());
                }
            }
        }, ApiUrls.uploadSortPicsUrl, params);
    }

    public void click(View view) {
        // Dispatches by view id: back arrow, publish and sort.
        switch (view.getId()) {
            case R.id.id_s_imageview_left:
                onBackPressed();
                break;
            case R.id.id_add_ok://发布
                showPublishDialog();
                break;
            case R.id.id_sort://排序
                // The header, address and (when present) footer rows are always in the list, so
                // fewer than 4 rows leaves at most one fragment. For example, [header, fragment,
                // address] is refused.
                if (adapter.getItemCount() < 4) {
                    ToastUtil.show("内容太少，无法排序");
                    break;
                }

                // Only fragment rows go to the sort screen. The header, address and footer (types
                // 3, 4 and 5) keep their places.
                List<CreateScenery> sortList = new ArrayList<>(0);
                for (CreateScenery p : adapter.getItems()) {
                    if (p.getItemType() != 5 &&
                            p.getItemType() != 4 &&
                            p.getItemType() != 3) {
                        sortList.add(p);
                    }
                }

                startActivityForResult(new Intent(this, ScenerySortActivity.class).
                        putExtra(IntentExtras.extraFlag, (Serializable) sortList), 10011);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data1) {
        super.onActivityResult(requestCode, resultCode, data1);
        // Any result other than RESULT_CANCELED is treated as data to apply. Every branch below
        // except 10009 reads extras from the returned intent.
        if (resultCode == RESULT_CANCELED) {
            return;
        }

        switch (requestCode) {
            case 10001: // 头部修改标题
                // Renames the whole story. The response is parsed by hand with JsonUtils. On
                // success, row 0, which is the scenery field, gets the new title.
                final String title = data1.getStringExtra(IntentExtras.extraEditSceneryTitle);
                if (TextUtils.isEmpty(title)) {
                    return;
                }

                showLoading();
                HashMap<String, Object> params = new HashMap<>();
                params.put("k", BaseApplication.getChannel());
                params.put("id", scenery.getId());
                params.put("title", title);
                requstGet(new StringCallback() {
                    @Override
                    public void onResponse(String s) {
                        hideLoading();
                        if (!TextUtils.isEmpty(s)) {
                            EditScenery editScenery = JsonUtils.fromJson(s, EditScenery.class);
                            if (editScenery.isS()) {
                                adapter.getItem(0).setTitle(title);
                                adapter.notifyItemChanged(0);
                            } else {
                                showToastShort("修改失败！");
                            }
                        }
                    }
                }, ApiUrls.updateSightUrl(), params);
                break;
            case 10003: // 添加文字事件 type = 1 标题 type = 2 文字
            case 10005: // 添加标题事件
                final String content = data1.getStringExtra(IntentExtras.extraAddSceneryContentText);
                // typeId "2" is text and "1" is a title, the same ids loadSceneryContent maps
                // back. The starting value "2" and the 10003 branch agree.
                String id = "2";
                if (requestCode == 10003)
                    id = "2";
                else if (requestCode == 10005)
                    id = "1";

                if (TextUtils.isEmpty(content)) {
                    return;
                }

                showLoading();
                long userId = UserSession.getInstance().getUser().getD().getUserId();
                // The request arguments are a flat key, value array. The sort comes from
                // getSortForInsert, which is computed when the request is built, before the
                // response.
                request(new StringCallback() {
                    @Override
                    public void onResponse(String s) {
                        hideLoading();
                        if (!TextUtils.isEmpty(s)) {
                            AddSceneryContentText addReply = JsonUtils.fromJson(s, AddSceneryContentText.class);
                            if (addReply.isS()) {
                                CreateScenery newItem = new CreateScenery();
                                newItem.setId(addReply.getD().getId());
                                newItem.setSort(addReply.getD().getSort()); // 用于获取排序
                                newItem.setTitle(addReply.getD().getData());
                                newItem.setSightId(addReply.getD().getSightId());
                                if (requestCode == 10003)
                                    newItem.setItemType(1);
                                else
                                    newItem.setItemType(2);
                                // A tap from the last row goes in at index 1, after the header.
                                // Any other tap goes just below the tapped row. For example, with
                                // 6 rows, index 2 inserts at 3 and index 5 inserts at 1.
                                adapter.insert(newItem, clickedPosition >= adapter.getItemCount() - 1 ? 1 : clickedPosition + 1);
                                refreshGuideAndFooter();
                            } else {
                                showToastShort("添加失败！");
                            }
                        }
                    }
                }, 0, ApiUrls.addAnySortUrl, new String[]{"sightId", scenery.getId(), "userId", userId + "", "typeId", id,
                        "data", content, "sort", getSortForInsert(), "k", BaseApplication.getChannel()});
                break;

            case 10004: // 编辑内容
            case 10006: // 编辑标题
                final String text = data1.getStringExtra(IntentExtras.extraEditSceneryContentText);
                // The edit screen returns "delete" to mean the fragment should be removed rather
                // than renamed.
                if ("delete".equals(text)) {
                    HashMap<String, Object> params7 = new HashMap<>();
                    params7.put("k", BaseApplication.getChannel());
                    params7.put("sightId", scenery.getId());
                    params7.put("id", adapter.getItem(clickedPosition).getId());
                    requstGet(new TypedCallback(String.class) {
                        @Override
                        public void onResult(Result result, Object o) {
                            if (result.getS()) {
                                // clickedPosition is read when the response arrives, so it must
                                // still point at the edited row then.
                                adapter.removeAt(clickedPosition);
                                showToastShort("删除成功！");
                            } else {
                                showToastShort(result.getM());
                            }
                        }
                    }, ApiUrls.deleteFragmentUrl, params7);
                    break;
                }
                HashMap<String, Object> params2 = new HashMap<>();
                params2.put("k", BaseApplication.getChannel());
                params2.put("sightId", scenery.getId());
                params2.put("id", adapter.getItem(clickedPosition).getId());
                params2.put("data", text);
                requstGet(new TypedCallback(String.class) {
                    @Override
                    public void onResult(Result result, Object o) {
                        if (result.getS()) {
                            // The new text is stored in the row's title, which is the field the
                            // text and title layouts display.
                            adapter.getItem(clickedPosition).setTitle(text);
                            adapter.notifyItemChanged(clickedPosition);
                        } else {
                            showToastShort(result.getM());
                        }
                    }
                }, ApiUrls.updateFragmentUrl, params2);
                break;
            case 10009: // 删除图片
                // The picture screen is only used for deletion here. Any non-cancelled result
                // removes the fragment on the server and then its row.
                HashMap<String, Object> params5 = new HashMap<>();
                params5.put("k", BaseApplication.getChannel());
                params5.put("sightId", scenery.getId());
                params5.put("id", adapter.getItem(clickedPosition).getId());
                requstGet(new TypedCallback(String.class) {
                    @Override
                    public void onResult(Result result, Object o) {

                        if (result.getS()) {
                            adapter.removeAt(clickedPosition);
                            showToastShort("删除成功！");
                        } else {
                            showToastShort(result.getM());
                        }
                    }
                }, ApiUrls.deleteFragmentUrl, params5);
                break;
            case 10010: // 修改布局图片
                final String url = data1.getStringExtra(IntentExtras.amendSceneryPicture);

                if (TextUtils.isEmpty(url)) {
                    return;
                }

                showLoading();
                HashMap<String, Object> params6 = new HashMap<>();
                params6.put("k", BaseApplication.getChannel());
                params6.put("sightId", scenery.getId());
                // The header layout sets clickedPosition to the header's index, so this id is the
                // header row's id. The returned url then replaces row 0's picture.
                params6.put("id", adapter.getItem(clickedPosition).getId());
                params6.put("data", url);
                requstGet(new TypedCallback(String.class) {
                    @Override
                    public void onResult(Result result, Object o) {
                        if (result.getS()) {
                            adapter.getItem(0).setUrl(url);
                            adapter.notifyItemChanged(0);
                        } else {
                            showToastShort("修改失败！");
                        }
                        hideLoading();
                    }
                }, ApiUrls.addStoryContentUrl, params6);
                break;
            case 10011: // 景点排序
                // The sort screen returns the fragment rows in their new order. Their ids are
                // joined with commas, so rows with ids 7, 3 and 9 are sent as "7,3,9".
                final List<CreateScenery> selected = (List<CreateScenery>) data1.getSerializableExtra(IntentExtras.extraCusTags);
                if (null == selected) {
                    return;
                }

                StringBuilder ids = new StringBuilder();
                for (int i = 0; i < selected.size(); i++) {
                    if (i != 0) {
                        ids.append(",");
                    }
                    CreateScenery s = selected.get(i);
                    ids.append(s.getId());
                }
                HashMap<String, Object> params3 = new HashMap<>();
                params3.put("k", BaseApplication.getChannel());
                params3.put("ids", ids.toString());
                requstGet(new TypedCallback(String.class) {
                    @Override
                    public void onResult(Result result, Object o) {

                        if (result.getS()) {
                            // Removes the fragment rows (types 0, 1, 2) from the last index down
                            // to 1, keeping the header, address and footer rows. Removal goes from
                            // the end so the remaining indices stay valid.
                            int count = adapter.getItems().size() - 1;
                            for (int i = count; i > 0; i--) {
                                if (adapter.getItem(i).getItemType() < 3) {
                                    adapter.removeAt(i);
                                }
                            }
                            // The reordered rows go back in starting at index 1. For example,
                            // after the removal, [header, address] with a, b selected becomes
                            // [header, a, b, address]. The rows put back are the objects read from
                            // the result intent.
                            for (int i = 0; i < selected.size(); i++) {
                                adapter.insert(selected.get(i), i + 1);
                            }

                        } else {
                            showToastShort(result.getM());
                        }
                    }
                }, ApiUrls.sightSortListUrl, params3);
                break;

            case 10012: // 新增地址并显示出来
                // Coordinates default to 0.0 when absent. The address is posted to the sight's own
                // "/set" url built from its id.
                double lat = data1.getDoubleExtra("lat", 0.0);
                double lng = data1.getDoubleExtra("lng", 0.0);
                String address = data1.getStringExtra("address");
                String districtId = data1.getStringExtra("districtId");
                HashMap<String, Object> params1 = new HashMap<>();
                params1.put("k", BaseApplication.getChannel());
                params1.put("lng", lng);
                params1.put("lat", lat);
                params1.put("address", address);
                params1.put("districtId", districtId);
                requstGet(new TypedCallback(EditSceneryResult.class) {
                    @Override
                    public void onResult(Result result, Object data) {
                        hideLoading();
                        if (result.getS() && data != null) {
                            EditSceneryResult sceneryContent = (EditSceneryResult) data;
                            // Only the address row changes: it takes the returned id and address,
                            // and a full refresh redraws it.
                            for (CreateScenery c : adapter.getItems()) {
                                if (c.getItemType() == 4) {
                                    c.setSightId(sceneryContent.getId() + "");
                                    c.setTitle(sceneryContent.getAddress());
                                    adapter.notifyDataSetChanged();
                                    break;
                                }
                            }
                        } else {
                            ToastUtil.show(result.getM());
                        }
                    }
                }, ApiUrls.sightBaseUrl + "/" + scenery.getId() + "/set", params1);
                break;
            case 10018: // 添加景点类型
                // After the category screen, the whole story is fetched again, but only the
                // address row's sightId, address and category names are copied. Fragments are left
                // as they are.
                getLoadingView().show();
                HashMap<String, Object> params8 = new HashMap<>();
                params8.put("k", BaseApplication.getChannel());
                params8.put("sightId", scenery.getId());
                params8.put("userId", UserSession.getInstance().getUser().getD().getUserId());

                requstGet(new TypedCallback(SceneryContent.class) {
                    @Override
                    public void onResult(Result result, Object o) {
                        getLoadingView().hide();
                        if (result.getS() && o != null) {
                            SceneryContent sceneryContent = (SceneryContent) o;
                            if (sceneryContent.getSightVo() != null){
                                for (CreateScenery c : adapter.getItems()) {
                                    if (c.getItemType() == 4) {
                                        c.setSightId(scenery.getId()); // 这里将景点ID赋给位置标题
                                        if (sceneryContent.getSightVo().getAddress() != null)
                                            c.setTitle(sceneryContent.getSightVo().getAddress());
                                        c.setTstypeName(sceneryContent.getSightVo().getTstypeName());
                                        adapter.notifyDataSetChanged();
                                        break;
                                    }
                                }
                            }
                        } else {
                            ToastUtil.show(result.getM());
                        }
                    }
                }, ApiUrls.selectStoryByConditionUrl(), params8);
                break;
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Created on first use and reused. The save button ("继续编辑") only dismisses it.
     */
    private SaveDraftDialog exitDialog;

    @Override
    public void onBackPressed() {
        if (exitDialog == null) {
            exitDialog = new SaveDraftDialog(this);
            exitDialog.setDiscardText(" 离开 ").setSaveText("继续编辑")
                    .setContent("已将您编辑的风景自动保存，确定要离开编辑页面么？")
                    .setSaveListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            exitDialog.dismiss();
                        }
                    });

        }
        exitDialog.show();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Placed before super.onCreate because Android accepts window feature requests only before
        // content is added.
        requestWindowNoTitle(true);

        super.onCreate(savedInstanceState);
        // Must be set before initAdapter, because addDefaultItems adds this object as row 0 and
        // loadSceneryContent sends its id.
        scenery = (CreateScenery) getIntent().getSerializableExtra(IntentExtras.extraCusTags);
        initAdapter();
    }

    @Override
    protected void onDestroy() {
        // Releases the current guide overlay, if any, and drops the reference before the activity
        // is torn down.
        if (null != helpView) {
            helpView.release();
            helpView = null;
        }
        super.onDestroy();
    }
}
