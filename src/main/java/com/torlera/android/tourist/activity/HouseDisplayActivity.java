/*
 * Hosts HouseDisplayFragment2 inside content_layout, under a TitleKeyLayout that opens search. A
 * back press from the device or from the title bar's back control first asks the fragment to
 * return to its list page. The activity closes only if the fragment did not switch, and activity
 * results are passed on to the title bar.
 */
package com.torlera.android.tourist.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.torlera.android.BaseActivity;
import com.torlera.android.R;
import com.torlera.android.common.utils.FragmentSwitcher;
import com.torlera.android.common.view.TitleKeyLayout;
import com.torlera.android.fragment.HouseDisplayFragment2;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_house_display)
public class HouseDisplayActivity extends BaseActivity {

    @ViewInject(R.id.layoutTitle)
    public TitleKeyLayout titleLayout;

    private FragmentSwitcher fragmentHelper;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        titleLayout.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        HouseDisplayFragment2 fragment = fragmentHelper.getFragment(HouseDisplayFragment2.class);
        // A true result from switchToListPage consumes the press; false lets the default handling
        // finish the page.
        if (!fragment.switchToListPage()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowNoTitle(true);
        super.onCreate(savedInstanceState);
        setBackgroudEmpt();

        fragmentHelper = FragmentSwitcher.create(this, R.id.content_layout);
        // The intent extras are set as the fragment's arguments before switchTo creates or
        // restores it.
        fragmentHelper.setArguments(getIntent().getExtras());
        fragmentHelper.switchTo(savedInstanceState, HouseDisplayFragment2.class);
        titleLayout.openSearch(this, 1);

        titleLayout.setOnBackClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routes the title bar's back control through onBackPressed, so it follows the
                // same list-page check as the device back key.
                onBackPressed();
            }
        });
    }
}
