/*
 * Exercises publishing and deleting sight guides and travel stories in Robolectric against a
 * backend server that each test starts. logIn creates and logs in a user, then switches the main
 * screen's Me tab into host mode. Tests then walk the list, create and editor screens, fetching
 * each started screen with TestBackend.next. They hand finished screens' results back with back,
 * and press dialog buttons that are found by their text. Results are confirmed on the server's
 * catalog records, and some records are seeded or approved on the server directly.
 */
package com.torlera.android.tourist.activity;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torlera.android.BaseActivity;
import com.torlera.android.R;
import com.torlera.android.common.constant.IntentExtras;
import com.torlera.android.common.utils.UserSession;
import com.torlera.android.testing.TestBackend;
import com.torlera.android.tourist.activity.story.AddScenicStoryActivity;
import com.torlera.android.tourist.activity.story.ReleaseStoryActivity;
import com.torlera.android.tourist.model.entity.CreateScenery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import static com.torlera.android.testing.TestBackend.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A user publishes a sight guide and a travel story, which tourists then see. */
@RunWith(RobolectricTestRunner.class)
public class HostSightJobsTest {

    /** The main screen's Me tab in host mode (switch mode) after a login through LoginActivity; returns the user's id. */
    private static long logIn(BackendServer server, MainTravelFragmentActivity main, String mobile) throws Exception {
        // Every user in this class has the same password; the id is read from the created
        // account's "userId".
        long id = server.accounts.create(mobile, "pass1234").getLongValue("userId");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.user_account_et)).setText(mobile);
        ((EditText) login.findViewById(R.id.user_password_et)).setText("pass1234");
        login.findViewById(R.id.user_login_btn).performClick();
        TestBackend.await("login", login::isFinishing);
        assertTrue(UserSession.getInstance().isLogin());
        // The Me tab builds its views after the click, so the test waits for the mode switch to
        // appear before tapping it.
        main.findViewById(R.id.mMyRb).performClick();
        TestBackend.await("the Me tab", () -> main.findViewById(R.id.magic_change_mode) != null);
        main.findViewById(R.id.magic_change_mode).performClick();
        main.findViewById(R.id.id_receiver_my).performClick();
        // The host panel counts as ready once the sight entry row is on screen.
        TestBackend.await("the host's Me panel", () -> main.findViewById(R.id.myviewslinear).isShown());
        // xUtils drops a click on the panel that follows the switch within 300 ms
        Thread.sleep(400);
        // The sleep moves the real clock that xUtils reads; idleFor moves Robolectric's
        // main-looper clock, so work posted for later also runs.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        return id;
    }

    /** Taps the title bar's done; a publish screen stays open until the server answers. */
    private static void done(Activity editor) {
        ((BaseActivity) editor).getTitleRightTextView().performClick();
    }

    /** Hands a finished screen's result back to the screen that started it for one. */
    private static void back(Activity from, Activity child) {
        // Uses the child's own starting intent as the request, with the code and data the child
        // set before finishing.
        shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** The confirm button of the two-button dialog on show that reads this text. */
    private static View dialogButton(String text) {
        // Only dialogs still showing count. Returns null until a matching dialog appears, which
        // lets the callers await it.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            View b = d.findViewById(R.id.tv_commit);
            if (d.isShowing() && b instanceof TextView && text.equals(((TextView) b).getText().toString())) return b;
        }
        return null;
    }

    /** In the sight / story editor: adds a text through the strip's "text" button and its editor. */
    private static void addText(Activity editor, String text) throws Exception {
        // The add strip exists only after the editor has loaded.
        TestBackend.await("the add strip", () -> editor.findViewById(R.id.id_add_text) != null);
        editor.findViewById(R.id.id_add_text).performClick();
        Activity write = TestBackend.next(editor);
        type(write, R.id.id_edit_create_scenic, text);
        done(write);
        // The text screen closes at once on done, unlike the publish screens.
        assertTrue(write.isFinishing());
        // Robolectric does not deliver the result itself, so it is handed back to the editor
        // explicitly.
        back(editor, write);
    }

    /** The editor's publish button, then the dialog's publish button. */
    private static void publish(Activity editor, String button) {
        editor.findViewById(R.id.id_add_ok).performClick();
        TestBackend.await("the publish dialog", () -> dialogButton(button) != null);
        // The lookup is repeated after the await because the await returns no value.
        dialogButton(button).performClick();
    }

    @Test
    public void publishASightGuideThatTouristsThenSee() throws Exception {
        BackendServer server = TestBackend.start();
        MainTravelFragmentActivity main = Robolectric.buildActivity(MainTravelFragmentActivity.class).setup().get();
        long userId = logIn(server, main, "13800002801");
        main.findViewById(R.id.myviewslinear).performClick();
        // Tapping the host panel's sight row opens the user's sight list.
        Activity mySights = TestBackend.next(main);
        assertTrue(mySights instanceof ReleaseSceneryActivity);
        ((BaseActivity) mySights).getTitleRightTextView().performClick();
        Activity create = TestBackend.next(mySights);
        type(create, R.id.id_edit_create_scenic, "九溪十八涧");
        done(create);
        Activity editor = TestBackend.next(create);
        assertTrue(editor instanceof AddScenicSomeActivity);
        // The editor gets the new sight in its CreateScenery extra; that object's id is the
        // server's sight id.
        long sightId = Long.parseLong(((CreateScenery) editor.getIntent().getSerializableExtra(IntentExtras.extraCusTags)).getId());

        addText(editor, "溪水在茶园&山林间绕了十八道弯");
        // Waits both for the sight to exist on the server and for the editor to show the added
        // text.
        TestBackend.await("the stored text", () -> server.catalog.sights.sightVo(sightId, null) != null
                && editorShows(editor, "溪水在茶园&山林间绕了十八道弯"));
        publish(editor, "发布风景");
        TestBackend.await("published", () -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
        // After publishing, the sight editor opens the sight list.
        assertTrue(TestBackend.next(editor) instanceof ReleaseSceneryActivity);

        // Approves the sight on the server, after which the user's public sights must list it.
        server.catalog.sights.review(sightId, true, null);
        assertEquals("九溪十八涧", server.catalog.sights.publicSightsOf(userId, null).getJSONObject(0).getString("title"));
    }

    @Test
    public void chooseASightsCoverAmongItsPictures() throws Exception {
        BackendServer server = TestBackend.start();
        MainTravelFragmentActivity main = Robolectric.buildActivity(MainTravelFragmentActivity.class).setup().get();
        long userId = logIn(server, main, "13800002806");
        // The sight and both its pictures are created on the server directly, without using the
        // editor.
        long sightId = server.catalog.sights.publishSight(userId, "灵隐寺前", "飞来峰的石像", "4001", 30.24, 120.10, "灵隐");
        server.catalog.sights.addPicture(sightId, "/files/a.jpg");
        server.catalog.sights.addPicture(sightId, "/files/b.jpg");
        CreateScenery sight = new CreateScenery();
        sight.setId(String.valueOf(sightId));
        // The editor is started directly with a CreateScenery that carries only the id; the rest
        // loads from the server.
        Activity editor = Robolectric.buildActivity(AddScenicSomeActivity.class,
                new android.content.Intent().putExtra(IntentExtras.extraCusTags, sight)).setup().get();
        TestBackend.await("the cover", () -> editor.findViewById(R.id.id_s_pic_header_layout) != null
                && editor.findViewById(R.id.id_s_pic_header_layout).isShown());
        editor.findViewById(R.id.id_s_pic_header_layout).performClick();
        Activity pick = TestBackend.next(editor);
        android.widget.GridView grid = (android.widget.GridView) pick.findViewById(R.id.id_grid_view);
        // Position 1 is the second picture, /files/b.jpg.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        done(pick);
        back(editor, pick);
        // The server keeps the cover path in the sight's "data" field.
        TestBackend.await("the new cover", () -> "/files/b.jpg".equals(server.catalog.sights.sightVo(sightId, userId).getString("data")));
    }

    private static boolean editorShows(Activity editor, String text) {
        // Searches the whole window, not just the content view.
        return shows(editor.getWindow().getDecorView(), text);
    }

    private static boolean editorShows(View root, String text) {
        return shows(root, text);
    }

    private static boolean shows(View v, String text) {
        // Matches by containment, so a prefix such as the one checked after addText in the story
        // test is enough.
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                if (shows(((android.view.ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void publishATravelStoryThatShowsOnTheAuthorsPage() throws Exception {
        BackendServer server = TestBackend.start();
        MainTravelFragmentActivity main = Robolectric.buildActivity(MainTravelFragmentActivity.class).setup().get();
        long userId = logIn(server, main, "13800002802");
        main.findViewById(R.id.iv_setting).performClick();
        Activity profile = TestBackend.next(main);
        assertTrue(profile instanceof PersonalInfoActivity);
        profile.findViewById(R.id.layout_my_story).performClick();
        Activity myStories = TestBackend.next(profile);
        assertTrue(myStories instanceof ReleaseStoryActivity);
        ((BaseActivity) myStories).getTitleRightTextView().performClick();
        Activity create = TestBackend.next(myStories);
        type(create, R.id.id_edit_create_scenic, "三天两夜走西湖");
        done(create);
        Activity editor = TestBackend.next(create);
        assertTrue(editor instanceof AddScenicStoryActivity);

        // Adds one paragraph as the story's text.
        addText(editor, "第一天从断桥出发，沿白堤走到孤山");
        TestBackend.await("the stored text", () -> editorShows(editor, "第一天从断桥出发"));
        publish(editor, "发布故事");
        TestBackend.await("published", () -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
        // The story editor finishes after publishing, while the sight editor opens the list
        // instead.
        assertTrue(editor.isFinishing());
        assertEquals("三天两夜走西湖", server.catalog.sights.publishedStoriesOf(userId, null).getJSONObject(0).getString("storyTitle"));
    }

    /** The two-button dialog on show whose left button reads this text (the delete dialog confirms there). */
    private static View leftButton(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // The delete dialog puts its confirm text on the cancel-side view, so that view is
            // matched.
            View b = d.findViewById(R.id.tv_cancel);
            if (d.isShowing() && b instanceof TextView && text.equals(((TextView) b).getText().toString())) return b;
        }
        return null;
    }

    /** The first row of the list on the shown page of a "published / drafts" screen, once it has one. */
    private static android.widget.ListView firstPage(Activity tabs) {
        TestBackend.await("the list", () -> {
            android.widget.ListView l = (android.widget.ListView) tabs.findViewById(R.id.lm_list);
            // The count must exceed the header and footer views, so at least one real row is
            // present.
            return l != null && l.getAdapter() != null && l.getAdapter().getCount() > l.getHeaderViewsCount() + l.getFooterViewsCount();
        });
        return (android.widget.ListView) tabs.findViewById(R.id.lm_list);
    }

    @Test
    public void myPublishedSightPageDeletesIt() throws Exception {
        BackendServer server = TestBackend.start();
        MainTravelFragmentActivity main = Robolectric.buildActivity(MainTravelFragmentActivity.class).setup().get();
        long userId = logIn(server, main, "13800002803");
        long sightId = server.catalog.sights.publishSight(userId, "龙井问茶", "茶园里的村子", "4001", 30.22, 120.12, "龙井村");
        server.catalog.sights.review(sightId, true, null);
        main.findViewById(R.id.myviewslinear).performClick();
        Activity mySights = TestBackend.next(main);
        android.widget.ListView sights = firstPage(mySights);
        // The first real row sits at the index equal to the header count.
        sights.performItemClick(sights.getAdapter().getView(sights.getHeaderViewsCount(), null, sights), sights.getHeaderViewsCount(), 0);
        Activity sight = TestBackend.next(mySights);
        // Opening one's own published sight leads to its detail page, which has a delete button.
        assertTrue(sight instanceof com.torlera.android.tourist.activity.orderpay.SceneryDetailMeActivity);
        TestBackend.await("the sight", () -> editorShows(sight, "龙井问茶"));
        sight.findViewById(R.id.btn_del).performClick();
        leftButton("确定").performClick();
        TestBackend.await("the sight deleted", sight::isFinishing);
        // After the delete the user has no public sights left on the server.
        assertEquals(0, server.catalog.sights.publicSightsOf(userId, null).size());
    }

    @Test
    public void myPublishedStoryPageDeletesIt() throws Exception {
        BackendServer server = TestBackend.start();
        MainTravelFragmentActivity main = Robolectric.buildActivity(MainTravelFragmentActivity.class).setup().get();
        long userId = logIn(server, main, "13800002805");
        // The story is created on the server directly.
        long storyId = server.catalog.sights.publishStory(userId, "在龙井喝茶的一天", "清晨上山，午后品茶");
        main.findViewById(R.id.iv_setting).performClick();
        Activity profile = TestBackend.next(main);
        profile.findViewById(R.id.layout_my_story).performClick();
        Activity myStories = TestBackend.next(profile);
        android.widget.ListView stories = firstPage(myStories);
        stories.performItemClick(stories.getAdapter().getView(stories.getHeaderViewsCount(), null, stories), stories.getHeaderViewsCount(), 0);
        Activity story = TestBackend.next(myStories);
        assertTrue(story instanceof com.torlera.android.tourist.activity.story.StoryDetailMyActivity);
        // The story's id reaches the detail page as a long extra.
        assertEquals(storyId, story.getIntent().getLongExtra(IntentExtras.extraContent, 0));
        story.findViewById(R.id.btn_del).performClick();
        leftButton("确定").performClick();
        TestBackend.await("the story deleted", story::isFinishing);
        // After the delete the user has no published stories left.
        assertEquals(0, server.catalog.sights.publishedStoriesOf(userId, null).size());
    }

    @Test
    public void publishingRules_titlesNeedFourCharacters_aSightNeedsContent_aSightInReviewIsNotDeleted() throws Exception {
        BackendServer server = TestBackend.start();
        MainTravelFragmentActivity main = Robolectric.buildActivity(MainTravelFragmentActivity.class).setup().get();
        long userId = logIn(server, main, "13800002804");
        main.findViewById(R.id.myviewslinear).performClick();
        Activity mySights = TestBackend.next(main);
        ((BaseActivity) mySights).getTitleRightTextView().performClick();
        Activity create = TestBackend.next(mySights);
        // A two-character title is refused with a toast, and the create screen stays open.
        type(create, R.id.id_edit_create_scenic, "虎跑");
        done(create);
        assertEquals("请输入4-30个字", ShadowToast.getTextOfLatestToast());
        assertTrue(!create.isFinishing());

        // Four characters pass, and the editor opens.
        type(create, R.id.id_edit_create_scenic, "虎跑梦泉");
        done(create);
        Activity editor = TestBackend.next(create);
        publish(editor, "发布风景");
        // Publishing with no content is refused, and the server still has the sight unpublished.
        TestBackend.await("refused", () -> "请先添加景点内容".equals(ShadowToast.getTextOfLatestToast()));
        long sightId = Long.parseLong(((CreateScenery) editor.getIntent().getSerializableExtra(IntentExtras.extraCusTags)).getId());
        assertEquals(0, server.catalog.sights.sightVo(sightId, userId).getIntValue("published"));

        addText(editor, "泉水从石缝里涌出来");
        publish(editor, "发布风景");
        // Once content is added, publishing moves the sight to stateId 2, which this test treats
        // as in review.
        TestBackend.await("in review", () -> server.catalog.sights.sightVo(sightId, userId).getIntValue("stateId") == 2);
        // The detail page is opened straight from the sight id.
        Activity page = Robolectric.buildActivity(com.torlera.android.tourist.activity.orderpay.SceneryDetailMeActivity.class,
                new android.content.Intent().putExtra(IntentExtras.extraContent, sightId)).setup().get();
        TestBackend.await("the sight", () -> editorShows(page, "虎跑梦泉"));
        page.findViewById(R.id.btn_del).performClick();
        // Delete shows a dialog saying the sight is still being reviewed, and the sight stays
        // published on the server.
        assertTrue(editorShows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "正在审核中"));
        assertEquals(1, server.catalog.sights.sightVo(sightId, userId).getIntValue("published"));
    }
}
