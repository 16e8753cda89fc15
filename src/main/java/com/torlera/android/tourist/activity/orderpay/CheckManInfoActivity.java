/*
 * Shows one check-in guest's name and ID number in one of two modes, chosen by whether the
 * launching intent carries a "checkMan" extra. With the extra, the fields are filled and locked,
 * and only the bottom button acts, calling the remove endpoint. Without it, the title-bar save
 * text validates both fields and then calls the save endpoint. Either request shows the loading
 * view until its callback, which then finishes with RESULT_OK on success or toasts the server
 * message on failure.
 */
package com.torlera.android.tourist.activity.orderpay;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torlera.android.BaseActivity;
import com.torlera.android.BaseApplication;
import com.torlera.android.R;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.network.TypedCallback;
import com.torlera.android.common.utils.MiscUtils;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.tourist.model.entity.CheckMan;
import com.torlera.android.tourist.model.entity.Result;

import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * 入住人信息界面
 */
public class CheckManInfoActivity extends BaseActivity implements View.OnClickListener {
    private EditText nameInput;//姓名
    private EditText idCardInput;//证件号码
    private TextView priceTipView;
    /**
     * Set only when launched with the "checkMan" extra; delete() reads its id, so it depends on
     * that mode.
     */
    private CheckMan checkMan;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_man_info);
        initViews();
    }

    //初始化视图
    private void initViews() {
        nameInput = (EditText) findViewById(R.id.name);
        idCardInput = (EditText) findViewById(R.id.number);
        priceTipView = (TextView) findViewById(R.id.tv_pricetip);
        // The right title text is the save trigger; onClick treats every view other than the
        // bottom button as save.
        getTitleRightTextView().setOnClickListener(this);
        setTitleViewLeftButtonImage(false);//隐藏返回按钮
        if (getIntent().hasExtra("checkMan")) {//判断是否有入住人数据
            checkMan = (CheckMan) getIntent().getSerializableExtra("checkMan");
            setTitle("删除入住人");//显示删除入住人标题
            // A null name or ID becomes an empty string, so setText never receives null.
            nameInput.setText(checkMan.getName() == null ? "" : checkMan.getName());
            idCardInput.setText(checkMan.getIdCardNo() == null ? "" : checkMan.getIdCardNo());
            // Only this branch registers the bottom button, so delete() can run only when checkMan
            // is set.
            findViewById(R.id.bottom_button).setOnClickListener(this);
            getTitleRightTextView().setVisibility(View.GONE);//隐藏标题栏右边按钮
            nameInput.setEnabled(false);//不可编辑
            idCardInput.setEnabled(false);
            priceTipView.setText("信息不可更改");
        } else {
            setTitle("添加入住人");
            findViewById(R.id.bottom_button).setVisibility(View.GONE);
            setTitleRightText("保存");
        }
    }

    //校验姓名
    private boolean isNameValid() {
        // Accepts 2 to 30 characters that are either all CJK ideographs or all Latin letters, dots
        // and whitespace, so mixing the two sets fails. The text is matched untrimmed: "Zhang San"
        // passes, but an ideograph name with a trailing space fails.
        return Pattern.compile("^([\\u4e00-\\u9fa5]{2,30}|[a-zA-Z\\.\\s]{2,30})$").matcher(nameInput.getText().toString()).matches();
    }

    //校验身份证号
    private boolean isIdCardInvalid() {
        // Negates MiscUtils.isIdCard, so true means the ID text blocks saving.
        return !MiscUtils.isIdCard(idCardInput.getText().toString());
    }

    //保存入住人
    private void saveCheckMan() {
        getLoadingView().show();//显示加载视图
        HashMap<String, Object> params = new HashMap<>();
        // "k" carries the app channel, sent with every request on these screens.
        params.put("k", BaseApplication.getChannel());
        // Values are trimmed here, although validation ran on the untrimmed text.
        params.put("name", nameInput.getText().toString().trim());
        params.put("idCardNo", idCardInput.getText().toString().trim());
        requstGet(new TypedCallback(String.class) {
            @Override
            public void onResult(Result result, Object data) {
                getLoadingView().hide();//隐藏加载视图
                if (result.getS()) {//保存入住人成功
                    Intent intent = new Intent();
                    intent.putExtra("checkMan_name", nameInput.getText().toString().trim());
                    intent.putExtra("checkMan_idCardNo", idCardInput.getText().toString().trim());
                    // Closes with RESULT_OK; the guest list reloads page 1 on any RESULT_OK it
                    // receives.
                    setResult(RESULT_OK);
                    finish();
                } else {//保存入住人失败
                    showToast(result.getM());
                }
            }
        }, ApiUrls.saveCheckInUserUrl(), params);
    }

    //删除入住人
    private void delete() {
        getLoadingView().show();//显示加载视图
        HashMap<String, Object> params = new HashMap<>();
        params.put("k", BaseApplication.getChannel());
        // "ids" takes this single guest's id.
        params.put("ids", checkMan.getId());
        requstGet(new TypedCallback(CheckMan.class) {
            @Override
            public void onResult(Result result, Object data) {
                getLoadingView().hide();//隐藏加载视图
                if (result.getS()) {//删除入住人成功
                    Intent intent = new Intent();
                    // The "delete" extra is an empty-string marker returned alongside RESULT_OK.
                    intent.putExtra("delete", "");
                    setResult(RESULT_OK, intent);
                    finish();
                } else {//删除入住人失败
                    showToast(result.getM());
                }
            }
        }, ApiUrls.removeCheckInPersonUrl(), params);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bottom_button://删除入住人
                delete();
                break;
            default://保存入住人
                // The name is checked before the ID, so only the first failing field's toast is
                // shown.
                if (!isNameValid()) {//姓名校验失败
                    ToastUtil.show("请您正确填写真实姓名（2-30个字符）");
                } else if (isIdCardInvalid()) {//身份证号校验失败
                    ToastUtil.show("请您正确填写身份证号");
                } else {//姓名与身份证号校验成功，保存用户
                    saveCheckMan();
                }
                break;
        }
    }
}
