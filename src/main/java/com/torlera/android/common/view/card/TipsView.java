/*
 * Wraps a tips layout found by id, letting callers set its text or hide it.
 */
package com.torlera.android.common.view.card;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlera.android.R;
import com.torlera.android.common.utils.ViewUtils;

public class TipsView {
    private LinearLayout container;
    private TextView tipsText;

    public TipsView(Activity activity, int viewId) {
        container = (LinearLayout) activity.findViewById(viewId);
        tipsText = (TextView) container.findViewById(R.id.text_tips);
    }

    public void setVisibility(int visibility) {
        ViewUtils.setVisibilityIfChanged(container, visibility);
    }

    /**
     * A null text hides the container; non-null text is set but visibility is left as is, so a
     * hidden tip needs setVisibility to show again.
     */
    public void setTips(String text) {
        if (text == null) {
            setVisibility(View.GONE);
        } else {
            tipsText.setText(text);
        }
    }
}
