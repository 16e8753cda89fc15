/*
 * Binds a list of MyAccount entries to rows showing name, number, a delete label and a checkbox
 * that is checked for the default account. onClick reads each row's position back from the clicked
 * view's tag and takes one of three paths. A row click opens AddAliPayAccountActivity to edit that
 * account. A checkbox click on a non-default account asks the server to make it the default, and a
 * delete click asks for confirmation and then asks the server to delete it. oldId holds the
 * current default id: it is sent with each change and blocks deletion of that account.
 */
package com.torlera.android.common.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.torlera.android.BaseActivity;
import com.torlera.android.BaseApplication;
import com.torlera.android.R;
import com.torlera.android.common.constant.URLConstant;
import com.torlera.android.common.dialog.DeleteAccountDialog;
import com.torlera.android.common.listener.HttpNetListener;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.common.utils.ViewUtils;
import com.torlera.android.tourist.activity.AddAliPayAccountActivity;
import com.torlera.android.tourist.activity.GatheringActivity;
import com.torlera.android.tourist.model.entity.MyAccount;
import com.torlera.android.tourist.model.entity.Result;

import java.util.HashMap;

/**
 * 显示收款账户列表
 * 
 */
public class GatheringAccountAdapter extends JavaBeanBaseAdapter<MyAccount> implements View.OnClickListener {

	/**
	 * Id of the current default account. It is -1 until setUresId is called, and a successful
	 * default change replaces it. While it is -1, no account matches it in the delete check.
	 */
	private long oldId = -1;
	private DeleteAccountDialog dialog;

	public GatheringAccountAdapter(Context context, int resource) {
		super(context, resource);
		// The context must be an Activity. One dialog is shared by every row, and its delete
		// listener is replaced on each delete click.
		dialog = new DeleteAccountDialog((Activity) getContext());
	}

	public void setUresId(long uresId) {
		this.oldId = uresId;
	}

	@Override
	protected void bindView(int position, ViewHolder holder, MyAccount object) {
		View itemLayout = holder.getView(R.id.item_layout);
		TextView accountName = (TextView) holder.getView(R.id.accountName);
		TextView view = (TextView) holder.getView(R.id.alipayType);
		TextView deleteuser = (TextView) holder.getView(R.id.deleteuser);
		TextView alipayaccount = (TextView) holder.getView(R.id.alipayaccount);
		CheckBox update_setting = (CheckBox) holder.getView(R.id.update_setting);
		accountName.setText(object.getName() == null ? "" : object.getName());
		alipayaccount.setText(object.getNo() == null ? "" : object.getNo());

		ViewUtils.setClick(deleteuser, position, this);
		ViewUtils.setClick(itemLayout, position, this);
		ViewUtils.setClick(update_setting, position, this);
		// 更新默认
		if (object.getStatus() == 1) {
			// Status 1 means not default, so the box is unchecked; any other value, such as the 2
			// set after a successful change, shows it checked. The state is set on every bind
			// because recycled rows keep the old check state.
			update_setting.setChecked(false);
		} else {
			update_setting.setChecked(true);
		}
	}

	@Override
	public void onClick(View v) {
		// The tag holds the row position.
		int position = (Integer) v.getTag();
		switch (v.getId()) {
		case R.id.item_layout:
			// The context must be a GatheringActivity; the edit screen returns with request code
			// 0.
			MyAccount objectAc = getItem((Integer) v.getTag());
			((GatheringActivity) getContext()).startActivityForResult(
					new Intent(getContext(), AddAliPayAccountActivity.class).putExtra("my_account", objectAc), 0);
			break;
		case R.id.update_setting:
			CompoundButton buttonView = (CompoundButton) v;
			int state = getItem(position).getStatus();
			if (state == 1) {
				// The click has already toggled the box. Only a non-default account is sent to the
				// server, and the callback sets the final state.
				requestUpdateDefault(buttonView, position);
			} else {
				// Undo the toggle so the default account stays checked.
				buttonView.setChecked(true);// 默认账户不能修改
				ToastUtil.show("默认账户不可修改");
			}
			break;
		case R.id.deleteuser:
			final long id = getItem(position).getId();
			if (id == oldId) {
				ToastUtil.show("默认账号不可删除");
			} else {
				// The listener is set after the dialog is shown; id and position are captured now
				// and used only if the user confirms.
				dialog.showDialog();
				dialog.setDeleteListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						deleteaccount(id, position);
					}
				});
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 删除账户信息
	 * 
	 * @param mid
	 * @param position
	 */
	private void deleteaccount(long mid, final int position) {
		final BaseActivity activity = (BaseActivity) this.getContext();
		HashMap<String, Object> hashm = new HashMap<>();
		hashm.put("k", BaseApplication.getToken());
		hashm.put("id", mid);
		activity.requstGet(new HttpNetListener(String.class) {
			@Override
			public void onResult(Result result, Object object) {

				// On success the item at the position captured at click time is removed and the
				// list is redrawn. On failure the list is left as is and only the server message
				// is shown.
				if (result.getS() == true) {
					getAll().remove(position);
					notifyDataSetChanged();
					ToastUtil.show(result.getM());
				} else {
					ToastUtil.show(result.getM());
				}
			}
		}, URLConstant.URL_GET_DELETEACCOUNT, hashm);
	}

	/**
	 * 修改默认收款账号
	 */
	private void requestUpdateDefault(final CompoundButton buttonView, final int position) {
		long nowId = getItem(position).getId();
		BaseActivity activity = (BaseActivity) getContext();
		activity.getLoadingView().showLoad();
		// The parameters are built when the request is made, so oldId sent here is still the
		// previous default.
		activity.request(new HttpNetListener(String.class) {
			@Override
			public void onResult(Result result, Object object) {
				((BaseActivity) getContext()).getLoadingView().closeLoad();
				if (result.getS()) {
					// Every account is reset to status 1 and the chosen one is set to 2, so only
					// one stays default. Example: with three accounts and position 2 chosen, items
					// 0 and 1 become 1, item 2 becomes 2, and oldId takes item 2's id.
					int l = getAll().size();
					for (int i = 0; i < l; i++) {
						getItem(i).setStatus(1);
					}

					oldId = getItem(position).getId();
					getItem(position).setStatus(2);
					notifyDataSetChanged();
					ToastUtil.show(result.getM());
				} else {
					// On failure, uncheck the box the click had checked.
					buttonView.setChecked(false);
					ToastUtil.show(result.getM());
				}
			}
		}, 0, URLConstant.URL_GET_CHANGEACCOUNT, new String[] { "k", BaseApplication.getToken(), "nowId", "" + nowId,
				"oldId", "" + oldId });
	}
}
