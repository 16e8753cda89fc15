/*
 * Shows a guide screen of ten text entries, each opening its own guide page through
 * AgreementNavigator. onCreate sets the layout and background colour before initViews looks up the
 * entries and registers this activity as their shared click listener. onClick then picks the page
 * from the tapped view's id.
 */
package com.torlera.android.tourist.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.torlera.android.BaseActivity;
import com.torlera.android.R;
import com.torlera.android.common.helperlmp.AgreementNavigator;

/**
 * 描述：接待者指南
 * 
 */
public class ReceiveGuideActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Entry views, kept only to attach the listener; each view's id selects its page in onClick.
	 */
	private TextView share;
	private TextView authentication;
	private TextView planningservice;
	private TextView releaseprocess;
	private TextView releaseskill;
	private TextView reply;
	private TextView handleorder;
	private TextView receive;
	private TextView comment;
	private TextView queryrevenue;

	/**
	 * Sets the title, clears the left title text and registers this activity on every entry; the
	 * layout must already be set, or the lookups find nothing.
	 */
	private void initViews() {
		setTitle("接待者指南");
		setTitleLeftText("");

		share = (TextView) findViewById(R.id.share);
		authentication = (TextView) findViewById(R.id.authentication);
		planningservice = (TextView) findViewById(R.id.planningservice);
		releaseprocess = (TextView) findViewById(R.id.releaseprocess);
		releaseskill = (TextView) findViewById(R.id.releaseskill);
		reply = (TextView) findViewById(R.id.reply);
		handleorder = (TextView) findViewById(R.id.handleorder);
		receive = (TextView) findViewById(R.id.receive);
		comment = (TextView) findViewById(R.id.comment);
		queryrevenue = (TextView) findViewById(R.id.queryrevenue);

		share.setOnClickListener(this);
		authentication.setOnClickListener(this);
		planningservice.setOnClickListener(this);
		releaseprocess.setOnClickListener(this);
		releaseskill.setOnClickListener(this);
		reply.setOnClickListener(this);
		handleorder.setOnClickListener(this);
		receive.setOnClickListener(this);
		comment.setOnClickListener(this);
		queryrevenue.setOnClickListener(this);
	}

	/**
	 * Maps each entry id to exactly one guide page; a view with any other id does nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share:
			AgreementNavigator.openReceiverShareGuide(this);
			break;
		case R.id.authentication:
			AgreementNavigator.openReceiverIdentityGuide(this);
			break;
		case R.id.planningservice:
			AgreementNavigator.openReceiverServiceGuide(this);
			break;
		case R.id.releaseprocess:
			AgreementNavigator.openReceiverProcessGuide(this);
			break;
		case R.id.releaseskill:
			AgreementNavigator.openReceiverTipsGuide(this);
			break;
		case R.id.reply:
			AgreementNavigator.openReceiverResponseGuide(this);
			break;
		case R.id.handleorder:
			AgreementNavigator.openReceiverOrderGuide(this);
			break;
		case R.id.receive:
			AgreementNavigator.openReceiverFaithfulGuide(this);
			break;
		case R.id.comment:
			AgreementNavigator.openReceiverCommentGuide(this);
			break;
		case R.id.queryrevenue:
			AgreementNavigator.openReceiverIncomeGuide(this);
			break;
		}

	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before initViews so the entry views exist when they are looked up.
		setContentView(R.layout.activity_receiveguide);
		setBackgroudClolr(ContextCompat.getColor(this, R.color.mineBackground_color));
		initViews();

	}

}
