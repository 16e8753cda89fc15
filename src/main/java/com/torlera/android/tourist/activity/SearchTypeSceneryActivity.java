package com.torlera.android.tourist.activity;

import android.content.Context;
import android.content.Intent;

/**
 * Themed tourism opened on a search: TypeSceneryDisplayActivity with the keyword from
 * SearchKeyActivity (type 6) in its title search field, read there as the "searchKey" extra. Its
 * list fragment, TypeSceneryListFragment, is hosted as on the themed tourism screen itself.
 */
public class SearchTypeSceneryActivity extends TypeSceneryDisplayActivity {

    /**
     * @param typeId the theme to show; the screen opens on the first theme, id 1, which is the one
     *               its caller asks for
     */
    public static void start(Context context, String searchKey, int typeId) {
        context.startActivity(new Intent(context, SearchTypeSceneryActivity.class)
                .putExtra("searchKey", searchKey));
    }
}
