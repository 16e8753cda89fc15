/*
 * Row widget with a title, content text or an image, an optional arrow, optional bottom text and a
 * divider, configured from TextArrowStyle attributes. The constructor reads the attributes, lets
 * subclasses read more through readAttributes, inflates getLayoutResId() or a default layout, and
 * calls initViews. It then looks up the shared child ids, so a subclass layout must contain all of
 * them. Showing the image makes the content invisible but keeps its space.
 */
package com.torlera.android.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlera.android.R;

public class TextArrowView extends RelativeLayout {

    private String bottomHint;

    private String contentHint;

    private TextView titleView;

    private TextView contentView;

    private ImageView imageView;

    private ImageView arrowView;

    protected TextView bottomView;

    private View arrowLayout;

    private View dividerView;

    private boolean arrowVisible;

    private boolean bottomVisible;

    private boolean imageVisible;

    private boolean dividerVisible;


    public TextArrowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The indices 0 to 9 follow the order of the TextArrowStyle attribute array, so reordering
        // that declaration changes which value each line reads.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TextArrowStyle);
        int titleColor = array.getColor(0, 0xff888888);
        int contentColor = array.getColor(1, 0xff6e6e6e);
        String title = array.getString(2);
        contentHint = array.getString(3);
        bottomHint = array.getString(4);
        int image = array.getResourceId(5, 0);
        imageVisible = array.getBoolean(6, false);
        arrowVisible = array.getBoolean(7, true);
        bottomVisible = array.getBoolean(8, false);
        dividerVisible = array.getBoolean(9, true);

        readAttributes(array);

        // The array is recycled right after readAttributes, so subclasses must not keep it.
        array.recycle();
        int layoutId = getLayoutResId();
        // A getLayoutResId of 0 selects the default item layout.
        LayoutInflater.from(context).inflate(layoutId==0? R.layout.comm_layout_item : layoutId, this, true);

        // initViews runs before the lookups and before the visibility setters below, which
        // subclasses may override and which may depend on views found in initViews.
        initViews();
        titleView = this.findViewById(R.id.tv_left) ;
        contentView = this.findViewById(R.id.tv_middle);
        imageView = findViewById(R.id.iv_avatar);
        arrowView = this.findViewById(R.id.tv_right);
        bottomView = this.findViewById(R.id.tv_bottom);
        arrowLayout = this.findViewById(R.id.arrow_layout);
        dividerView = this.findViewById(R.id.line);
        titleView.setTextColor(titleColor);
        contentView.setTextColor(contentColor);
        bottomView.setTextColor(contentColor);
        imageView.setImageResource(image);

        this.setTitle(title);
        contentView.setHint(contentHint);
        bottomView.setHint(bottomHint);

        // The divider's visibility is set only here, from the attribute.
        if(!dividerVisible){
            this.findViewById(R.id.line).setVisibility(View.GONE);
        }

        // setImageVisible also sets the content's visibility, so it runs after the content hint is
        // applied.
        setImageVisible(imageVisible);
        setArrowVisible(arrowVisible);
        setBottomVisible(bottomVisible);
    }

    protected int getLayoutResId() {
        return 0;
    }

    protected void readAttributes(TypedArray array) {
    }

    protected void initViews() {
    }

    /**
     * With no attributes every value falls back to its default: arrow and divider shown, image and
     * bottom text hidden.
     */
    public TextArrowView(Context context) {
        this(context, null);
    }

    /**
     * The padding values are read from dimension resources in pixels. The divider cast requires
     * the divider's parent to be a LinearLayout.
     */
    public void adjustPaddings(){
        arrowLayout.setPadding(arrowLayout.getPaddingLeft(),
                (int)getResources().getDimension(R.dimen.text_size_14),
                (int)getResources().getDimension(R.dimen.dimen_10),
                (int)getResources().getDimension(R.dimen.dimen_10));

        contentView.setPadding(contentView.getPaddingLeft(),contentView.getPaddingTop(),
                (int)getResources().getDimension(R.dimen.dimen_6),contentView.getPaddingBottom());

        ((LinearLayout.LayoutParams)dividerView.getLayoutParams()).rightMargin = 0;
    }

    public void applyStyle() {
        adjustPaddings();
    }

    public String getBottomText() {
        return bottomView.getText().toString();
    }

    public String getContent() {
        return contentView.getText().toString();
    }
    public TextView getContentTextView() {
        return contentView;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public TextView getTitleTextView() {
        return this.titleView;
    }

    public ImageView getmArrow() {
        return arrowView;
    }

    /**
     * Takes a drawable resource id.
     */
    public void setArrowImageBackground(int color) {
        arrowView.setImageResource(color);
    }

    public void setArrowVisible(boolean isArrowVisible){
        arrowView.setVisibility(isArrowVisible? View.VISIBLE: View.GONE);
    }

    /**
     * Takes a color resource id and resolves it through getResources().getColor.
     */
    public void setBottomTextColor(int color){
        bottomView.setTextColor(getResources().getColor(color));
    }

    public void setBottomVisible(boolean isBottomVisible) {
        bottomView.setVisibility(isBottomVisible? View.VISIBLE :View.GONE);
    }

    public void setContent(String content) {
        contentView.setText(content);
        // Content is shown even if the image is visible, which undoes the hiding done by
        // setImageVisible(true).
        setContentVisible(true);
    }

    public void setContentTextColor(int color) {
        contentView.setTextColor(getResources().getColor(color));
    }

    public void setContentVisible(boolean visible) {
        contentView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setImageBackground(int color) {
        imageView.setBackgroundResource(color);
    }

    public void setImageVisible(boolean imageVisible) {
        imageView.setVisibility(imageVisible ? View.VISIBLE : View.GONE);
        // INVISIBLE rather than GONE, so the content keeps its space and the row layout does not
        // shift when the image appears.
        contentView.setVisibility(imageVisible ? View.INVISIBLE: View.VISIBLE);
    }


    /**
     * The bottom view is shown even for empty text. TextArrowLayout overrides this to hide it
     * instead.
     */
    public void setTextBottom(String bottom) {
        bottomView.setText(bottom);
        setBottomVisible(true);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitleTextColor(int color) {
        titleView.setTextColor(getResources().getColor(color));
    }

    public void setmArrow(ImageView imageView) {
        // Replaces only the stored reference. The arrow view inside the layout stays in place and
        // is no longer affected by the arrow setters.
        arrowView = imageView;
    }
}
