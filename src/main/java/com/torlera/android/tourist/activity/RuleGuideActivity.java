/*
 * Lists the app's guide and rule entries as eight tappable rows. Each row opens either a guide
 * activity or an agreement page. One listener, the activity itself, handles all rows and picks the
 * destination by the clicked view's id. Navigation to agreement pages goes through
 * AgreementNavigator, so this class only maps row ids to calls.
 */
package com.torlera.android.tourist.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;

import com.torlera.android.BaseActivity;
import com.torlera.android.R;
import com.torlera.android.common.helperlmp.AgreementNavigator;

public class RuleGuideActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout lyzGuideLayout;
    private RelativeLayout jdzGuideLayout;
    private RelativeLayout agreementLayout;
    private RelativeLayout generalLayout;
    private RelativeLayout lyzRuleLayout;
    private RelativeLayout jdzRuleLayout;
    private RelativeLayout resourceRuleLayout;
    private RelativeLayout legalDeclarationLayout;


    private void initViews() {
        setTitle("规则指南");
        setTitleLeftText("");

        lyzGuideLayout = (RelativeLayout) findViewById(R.id.rl_lyz_guide);
        jdzGuideLayout = (RelativeLayout) findViewById(R.id.rl_jdz_guide);
        agreementLayout = (RelativeLayout) findViewById(R.id.rl_agreement);
        generalLayout = (RelativeLayout) findViewById(R.id.rl_general);
        lyzRuleLayout = (RelativeLayout) findViewById(R.id.rl_lyz_rule);
        jdzRuleLayout = (RelativeLayout) findViewById(R.id.rl_jdz_rule);
        resourceRuleLayout = (RelativeLayout) findViewById(R.id.rl_resouce_rule);
        legalDeclarationLayout = (RelativeLayout) findViewById(R.id.rl_Legaldeclaration);

        // All eight rows share this single listener. Adding a row means giving it a listener here
        // and a matching case in onClick, or taps on it do nothing.
        lyzGuideLayout.setOnClickListener(this);
        jdzGuideLayout.setOnClickListener(this);
        agreementLayout.setOnClickListener(this);
        generalLayout.setOnClickListener(this);
        lyzRuleLayout.setOnClickListener(this);
        jdzRuleLayout.setOnClickListener(this);
        resourceRuleLayout.setOnClickListener(this);
        legalDeclarationLayout.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Ids without a case fall through the switch silently. The two guide rows start activities
        // directly, and the other six hand this activity to AgreementNavigator as the context.
        switch (v.getId()){
            case R.id.rl_lyz_guide:
                startActivity(new Intent(this,TouristGuideActivity.class));
                break;
            case R.id.rl_jdz_guide:
                startActivity(new Intent(this,ReceiveGuideActivity.class));
                break;
            case R.id.rl_agreement:
                AgreementNavigator.openRegisterAgreement(this);
                break;
            case R.id.rl_general:
                AgreementNavigator.openGeneralRules(this);
                break;
            case R.id.rl_lyz_rule:
                AgreementNavigator.openTouristRules(this);
                break;
            case R.id.rl_jdz_rule:
                AgreementNavigator.openReceiverRules(this);
                break;
            case R.id.rl_resouce_rule:
                AgreementNavigator.openServiceResourceRules(this);
                break;
            case R.id.rl_Legaldeclaration:
                AgreementNavigator.openIntellectualPropertyStatement(this);
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rulesguide);
        initViews();
    }
}
