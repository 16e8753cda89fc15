/*
 * Keyword filter for an adapter: performFiltering takes the full list from a FilterableSource and
 * keeps the items its matches accepts, and publishResults hands the outcome back through
 * publishItems. As with any android.widget.Filter, the first step runs on a worker thread and the
 * second on the UI thread.
 */
package com.torlera.android.common.LettterBarList;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.Locale;

public class SearchFilter<T> extends Filter {
    private FilterableSource<T> source;

    public SearchFilter(FilterableSource<T> source) {
        this.source = source;
    }

    private boolean matchesFilter(T item, String keyword) {
        return source.matches(item, keyword);
    }

    @Override
    protected FilterResults performFiltering(CharSequence keyword) {
        FilterResults results = new FilterResults();
        ArrayList<T> allResults = source.getItems();
        if (allResults == null) {
            // With no source list the result is null, and publishResults then publishes an empty
            // list.
            return null;
        }
        // An empty keyword or an empty list returns the source's own list object unfiltered.
        if (keyword == null || keyword.toString().length() <= 0 || allResults.size() <= 0) {
            synchronized (this) {
                results.values = allResults;
                results.count = allResults.size();
            }
        } else {
            // Lowercased with the default locale, so matches always receives a lowercase keyword.
            keyword = keyword.toString().toLowerCase(Locale.getDefault());
            ArrayList<T> filteredList = new ArrayList<>();

            synchronized (this) {
                for (T item : allResults) {
                    if (matchesFilter(item, keyword.toString())) {
                        filteredList.add(item);
                    }
                }
                results.values = filteredList;
                results.count = filteredList.size();
            }
        }
        return results;
    }

    @Override
    protected void publishResults(CharSequence keyword, FilterResults results) {
        if (results != null) {
            ArrayList<T> filterItems = (ArrayList<T>) results.values;
            // A null constraint is published as an empty keyword.
            source.publishItems(keyword == null ? "" : keyword.toString(), filterItems);
        } else {
            source.publishItems(keyword == null ? "" : keyword.toString(), new ArrayList<T>());
        }
    }
}
