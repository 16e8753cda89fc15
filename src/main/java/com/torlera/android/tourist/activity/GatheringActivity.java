/*
 * Lists the user's payout accounts with a footer row for adding a new one, and marks the default
 * account. loadData starts two independent requests: one fills the adapter with MyAccount entries,
 * and the other fetches the default account and passes its id to the adapter as the selection.
 * Because the two requests are independent, their responses can arrive in either order. The footer
 * opens SettlementAccountActivity for result with request code 0. A RESULT_OK return reloads both
 * requests and passes RESULT_OK back to this screen's caller.
 */
package com.torlera.android.tourist.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.torlera.android.common.network.StringCallback;
import com.torlera.android.BaseActivity;
import com.torlera.android.BaseApplication;
import com.torlera.android.R;
import com.torlera.android.common.adapter.AccountAdapter;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.network.TypedCallback;
import com.torlera.android.common.utils.JsonUtils;
import com.torlera.android.tourist.model.entity.DefaultAccount;
import com.torlera.android.tourist.model.entity.MyAccount;
import com.torlera.android.tourist.model.entity.Result;

import java.util.List;

/**
 * 收款账户
 */
public class GatheringActivity extends BaseActivity implements View.OnClickListener {

    private ListView accountListView;
    private AccountAdapter accountAdapter;
    /**
     * Holds the most recently parsed default-account response and is replaced on each load.
     */
    private DefaultAccount defaultAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gathering);
        setBackgroudEmpt();
        initViews();
    }

    private void initViews() {
        setTitle("收款账户");
        setTitleLeftText("");
        // The footer is inflated without a parent and uses this activity as its click listener.
        View footerView = getLayoutInflater().inflate(R.layout.view_add_payer_, null);
        footerView.setOnClickListener(this);

        accountListView = (ListView) findViewById(R.id.accountListView);
        accountListView.addFooterView(footerView);
        accountAdapter = new AccountAdapter(this, R.layout.acctount_item);
        accountListView.setAdapter(accountAdapter);
        accountAdapter.notifyDataSetChanged();
        loadData();
    }

    /**
     * Called on creation and again after a successful edit, so both loaders must be safe to
     * repeat.
     */
    private void loadData() {
        loadMyAccounts();
        loadDefaultAccount();
    }

    private void loadMyAccounts() {
        // The loading view covers only the account-list request and is hidden when its callback
        // runs, whatever the outcome.
        getLoadingView().showLoading();
        // Both requests send the parameter "k" with the value of BaseApplication.getChannel().
        request(new TypedCallback(MyAccount.class) {
            @Override
            public void onResult(Result _meta, Object _data) {
                getLoadingView().hideLoading();
                // Needs both a success flag and non-null data; otherwise the current rows are left
                // unchanged.
                if (_meta.getS() && _data != null) {
                    List myAccountsList = (List) _data;
                    // Clearing before adding keeps a reload from duplicating rows.
                    accountAdapter.clear();
                    accountAdapter.addAll(myAccountsList);
                }
            }
        }, 0, ApiUrls.allFinApplyInfoUrl, new String[]{"k", BaseApplication.getChannel()});
    }

    private void loadDefaultAccount() {
        // Takes the raw response string and parses it with JsonUtils. On success it tells the
        // adapter which account id to mark; otherwise it shows the server's message as a toast.
        request(new StringCallback() {
            @Override
            public void onResponse(String response) {
                defaultAccount = JsonUtils.fromJson(response.toString(), DefaultAccount.class);
                if (defaultAccount.getS()) {
                    accountAdapter.setSelectedAccountId(defaultAccount.getD().getId());
                } else {
                    showToastShort(defaultAccount.getM());
                }
            }
        }, 0, ApiUrls.defaultFinApplyInfoUrl, new String[]{"k", BaseApplication.getChannel()});
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 0 matches the startActivityForResult call in onClick.
        if (resultCode == RESULT_OK && requestCode == 0) { // 收款账号修改成功 重新获取数据
            setResult(RESULT_OK);
            loadData();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The footer is the only view this activity registers as a click listener.
            case View.NO_ID:
                startActivityForResult(new Intent(GatheringActivity.this, SettlementAccountActivity.class), 0);
        }
    }

}
