/*
 * Hosts the main screen: one content frame that shows one fragment at a time, chosen by two bottom
 * tab groups, one per mode, of which only one is visible. Each tab change builds a transaction
 * that hides every fragment this activity holds, then looks up the chosen one by its class-name
 * tag and either shows it or creates and adds it, so each fragment is created once and then
 * reused. setMode swaps the tab groups and jumps to the profile tab, and back press returns to the
 * home tab before ending the process. While in the foreground, a chat listener caches sender
 * nicknames and avatars, notifies and refreshes the conversation list.
 */
package com.torlera.android.tourist.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import com.baidu.mapapi.SDKInitializer;
import com.torlera.android.BaseActivity;
import com.torlera.android.BaseApplication;
import com.torlera.android.R;
import com.torlera.android.common.map.MapUtils;
import com.torlera.android.common.update.UpdateChecker;
import com.torlera.android.common.utils.ImageLoader;
import com.torlera.android.common.utils.SpUtil;
import com.torlera.android.common.utils.http.OkHttpRequester;
import com.torlera.android.fragment.AnnounceFragment;
import com.torlera.android.fragment.EcologicalTourismFragment;
import com.torlera.android.fragment.HouseDisplayFragment;
import com.torlera.android.fragment.OrderTabFragment;
import com.torlera.android.fragment.ProfileFragment;
import com.torlera.android.tourist.activity.home.HomeFragment;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chatuidemo.DemoHelper;
import com.hyphenate.chatuidemo.ui.ConversationListFragment;
import com.hyphenate.easeui.ui.SharedPrefrenceManager;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.main_travel_activity)
public class MainTravelFragmentActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Values kept in currentMode: MODE_MAIN shows mainTabGroup and MODE_SECONDARY shows
     * receiverTabGroup.
     */
    public static int MODE_MAIN = 1;
    public static int MODE_SECONDARY = 2;
    // The tourist mode and the receiver (host) mode under the names that older screens use.
    public static int SHOW_TRAVEL_MODE = MODE_MAIN;
    public static int SHOW_RECEIVER_MODE = MODE_SECONDARY;

    /**
     * Cached fragment references; each stays null until its tab is first chosen, and is re-read
     * from the fragment manager by tag on every selection.
     */
    private HomeFragment recommendFragment;
    private EcologicalTourismFragment ecologicalFragment;
    private HouseDisplayFragment minsuFragment;
    private ConversationListFragment conversationFragment;
    private ProfileFragment myFragment;
    private OrderTabFragment indentFragment;
    private AnnounceFragment announceFragment;

    @ViewInject(R.id.mMainTravelContent)
    private FrameLayout contentLayout;

    @ViewInject(R.id.mMainTabRadioGroup)
    private RadioGroup mainTabGroup;
    @ViewInject(R.id.id_receiver_radios)
    private RadioGroup receiverTabGroup;

    /**
     * Starts in the main mode; onBackPressed reads it to decide which group's home tab to check.
     */
    private int currentMode = MODE_MAIN;

    /**
     * Finds an added fragment by its class name, the tag every add in this class uses; returns
     * null if none is attached, and the unchecked cast relies on that tag-to-class pairing.
     */
    private <ET> ET findFragment(Class<ET> cls) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(cls.getName());
        if (fragment == null) return null;
        return (ET) fragment;
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing instance of this screen in
     * the task instead of stacking another copy; the from and isFinish extras are not read in this
     * class.
     */
    public static void start(Context context, String from, boolean isFinish) {
        Intent intent = new Intent();
        intent.setClass(context, MainTravelFragmentActivity.class);

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("from", from);
        intent.putExtra("isFinish", isFinish);
        context.startActivity(intent);
    }

    private void initFragments(Bundle savedInstanceState) {
        // After recreation, the fragment manager has already restored the fragments, so the home
        // fragment is found by tag and shown instead of a duplicate being added.
        if (savedInstanceState != null) {
            recommendFragment = findFragment(HomeFragment.class);
            FragmentManager childFragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = childFragmentManager.beginTransaction();
            hideFragments(transaction);
            // commitAllowingStateLoss lets the commit run even after state has been saved, at the
            // cost of the change being lost on a later restore.
            transaction.show(recommendFragment).commitAllowingStateLoss();
        } else {
            recommendFragment = new HomeFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.mMainTravelContent, recommendFragment,
                    recommendFragment.getClass().getName()).commitAllowingStateLoss();
        }
    }

    /**
     * Adds a hide for each fragment reference that is set; fragments never created are skipped,
     * and the caller then shows or adds only the chosen one in the same transaction.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (null != contentLayout) {
            transaction.hide(recommendFragment);
        }
        if (null != ecologicalFragment) {
            transaction.hide(ecologicalFragment);
        }
        if (null != minsuFragment) {
            transaction.hide(minsuFragment);
        }
        if (null != conversationFragment) {
            transaction.hide(conversationFragment);
        }
        if (null != myFragment) {
            transaction.hide(myFragment);
        }
        if (null != indentFragment) {
            transaction.hide(indentFragment);
        }
        if (null != announceFragment) {
            transaction.hide(announceFragment);
        }
    }

    /**
     * Listener callbacks may arrive on another thread, so the view work is posted with
     * runOnUiThread.
     */
    private void refreshMessages() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onUnreadChanged();
                if (conversationFragment != null) {
                    conversationFragment.refresh();
                }
            }
        });
    }

    public int getCurrentMode() {
        return currentMode;
    }

    public int getShowMode() {
        return getCurrentMode();
    }

    /**
     * Only records the mode; unlike setMode, it neither swaps the tab groups nor changes the tab.
     */
    public void setShowMode(int mode) {
        currentMode = mode;
    }

    /**
     * true selects MODE_MAIN, false selects MODE_SECONDARY.
     */
    public void setTravelMode(boolean travelMode) {
        setMode(travelMode ? MODE_MAIN : MODE_SECONDARY);
    }

    public void setMode(int mode) {
        currentMode = mode;
        if (mode == MODE_MAIN) {
            mainTabGroup.setVisibility(View.VISIBLE);
            receiverTabGroup.setVisibility(View.GONE);
            // RadioGroup.check on an id that is already checked fires no listener, so
            // onCheckedChanged is called directly to still show the profile fragment.
            if (mainTabGroup.getCheckedRadioButtonId() == R.id.mMyRb)
                onCheckedChanged(mainTabGroup, R.id.mMyRb);
            else
                mainTabGroup.check(R.id.mMyRb);
        } else if (mode == MODE_SECONDARY) {
            mainTabGroup.setVisibility(View.GONE);
            receiverTabGroup.setVisibility(View.VISIBLE);
            if (receiverTabGroup.getCheckedRadioButtonId() == R.id.id_receiver_my)
                onCheckedChanged(receiverTabGroup, R.id.id_receiver_my);
            else
                receiverTabGroup.check(R.id.id_receiver_my);
        }
    }

    /**
     * Checking the home tab normally swaps fragments through the listener. The transaction below
     * also covers the case where that tab was already checked and no callback came, then resets
     * the home scroll position.
     */
    public void selectRecommend(boolean modeMain) {
        if (modeMain)
            mainTabGroup.check(R.id.mRecommendRb);
        else
            receiverTabGroup.check(R.id.id_mRecommendRb);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        hideFragments(transaction);
        recommendFragment = findFragment(HomeFragment.class);
        if (recommendFragment == null) {
            recommendFragment = new HomeFragment();
            transaction.add(R.id.mMainTravelContent, recommendFragment, recommendFragment.getClass().getName());
        } else {
            transaction.show(recommendFragment);
        }
        transaction.commitAllowingStateLoss();
        recommendFragment.resetScrollPosition();
    }

    public void onUnreadChanged() {
    }

    @Override
    public void onBackPressed() {
        // The house fragment gets the first chance to handle back while it is visible; if it
        // returns true, nothing else happens.
        if (minsuFragment != null && minsuFragment.isVisible()) {
            if (minsuFragment.handleBackPressed()) {
                return;
            }
        }
        // Away from the home tab, back checks the home tab of the current mode instead of leaving,
        // and the listener then swaps the fragment.
        if (recommendFragment != null && !recommendFragment.isVisible()) {
            if (currentMode == MODE_MAIN) {
                mainTabGroup.check(R.id.mRecommendRb);
            } else {
                receiverTabGroup.check(R.id.id_mRecommendRb);
            }
        } else {
            // leaving the home tab ends the whole process
            super.onBackPressed();
            System.exit(1);
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * Shared by both tab groups. Home, message and profile resolve to the same fragment instances
     * in either mode because lookup is by class tag.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        FragmentManager childFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        hideFragments(transaction);
        // An id not listed here leaves every fragment hidden once the transaction is committed.
        switch (checkedId) {
            case R.id.mRecommendRb:
                recommendFragment = findFragment(HomeFragment.class);
                if (recommendFragment == null) {
                    recommendFragment = new HomeFragment();
                    transaction.add(R.id.mMainTravelContent, recommendFragment, recommendFragment.getClass().getName());
                } else {
                    transaction.show(recommendFragment);
                }
                break;
            case R.id.mEcologicaltourismRb:
                ecologicalFragment = findFragment(EcologicalTourismFragment.class);
                if (ecologicalFragment == null) {
                    ecologicalFragment = new EcologicalTourismFragment();
                    transaction.add(R.id.mMainTravelContent, ecologicalFragment, ecologicalFragment.getClass().getName());
                } else {
                    transaction.show(ecologicalFragment);
                }
                break;
            case R.id.minsu:
                minsuFragment = findFragment(HouseDisplayFragment.class);
                if (minsuFragment == null) {
                    minsuFragment = new HouseDisplayFragment();
                    transaction.add(R.id.mMainTravelContent, minsuFragment, minsuFragment.getClass().getName());
                } else {
                    transaction.show(minsuFragment);
                }
                break;
            case R.id.mMessageRb:
                conversationFragment = findFragment(ConversationListFragment.class);
                if (conversationFragment == null) {
                    conversationFragment = new ConversationListFragment();
                    transaction.add(R.id.mMainTravelContent, conversationFragment, conversationFragment.getClass().getName());
                } else {
                    transaction.show(conversationFragment);
                }
                break;
            case R.id.mMyRb:
                myFragment = findFragment(ProfileFragment.class);
                if (myFragment == null) {
                    myFragment = new ProfileFragment();
                    transaction.add(R.id.mMainTravelContent, myFragment, myFragment.getClass().getName());
                } else {
                    transaction.show(myFragment);
                }
                break;
            case R.id.id_mRecommendRb:
                recommendFragment = findFragment(HomeFragment.class);
                if (recommendFragment == null) {
                    recommendFragment = new HomeFragment();
                    transaction.add(R.id.mMainTravelContent, recommendFragment, recommendFragment.getClass().getName());
                } else {
                    transaction.show(recommendFragment);
                }
                break;
            case R.id.id_announce:
                announceFragment = findFragment(AnnounceFragment.class);
                if (announceFragment == null) {
                    announceFragment = new AnnounceFragment();
                    transaction.add(R.id.mMainTravelContent, announceFragment, announceFragment.getClass().getName());
                } else {
                    transaction.show(announceFragment);
                }
                break;
            case R.id.id_receiver_message:
                conversationFragment = findFragment(ConversationListFragment.class);
                if (conversationFragment == null) {
                    conversationFragment = new ConversationListFragment();
                    transaction.add(R.id.mMainTravelContent, conversationFragment, conversationFragment.getClass().getName());
                } else {
                    transaction.show(conversationFragment);
                }
                break;
            case R.id.id_indent:
                indentFragment = findFragment(OrderTabFragment.class);
                if (indentFragment == null) {
                    indentFragment = new OrderTabFragment();
                    transaction.add(R.id.mMainTravelContent, indentFragment, indentFragment.getClass().getName());
                } else {
                    transaction.show(indentFragment);
                }
                break;
            case R.id.id_receiver_my:
                myFragment = findFragment(ProfileFragment.class);
                if (myFragment == null) {
                    myFragment = new ProfileFragment();
                    transaction.add(R.id.mMainTravelContent, myFragment, myFragment.getClass().getName());
                } else {
                    transaction.show(myFragment);
                }
                break;
        }
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowNoTitle(true);
        super.onCreate(savedInstanceState);
        setBackgroudEmpt();
        // The map SDK is initialised with the application context before initFragments adds the
        // first fragment.
        SDKInitializer.initialize(BaseApplication.getAppContext());
        // Listeners are attached before initFragments, so later check calls reach
        // onCheckedChanged; the first home fragment is added directly, not through a tab change.
        mainTabGroup.setOnCheckedChangeListener(this);
        receiverTabGroup.setOnCheckedChangeListener(this);
        initFragments(savedInstanceState);
        new UpdateChecker(this).checkUpdate(this, null);
    }

    @Override
    protected void onDestroy() {
        // Leaving the main screen clears the stored token, cancels pending HTTP requests and drops
        // the in-memory image cache.
        SpUtil.setToken("");
        OkHttpRequester.cancelAll();
        ImageLoader.clearMemoryCache(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pushed here and popped in onStop, so the helper holds this activity only between resume
        // and stop.
        DemoHelper.getInstance().pushActivity(this);
        // register the event listener when enter the foreground
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
    }

    @Override
    public void onStart() {
        // Set up before super.onStart, which starts the attached fragments, so the map manager is
        // ready for them.
        MapUtils.ensureMapManagerInit();
        super.onStart();
    }

    /**
     * A field, so the same instance that onResume adds is the one onStop removes.
     */
    EMMessageListener messageListener = new EMMessageListener() {

        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            for (EMMessage message : messages) {
                // Nickname and avatar come from custom attributes with empty defaults; an empty
                // value leaves that sender's cached entry untouched.
                String nick = message.getStringAttribute("userNick", "");
                String topPath = message.getStringAttribute("userPic", "");
                String userId = message.getFrom();
                if (!TextUtils.isEmpty(topPath)) {
                    SharedPrefrenceManager.instance(MainTravelFragmentActivity.this).addUserHead(userId, topPath);
                }
                if (!TextUtils.isEmpty(nick))
                    SharedPrefrenceManager.instance(MainTravelFragmentActivity.this).addUserNickName(userId, nick);
                // Each message goes to the notifier, then a single refresh runs for the whole
                // batch after the loop.
                DemoHelper.getInstance().getNotifier().onNewMsg(message);
            }
            refreshMessages();
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
            for (EMMessage message : messages) {
                EMCmdMessageBody cmdMsgBody = (EMCmdMessageBody) message.getBody();
                final String action = cmdMsgBody.action();//获取自定义action
            }
            refreshMessages();
        }

        @Override
        public void onMessageRead(List<EMMessage> messages) {
        }

        @Override
        public void onMessageDelivered(List<EMMessage> message) {
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
        }
    };

    @Override
    protected void onStop() {
        super.onStop();
        // Removal here pairs with the add in onResume, so messages reach this listener only while
        // the screen is in the foreground.
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
        DemoHelper.getInstance().popActivity(this);
    }
}
