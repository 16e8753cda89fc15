/*
 * Search-screen title bar contract: city text and its click, the search text and key, and search
 * and clear callbacks.
 */
package com.torlera.android.common.view;

import android.view.View;

import com.torlera.android.common.callback.ValueCallback;

/**
 * 房客端搜索界面导航栏
 */
public interface TitleKeyBar {

	void setOnClickMapCity(View.OnClickListener listener);

	void setTitleCity(String text);

	String getSeartKey();

	void setTitleSearch(String text);

	void setSearchListener(ValueCallback<String> listener);

	void setClearListener(ValueCallback<String> listener);
}
