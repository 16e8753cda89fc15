package com.torlera.android.common.LettterBarList;

import java.util.ArrayList;

/**
 * SearchFilter for a FilterBackResults source, the other form of FilterableSource: its items,
 * match rule and result sink stand in for getItems, matches and publishItems.
 */
public class PinnedFilter<T> extends SearchFilter<T> {

    public PinnedFilter(final FilterBackResults<T> results) {
        super(new FilterableSource<T>() {
            @Override
            public ArrayList<T> getItems() {
                return results.itemsFilter();
            }

            @Override
            public void publishItems(String keyword, ArrayList<T> list) {
                results.publishResults(keyword, list);
            }

            @Override
            public boolean matches(T item, String keyword) {
                return results.seachFilter(item, keyword);
            }
        });
    }
}
