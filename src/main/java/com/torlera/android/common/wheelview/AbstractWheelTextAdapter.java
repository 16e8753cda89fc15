package com.torlera.android.common.wheelview;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Abstract Wheel adapter.
 */
public abstract class AbstractWheelTextAdapter extends AbstractWheelAdapter2 {
    
    // Text settings
    private int textColor = 0xff585858;
    
    private int textSize = 16;
    
    // Current context
    protected Context context;
    
    // Layout inflater
    protected LayoutInflater inflater;
    
    // Items resources
    protected int itemResourceId;
    
    protected int emptyItemResourceId;
    
    protected int textViewResourceId;
    
    /**
     * Constructor
     * 
     * @param context the current context
     */
    protected AbstractWheelTextAdapter(Context context) {
        // An item resource of -1 means items are plain TextViews built in code and styled by
        // configureTextView.
        this(context, -1);
    }
    
    /**
     * Constructor
     * 
     * @param context the current context
     * @param itemResource the resource ID for a layout file containing a
     *            TextView to use when instantiating items views
     */
    protected AbstractWheelTextAdapter(Context context, int itemResource) {
        // A text resource of 0 means the item view itself is the TextView.
        this(context, itemResource, 0);
    }
    
    /**
     * Constructor
     * 
     * @param context the current context
     * @param itemResource the resource ID for a layout file containing a
     *            TextView to use when instantiating items views
     * @param itemTextResource the resource ID for a text view in the
     *            itemResource layout
     */
    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        itemResourceId = itemResource;
        textViewResourceId = itemTextResource;
        
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    
    /**
     * Creates a view from resource
     * 
     * @param resource the resource ID
     * @param parent the parent view
     * @return the created view
     */
    private View createView(int resource, ViewGroup parent) {
        View view = null;
        // Resource -1 builds a bare TextView and 0 yields no view (null). Any other id is inflated
        // without attaching it to the parent, which leaves adding it to the caller.
        switch (resource) {
            case -1:
                view = new TextView(context);
                break;
            case 0:
                break;
            default:
                view = inflater.inflate(resource, parent, false);
        }
        return view;
    }
    
    /**
     * Gets text view for text
     * 
     * @param cellView the text view or layout holding a text view for this item
     * @param textResource the text resource Id in the layout holding a text
     *            view for this item, or 0 if the view is the text view
     * @return the text view
     */
    private TextView getTextView(View cellView, int textResource) {
        TextView text;
        try {
            // With text id 0 the cell must itself be a TextView, or null is returned and no text
            // is set. A nonzero id whose view is not a TextView fails the cast and is rethrown as
            // IllegalStateException.
            if (textResource == 0 && cellView instanceof TextView) {
                text = (TextView)cellView;
            } else if (textResource != 0) {
                text = (TextView)cellView.findViewById(textResource);
            } else {
                return null;
            }
        } catch (ClassCastException e) {
            Log.e("AbstractWheelAdapter", "You must supply a resource ID for a TextView");
            throw new IllegalStateException("AbstractWheelAdapter requires the resource ID to be a TextView", e);
        }
        return text;
    }
    
    /**
     * Returns text for specified item
     * 
     * @param index the item index
     * @return the text of specified items
     */
    protected abstract CharSequence getItemText(int index);
    
    @Override
    public View getItemView(int index, View cellView, ViewGroup parent) {
        // An index outside 0..count-1 yields null rather than throwing.
        if (index >= 0 && index < getItemsCount()) {
            View view = cellView;
            
            if (view == null) {
                view = createView(itemResourceId, parent);
            }
            
            TextView textView = getTextView(view, textViewResourceId);
            if (textView != null) {
                CharSequence text = getItemText(index);
                // Null text is shown as an empty string, so a reused cell never keeps its previous
                // label.
                if (text == null) {
                    text = "";
                }
                textView.setText(text);
                
                // Only code-built TextViews get the default styling. Inflated layouts keep their
                // own.
                if (itemResourceId == -1) {
                    configureTextView(textView);
                }
            }
            
            return view;
        }
        return null;
    }
    
    @Override
    public View getEmptyView(View cellView, ViewGroup parent) {
        View view = cellView;
        if (view == null) {
            // emptyItemResourceId stays 0 unless a subclass sets it. In that case createView
            // returns null and no empty view exists when no cellView is passed.
            view = createView(emptyItemResourceId, parent);
        }
        
        if (emptyItemResourceId == -1 && view instanceof TextView) {
            configureTextView((TextView)view);
        }
        return view;
    }
    
    /**
     * Configures text view. Is called for views created as plain text views.
     * 
     * @param view the text view to be configured
     */
    protected void configureTextView(TextView view) {
        // setTextSize(float) reads the value as sp, so 16 means 16sp. A single ellipsized line
        // keeps long labels from changing the row height.
        view.setTextColor(textColor);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(textSize);
        view.setEllipsize(TextUtils.TruncateAt.END);
        view.setLines(1);
    }
}
