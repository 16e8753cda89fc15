/*
 * Collects a destination city and an optional keyword, then opens the scenery results screen with
 * them. The city comes back from the city picker through onActivityResult and is held in city
 * until the search button reads it. Keywords are saved to a history under "search_key_scenery",
 * which SearchHistoryAdapter lists with an extra clear row once maxHistory keys are stored.
 * onCreate builds views before initData and loadSearchHistory because both write into them.
 */
package com.torlera.android.tourist.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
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
import com.torlera.android.common.utils.SearchHistoryStore;
import com.torlera.android.common.utils.ViewUtils;
import com.torlera.android.tourist.model.entity.City;

import java.util.List;

/**
 * 搜索景点
 */
public class BookingScenicActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {

	private TextView cityOrDestView;
	private EditText keywordEdit;
	private ImageView deleteKeywordView;
	private LinearLayout historyLayout;
	private ListView cityList;
	private Button searchButton;

	private SearchHistoryStore historyStore;
	private SearchHistoryAdapter keyAdapter;
	/**
	 * Stored-key count at which the clear row appears: 5 keys give 6 rows.
	 */
	private final int maxHistory = 5;
	/**
	 * Destination from the launching intent or the picker, passed back to the picker and on to the
	 * results screen.
	 */
	private City city = null;

	/**
	 * Runs after initView since it fills cityOrDestView, and sets up the store that
	 * loadSearchHistory uses next.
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
		setTitle("搜索景点");
		setTitleLeftText("");
		setTitleViewLeftButtonDrawable(R.drawable.base_title_back_green);
		cityOrDestView = (TextView) findViewById(R.id.tv_cityordes);
		keywordEdit = (EditText) findViewById(R.id.et_keyword);
		// A single-line field makes the keyboard's enter key send an editor action instead of
		// inserting a newline.
		keywordEdit.setSingleLine();
		deleteKeywordView = (ImageView) findViewById(R.id.iv_del_keyword);
		historyLayout = (LinearLayout) findViewById(R.id.search_history_ll);
		cityList = (ListView) findViewById(R.id.cityList);
		searchButton = (Button) findViewById(R.id.btn_search);
		// Starts disabled; a city from the launching intent or the city picker enables it.
		searchButton.setEnabled(false);

		cityOrDestView.setHint(SpanHelper.createSizedText(14,"选择城市或目的地"));
		keywordEdit.setHint(SpanHelper.createSizedText(14, "关键词/选填"));

		cityOrDestView.setOnClickListener(this);
		searchButton.setOnClickListener(this);

		keywordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returning true consumes the search action so the keyboard's default handling for
				// it is skipped; every other action returns false and keeps the default.
				if(actionId == EditorInfo.IME_ACTION_SEARCH){
					if(searchButton.isEnabled())
						BookingScenicActivity.this.onClick(searchButton);
					return true;
				}
				return false;
			}
		});
		keywordEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Shows the clear icon only while there is text; clearing through the icon lands
				// here with length 0 and hides it.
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
		List<String> keys = historyStore.getList("search_key_scenery", String.class);
		// Clearing before adding means a second call does not duplicate rows.
		if(keyAdapter.getCount()>0)
			keyAdapter.clear();
		keyAdapter.addAll(keys);
		ViewUtils.setVisibilityIfChanged(historyLayout,keyAdapter.getCount() > 0 ? View.VISIBLE : View.GONE);
	}
	public void saveSearchKey(String keys){
		// Hands the adapter's own list and the new key to the store, then redraws and updates the
		// history block from the adapter's count.
		historyStore.saveAndMoveToFront(keyAdapter.getItems(), "search_key_scenery", keys );
		keyAdapter.notifyDataSetChanged();
		ViewUtils.setVisibilityIfChanged(historyLayout,keyAdapter.getCount() > 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// No request code is checked: the city picker, started with code 0, is the only screen
		// this class starts for a result.
		if(resultCode==RESULT_OK){
			city = (City)data.getSerializableExtra("result_data_key");
			cityOrDestView.setText(city.getName());
			searchButton.setBackgroundResource(R.drawable.shape_login_btn);
			searchButton.setEnabled(true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.tv_cityordes:
				// Product type "sight" with the current city, which may be null.
				startActivityForResult(new Intent(this, SelectCityActivity.class).putExtra("product_type","sight").putExtra("data_return_key","").putExtra("city",city) ,0 );
				break;
			case R.id.btn_search:
				// Blank keywords are not saved but still allow the search.
				if(keywordEdit.getText().toString().trim().length()!=0){
					saveSearchKey(keywordEdit.getText().toString().trim());
				}
				// Only the city and an optional keyword go along; this screen collects no dates.
				Intent intent = new Intent(this,SceneryDisplayActivity.class);
				intent.putExtra("result_data_key", city);
				if(!keywordEdit.getText().toString().trim().equals("")){
					intent.putExtra("searchKey", keywordEdit.getText().toString().trim());
				}
				startActivity(intent);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_scenic);
		initView();
		initData();
		loadSearchHistory();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The padded count makes position 5 the clear row when 5 keys are stored; that row deletes
		// the stored history and empties the list, while other rows put their key in the field
		// with the cursor at the end.
		if(keyAdapter.getCount()>=maxHistory && position == keyAdapter.getCount()-1) {
			historyStore.removeKey("search_key_scenery");
			keyAdapter.clear();
			ViewUtils.setVisibilityIfChanged(historyLayout,keyAdapter.getCount() > 0 ? View.VISIBLE : View.GONE);
		} else {
			keywordEdit.setText(keyAdapter.getKeyAt(position));
			keywordEdit.setSelection(keywordEdit.getText().toString().length());
		}
	}
	/**
	 * Lists stored keys and, once maxHistory or more are held, renders one extra last row as the
	 * clear option.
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
			// Tags the close button with the row position for onClick to read.
			ViewUtils.bindClick(closeView, position, this);
			// The real key count against the padded row count, so with 5 keys only position 5
			// becomes the clear row.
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
		 * The extra row sits at position equal to the stored count and maps to ""; every other
		 * position is a stored key.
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
			if (super.getCount() < maxHistory )
				return super.getCount();
			else if(super.getCount() == 0)
				return 0;
			return super.getCount()+1;
		}

		@Override public String getItem(int position) {
			return getKeyAt(position);
		}

		@Override
		public void onClick(View v) {
			// Removes the tagged key and persists the shorter list under "search_key_scenery".
			removeAt((Integer) v.getTag());
			historyStore.saveList("search_key_scenery", getItems());
			ViewUtils.setVisibilityIfChanged(historyLayout,getCount() > 0 ? View.VISIBLE : View.GONE);
		}

	}
}
