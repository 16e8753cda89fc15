/*
 * One text editor is reused for several scenery editing tasks, chosen by the integer mode read
 * from the launching intent. initViews sets the title, button label, hint or prefilled text for
 * each mode. Edit modes 10004 and 10006 also install a top bar with edit and delete buttons and
 * set edited, so the usual right title button is ignored. Submitting checks the trimmed length. It
 * then either returns the text to the caller through setResult and finishes, or, in the default
 * create mode, sends the title to the server and opens AddScenicSomeActivity with the created
 * scenery.
 */
package com.torlera.android.tourist.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.common.utils.UserSession;
import com.torlera.android.tourist.model.entity.CreateScenery;
import com.torlera.android.tourist.model.entity.Result;

import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 景点增加设置
 */
@ContentView(R.layout.activity_create_scenic)
public class CreateScenicActivity extends BaseActivity implements TextWatcher, View.OnClickListener {

    /**
     * Set once in initViews from IntentExtras.extraFlag. The default of 0 falls into the create
     * branch, and every later handler branches on these same values.
     */
    private int mode;
    private String initialText;
    @ViewInject(R.id.id_edit_create_scenic)
    EditText contentEdit;
    /**
     * Hard cap on typed characters; the submit checks apply the tighter limits of 255 or 30.
     */
    private final int maxLength = 1000;
    /**
     * True only after initEditTopBar has run (modes 10004 and 10006); it makes onTitleRightPressed
     * return at once.
     */
    private boolean edited;

    private void initViews() {
        setTitleViewLeftButtonImage(false);
        setTitleLeftText("取消");
        setTitleRightTextColor(Color.parseColor("#666666"));
        mode = getIntent().getIntExtra(IntentExtras.extraFlag, 0);
        initialText = getIntent().getStringExtra(IntentExtras.extraEditSceneryTitle);
        contentEdit.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(maxLength)
        });
        // Added before the prefill below, so setText already triggers onTextChanged and colors the
        // right button for the initial text.
        contentEdit.addTextChangedListener(this);
        // Mode 10000 and the edit modes prefill initialText; the add modes start empty with a
        // hint.
        if (mode == 10000) {
            setTitleRightText("确认");
            setTitle("编辑标题");
            contentEdit.setText(initialText);
        } else if (mode == 10003) {
            setTitleRightText("完成");
            setTitle("添加文字");
            contentEdit.setHint("写点什么吧！介绍下景点");
        } else if (mode == 10004) {
            setTitleRightText("修改");
            initEditTopBar();
            setTitle("编辑文字");
            contentEdit.setText(initialText);
        } else if (mode == 10005) {
            setTitleRightText("完成");
            setTitle("添加小标题");
            contentEdit.setHint("添加一个目录让你的风景更加清晰");
        } else if (mode == 10006) {
            setTitleRightText("修改");
            initEditTopBar();
            setTitle("编辑小标题");
            contentEdit.setText(initialText);
        } else {
            setTitleRightText("确认");
            setTitle("创建风景");
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }


    /**
     * 验证输入的内容
     *
     * @param content
     * @return true：为空（无效）；false：不为空
     */
    private boolean validateInput(String content) {
        // Returns true when content is empty and shows a toast worded for the mode; callers submit
        // only when it returns false.
        if (TextUtils.isEmpty(content)) {
            if (mode == 10000)
                showToastShort("请输入景点标题！");
            else if (mode == 10003)
                showToastShort("请输入内容！");
            else if (mode == 10006)
                showToastShort("请输入小标题！");
            else
                showToastShort("输入的标题不能为空！");
            return true;
        }
        return false;
    }

    //初始化编辑按钮
    private void initEditTopBar() {
        // Set first so that right title presses are blocked while this top bar takes the right
        // side.
        edited = true;
        View tobBarContent = getLayoutInflater().inflate(R.layout.edit_scenery_item_topbar, null);
        TextView editButton = (TextView) tobBarContent.findViewById(R.id.edit_button);
        TextView editDeleteButton = (TextView) tobBarContent.findViewById(R.id.edit_delete_button);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = contentEdit.getText().toString().trim();
                //输入内容，字数限制
                if (mode == 10003 || mode == 10004) {
                    // Text modes allow 4 to 255 trimmed characters and title modes allow 4 to 30.
                    // For example, a 3-character entry or a 31-character subtitle is rejected with
                    // a toast and nothing is returned.
                    if (content.length() < 4 || content.length() > 255) {
                        ToastUtil.show("请输入4-255个字");
                        return;
                    }
                } else {
                    if (content.length() < 4 || content.length() > 30) {
                        ToastUtil.show("请输入4-30个字");
                        return;
                    }
                }

                if (!validateInput(content)) {
                    // The result code is the mode itself, so the caller can tell a text edit from
                    // a subtitle edit.
                    setResult(mode, new Intent().putExtra(IntentExtras.extraEditSceneryContentText, content));
                    finish();
                }
            }
        });
        editDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletion asks for confirmation, then returns the literal string delete under the
                // same extra used for edited text; other modes do nothing here.
                if (mode == 10004)
                    showDialog("确定从风景中删除这些文字？", "暂时不了", "删除", R.color.text_org,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dissDialog();
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dissDialog();
                                    setResult(mode, new Intent().putExtra(IntentExtras.extraEditSceneryContentText, "delete"));
                                    finish();
                                }
                            });
               else if (mode == 10006)
                    showDialog("确定从风景中删除这个小标题？", "暂时不了", "删除", R.color.text_org,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dissDialog();
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dissDialog();
                                    setResult(mode, new Intent().putExtra(IntentExtras.extraEditSceneryContentText, "delete"));
                                    finish();
                                }
                            });
            }
        });
        // The inflated bar takes over the right side of the title.
        setWindowTitleRight(tobBarContent, true);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Colors the right title text gray below 4 characters and green from 4 upward, matching
        // the minimum checked on submit. This count uses untrimmed text, so spaces count here but
        // not on submit.
        if (s.toString().length() < 4)
            setTitleRightTextColor(Color.parseColor("#666666"));
        else
            setTitleRightTextColor(Color.parseColor("#1cbd11"));
    }

    @Override
    public void onClick(View v) {
        // Handles edit_button with only the emptiness check and returns the trimmed text with the
        // mode as the result code.
        switch (v.getId()) {
            case R.id.edit_button:
                String edit = contentEdit.getText().toString().trim();

                if (!validateInput(edit)) {
                    setResult(mode, new Intent().putExtra(IntentExtras.extraEditSceneryContentText, edit));
                    finish();
                }
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    protected void onTitleBackPressed() {
        // Modes that start with existing text ask for confirmation before discarding: the first
        // listener dismisses and finishes, the second only dismisses. Add and create modes close
        // directly.
        if (mode == 10000 || mode == 10004 || mode == 10006) {
            showDialog("确认放弃编辑？", "放弃", "继续编辑", R.color.green_color,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dissDialog();
                            finish();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dissDialog();
                        }
                    });
        } else
            finish();
    }

    @Override
    protected void onTitleRightPressed() {
        //防止在编辑状态下点击添加按钮
        if (edited) return;
        super.onTitleRightPressed();
        // Emptiness is checked before length, so an empty entry gets the toast for its mode rather
        // than the range message.
        String content = contentEdit.getText().toString().trim();
        if (!validateInput(content)) {
            //输入内容，字数限制
            if (mode == 10003 || mode == 10004) {
                if (content.length() < 4 || content.length() > 255) {
                    ToastUtil.show("请输入4-255个字");
                    return;
                }
            } else {
                if (content.length() < 4 || content.length() > 30) {
                    ToastUtil.show("请输入4-30个字");
                    return;
                }
            }

            // A title edit answers with result code 10001 and the title extra; the add modes echo
            // their mode as the code under the add-text extra.
            if (mode == 10000) {
                setResult(UserConstant.EDITE_CREATE_SCENERY_RESULT, new Intent().putExtra(IntentExtras.extraEditSceneryTitle, content));
                finish();
            } else if (mode == 10003) {
                setResult(UserConstant.ADD_SCENERY_CONTENT_TEXT, new Intent().putExtra(IntentExtras.extraAddSceneryContentText, content));
                finish();
            } else if (mode == 10005) {
                setResult(UserConstant.ADD_SCENERY_LINE_TITLE, new Intent().putExtra(IntentExtras.extraAddSceneryContentText, content));
                finish();
            } else {
                // Default create mode: sends the channel, the title and the current user's id as a
                // string to addSightUrl.
                HashMap params = new HashMap<>();
                params.put("k", BaseApplication.getChannel());
                params.put("title", content);
                params.put("userId", UserSession.getInstance().getUser().getD().getUserId() + "");

                requstGet(new TypedCallback(CreateScenery.class) {
                    @Override
                    public void onResult(Result result, Object data) {
                        // On success the created scenery is passed to AddScenicSomeActivity and
                        // this screen closes. On failure the server message is shown and the user
                        // stays here to retry.
                        if (result.getS()) {
                            CreateScenery cs = (CreateScenery) data;
                            startActivity(new Intent(CreateScenicActivity.this, AddScenicSomeActivity.class)
                                    .putExtra(IntentExtras.extraCusTags, cs));
                            finish();
                        } else
                            showToast(result.getM());
                    }
                }, ApiUrls.addSightUrl, params);
            }
        }
    }
}
