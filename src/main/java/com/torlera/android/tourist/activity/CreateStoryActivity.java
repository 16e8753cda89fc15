/*
 * One screen edits a short piece of text in a mode chosen by the integer extraFlag extra: edit a
 * title (10000), add text (10003), edit text (10004), add a subtitle (10005), edit a subtitle
 * (10006), or, for any other value, create a story. initTitle reads the mode and the original text
 * and sets up the title bar. Add and create modes use the title-bar right button, handled in
 * onTitleRightPressed; modes 10004 and 10006 get an inflated top bar with finish and delete
 * buttons instead. Every exit path trims the input, checks it with isInputInvalid and hands it
 * back through setResult, except create mode, which sends the title to the server and opens
 * AddScenicSomeActivity. editMode is shared by every handler, so initTitle must run in onCreate
 * before any click can arrive.
 */
package com.torlera.android.tourist.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torlera.android.BaseActivity;
import com.torlera.android.BaseApplication;
import com.torlera.android.R;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.constant.IntentExtras;
import com.torlera.android.common.constant.UserConstant;
import com.torlera.android.common.network.TypedCallback;
import com.torlera.android.common.utils.UserSession;
import com.torlera.android.tourist.model.entity.CreateScenery;
import com.torlera.android.tourist.model.entity.Result;

import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 创建故事+编辑小标题和文字
 */
@ContentView(R.layout.activity_create_scenic)
public class CreateStoryActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.id_edit_create_scenic)
    EditText contentEdit;
    /**
     * Text passed in by the caller; it is only shown in modes 10000, 10004 and 10006 and is null
     * when the extra is absent.
     */
    private String originalText;

    /**
     * Defaults to 0 when the extra is missing, and 0 matches no branch, so such a launch behaves
     * as create-story.
     */
    private int editMode;
    private final int maxLength = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void initTitle() {
        editMode = getIntent().getIntExtra(IntentExtras.extraFlag, 0);
        originalText = getIntent().getStringExtra(IntentExtras.extraEditSceneryTitle);
        // The filter is installed before the original text is loaded, so both typed and preloaded
        // text are capped at maxLength characters.
        contentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        if (editMode == 10000) {
            //编辑标题
            setTitleRightText("确认");
            setTitle("编辑标题");
            contentEdit.setText(originalText);
        } else if (editMode == 10003) {
            //添加文字
            setTitleRightText("完成");
            setTitle("添加文字");
            contentEdit.setHint("写点什么吧！介绍下景点");
        } else if (editMode == 10004) {
            //编辑文字
            addTopBar();
            setTitle("编辑文字");
            contentEdit.setText(originalText);
        } else if (editMode == 10005) {
            //添加小标题
            setTitleRightText("完成");
            setTitle("添加小标题");
            contentEdit.setHint("添加一个目录让你的风景更加清晰");
        } else if (editMode == 10006) {
            //编辑小标题
            addTopBar();
            setTitle("编辑小标题");
            contentEdit.setText(originalText);
        } else {
            //创建风景
            setTitleRightText("确认");
            setTitle("创建故事");
        }
    }

    /**
     * Callers pass trimmed text, so whitespace-only input counts as empty. Returns true and shows
     * a toast picked by mode; modes 10004, 10005 and create fall through to the generic message.
     */
    private boolean isInputInvalid(String text) {
        if (TextUtils.isEmpty(text)) {
            if (editMode == 10000) {
                showToast("请输入景点标题！");
            } else if (editMode == 10003) {
                showToast("请输入内容！");
            } else if (editMode == 10006) {
                showToast("请输入小标题！");
            } else {
                showToast("输入的标题不能为空！");
            }
            return true;
        }
        return false;
    }

    /**
     * 添加标题栏
     */
    private void addTopBar() {
        View v = getLayoutInflater().inflate(R.layout.edit_scenery_item_topbar, null);
        //完成
        TextView finishButton = (TextView) v.findViewById(R.id.edit_button);
        //删除
        TextView deleteBtn = (TextView) v.findViewById(R.id.edit_delete_button);
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Result code equals editMode (10004 or 10006) and carries the trimmed text under
                // extraEditSceneryContentText.
                String text = contentEdit.getText().toString().trim();
                if (!isInputInvalid(text)) {
                    setResult(editMode, new Intent().putExtra(IntentExtras.extraEditSceneryContentText, text));
                    finish();
                }
            }
        });

        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete asks for confirmation in both modes. On confirm it returns the literal
                // "delete" under the same extra the finish button uses, so the caller must treat
                // that string as a deletion marker rather than as new text.
                if (editMode == 10004) {
                    showDialog("确定从风景中删除这些文字？", "暂时不了",
                            "删除", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dissDialog();
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dissDialog();
                                    setResult(editMode, new Intent().putExtra(IntentExtras.extraEditSceneryContentText, "delete"));
                                    finish();
                                }
                            });
                } else if (editMode == 10006) {
                    showDialog("确定从风景中删除这个小标题？", "暂时不了",
                            "删除", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dissDialog();
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dissDialog();
                                    setResult(editMode, new Intent().putExtra(IntentExtras.extraEditSceneryContentText, "delete"));
                                    finish();
                                }
                            });
                }
            }
        });
        // Places the inflated finish/delete bar in the right-hand area of the window title.
        setWindowTitleRight(v, true);
    }

    /**
     * 重写左边的返回事件
     */
    @Override
    protected void onTitleBackPressed() {
        // Edit modes ask before discarding changes. The left button finishes without setting a
        // result, and the right one keeps the editor open. Add and create modes close at once.
        if (editMode == 10000 || editMode == 10004 || editMode == 10006) {
            showDialog("要放弃本次编辑吗？", "放弃",
                    "继续编辑", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dissDialog();
                        }
                    });
        } else {
            finish();
        }
    }

    /**
     * 重写右边的确定事件
     */
    @Override
    protected void onTitleRightPressed() {
        super.onTitleRightPressed();

        String contentText = contentEdit.getText().toString().trim();
        if (!isInputInvalid(contentText)) {
            // Result codes differ by mode. Title edit 10000 answers with 10001 under
            // extraEditSceneryTitle, while add-text 10003 and add-subtitle 10005 echo their own
            // code under extraAddSceneryContentText.
            if (editMode == 10000) {
                //返回编辑标题
                setResult(UserConstant.EDITE_CREATE_SCENERY_RESULT, new Intent().putExtra(IntentExtras.extraEditSceneryTitle, contentText));
                finish();
            } else if (editMode == 10003) {
                //返回添加文本
                setResult(UserConstant.ADD_SCENERY_CONTENT_TEXT, new Intent().putExtra(IntentExtras.extraAddSceneryContentText, contentText));
                finish();
            } else if (editMode == 10005) {
                //返回添加小标题
                setResult(UserConstant.ADD_SCENERY_LINE_TITLE, new Intent().putExtra(IntentExtras.extraAddSceneryContentText, contentText));
                finish();
            } else {
                //提交网络，创建风景
                showLoading();
                // Request parameters are the app channel, the trimmed title and the logged-in
                // user's id converted to a string by concatenation.
                HashMap map = new HashMap<>();
                map.put("k", BaseApplication.getChannel());
                map.put("title", contentText);
                map.put("userId", UserSession.getInstance().getUser().getD().getUserId() + "");
                requstGet(new TypedCallback(CreateScenery.class) {
                    @Override
                    public void onResult(Result r, Object o) {
                        hideLoading();
                        // On success the response is cast to CreateScenery and passed to
                        // AddScenicSomeActivity under extraCusTags. This activity is not finished,
                        // so going back from the new screen returns here.
                        if (r.getS()) {
                            //跳转到创建的风景
                            CreateScenery data = (CreateScenery) o;
                            Intent i = new Intent(CreateStoryActivity.this, AddScenicSomeActivity.class);
                            i.putExtra(IntentExtras.extraCusTags, data);
                            startActivity(i);
                        } else {
                            // On failure the server's message is shown and the user stays on this
                            // screen.
                            showToast(r.getM());
                        }
                    }

                }, ApiUrls.addSightUrl, map);


            }
        }
    }

    @Override
    public void onClick(View v) {

        // A view with id edit_button is handled like the top bar's finish button: valid trimmed
        // text is returned under result code editMode.
        switch (v.getId()) {
            case R.id.edit_button:
                String contentText = contentEdit.getText().toString().trim();
                if (!isInputInvalid(contentText)) {
                    setResult(editMode, new Intent().putExtra(IntentExtras.extraEditSceneryContentText, contentText));
                    finish();
                }
                break;
        }
    }
}
