/*
 * Lets the user edit one text field of a shared draft, chosen by an integer type passed in the
 * launching intent. Types 10013 and 10014 edit the title and kitchen description of the cached
 * CateBundle, and types 10016 and 10017 edit the title and car description of the held
 * VehicleEntity. onCreate reads the type and any starting text, then setupEditor sets the title,
 * length cap, and hint or text. The first onResume then replaces the text with the value already
 * stored in the shared object, if that value is non-empty. Pressing the right title button writes
 * the trimmed text back into the shared object and closes, or shows a toast naming the allowed
 * length range.
 */
package com.torlera.android.tourist.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.torlera.android.BaseActivity;
import com.torlera.android.R;
import com.torlera.android.common.constant.IntentExtras;
import com.torlera.android.common.utils.BundleCache;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.common.utils.VehicleHolder;
import com.torlera.android.tourist.model.cateEntity.CateBundle;
import com.torlera.android.tourist.model.entity.release.VehicleEntity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_edite_message)
public class EditeMessageActivity extends BaseActivity {

    /**
     * Character cap used by the text watcher and the save check; setupEditor resets it to 30 or
     * 2000 per type, so this initial 30 only remains for types matching no case.
     */
    int maxLength = 30;
    /**
     * Shared drafts fetched from BundleCache and VehicleHolder in onResume and again on save;
     * edits go into these objects rather than back through an activity result.
     */
    CateBundle cateBundle;
    VehicleEntity vehicle;
    @ViewInject(R.id.id_edite_message)
    private EditText editText;
    private int editType;
    private String initialText;
    /**
     * Makes onResume copy the stored value into the editor only once, so later resumes keep what
     * the user has typed since.
     */
    private boolean storedTextLoaded = false;

    @ViewInject(R.id.id_edit_limit)
    TextView limitText;

    private void setupEditor() {
        setTitleRightText("确定");
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // On overflow the text is cut to the first maxLength chars; with a cap of 30,
                // pasting to 32 chars sets 30 back, which re-enters this callback with a valid
                // length, and then the cursor moves to the end.
                if (s.toString().length() > maxLength) {
                    editText.setText(s.toString().substring(0, maxLength));
                    editText.setSelection(maxLength);
                }
                // Counter shows the length after any truncation against the cap, filled into a
                // format string with two numbers.
                limitText.setText(getString(R.string.text_number_3, editText.getText().toString().length(), maxLength));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Each case sets maxLength before calling setText, so text from the intent is already cut
        // to the per-type cap by the watcher.
        switch (editType) {
            case 10013:  // 修改私厨名称
                setTitle("私厨名称");
                maxLength = 30;
                // Empty starting text shows a type-specific hint instead; onCreate has already
                // turned a null extra into an empty string.
                if( TextUtils.isEmpty( initialText ) ) {
                    editText.setHint( getString( R.string.hint_kitchens_name ) );
                }else{
                    editText.setText( initialText );
                }
                updateCounter(initialText);
                break;
            case 10014:  // 店铺描述
                setTitle("店铺描述");
                maxLength = 2000;
                if( TextUtils.isEmpty( initialText ) ) {
                    editText.setHint( getString( R.string.hint_kitchens_describe ) );
                }else{
                    editText.setText( initialText );
                }
                updateCounter(initialText);
                break;
            case 10016:  // 服务标题
                setTitle("服务标题");
                maxLength = 30;
                if( TextUtils.isEmpty( initialText ) ) {
                    editText.setHint( getString( R.string.servicetitlehint) );
                }else{
                    editText.setText( initialText );
                }
                updateCounter(initialText);
                break;
            case 10017:  // 服务描述
                setTitle("服务概述");
                maxLength = 2000;
                if( TextUtils.isEmpty( initialText ) ) {
                    editText.setHint( getString( R.string.servicesummaryhint ) );
                }else{
                    editText.setText( initialText );
                }
                updateCounter(initialText);
                break;
            default:
                break;
        }
    }

    /**
     * Writes the counter label as zero over the current cap, for example 0/2000 for the two
     * description types.
     */
    private void updateCounter(String text) {
       int length = text.length();
       limitText.setText("0/" + maxLength);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing flag yields 0, which matches no case, leaving no title change, the cap at 30
        // and a plain editor.
        editType = getIntent().getIntExtra(IntentExtras.extraFlag, 0);
        initialText = getIntent().getStringExtra(IntentExtras.extraContent);
        // Normalised to empty so the hint test in setupEditor and the length call in updateCounter
        // never receive null.
        if (TextUtils.isEmpty(initialText)) {
            initialText = "";
        }
        setupEditor();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume, before the one-time guard, so the fields refer to the current
        // cached objects even when the text is not reloaded.
        cateBundle = BundleCache.getCateBundle();
        vehicle = VehicleHolder.getVehicleEntity();
        if (storedTextLoaded) {
            return;
        }
        storedTextLoaded = true;
        switch (editType) {
            case 10013:  // 修改私厨名称
                // Only a non-empty stored value replaces the text set from the intent; an empty
                // one leaves the intent's text or the hint in place.
                if (!TextUtils.isEmpty(cateBundle.getTitle()))
                    editText.setText(cateBundle.getTitle());
                break;
            case 10014:  // 店铺描述
                if (!TextUtils.isEmpty(cateBundle.getKitchenDescription()))
                    editText.setText(cateBundle.getKitchenDescription());
                break;
            case 10016:  // 服务标题
                if (!TextUtils.isEmpty(vehicle.getTitle()))
                    editText.setText(vehicle.getTitle());
                break;
            case 10017:  // 服务描述
                if( !TextUtils.isEmpty( vehicle.getCarDescription() ) )
                    editText.setText( vehicle.getCarDescription() );
                break;
            default:
                break;
        }
    }

    @Override
    protected void onTitleRightPressed() {
        super.onTitleRightPressed();
        // Trimmed before checking and saving, so surrounding spaces neither count toward the
        // limits nor get stored.
        String text = editText.getText().toString().trim();
        //对录入的添加判断
        if (!TextUtils.isEmpty(text) && (text.length() >= 4 && text.length() <= maxLength)) {
            // The minimum of 4 applies to every type and the maximum is the per-type cap; a 3-char
            // name is rejected and a 30-char name accepted for type 10013.
            switch (editType) {
                case 10013:  // 修改私厨名称
                    // The draft is fetched again right before writing, and finish runs only after
                    // the write, so a type matching no case neither saves nor closes.
                    cateBundle = BundleCache.getCateBundle();
                    cateBundle.setTitle(text);
                    finish();
                    break;
                case 10014:  // 修改私厨描述
                    cateBundle = BundleCache.getCateBundle();
                    cateBundle.setKitchenDescription(text);
                    finish();
                    break;
                case 10016:  // 服务标题
                    vehicle = VehicleHolder.getVehicleEntity();
                    vehicle.setTitle(text);
                    finish();
                    break;
                case 10017:  // 服务描述
                    vehicle = VehicleHolder.getVehicleEntity();
                    vehicle.setCarDescription(text);
                    finish();
                    break;
                default:
                    break;
            }
        } else {
            // Each toast states the accepted range for its type; a type matching no case shows
            // nothing.
            switch (editType) {
                case 10013:  // 修改私厨名称
                    ToastUtil.show("请您正确填写私厨名称（4-30个字）");
                    break;
                case 10014:  // 店铺描述
                    ToastUtil.show("请您正确填写私厨描述（4-2000个字）");
                    break;
                case 10016:  // 服务标题
                    ToastUtil.show("请您正确填写服务标题（4-30个字）");
                    break;
                case 10017:  // 服务描述
                    ToastUtil.show("请您正确填写服务概述（4-2000个字）");
                    break;
                default:
                    break;
            }
        }
    }


}
