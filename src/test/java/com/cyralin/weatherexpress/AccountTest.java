/*
 * Runs the account and points screens under Robolectric against a StandInServer that setUp starts
 * for every test and tearDown stops. Each test builds activities directly, types into fields and
 * clicks views, then checks toasts, view text, the UserSession user and the requests the server
 * recorded. Results arrive asynchronously, so waits go through until, which pumps the main looper
 * and sleeps until a condition holds. settle gives a fixed second of looper time before a test
 * asserts that nothing was sent. setUp logs the shared session out, so a test starts signed in
 * only after logIn or a third-party login, and passCode and passCodeAndPassword drive the two-step
 * phone screens using SMS codes read from server.accounts.
 */
package com.cyralin.weatherexpress;

import static com.cyralin.weatherexpress.Screens.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyralin.weatherexpress.activity.ForgetPwdActivity;
import com.cyralin.weatherexpress.activity.IntegralRuleActivity;
import com.cyralin.weatherexpress.activity.MyWalletActivity;
import com.cyralin.weatherexpress.activity.PersonDetailActivity;
import com.cyralin.weatherexpress.activity.SetUserNameActivity;
import com.cyralin.weatherexpress.activity.SettingUserInfoActivity;
import com.cyralin.weatherexpress.airquality.UserSession;
import com.cyralin.weatherexpress.application.BaseApplication;
import com.cyralin.weatherexpress.business.integral.view.activity.TaskCenterActivity;
import com.cyralin.weatherexpress.business.login.data.bean.UserInfo;
import com.cyralin.weatherexpress.business.login.view.activity.NewLoginActivity;
import com.cyralin.weatherexpress.business.login.view.activity.NewRegistActivity;
import com.cyralin.weatherexpress.business.login.view.activity.PhoneLoginActivity;
import com.cyralin.weatherexpress.dialog.AvatarPickerDialog;
import com.oa.eastfirst.croppic.CropImageActivity;
import com.oa.eastfirst.points.PointTaskManager;
import com.oa.eastfirst.points.PopupManager;
import com.oa.eastfirst.util.SharedPrefUtils;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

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
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** Accounts against the stand-in sign-in service (register, sign in, profile, third party, reset) and the points screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /** The account accounts.json starts with. */
    static final String PHONE = "13800138000";
    /**
     * The password that logIn pairs with PHONE; tests that reset PHONE's password sign in with the
     * new one afterwards instead.
     */
    static final String PASSWORD = "sunny2024";

    /**
     * A new instance per test, set in setUp and stopped in tearDown; cutNetwork stops it earlier
     * within a test.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        // The session from getInstance is logged out and loses any observers left by earlier
        // tests' screens, so each test begins signed out.
        UserSession session = UserSession.getInstance(BaseApplication.getContext());
        session.deleteObservers();
        session.logout();
        // As in a fresh process: no reward popups queued or showing from an earlier test's screens.
        ReflectionHelpers.setStaticField(PopupManager.class, "instance", null);
    }

    @After
    public void tearDown() {
        // Clears the test accounts for the three platforms these tests set, so a later third-party
        // login cannot reuse an account set here.
        for (SHARE_MEDIA platform : new SHARE_MEDIA[]{SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.SINA}) {
            UMShareAPI.setTestAccount(platform, null);
        }
        server.stop();
    }

    /** Runs the main looper, moving its clock on, until the condition holds; false after 10 s. */
    static boolean until(BooleanSupplier condition) {
        // The deadline is wall-clock time, while each round moves the looper clock 100 ms and
        // sleeps only 10 ms of real time. The looper clock can therefore run about ten times
        // faster than real time, so screen timers fire well within the 10 s.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                // The real sleep gives threads outside the main looper, such as network calls,
                // time to post their results.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt counts as a timeout, so the calling assertion fails.
                return false;
            }
        }
        return true;
    }

    /** Runs the main looper for a second of its clock, long enough for a request to reach the stand-in. */
    static void settle() {
        // Ten rounds of 100 ms give 1 s of looper time and at least 300 ms of real time. It is
        // used before asserting that something did not happen, which until cannot wait for.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /**
     * setText sets the field without key events; the cast fails if the id is not an EditText.
     */
    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static String text(Activity screen, int id) {
        // EditText fields work here too, because EditText extends TextView.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** A phone number no run has used, so the app's 60 s response cache never answers for it. */
    static String newPhone() {
        // The number is zero-padded to 8 digits after "139": nextInt 4521 gives "13900004521",
        // always 11 digits, and unlike PHONE it starts with 139.
        return "139" + String.format("%08d", new Random().nextInt(100000000));
    }

    static void logIn(String phone, String password) {
        // setup() takes the activity through create, start and resume before any typing.
        PhoneLoginActivity login = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
        type(login, R.id.edit_accountname, phone);
        type(login, R.id.edit_password, password);
        login.findViewById(R.id.btn_login).performClick();
        // The login screen finishing is the success signal here; a refused sign-in fails this
        // assertion after 10 s.
        assertTrue(until(login::isFinishing));
        // The first-login reward renews the new token (a phone sign-in gives it no time); let that finish first.
        settle();
    }

    static UserInfo.UserInfoBean user() {
        // Reads the session's local user, not the server, so it is meaningful only after a sign-in
        // has completed.
        return UserSession.getInstance(BaseApplication.getContext()).getUser().getUser_info();
    }

    /** The register, bind-phone and reset screens' first step: phone and the SMS code the phone got. */
    private void passCode(Activity screen, String phone) {
        type(screen, R.id.edit_accountname, phone);
        screen.findViewById(R.id.tv_value_code).performClick();
        // Polls the server's record of sent SMS codes; the next line reads the code again, so the
        // server must still hold it.
        assertTrue(until(() -> server.accounts.smsCode(phone) != null));
        type(screen, R.id.edit_code, server.accounts.smsCode(phone));
        screen.findViewById(R.id.cb_agree).performClick();
        screen.findViewById(R.id.btn_next).performClick();
        // Step 2 becoming visible is the signal that the code was accepted.
        assertTrue(until(() -> screen.findViewById(R.id.linear_step2).getVisibility() == View.VISIBLE));
    }

    /** The register, bind-phone and reset screens: phone, the SMS code the phone got, then the password twice. */
    private void passCodeAndPassword(Activity screen, String phone, String password) {
        passCode(screen, phone);
        type(screen, R.id.edit_pw1, password);
        type(screen, R.id.edit_pw2, password);
        // The same btn_next as in step 1; on step 2 it submits the two passwords.
        screen.findViewById(R.id.btn_next).performClick();
        // Finishing marks success; refused passwords leave the screen open, as
        // passwordResetChecksThePhoneAndBothPasswordsFirst shows.
        assertTrue(until(screen::isFinishing));
    }

    /** Whether the last dialog a screen showed (the loading dialogs) still shows. */
    static boolean loadingShows() {
        // Only the newest dialog is checked, so any later dialog hides whether an earlier loading
        // dialog still shows.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing();
    }

    /** Stops the stand-in with the app's traffic still sent to its ports: requests fail as with no network. */
    private void cutNetwork() {
        // The proxy settings are read before stop() and written back after it, so the app still
        // sends to the now-closed ports and its requests fail. System.setProperty rejects null, so
        // all three values must have been set when the server started.
        String host = System.getProperty("http.proxyHost");
        String port = System.getProperty("http.proxyPort");
        String httpsPort = System.getProperty("https.proxyPort");
        server.stop();
        System.setProperty("http.proxyHost", host);
        System.setProperty("http.proxyPort", port);
        // HTTPS traffic uses the HTTP proxy host with its own port.
        System.setProperty("https.proxyHost", host);
        System.setProperty("https.proxyPort", httpsPort);
    }

    private NewLoginActivity minePage() {
        // Builds a new page on each call; tests that need to see later updates keep one instance
        // and poll it.
        return Robolectric.buildActivity(NewLoginActivity.class).setup().get();
    }

    private String lastRequest(String path) {
        String found = null;
        for (StandInServer.Request r : server.requests()) {
            if (r.url.contains(path)) {
                found = r.toString();
            }
        }
        return found;
    }

    @Test
    public void registerNameThenLogInShowsTheAccountOnTheMinePage() {
        String phone = newPhone();
        NewRegistActivity register = Robolectric.buildActivity(NewRegistActivity.class).setup().get();
        passCodeAndPassword(register, phone, "rainy2024");

        // getNextStartedActivity removes the intent from the shadow's queue, so each started
        // intent is read once.
        Intent next = shadowOf(register).getNextStartedActivity();
        assertEquals(SetUserNameActivity.class.getName(), next.getComponent().getClassName());
        SetUserNameActivity name = Robolectric.buildActivity(SetUserNameActivity.class, next).setup().get();
        type(name, R.id.edit_suggestion, "阿晴");
        name.findViewById(R.id.btn_submit).performClick();
        assertTrue(until(name::isFinishing));
        // The toast is checked right after the screen finishes, before logIn can show other
        // toasts.
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());

        logIn(phone, "rainy2024");
        assertEquals(phone, user().getAccount());
        NewLoginActivity mine = minePage();
        // The mine page is built after a new sign-in, so this nickname must come from what the
        // server stored for the new account.
        assertEquals("阿晴", text(mine, R.id.tv_nickname));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.logined).getVisibility());
    }

    @Test
    public void aNameTheServerFailsToSetLeavesTheNameScreenUsable() {
        SetUserNameActivity name = Robolectric.buildActivity(SetUserNameActivity.class,
                new Intent().putExtra("uid", "10001")).setup().get();
        // The server goes down only after setup, so only the submit fails.
        server.setDown(true);
        type(name, R.id.edit_suggestion, "阿晴");
        name.findViewById(R.id.btn_submit).performClick();
        // Waiting for both the recorded request and the closed dialog shows the failure was
        // handled; the screen stays open for another try.
        assertTrue(until(() -> lastRequest("/Edit/update") != null && !loadingShows()));
        assertFalse(name.isFinishing());
    }

    @Test
    public void loginRefusesAWrongPasswordAndChecksPhoneAndPasswordFirst() {
        PhoneLoginActivity login = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
        type(login, R.id.edit_accountname, PHONE);
        type(login, R.id.edit_password, "cloudy2024");
        login.findViewById(R.id.btn_login).performClick();
        // Waits for the server's refusal; afterwards the loading dialog must be closed and the
        // session still signed out.
        assertTrue(until(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(loadingShows());
        assertFalse(login.isFinishing());
        assertFalse(UserSession.getInstance(login).isLoggedIn());

        // Each row is phone, password and expected toast: "1380013800" has 10 digits and "sunny"
        // has 5 chars.
        String[][] refused = {{"", "sunny2024", "请输入手机号码"}, {"1380013800", "sunny2024", "请输入正确手机号码"},
                {PHONE, "", "请输入密码"}, {PHONE, "sunny", "密码位数不能低于6位"}};
        // Placed here so that only the refused attempts count toward the empty-request check at
        // the end.
        server.reset();
        for (String[] input : refused) {
            type(login, R.id.edit_accountname, input[0]);
            type(login, R.id.edit_password, input[1]);
            login.findViewById(R.id.btn_login).performClick();
            // The toast is read right after the click with no looping, so these checks must run
            // synchronously on click.
            assertEquals(input[2], ShadowToast.getTextOfLatestToast());
            assertFalse(input[2], loadingShows());
        }
        settle();
        // settle runs first, since a request sent by mistake could be recorded late.
        assertTrue(server.requests().toString(), server.requests().isEmpty());
    }

    @Test
    public void profileChangesAreSentAndTheNicknameKept() {
        logIn(PHONE, PASSWORD);
        NewLoginActivity mine = minePage();
        mine.findViewById(R.id.iv_image).performClick();
        Intent open = shadowOf(mine).getNextStartedActivity();
        PersonDetailActivity profile = Robolectric.buildActivity(PersonDetailActivity.class, open).setup().get();
        // The profile loads through /Edit/select before its fields fill, so the text checks wait
        // for it.
        assertTrue(until(() -> lastRequest("/Edit/select") != null));
        assertTrue(until(() -> "晴天".equals(text(profile, R.id.edit_nick_name))));
        assertEquals("qingtian@mail.example", text(profile, R.id.edit_mail));
        assertEquals(PHONE, text(profile, R.id.edit_telephone));

        type(profile, R.id.edit_nick_name, "雨天");
        GridView sex = profile.findViewById(R.id.gridview);
        // Picks grid position 1, which the request below must carry as sex=2.
        sex.performItemClick(null, 1, 1);
        profile.findViewById(R.id.edit_birth_layout).performClick();
        // Clicking the birth layout opens a DatePickerDialog, taken as the latest dialog.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 2 means March, which is why "birth=1992-03-05" is
        // expected.
        picker.updateDate(1992, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the dialog's date callback reach the screen before the mail is typed and the form
        // submitted.
        shadowOf(Looper.getMainLooper()).idle();
        type(profile, R.id.edit_mail, "yutian@mail.example");
        profile.findViewById(R.id.btn_submit).performClick();

        assertTrue(until(profile::isFinishing));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        String sent = lastRequest("/Edit/update");
        // The form is URL-encoded as UTF-8: 雨天 becomes %E9%9B%A8%E5%A4%A9 and @ becomes %40.
        for (String field : new String[]{"nick=%E9%9B%A8%E5%A4%A9", "sex=2", "birth=1992-03-05", "email=yutian%40mail.example"}) {
            assertTrue(sent, sent.contains(field));
        }
        assertEquals("雨天", user().getNick());
        // The mine page built before the edit updates later, so this polls instead of reading
        // once.
        assertTrue(until(() -> "雨天".equals(text(mine, R.id.tv_nickname))));
    }

    @Test
    public void aProfileThatFailedToLoadIsNotSubmitted() {
        logIn(PHONE, PASSWORD);
        // The server is down before the screen is built, so the first /Edit/select load fails and
        // leaves the fields empty.
        server.setDown(true);
        PersonDetailActivity profile = Robolectric.buildActivity(PersonDetailActivity.class).setup().get();
        assertTrue(until(() -> lastRequest("/Edit/select") != null && !loadingShows()));
        assertEquals("", text(profile, R.id.edit_mail));

        server.setDown(false);
        type(profile, R.id.edit_nick_name, "雨天");
        // The submit is refused because the profile never loaded; with the server back up, that
        // refusal triggers a new load.
        profile.findViewById(R.id.btn_submit).performClick();
        assertEquals("个人信息没有刷新！请稍候。", ShadowToast.getTextOfLatestToast());
        // The refused submit loads the profile again.
        assertTrue(until(() -> "qingtian@mail.example".equals(text(profile, R.id.edit_mail))));
        // Even after the reload succeeds, no /Edit/update was sent.
        assertEquals(null, lastRequest("/Edit/update"));
        assertFalse(profile.isFinishing());
    }

    @Test
    public void aPickedAvatarIsCroppedUploadedAndKept() throws Exception {
        logIn(PHONE, PASSWORD);
        PersonDetailActivity profile = Robolectric.buildActivity(PersonDetailActivity.class).setup().get();
        // A real 24×16 PNG in the cache directory gives the crop screen an image it can decode;
        // its file Uri is returned as the gallery result.
        File png = new File(profile.getCacheDir(), "face.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(24, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        profile.findViewById(R.id.select_from_gallery).performClick();
        PopupWindow sources = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        sources.getContentView().findViewById(R.id.tv_choose_photo).performClick();
        // Takes the pick request off the queue and sends its own intent back, so the profile sees
        // a result for the request it made.
        ShadowActivity.IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // A picked image makes the profile start the crop screen for a result.
        Intent crop = shadowOf(profile).getNextStartedActivityForResult().intent;
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        assertTrue(until(cropper::isFinishing));
        Intent cropped = shadowOf(cropper).getResultIntent();
        // Robolectric does not connect separately built activities, so the cropper's result code
        // and intent are passed back by hand.
        shadowOf(profile).receiveResult(crop, shadowOf(cropper).getResultCode(), cropped);
        assertTrue(until(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("http://api.weatherapp.example/uploads/10001.png", user().getPhoto());
        // delete() returning true also proves the cropped file exists at the returned path, and it
        // cleans that file up.
        assertTrue(new File(cropped.getData().getPath()).delete());
    }

    @Test
    public void settingUserInfoOffersCameraAndGalleryForTheAvatar() {
        SettingUserInfoActivity screen = Robolectric.buildActivity(SettingUserInfoActivity.class).setup().get();
        screen.findViewById(R.id.iv_upload).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // This screen uses AvatarPickerDialog, whereas the profile screen offers a PopupWindow.
        assertTrue(picker instanceof AvatarPickerDialog && picker.isShowing());
        picker.findViewById(R.id.tv_choose_photo).performClick();
        assertFalse(picker.isShowing());
        // Choosing a photo closes the dialog and starts a gallery pick for a result.
        assertEquals(Intent.ACTION_PICK, shadowOf(screen).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void wechatLoginThenBindQqAndAPhoneThenUnbindQq() {
        // The random openid makes the server see a new third-party user on each run.
        UMShareAPI.setTestAccount(SHARE_MEDIA.WEIXIN, Map.of("openid", "wx-" + newPhone(), "nickname", "小雨",
                "headimgurl", "", "sex", "2"));
        NewLoginActivity mine = minePage();
        mine.findViewById(R.id.iv_login_wechat).performClick();
        assertTrue(until(() -> "小雨".equals(text(mine, R.id.tv_nickname))));
        // A WEIXIN sign-in is recorded in the session as login type "WX".
        assertEquals("WX", UserSession.getInstance(mine).getUser().getCurrentLoginType());

        mine.findViewById(R.id.iv_image).performClick();
        PersonDetailActivity profile = Robolectric.buildActivity(PersonDetailActivity.class,
                shadowOf(mine).getNextStartedActivity()).setup().get();
        TextView qq = profile.findViewById(R.id.QQbangding_btn);
        // "绑定" offers binding and "解绑" offers unbinding; waiting for "绑定" also waits for the
        // profile to load.
        assertTrue(until(() -> "绑定".equals(qq.getText().toString())));
        assertEquals("解绑", text(profile, R.id.weixinbangding_btn));
        assertEquals("小雨", text(profile, R.id.edit_nick_name));

        UMShareAPI.setTestAccount(SHARE_MEDIA.QQ, Map.of("uid", "qq-" + newPhone(), "openid", "qq-open"));
        qq.performClick();
        assertTrue(until(() -> "解绑".equals(qq.getText().toString())));
        assertFalse(user().getQQ().isEmpty());

        String phone = newPhone();
        profile.findViewById(R.id.phonebangding_btn).performClick();
        // Phone binding reuses NewRegistActivity, started for a result.
        Intent bind = shadowOf(profile).getNextStartedActivityForResult().intent;
        NewRegistActivity bindPhone = Robolectric.buildActivity(NewRegistActivity.class, bind).setup().get();
        passCodeAndPassword(bindPhone, phone, "windy2024");
        // The result is delivered by hand with no data; the profile must then show the new phone
        // number.
        shadowOf(profile).receiveResult(bind, Activity.RESULT_OK, null);
        assertEquals(phone, text(profile, R.id.edit_telephone));

        qq.performClick();
        // Unbinding asks for confirmation; tv_ok is clicked on the newest dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        assertTrue(until(() -> "绑定".equals(qq.getText().toString())));
        assertEquals("解除绑定成功", ShadowToast.getTextOfLatestToast());
        assertTrue(user().getQQ().isEmpty());
    }

    @Test
    public void forgottenPasswordIsResetThroughAnSmsCode() {
        ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        // PHONE already has an account, so the reset applies to it.
        passCodeAndPassword(forget, PHONE, "snowy2024");
        logIn(PHONE, "snowy2024");
        // The nickname is unchanged, which shows the reset kept the same account.
        assertEquals("晴天", user().getNick());
    }

    @Test
    public void passwordResetChecksThePhoneAndBothPasswordsFirst() {
        ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        // With the phone field empty, the code button only shows a toast and sends nothing.
        forget.findViewById(R.id.tv_value_code).performClick();
        assertEquals("请输入正确手机号码", ShadowToast.getTextOfLatestToast());
        settle();
        assertEquals(null, lastRequest("/Forget/send_reset"));

        passCode(forget, PHONE);
        // Each row is two passwords and the expected toast: different values first, then equal
        // 4-char ones that are too short.
        String[][] refused = {{"snowy2024", "snowy2025", "密码不一致"}, {"snow", "snow", "密码位数不能低于6位"}};
        for (String[] input : refused) {
            type(forget, R.id.edit_pw1, input[0]);
            type(forget, R.id.edit_pw2, input[1]);
            forget.findViewById(R.id.btn_next).performClick();
            assertEquals(input[2], ShadowToast.getTextOfLatestToast());
            assertFalse(input[2], loadingShows());
        }
        settle();
        // A refused password pair must not send /Forget/check_pwd.
        assertEquals(null, lastRequest("/Forget/check_pwd"));
    }

    @Test
    public void registrationSignInAndResetSendThePasswordOverHttps() {
        String phone = newPhone();
        passCodeAndPassword(Robolectric.buildActivity(NewRegistActivity.class).setup().get(), phone, "rainy2024");
        logIn(phone, "rainy2024");
        passCodeAndPassword(Robolectric.buildActivity(ForgetPwdActivity.class).setup().get(), PHONE, "snowy2024");
        for (String path : new String[]{"/Signup/sure_pwd", "/Signin/in", "/Forget/check_pwd"}) {
            String sent = lastRequest(path);
            assertTrue(path + ": " + sent, sent != null && sent.contains(" https://"));
        }
    }

    @Test
    public void accountSignInAndWechatLoginSendTheirCredentialsOverHttps() {
        // This is the NewLoginActivity from the activity package, which has its own account form,
        // not the mine page.
        Activity login = Robolectric.buildActivity(com.cyralin.weatherexpress.activity.NewLoginActivity.class).setup().get();
        type(login, R.id.edit_accountname, PHONE);
        type(login, R.id.edit_password, PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        // The loading dialog must already show right after the click, before any looping.
        assertTrue(loadingShows());
        assertTrue(until(() -> lastRequest("/Signin/in") != null && !loadingShows()));
        UMShareAPI.setTestAccount(SHARE_MEDIA.WEIXIN, Map.of("openid", "wx-" + newPhone(), "nickname", "小雨"));
        minePage().findViewById(R.id.iv_login_wechat).performClick();
        // Waits until both credential requests are recorded before checking their schemes.
        assertTrue(until(() -> lastRequest("/Signin/in") != null && lastRequest("/Mobile/third_login") != null));
        assertTrue(lastRequest("/Signin/in"), lastRequest("/Signin/in").contains(" https://"));
        assertTrue(lastRequest("/Mobile/third_login"), lastRequest("/Mobile/third_login").contains(" https://"));
    }

    @Test
    public void registrationWithoutNetworkClosesItsLoadingDialog() {
        NewRegistActivity register = Robolectric.buildActivity(NewRegistActivity.class).setup().get();
        passCode(register, newPhone());
        // The network is cut only after passCode, so the SMS step still reached the server.
        cutNetwork();
        type(register, R.id.edit_pw1, "rainy2024");
        type(register, R.id.edit_pw2, "rainy2024");
        register.findViewById(R.id.btn_next).performClick();
        // The loading dialog appears at once, even with the server gone, and must then close on
        // the failure.
        assertTrue(loadingShows());
        assertTrue(until(() -> !loadingShows()));
        assertFalse(register.isFinishing());
    }

    @Test
    public void registrationTheServerFailsClosesItsLoadingDialog() {
        NewRegistActivity register = Robolectric.buildActivity(NewRegistActivity.class).setup().get();
        passCode(register, newPhone());
        // Here the server answers with a failure, unlike the dropped connection in the previous
        // test; both must close the dialog.
        server.setDown(true);
        type(register, R.id.edit_pw1, "rainy2024");
        type(register, R.id.edit_pw2, "rainy2024");
        register.findViewById(R.id.btn_next).performClick();
        assertTrue(until(() -> lastRequest("/Signup/sure_pwd") != null && !loadingShows()));
        assertFalse(register.isFinishing());
    }

    @Test
    public void taskCenterShowsTheServersTaskStateAndOpensTheRules() {
        logIn(PHONE, PASSWORD);
        TaskCenterActivity tasks = Robolectric.buildActivity(TaskCenterActivity.class).setup().get();
        // Waits for the server's task state before reading the other fields.
        assertTrue(until(() -> "已完成".equals(text(tasks, R.id.tv_is_register))));
        assertEquals("3", text(tasks, R.id.tv_check_in_num));
        assertEquals("未完成", text(tasks, R.id.tv_reward_feedback));
        assertEquals("签到", text(tasks, R.id.tv_check_in));
        assertEquals("晴天", text(tasks, R.id.tv_nickname));

        tasks.findViewById(R.id.rl_check_in).performClick();
        Intent rule = shadowOf(tasks).getNextStartedActivity();
        IntegralRuleActivity page = Robolectric.buildActivity(IntegralRuleActivity.class, rule).setup().get();
        ShadowWebView web = shadowOf((android.webkit.WebView) page.findViewById(R.id.life_webview));
        // The rules page fills its WebView through loadDataWithBaseURL, so the test polls for that
        // call.
        assertTrue(until(() -> web.getLastLoadDataWithBaseURL() != null));
        assertTrue(web.getLastLoadDataWithBaseURL().data.contains("每日签到"));

        NewLoginActivity mine = minePage();
        // The mine page counts the unfinished tasks from the server.
        assertTrue(until(() -> "6个任务未完成".equals(text(mine, R.id.tv_undo_task))));
        mine.findViewById(R.id.ll_integral).performClick();
        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class,
                shadowOf(mine).getNextStartedActivity()).setup().get();
        assertEquals("120", text(wallet, R.id.tv_points));
    }

    @Test
    public void checkInCountsOncePerCalendarDay() {
        logIn(PHONE, PASSWORD);
        // The same per-user key that PointTaskManager checks.
        String key = "sigh_key" + user().getUid();
        BaseApplication context = BaseApplication.getInstance();
        assertFalse(PointTaskManager.isLastSaveTimeInToday(key, context));
        // A time 25 h ago falls on an earlier calendar day, so it must not count as today.
        SharedPrefUtils.setLong(context, key, System.currentTimeMillis() - 25 * 3600 * 1000L);
        assertFalse(PointTaskManager.isLastSaveTimeInToday(key, context));
        SharedPrefUtils.setLong(context, key, System.currentTimeMillis());
        assertTrue(PointTaskManager.isLastSaveTimeInToday(key, context));

        TaskCenterActivity tasks = Robolectric.buildActivity(TaskCenterActivity.class).setup().get();
        // A screen built after today's time was saved must show itself as checked in and ignore
        // clicks.
        assertEquals("已签", text(tasks, R.id.tv_check_in));
        assertFalse(tasks.findViewById(R.id.tv_check_in).isClickable());
    }

    /** The task center, checked in from its button, with the points popup allowed on it as the top task. */
    private TaskCenterActivity checkIn() {
        TaskCenterActivity tasks = Robolectric.buildActivity(TaskCenterActivity.class).setup().get();
        // Fakes the running-task list so that the task center is the top activity.
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = tasks.getComponentName();
        shadowOf((ActivityManager) tasks.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(top));
        tasks.findViewById(R.id.tv_check_in).performClick();
        return tasks;
    }

    @Test
    public void checkInShowsItsRewardPopupOnceADay() {
        logIn(PHONE, PASSWORD);
        TaskCenterActivity tasks = checkIn();
        assertTrue(until(() -> "已签".equals(text(tasks, R.id.tv_check_in))));
        // The popup appears only after the check-in result arrives, so the test polls for it.
        assertTrue(until(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("签到成功+5积分", ((TextView) popup.getContentView().findViewById(R.id.tv_content)).getText().toString());
        // The popup closes by itself; the looper clock moved by until lets that delay pass.
        assertTrue(until(() -> !popup.isShowing()));

        // Checked in today: neither the same button nor the next visit to the screen asks again.
        server.reset();
        // Clicking the same button again after the check-in.
        tasks.findViewById(R.id.tv_check_in).performClick();
        // A newly built task center also shows the check-in as done.
        assertEquals("已签", text(checkIn(), R.id.tv_check_in));
        settle();
        // settle ran first, so a late check-in request would have been recorded.
        assertEquals(null, lastRequest("/pointTask/add"));
    }

    @Test
    public void aTokenAWeekOldIsRenewedBeforePointsAreAsked() {
        logIn(PHONE, PASSWORD);
        // This is the session's own TokenBean, so the renewal must update this object in place for
        // the reads below to see it.
        UserInfo.TokenBean token = UserSession.getInstance(BaseApplication.getContext()).getUser().getToken();
        String old = token.getToken();
        // Eight days is 691,200,000 ms, over the week limit, so the next points request renews the
        // token first.
        token.setTokenTime(System.currentTimeMillis() - 8 * 24 * 3600_000L);
        server.reset();
        TaskCenterActivity tasks = checkIn();
        assertTrue(until(() -> lastRequest("/pointTask/add") != null));
        String renewed = token.getToken();
        assertFalse(old.equals(renewed));
        // The renewal sends the old token, and the points request then carries the renewed one.
        assertTrue(lastRequest("/signin/newToken").contains("token=" + old));
        assertTrue(lastRequest("/pointTask/add").contains("token=" + renewed));
        // The token time is reset to about now, within a minute.
        assertTrue(System.currentTimeMillis() - token.getTokenTime() < 60_000);

        // Under a week old, the token is used as it is.
        token.setTokenTime(System.currentTimeMillis() - 6 * 24 * 3600_000L);
        // Resets so that the checks below see only the share reward's requests.
        server.reset();
        PointTaskManager.getInstance(tasks).rewardShare();
        assertTrue(until(() -> lastRequest("/pointTask/add") != null));
        // At six days, under the week limit, no renewal is sent.
        assertEquals(null, lastRequest("/signin/newToken"));
        assertTrue(lastRequest("/pointTask/add").contains("token=" + renewed));
    }
}
