/*
 * Drives the app under Robolectric from a launcher intent, through the guide screen, to the main
 * screen. It then clicks through each tab of the first tab bar. After a host logs in from the Me
 * tab and switches mode, it clicks through each tab of the second bar. shownFragment and
 * switchTabs carry every tab check: each click must leave exactly one visible fragment of the
 * expected class in the content container. The two tests rely on running in name order.
 */
package com.torlera.android.tourist.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.hyphenate.chatuidemo.ui.ConversationListFragment;
import com.torlera.android.R;
import com.torlera.android.fragment.AnnounceFragment;
import com.torlera.android.fragment.EcologicalTourismFragment;
import com.torlera.android.fragment.HouseDisplayFragment;
import com.torlera.android.fragment.OrderTabFragment;
import com.torlera.android.fragment.ProfileFragment;
import com.torlera.android.testing.TestBackend;
import com.torlera.android.tourist.activity.home.HomeFragment;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** From the launcher through the guide to the main screen, and every tab of both tab bars. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the guide shows on the first launch only
public class MainScreenTest {

    /**
     * Collects the classes of the visible fragments placed in the main content container. Any
     * count other than one fails with the list in the message, including zero while a switch is
     * still pending or two left over from a switch. Otherwise the single class is returned.
     */
    private static Class<?> shownFragment(MainTravelFragmentActivity main) {
        java.util.List<Class<?>> shown = new java.util.ArrayList<>();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible() && f.getId() == R.id.mMainTravelContent) shown.add(f.getClass());
        }
        assertEquals("one tab fragment at a time: " + shown, 1, shown.size());
        return shown.get(0);
    }

    /**
     * tabs and fragments are parallel arrays: the view id at index i must bring up the class at
     * index i. A fragments array shorter than tabs ends in an ArrayIndexOutOfBoundsException.
     * Ending a list with the home button also checks switching back.
     */
    private static void switchTabs(MainTravelFragmentActivity main, int[] tabs, Class<?>[] fragments) throws Exception {
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            // The condition is already true, so this step waits on no state of the screen. The
            // assertion then reads the fragments as they stand after the click.
            TestBackend.await("tab " + i, () -> true);
            assertEquals(fragments[i], shownFragment(main));
        }
    }

    /**
     * Name order puts "launchGuide…" before "launchLeft…" because G sorts before L. The guide test
     * therefore gets the first launch.
     */
    @Test
    public void launchLeftBeforeTheSplashEndsGoesOnWhenItComesBack() throws Exception {
        TestBackend.server();
        org.robolectric.android.controller.ActivityController<LaunchActivity> launch = Robolectric.buildActivity(LaunchActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        // Pausing and resuming the launch screen leaves it before the splash ends. A next screen
        // must still be started after it comes back.
        launch.pause().resume();
        assertNotNull(TestBackend.next(launch.get()));
    }

    @Test
    public void launchGuideMainScreenAndEveryTabOfBothModes() throws Exception {
        BackendServer server = TestBackend.server();
        Activity launch = Robolectric.buildActivity(LaunchActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        Activity guide = TestBackend.next(launch);
        assertTrue(guide instanceof GuideActivity);
        guide.findViewById(R.id.iv_tiaoguo).performClick();
        MainTravelFragmentActivity main = (MainTravelFragmentActivity) TestBackend.next(guide);
        assertNotNull(main);
        // Home must be the one tab shown right after the guide's button is pressed.
        assertEquals(HomeFragment.class, shownFragment(main));

        switchTabs(main, new int[]{R.id.mEcologicaltourismRb, R.id.minsu, R.id.mMessageRb, R.id.mMyRb, R.id.mRecommendRb},
                new Class<?>[]{EcologicalTourismFragment.class, HouseDisplayFragment.class, ConversationListFragment.class,
                        ProfileFragment.class, HomeFragment.class});

        // the host's tab bar comes after a login, from the Me tab
        server.accounts.create("13800000010", "host1234");
        main.findViewById(R.id.mMyRb).performClick();
        main.findViewById(R.id.loginbtn).performClick();
        Activity login = TestBackend.next(main);
        ((EditText) login.findViewById(R.id.user_account_et)).setText("13800000010");
        ((EditText) login.findViewById(R.id.user_password_et)).setText("host1234");
        login.findViewById(R.id.user_login_btn).performClick();
        TestBackend.await("login", login::isFinishing);
        // The mode button is pressed only once the login screen is finishing, so the switch
        // happens with the host logged in.
        main.findViewById(R.id.magic_change_mode).performClick();
        assertEquals(MainTravelFragmentActivity.MODE_SECONDARY, main.getCurrentMode());

        switchTabs(main, new int[]{R.id.id_announce, R.id.id_receiver_message, R.id.id_indent, R.id.id_receiver_my, R.id.id_mRecommendRb},
                new Class<?>[]{AnnounceFragment.class, ConversationListFragment.class, OrderTabFragment.class,
                        ProfileFragment.class, HomeFragment.class});
    }
}
