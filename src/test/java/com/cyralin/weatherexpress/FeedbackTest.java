/*
 * Robolectric tests drive FeedbackActivity through its form, submit it to a server started fresh
 * for each test, and read back the multipart bodies that reached the feedback URL. Each test
 * builds activities with a full setup, then clicks and types through helpers from AccountTest. It
 * waits with until or settle before asserting on toasts, dialogs and posted fields. setUp creates
 * the sdcard directory that holds the picked picture, and tearDown removes that picture, and the
 * directory only when this run created it. The last test follows the routes from the main drawer,
 * help page, problem page and mine page into the form.
 */
package com.cyralin.weatherexpress;

import static com.cyralin.weatherexpress.AccountTest.settle;
import static com.cyralin.weatherexpress.AccountTest.text;
import static com.cyralin.weatherexpress.AccountTest.type;
import static com.cyralin.weatherexpress.AccountTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.GridView;
import android.widget.ListView;

import com.cyralin.weatherexpress.activity.CommonProblemActivity;
import com.cyralin.weatherexpress.activity.FeedbackActivity;
import com.cyralin.weatherexpress.activity.HelpAndFeedbackActivity;
import com.cyralin.weatherexpress.activity.MainActivity;
import com.cyralin.weatherexpress.activity.SplashActivity;
import com.cyralin.weatherexpress.airquality.WeatherPageManager;
import com.cyralin.weatherexpress.business.login.view.activity.NewLoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import standin.StandInServer;

/** Feedback: the form and its rules, the multipart post with and without a picture, and the ways in. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    /** FeedbackActivity keeps the picked picture as sdcard/lastfeedback_pic.png, relative to the working directory. */
    private final File sdcard = new File("sdcard");
    /**
     * mkdir returns false when the directory already exists, so this flag keeps tearDown from
     * deleting a directory the test did not make.
     */
    private boolean madeSdcard;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // A new server per test starts with an empty request log, so posted().get(0) and the size
        // checks see only this test's posts.
        server = StandInServer.start();
        madeSdcard = sdcard.mkdir();
    }

    @After
    public void tearDown() {
        server.stop();
        // The picture goes first because File.delete fails on a directory that still holds files.
        new File(sdcard, "lastfeedback_pic.png").delete();
        if (madeSdcard) {
            sdcard.delete();
        }
    }

    private FeedbackActivity open() {
        return Robolectric.buildActivity(FeedbackActivity.class).setup().get();
    }

    /**
     * Keeps only requests to the feedback URL, in recorded order, and returns their bodies, so
     * other requests the activities make do not shift the indexes.
     */
    private List<String> posted() {
        return server.requests().stream().filter(r -> r.url.equals("http://records.example/api/feedback/index"))
                .map(r -> r.body).collect(Collectors.toList());
    }

    /** The value of a multipart form field. */
    private static String field(String body, String name) {
        // After the header line carrying the name, the pattern skips further non-empty CRLF-ended
        // header lines and the blank line, then lazily captures up to the next CRLF and boundary
        // dashes. For example, with name="type", a blank line, then 2 and a boundary, group 1 is
        // "2". A missing field yields null.
        Matcher m = Pattern.compile("name=\"" + name + "\"[^\n]*\n(?:[^\r\n]+\r\n)*\r\n(.*?)\r\n--", Pattern.DOTALL).matcher(body);
        return m.find() ? m.group(1) : null;
    }

    @Test
    public void feedbackIsPostedThenRefusedForAMinute() {
        FeedbackActivity feedback = open();
        ((GridView) feedback.findViewById(R.id.gridview)).performItemClick(null, 1, 1);
        // Grid position 1 is posted as type "2", and position 3 later as "4", so the posted type
        // is the position plus one.
        type(feedback, R.id.edit_suggestion, "下雨时动画太快");
        type(feedback, R.id.edit_contact, "10001");
        feedback.findViewById(R.id.btn_submit).performClick();
        // until polls; on success the activity finishes itself, and a failure never finishes it.
        assertTrue(until(feedback::isFinishing));
        assertEquals("反馈成功，谢谢！", ShadowToast.getTextOfLatestToast());
        String body = posted().get(0);
        assertEquals("下雨时动画太快", field(body, "content"));
        assertEquals("2", field(body, "type"));
        assertEquals("10001", field(body, "qq"));
        // With no picture picked, the body has no file part.
        assertFalse(body.contains("filename="));

        // A second form opened right after a success must be refused with a seconds-countdown
        // toast instead of posting.
        FeedbackActivity again = open();
        ((GridView) again.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
        type(again, R.id.edit_suggestion, "再说一句");
        again.findViewById(R.id.btn_submit).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().matches("\\d+秒后重试"));
        // settle lets any post that did start reach the server, so a count still at 1 proves the
        // refusal.
        settle();
        assertEquals(1, posted().size());
    }

    @Test
    public void aPickedPictureIsPostedWithTheFeedback() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A real 16x16 PNG is written so the activity can decode the file URI it is handed.
        File png = new File(context.getCacheDir(), "rain.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        FeedbackActivity feedback = open();
        feedback.findViewById(R.id.select_from_gallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(feedback).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // This returns the file URI as if the user had chosen it in the gallery picker captured
        // above.
        shadowOf(feedback).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));

        ((GridView) feedback.findViewById(R.id.gridview)).performItemClick(null, 3, 3);
        feedback.findViewById(R.id.btn_submit).performClick();
        assertTrue(until(feedback::isFinishing));
        String body = posted().get(0);
        // The body is the failure message, so a failing run shows what was sent; the part is named
        // after the copy under sdcard, not after rain.png.
        assertTrue(body, body.contains("name=\"file_image\"; filename=\"lastfeedback_pic.png\""));
        assertEquals("当前用户未做文字反馈", field(body, "content"));
        assertEquals("4", field(body, "type"));
    }

    @Test
    public void aFailedPostClosesTheDialogAndSaysSo() {
        server.setDown(true);
        FeedbackActivity feedback = open();
        ((GridView) feedback.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
        type(feedback, R.id.edit_suggestion, "定位不准");
        feedback.findViewById(R.id.btn_submit).performClick();
        // The loading dialog is captured at submit, before waiting, so the test can watch that
        // same dialog close.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertTrue(until(() -> !loading.isShowing()));
        assertEquals("提交失败", ShadowToast.getTextOfLatestToast());
        assertEquals(1, posted().size());
        // The form stays open after a failure, so the user can submit again.
        assertFalse(feedback.isFinishing());
    }

    @Test
    public void emptyFeedbackIsRefusedAndTheTextStopsAt200() {
        FeedbackActivity feedback = open();
        // The empty-content check runs before the type check; the second submit has text but no
        // type.
        feedback.findViewById(R.id.btn_submit).performClick();
        assertEquals("请填写反馈内容", ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.edit_suggestion, "没有选类型");
        feedback.findViewById(R.id.btn_submit).performClick();
        assertEquals("请选择反馈类型", ShadowToast.getTextOfLatestToast());
        settle();
        assertTrue(posted().isEmpty());

        // Typing 250 characters leaves the counter at 200/200, so input is capped at 200.
        type(feedback, R.id.edit_suggestion, "雨".repeat(250));
        assertEquals("200/200", text(feedback, R.id.text_numofword));
    }

    @Test
    public void drawerAndMinePageLeadToHelpProblemsAndFeedback() {
        // The singleton is reset so that pages or a city left by other tests do not change what
        // MainActivity shows.
        WeatherPageManager.getInstance().clear();
        WeatherPageManager.getInstance().cityName = "";
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // Starting from the launcher intent lets SplashActivity choose the next screen; the intent
        // it starts is reused to build MainActivity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        main.findViewById(R.id.layout_feedback).performClick();
        Intent help = shadowOf(main).getNextStartedActivity();
        assertEquals(HelpAndFeedbackActivity.class.getName(), help.getComponent().getClassName());

        HelpAndFeedbackActivity helpPage = Robolectric.buildActivity(HelpAndFeedbackActivity.class, help).setup().get();
        helpPage.findViewById(R.id.rl_feedback).performClick();
        assertEquals(FeedbackActivity.class.getName(), shadowOf(helpPage).getNextStartedActivity().getComponent().getClassName());
        ListView problems = helpPage.findViewById(R.id.listview);
        // Position 3 opens the fourth problem, whose title and problem4 detail are checked below.
        problems.performItemClick(null, 3, 3);
        CommonProblemActivity problem = Robolectric.buildActivity(CommonProblemActivity.class,
                shadowOf(helpPage).getNextStartedActivity()).setup().get();
        assertEquals("自动定位失败怎么办", text(problem, R.id.tv_problem));
        assertEquals(problem.getString(R.string.problem4), text(problem, R.id.tv_detail));
        problem.findViewById(R.id.iv_unresolved).performClick();
        assertEquals(FeedbackActivity.class.getName(), shadowOf(problem).getNextStartedActivity().getComponent().getClassName());

        // NewLoginActivity built with no intent serves as the mine page with its own feedback
        // entry.
        NewLoginActivity mine = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        mine.findViewById(R.id.rl_feedback).performClick();
        assertEquals(FeedbackActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
    }
}
