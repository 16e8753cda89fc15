/*
 * Collects a destination city, an optional stay date range and an optional keyword, then opens the
 * house results screen with them. The city picker (request 0) and a shared date-range picker
 * (request 1) report back through onActivityResult, and the chosen values sit in city and dateList
 * until the search button reads them. Keywords are saved to a history under "search_key_house",
 * listed by SearchHistoryAdapter, which adds a trailing clear row once maxHistory keys are stored.
 * Views must exist before initData and loadSearchHistory run, which is why onCreate calls them in
 * that order.
 */
package com.torlera.android.tourist.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torlera.android.BaseActivity;
import com.torlera.android.R;
import com.torlera.android.common.adapter.BaseListAdapter;
import com.torlera.android.common.helperlmp.SpanHelper;
import com.torlera.android.common.utils.JsonUtils;
import com.torlera.android.common.utils.SearchHistoryStore;
import com.torlera.android.common.utils.TimeUtils;
import com.torlera.android.common.utils.ViewUtils;
import com.torlera.android.tourist.activity.date.SearchHouseDateActivity;
import com.torlera.android.tourist.model.entity.City;

import java.util.Date;
import java.util.List;

/**
 * 预订民宿主界面
 */

public class BookingHouse extends BaseActivity implements View.OnClickListener , AdapterView.OnItemClickListener {
	
	private TextView cityOrDestView , inDateView,inTimeView, outDateView, outTimeView;
	private EditText keywordEdit;
	private ImageView deleteKeywordView;
	private LinearLayout inLayout,outLayout,historyLayout;
	private ListView cityList;
	private Button searchButton;
	
	private SearchHistoryStore historyStore;
	private SearchHistoryAdapter keyAdapter;
	/**
	 * Stored-key count at which the adapter appends its clear row, so 5 keys give 6 list rows.
	 */
	private final int maxHistory = 5;
	private City city = null;
	/**
	 * Check-in to check-out dates from the picker; null means none chosen and keeps "date_list"
	 * off the search intent.
	 */
	private List<Date> dateList;
	
	/**
	 * Needs cityOrDestView from initView, and creates the store that loadSearchHistory reads.
	 */
	private void initData(){
		historyStore = new SearchHistoryStore(this);
		if(getIntent().hasExtra("result_data_key")) {
			city = (City)getIntent().getSerializableExtra("result_data_key");
			cityOrDestView.setText(city.getName());
			searchButton.setBackgroundResource(R.drawable.shape_login_btn);
			searchButton.setEnabled(true);
		}
	}
	private void initView(){
		setTitle("预订民宿");
		setTitleLeftText("");
		setTitleViewLeftButtonDrawable(R.drawable.base_title_back_green);
		cityOrDestView = (TextView) findViewById(R.id.tv_cityordes);
		keywordEdit = (EditText) findViewById(R.id.et_keyword);
		deleteKeywordView = (ImageView) findViewById(R.id.iv_del_keyword);
		searchButton = (Button) findViewById(R.id.btn_search);
		inDateView = (TextView) findViewById(R.id.in_date);
		inTimeView = (TextView) findViewById(R.id.in_time);
		outDateView = (TextView) findViewById(R.id.out_date);
		outTimeView = (TextView) findViewById(R.id.out_time);
		inLayout = (LinearLayout) findViewById(R.id.in_layout);
		outLayout = (LinearLayout) findViewById(R.id.out_layout);
		historyLayout = (LinearLayout) findViewById(R.id.ll_house_history);
		cityList = (ListView) findViewById(R.id.cityList);
		// Disabled until a city is known; setEnabled(true) in this class is called in initData
		// and onActivityResult.
		searchButton.setEnabled(false);

		cityOrDestView.setHint(SpanHelper.createSizedText(14,"选择城市或目的地"));
		inDateView.setHint(SpanHelper.createSizedText(14,"选择入住日期"));
		outDateView.setHint(SpanHelper.createSizedText(14,"选择离开日期"));
		keywordEdit.setHint(SpanHelper.createSizedText(14,"关键词/选填"));

		cityOrDestView.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		inLayout.setOnClickListener(this);
		outLayout.setOnClickListener(this);

		keywordEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Toggles the clear icon with the field's emptiness; clearing through the icon
				// fires this again and hides it.
				if(s.toString().length()>0)
					ViewUtils.setVisibilityIfChanged(deleteKeywordView, View.VISIBLE);
				else
					ViewUtils.setVisibilityIfChanged(deleteKeywordView, View.GONE);
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		deleteKeywordView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				keywordEdit.setText("");
			}
		});
		
		keyAdapter = new SearchHistoryAdapter(this);
		cityList.setAdapter(keyAdapter);
		cityList.setOnItemClickListener(this);
	}
	
	public void loadSearchHistory(){
		List<String> keys = historyStore.getList("search_key_house", String.class);
		// Clearing first lets the method be called again without duplicating rows.
		if(keyAdapter.getCount()>0)
			keyAdapter.clear();
		keyAdapter.addAll(keys);
		ViewUtils.setVisibilityIfChanged(historyLayout,keyAdapter.getCount() > 0 ? View.VISIBLE : View.GONE);
	}
	public void saveSearchKey(String keys){
		// Hands the adapter's own item list and the new key to the store, then redraws from that
		// list and shows or hides the history block by its count.
		historyStore.saveAndMoveToFront(keyAdapter.getItems(), "search_key_house", keys );
		keyAdapter.notifyDataSetChanged();
		ViewUtils.setVisibilityIfChanged(historyLayout,keyAdapter.getCount() > 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed pickers leave the earlier choices as they were.
		if(resultCode==RESULT_OK){
			// Request code 0 comes from the city picker; the returned City's name is shown and
			// searching is enabled.
			if(requestCode == 0){
				city = (City)data.getSerializableExtra("result_data_key");
				cityOrDestView.setText(city.getName());
				searchButton.setBackgroundResource(R.drawable.shape_login_btn);
				searchButton.setEnabled(true);
			}else if (requestCode == 1){
				// Code 1 comes from the date picker, whose list uses "return_data_key".
				dateList = (List<Date>) data.getSerializableExtra("return_data_key");
				if(dateList == null||dateList.size()==0){
					// An empty list becomes null and clears both the check-in and check-out
					// labels.
					dateList = null;
					inDateView.setText("");
					inTimeView.setVisibility(View.GONE);
					outDateView.setText("");
					outTimeView.setVisibility(View.GONE);
				} else {
					// The first date is the check-in and the last is the check-out, so a one-date
					// list shows the same day twice; only check-in can read "今天", while check-out
					// always shows its weekday from "EEE".
					inDateView.setText(TimeUtils.formatDate(dateList.get(0),"MM月dd日"));
					inTimeView.setText(TimeUtils.isSameDay(dateList.get(0),new Date()) ? "今天" : TimeUtils.formatDate(dateList.get(0),"EEE"));
					inTimeView.setVisibility(View.VISIBLE);
					outDateView.setText(TimeUtils.formatDate(dateList.get(dateList.size()-1),"MM月dd日"));
					outTimeView.setText(TimeUtils.formatDate(dateList.get(dateList.size()-1),"EEE"));
					outTimeView.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.tv_cityordes:
				// Product type "house" with the current city, possibly null; the answer comes back
				// with request code 0.
				startActivityForResult(new Intent(this, SelectCityActivity.class).putExtra("product_type","house").putExtra("data_return_key","").putExtra("city",city) ,0 );
				break;
			case R.id.btn_search:
				// Only a non-blank trimmed keyword enters the history; a blank one still searches.
				if(keywordEdit.getText().toString().trim().length()!=0){
			    	saveSearchKey(keywordEdit.getText().toString().trim());
			    }
				// City always goes along; keyword and JSON dates are added only when present.
				Intent intent = new Intent(this,HouseDisplayActivity.class);
				intent.putExtra("result_data_key", city);
				if(!keywordEdit.getText().toString().trim().equals("")){
					intent.putExtra("searchKey", keywordEdit.getText().toString().trim());
				}
				if(dateList != null)
					intent.putExtra("date_list",JsonUtils.toJson(dateList));
				startActivity(intent);
				break;
			case R.id.in_layout:
				// Both the check-in and check-out rows open the same range picker with code 1, so
				// either tap replaces the whole range.
				startActivityForResult(new Intent(this, SearchHouseDateActivity.class),1);
				break;
			case R.id.out_layout:
				startActivityForResult(new Intent(this, SearchHouseDateActivity.class),1);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Layout first, then views, then data that fills them, then history that needs the store.
		setContentView(R.layout.activity_booking_house);
		initView();
		initData();
		loadSearchHistory();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Against the adapter's padded count: with 5 stored keys the count is 6 and position 5 is
		// the clear row, which deletes the stored history and empties the list; other rows copy
		// their key into the field and move the cursor to its end.
		if(keyAdapter.getCount()>=maxHistory && position == keyAdapter.getCount()-1) {
			historyStore.removeKey("search_key_house");
			keyAdapter.clear();
			ViewUtils.setVisibilityIfChanged(historyLayout,keyAdapter.getCount() > 0 ? View.VISIBLE : View.GONE);
		} else {
			keywordEdit.setText(keyAdapter.getKeyAt(position));
			keywordEdit.setSelection(keywordEdit.getText().toString().length());
		}
	}
	/**
	 * Shows stored keys and, at maxHistory or more, one extra trailing row rendered as the clear
	 * option instead of a key.
	 */
	private class SearchHistoryAdapter extends BaseListAdapter<String> implements View.OnClickListener {
		public SearchHistoryAdapter(Context context) {
			super(context, R.layout.item_key_list);
		}

		@Override
		protected void bindView(int position, ViewHolder holder, String key) {
			TextView textView = (TextView) holder.findView(R.id.textview);
			TextView clearTextView = (TextView) holder.findView(R.id.clear);
			View closeView = holder.findView(R.id.close_btn);
			// Stores the position on the close button so onClick can tell which key to remove.
			ViewUtils.bindClick(closeView, position, this);
			// Compares the real key count with the padded row count: with 5 keys only position 5
			// hides the key text and close button and shows the clear text.
			if (super.getCount() >= maxHistory && position == getCount() - 1){
				ViewUtils.setVisibilityIfChanged(clearTextView, View.VISIBLE);
				ViewUtils.setVisibilityIfChanged(textView, View.GONE);
				ViewUtils.setVisibilityIfChanged(closeView, View.GONE);
			} else {
				textView.setText(key);
				ViewUtils.setVisibilityIfChanged(clearTextView, View.GONE);
				ViewUtils.setVisibilityIfChanged(textView, View.VISIBLE);
				ViewUtils.setVisibilityIfChanged(closeView, View.VISIBLE);
			}
		}

		/**
		 * Position equal to the stored count is the extra row and yields ""; all other positions
		 * read the stored key directly.
		 */
		public String getKeyAt(int position) {
			if (super.getCount() < maxHistory)
				return super.getItem(position);
			else if(position==super.getCount())
				return "";
			return super.getItem(position);
		}

		// a full history gets one extra row at the end for clearing it
		@Override public int getCount() {
			// Fewer than maxHistory keys are listed as they are, e.g. 4 keys give 4 rows.
			if (super.getCount() < maxHistory )
				return super.getCount();
			else if(super.getCount() == 0)
				return 0;
			return super.getCount()+1;
		}

		 @Override public String getItem(int position) {
			 // Delegates so the extra row reads as "" instead of indexing past the stored list.
			 return getKeyAt(position);

		 }

		@Override
		public void onClick(View v) {
			// Drops the tagged key and saves what remains under "search_key_house".
			removeAt((Integer) v.getTag());
			historyStore.saveList("search_key_house", getItems());
			ViewUtils.setVisibilityIfChanged(historyLayout,getCount() > 0 ? View.VISIBLE : View.GONE);
		}

	}
}
