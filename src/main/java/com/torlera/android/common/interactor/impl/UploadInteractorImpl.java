/*
 * Uploads scenery pictures as an xUtils POST and reports the outcome to the LoadListener under the
 * caller's event tag. Ids and sort go as query parameters and each local path as a "files" part.
 * The response is stripped by getResultString, parsed into UploadPicture, and its getD value is
 * passed on.
 */
package com.torlera.android.common.interactor.impl;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.torlera.android.common.constant.URLConstant;
import com.torlera.android.common.interactor.UploadInteractor;
import com.torlera.android.common.listener.LoadListener;
import com.torlera.android.common.utils.JsonParser;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.tourist.model.entity.UploadPicture;

import java.io.File;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class UploadInteractorImpl extends BaseInteractorImpl implements UploadInteractor {

	public UploadInteractorImpl(Context context, LoadListener listener) {
		super(context, listener);
	}

	@Override
	public void addSceneryPicture(final int eventTag, String sightId, String userId, String sort, List<String> paths) {
		String uriPath = URLConstant.ADD_SCENERY_PICTRES;
		RequestParams params = new RequestParams(uriPath);
		params.addQueryStringParameter("sightId", sightId);
		params.addQueryStringParameter("userId", userId);
		params.addQueryStringParameter("typeId", "4");
		// sort is already a String; a null value is sent as the text "null".
		params.addQueryStringParameter("sort", String.valueOf(sort));
		params.addQueryStringParameter("k", "adasd");
		// Multipart is switched on only when there is at least one path; a null or empty list
		// sends the query parameters alone.
		if (paths != null)
			for (String path : paths) {
				params.setMultipart(true);
				params.addBodyParameter("files", new File(path), null);
			}

		// The request runs asynchronously and its callbacks fire later, which is why eventTag is
		// final.
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String s) {

				// An empty response shows a toast and reports a failure to the listener.
				if (!TextUtils.isEmpty(s)) {
					// Markup is stripped before parsing, so a body wrapped in tags still parses as
					// JSON.
					s = getResultString(s);
					UploadPicture upPic = JsonParser.parse(s, UploadPicture.class);
					listener.onSuccess(eventTag, upPic.getD());
				} else {
					ToastUtil.show("上传失败", Toast.LENGTH_SHORT);
					listener.onFailed(eventTag, "上传失败");
				}
			}

			@Override
			public void onError(Throwable throwable, boolean b) {
				// Errors and cancellation report the same failure message, without the toast that
				// the empty-response branch shows.
				listener.onFailed(eventTag, "上传失败");
			}

			@Override
			public void onCancelled(CancelledException e) {
				listener.onFailed(eventTag, "上传失败");
			}

			@Override
			public void onFinished() {

			}
		});
	}

	/**
	 * Removes every <...> tag, then drops everything before the first '{'; for example
	 * <pre>{"d":1}</pre> becomes {"d":1}. Text with no '{' makes substring(-1) throw
	 * StringIndexOutOfBoundsException.
	 */
	public String getResultString(String s) {
		Pattern p = Pattern.compile("<[^>]*>");
		Matcher m = p.matcher(s);
		s = m.replaceAll("");
		s = s.substring(s.indexOf("{"));
		return s;
	}
}
