/*
 * Lists payout accounts, each row with a default-account check box, a delete link and a tappable
 * body. bindView gives every clickable view its row position, and onClick reads that position back
 * to find the item. Deleting an account and changing the default both go to the server through the
 * hosting BaseActivity. The list changes only after a successful reply. selectedAccountId holds
 * the current default: that account cannot be deleted, and its id is sent as the old id when
 * another account becomes the default.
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
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.dialog.DeleteAccountDialog;
import com.torlera.android.common.network.TypedCallback;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.common.utils.ViewUtils;
import com.torlera.android.tourist.activity.AddAliPayAccountActivity;
import com.torlera.android.tourist.activity.GatheringActivity;
import com.torlera.android.tourist.model.entity.MyAccount;
import com.torlera.android.tourist.model.entity.Result;

import java.util.HashMap;

public class AccountAdapter extends BaseListAdapter<MyAccount> implements View.OnClickListener {

    /**
     * Id of the current default account. It stays -1 until setSelectedAccountId or a successful
     * default change sets it. onClick compares row ids against it, and setDefaultAccount sends it
     * as oldId.
     */
    private long selectedAccountId = -1;
    private DeleteAccountDialog confirmDialog;

    public AccountAdapter(Context context, int resource) {
        super(context, resource);
        // The context passed in must be an Activity or this cast throws. The one dialog built here
        // is reused for every delete tap.
        confirmDialog = new DeleteAccountDialog((Activity) getContext());
    }

    @Override
    protected void bindView(int position, ViewHolder holder, MyAccount item) {
        View rootView = holder.findView(R.id.item_layout);
        TextView userNameText = (TextView) holder.findView(R.id.accountName);
        TextView alipayType = (TextView) holder.findView(R.id.alipayType);
        TextView deleteText = (TextView) holder.findView(R.id.deleteuser);
        TextView alipayAccountText = (TextView) holder.findView(R.id.alipayaccount);
        CheckBox updateSetting = (CheckBox) holder.findView(R.id.update_setting);
        userNameText.setText(null == item.getName() ? "" : item.getName());
        alipayAccountText.setText(null == item.getNo() ? "" : item.getNo());

        // bindClick gets the row position, and onClick reads it back from the view's tag as an
        // Integer.
        ViewUtils.bindClick(deleteText, position, this);
        ViewUtils.bindClick(rootView, position, this);
        ViewUtils.bindClick(updateSetting, position, this);

        // Status 1 shows the box unchecked. Any other value, such as the 2 that setDefaultAccount
        // gives the chosen default, shows it checked.
        if (item.getStatus() == 1) {
            updateSetting.setChecked(false);
        } else {
            updateSetting.setChecked(true);
        }
    }

    public void setSelectedAccountId(long selectedAccountId) {
        this.selectedAccountId = selectedAccountId;
    }

    @Override
    public void onClick(View v) {
        // The tag holds only the row position, so the item is looked up again from the current
        // list on each click.
        final int position = (Integer) v.getTag();
        switch (v.getId()) {
            case R.id.deleteuser:
                final long accountId = getItem(position).getId();
                // Deleting the account whose id equals selectedAccountId is refused before any
                // dialog opens.
                if (accountId == selectedAccountId) {
                    ToastUtil.show("默认账号不可删除");
                    return;
                }

                confirmDialog.showDialog();
                // The listener is replaced on every delete tap, so the confirm button acts on the
                // accountId and position of the latest tap.
                confirmDialog.setDeleteListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                        deleteAccount(accountId, position);
                    }
                });
                break;
            case R.id.update_setting:
                CompoundButton ckecked = (CompoundButton) v;
                // A CheckBox has already flipped its own state when onClick runs. A row with
                // status 1 asks the server to become the default, and the new tick stays until the
                // reply. Any other row is already the default, so its tick is put back and the
                // change is refused.
                if (getItem(position).getStatus() == 1) {
                    setDefaultAccount(ckecked, position);
                } else {
                    ckecked.setChecked(true);
                    ToastUtil.show("默认账户不可修改");
                }
                break;
            case R.id.item_layout:
                // The context must be a GatheringActivity. The account goes to the edit screen
                // under the key my_account, with request code 0 so that activity receives the
                // result.
                MyAccount item = getItem(position);
                ((GatheringActivity) getContext()).startActivityForResult(new Intent(getContext(), AddAliPayAccountActivity.class).putExtra("my_account", item), 0);
                break;
        }
    }


    /**
     * On success the row is removed by its id, so the list may change between the tap and the
     * reply.
     */
    private void deleteAccount(final long id, final int position) {
        BaseActivity context = ((BaseActivity) getContext());
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("k", BaseApplication.getChannel());
        params.put("id", id);
        // Sends k (the channel) and the account id as a GET request. The server's message is shown
        // on success and on failure.
        context.requstGet(new TypedCallback(String.class) {
            @Override
            public void onResult(Result result, Object data) {
                if (result.getS()) {
                    // Only the first row with a matching id is removed. If none matches, the list
                    // stays as it is but is still refreshed.
                    for (int i = 0; i < getItems().size(); i++) {
                        if (getItems().get(i).getId() == id) {
                            getItems().remove(i);
                            break;
                        }
                    }
                    notifyDataSetChanged();
                    ToastUtil.show(result.getM());
                } else {
                    ToastUtil.show(result.getM());
                }
            }
        }, ApiUrls.deleteFinApplyInfoUrl, params);
    }


    /**
     * Asks the server to move the default from selectedAccountId to the tapped account. It sends
     * k, nowId and oldId as name/value pairs, and the loading view stays up until the reply hides
     * it.
     */
    private void setDefaultAccount(final CompoundButton ckecked, final int position) {
        final long nowId = getItem(position).getId();
        BaseActivity context = ((BaseActivity) getContext());
        context.getLoadingView().show();
        context.request(new TypedCallback(String.class) {
            @Override
            public void onResult(Result result, Object data) {
                ((BaseActivity) getContext()).getLoadingView().hide();
                if (result.getS()) {
                    // On success the row whose id was chosen is set to 2 and every other row to 1,
                    // so only the chosen account shows as default even if the list changed since
                    // the tap.
                    int size = getItems().size();
                    for (int i = 0; i < size; i++) {
                        getItem(i).setStatus(getItem(i).getId() == nowId ? 2 : 1);
                    }
                    // Remembered so that later delete taps and the next default change treat this
                    // account as the default.
                    selectedAccountId = nowId;
                    notifyDataSetChanged();
                    ToastUtil.show(result.getM());
                } else {
                    // The tap had ticked the box, so on failure it is cleared again to match the
                    // row's status of 1.
                    ckecked.setChecked(false);
                    ToastUtil.show(result.getM());
                }
            }
        }, 0, ApiUrls.updateDefaultFinApplyInfoUrl, new String[]{"k", BaseApplication.getChannel(), "nowId", "" + nowId, "oldId", "" + selectedAccountId});
    }
}
