/*
 * A RelativeLayout that inflates its own layout and shows one example item. It shows either an
 * image with a title and description, or, when the item has no drawable, a back link and an
 * explanation text. All three constructors run the same initViews, and setValues switches which of
 * those views are visible.
 */
package com.torlera.android.fragment;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlera.android.R;
import com.torlera.android.common.helperlmp.SpanHelper;
import com.torlera.android.common.utils.ImageLoader;
import com.torlera.android.common.utils.ViewUtils;
import com.torlera.android.tourist.activity.ImageActivity.ImageExampleActivity;

public class ImageExampleFragment extends RelativeLayout {

    private ImageView imageView;
    private TextView titleView, contentView, explainView, backView;

    public ImageExampleFragment(Context context) {
        super(context);
        initViews();
    }

    public ImageExampleFragment(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ImageExampleFragment(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.fragment_image_example, this, true);
        imageView = (ImageView) findViewById(R.id.imageview);
        titleView = (TextView) findViewById(R.id.title_image);
        contentView = (TextView) findViewById(R.id.content_image);
        explainView = (TextView) findViewById(R.id.content_explain);
        backView = (TextView) findViewById(R.id.back_image);
        // The coloured explanation text is built once here and kept hidden until an item without a
        // drawable is shown.
        explainView.setText(SpanHelper.createColoredFormattedText("实物实拍", getResources(), R.string.image_content_explain_, "#1cbd11"));
        ViewUtils.setVisibilityIfChanged(explainView,View.GONE);
    }

    public void setValues(ImageExampleActivity.ExampleItem item) {
        // A drawableId of 0 means there is no image: title and description are cleared, and the
        // back view finishes the hosting Activity, so this view must sit in an Activity context.
        if(item.drawableId == 0){
            imageView.setVisibility(View.GONE);
            ViewUtils.setVisibilityIfChanged(backView,View.VISIBLE);
            ViewUtils.setVisibilityIfChanged(explainView, View.VISIBLE);
            titleView.setText("");
            contentView.setText("");
            backView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    ((Activity)v.getContext()).finish();
                }
            });
        }else {
            // The image view is made visible again because an earlier setValues call with
            // drawableId 0 may have hidden it.
            ViewUtils.setVisibilityIfChanged(backView,View.GONE);
            ViewUtils.setVisibilityIfChanged(explainView,View.GONE);
            ViewUtils.setVisibilityIfChanged(imageView,View.VISIBLE);
            ImageLoader.loadResource(imageView, item.drawableId);
            titleView.setText(item.title);
            contentView.setText(item.description);
        }
    }
}
