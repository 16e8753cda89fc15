/*
 * A single text-entry screen serves several edit jobs, chosen by the integer flag in the launching
 * intent: editing a story title, adding or editing a text block, and adding or editing a subtitle.
 * Any other flag value means creating a new story. initView sets the hint, title and buttons for
 * the chosen mode. The right title button, or in modify modes a custom edit bar, validates the
 * trimmed text and returns it to the caller through setResult. Only create-story goes to the
 * network, chaining two requests and then opening AddScenicStoryActivity.
 */
package com.torlera.android.tourist.activity.story;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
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
import com.torlera.android.tourist.model.entity.StoryItem;

import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * @ClassName: CreateStoryActivity
 * @Description: 创建故事、编辑标题与文字
 */

@ContentView(R.layout.activity_create_scenic)
public class CreateStoryActivity extends BaseActivity implements TextWatcher, View.OnClickListener {
    /**
     * Single input field shared by every mode; its text is trimmed before each check and before it
     * is returned.
     */
    @ViewInject(R.id.id_edit_create_scenic)
    EditText editText;
    /**
     * Mode constants compared against the intent flag; the add and modify values are also used as
     * result codes, so the caller can tell which edit came back.
     */
    private static final int REQUEST_CREATE = 10000;
    private static final int REQUEST_ADD = 10003;//添加
    private static final int REQUEST_MODIFY = 10004;//修改
    private static final int REQUEST_ADD_LITTLE = 10005;
    private static final int REQUEST_MODIFY_LITTLE = 10006;
    /**
     * Set once in initView from the intent, then read by every later branch: messages, validation,
     * back handling and results. A missing flag gives 0, which matches no constant and selects
     * create-story.
     */
    private int editMode;
    /**
     * Cap applied while typing; it is wider than the 255 and 30 character limits checked on
     * submit, so longer text can be typed but not saved.
     */
    private final int maxLength = 1000;
    /**
     * Existing text from the caller, put into the field only in the title-edit mode and the two
     * modify modes.
     */
    private String initialText;

    private void initView() {
        editMode = getIntent().getIntExtra(IntentExtras.extraFlag, 0);
        initialText = getIntent().getStringExtra(IntentExtras.extraEditSceneryTitle);
        // LengthFilter truncates any edit beyond 1000 characters, including text set in code or
        // pasted.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        // Registering this activity lets onTextChanged recolour the right title button as the user
        // types.
        editText.addTextChangedListener(this);
        setTitleRightTextColor(ContextCompat.getColor(CreateStoryActivity.this, R.color.green_color));
        setTitleLeftText("");
        setTitleRightTextColor(ContextCompat.getColor(CreateStoryActivity.this, R.color.text_gray));
        // In the two modify modes initTopBar replaces the right title with edit and delete
        // buttons, so no right text is set there.
        if (editMode == REQUEST_CREATE) {
            setTitleRightText("确认");
            setTitle("编辑标题");
            editText.setText(initialText);
        } else if (editMode == REQUEST_ADD) {
            setTitleRightText("完成");
            setTitle("添加文字");
            editText.setHint("写点什么吧！介绍一下你的故事～");
        } else if (editMode == REQUEST_MODIFY) {
            initTopBar();
            setTitle("编辑文字");
            editText.setText(initialText);
        } else if (editMode == REQUEST_ADD_LITTLE) {
            setTitleRightText("完成");
            setTitle("添加小标题");
            editText.setHint("添加一个目录让你的故事更加清晰");
        } else if (editMode == REQUEST_MODIFY_LITTLE) {
            initTopBar();
            setTitle("编辑小标题");
            editText.setText(initialText);
        } else {
            setTitleRightText("确认");
            setTitle("创建故事");
        }
    }

    /**
     * Second step of the create chain: sends the new story id and title to the update endpoint. On
     * success the response object is given the title and the id as a String (42 becomes "42") and
     * passed to AddScenicStoryActivity, then this screen closes. The loading view shown in
     * onTitleRightPressed is hidden here in both outcomes.
     */
    private void createStory(final String title, final long id) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("k", BaseApplication.getChannel());
        map.put("id", id);
        map.put("storyTitle", title);
        requstGet(new TypedCallback(CreateScenery.class) {
            @Override
            public void onResult(Result paramT, Object responseBody) {
                getLoadingView().hide();
                if (paramT.getS() == true) {
                    CreateScenery createScenery = (CreateScenery) responseBody;
                    createScenery.setTitle(title);
                    createScenery.setId(id + "");
                    startActivity(new Intent(CreateStoryActivity.this, AddScenicStoryActivity.class).putExtra(IntentExtras.extraCusTags, createScenery));
                    finish();
                } else {
                    showToastMsg(paramT.getM());
                }
            }
        }, ApiUrls.updateStoryUrl(), map);
    }

    /**
     * Returns true and shows a mode-specific prompt when the text is null or empty; because
     * callers trim first, whitespace-only input counts as empty. Add-subtitle, modify-text and
     * create-story modes share the generic message.
     */
    private boolean isInputEmpty(String inputText) {
        if (TextUtils.isEmpty(inputText)) {
            if (editMode == REQUEST_CREATE)
                showToastShort("请输入故事标题！");
            else if (editMode == REQUEST_ADD)
                showToastShort("请输入内容！");
            else if (editMode == REQUEST_MODIFY_LITTLE)
                showToastShort("请输入小标题！");
            else
                showToastShort("输入的标题不能为空！");
            return true;
        }
        return false;
    }

    /**
     * Used only by the two modify modes: inflates a custom right-side bar with a save button and a
     * delete button that asks first. Both return through setResult with editMode as the code, so
     * the caller tells save from delete only by the extra's text.
     */
    private void initTopBar() {
        View rightView = getLayoutInflater().inflate(R.layout.edit_scenery_item_topbar, null);
        TextView button = (TextView) rightView.findViewById(R.id.edit_button);
        TextView deleteButton = (TextView) rightView.findViewById(R.id.edit_delete_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String inpuStringText = editText.getText().toString().trim();
                // Text blocks allow 4 to 255 trimmed characters and titles or subtitles 4 to 30;
                // "abc" (3) is rejected either way. This check runs before isInputEmpty, so blank
                // input shows the range message here.
                if (editMode == REQUEST_ADD || editMode == REQUEST_MODIFY) {
                    if (inpuStringText.length() < 4 || inpuStringText.length() > 255) {
                        ToastUtil.show("请输入4-255个字");
                        return;
                    }
                } else {
                    if (inpuStringText.length() < 4 || inpuStringText.length() > 30) {
                        ToastUtil.show("请输入4-30个字");
                        return;
                    }
                }
                if (isInputEmpty(inpuStringText) == false) {
                    setResult(editMode, new Intent().putExtra(IntentExtras.extraEditSceneryContentText, inpuStringText));
                    finish();
                }
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the modify modes have a delete path; the result carries the literal text
                // "delete" in place of content, and only the dialog's second listener confirms it.
                if (editMode == REQUEST_MODIFY) {
                    showDialog("确定从故事中删除这些文字？", "暂时不了", "删除", R.color.text_org, new View.OnClickListener() {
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
                } else if (editMode == REQUEST_MODIFY_LITTLE) {
                    showDialog("确定从故事中删除这个小标题？", "暂时不了", "删除", R.color.text_org, new View.OnClickListener() {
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
        setWindowTitleRight(rightView, true);
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    /**
     * Saves with only the emptiness check and no length range, returning the trimmed text with
     * editMode as the result code.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_button:
                String inpuStringText = editText.getText().toString().trim();
                if (isInputEmpty(inpuStringText) == false) {
                    setResult(editMode, new Intent().putExtra(IntentExtras.extraEditSceneryContentText, inpuStringText));
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Greys the right button below 4 characters and turns it green from 4 up, matching the submit
     * minimum; it counts untrimmed text, so "  ab" shows green but fails the trimmed length check.
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        if (charSequence.toString().length() < 4) {
            setTitleRightTextColor(ContextCompat.getColor(CreateStoryActivity.this, R.color.text_gray));
        } else {
            setTitleRightTextColor(ContextCompat.getColor(CreateStoryActivity.this, R.color.green_color));
        }
    }

    /**
     * Edits of existing text (title, text block, subtitle) ask before discarding; add modes and
     * create-story close at once. The first listener, labelled give up, finishes, and the second
     * only closes the dialog.
     */
    @Override
    protected void onTitleBackPressed() {
        if (editMode == REQUEST_CREATE || editMode == REQUEST_MODIFY || editMode == REQUEST_MODIFY_LITTLE) {
            showDialog("确定要放弃编辑？", "放弃", "继续编辑", R.color.green_color, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dissDialog();
                    finish();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dissDialog();
                }
            });
        } else
            finish();
    }

    /**
     * Checks run in order: emptiness first with its mode-specific prompt, then the length range,
     * then the branch for the mode.
     */
    @Override
    protected void onTitleRightPressed() {
        super.onTitleRightPressed();
        final String inpuStringText = editText.getText().toString().trim();
        if (isInputEmpty(inpuStringText) == false) {
            if (editMode == REQUEST_ADD || editMode == REQUEST_MODIFY) {
                if (inpuStringText.length() < 4 || inpuStringText.length() > 255) {
                    ToastUtil.show("请输入4-255个字");
                    return;
                }
            } else {
                if (inpuStringText.length() < 4 || inpuStringText.length() > 30) {
                    ToastUtil.show("请输入4-30个字");
                    return;
                }
            }
            // Title edits return result code 10001 with the title extra rather than the mode code;
            // the two add modes return their own code with the add-content extra.
            if (editMode == REQUEST_CREATE) {
                setResult(UserConstant.EDITE_CREATE_SCENERY_RESULT, new Intent().putExtra(IntentExtras.extraEditSceneryTitle, inpuStringText));
                finish();
            } else if (editMode == REQUEST_ADD) {
                setResult(REQUEST_ADD, new Intent().putExtra(IntentExtras.extraAddSceneryContentText, inpuStringText));
                finish();
            } else if (editMode == REQUEST_ADD_LITTLE) {
                setResult(REQUEST_ADD_LITTLE, new Intent().putExtra(IntentExtras.extraAddSceneryContentText, inpuStringText));
                finish();
            } else {
                getLoadingView().show();
                HashMap<String, Object> map = new HashMap<>();
                map.put("k", BaseApplication.getChannel());
                // Sent as a String built from the current session's user id.
                map.put("receiverId", "" + UserSession.getInstance().getUser().getD().getUserId());
                requstGet(new TypedCallback(StoryItem.class) {
                    @Override
                    public void onResult(Result paramT, Object responseBody) {
                        if (paramT.getS() == true) {
                            StoryItem storyItem = (StoryItem) responseBody;
                            createStory(inpuStringText, storyItem.getId());
                        } else {
                            getLoadingView().hide();
                            showToastMsg(paramT.getM());
                        }
                    }
                }, ApiUrls.addReceiverStoryUrl(), map);
            }
        }
    }
}
