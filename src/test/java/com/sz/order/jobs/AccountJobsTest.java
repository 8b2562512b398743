/*
 * Drives the app's account jobs through its real screens under Robolectric, from launch to result.
 * Each test taps and types the way a user would and then checks that three places agree: the
 * preferences read through prefs(), the rows of the server's tables read through user() and
 * server.table(), and the text the screens show. The private helpers at the bottom are the
 * reusable steps: opening the drawer, reaching the login, account and profile screens, filling
 * fields, tapping RecyclerView rows by touch, and handing an activity's result back to its parent
 * with back(). Local input checks are asserted with toast() right after the click, while anything
 * that needs a server round trip is awaited with until, waitForToast or waitForText.
 */
package com.sz.order.jobs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.sz.order.AppTestCase;
import com.sz.order.R;
import com.sz.order.cache.UserPrefs_;
import com.sz.order.common.AiYaApplication_;
import com.sz.order.config.AccessTokenKeeper;
import com.sz.order.view.activity.impl.*;
import com.sz.order.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A1-A14: the account jobs, from the app's start against the backend stand-in. Seed users 10051-10054 belong to these tests. */
public class AccountJobsTest extends AppTestCase {
    /**
     * The first half checks that a fresh start signs nobody in yet still holds a guest account:
     * the auto token in prefs matches a server user whose guest flag is 1. The second half clears
     * prefs and removes the network, so the welcome screen reports the failure and starts nothing
     * until the user taps once the network is back. The token that then arrives must differ from
     * the first one.
     */
    @Test
    public void a1GuestIsRegisteredAtFirstStartAndOfflineStartWaitsForATap() throws Exception {
        HomeActivity_ home = startApp();
        // Kept so that the token obtained after the offline start can be compared with it at the
        // end.
        String token = prefs().autoToken().get();
        assertFalse(prefs().isLogin().get());
        assertEquals(1, user("token", token).getIntValue("guest"));
        assertTrue(texts(home).contains("找牙科"));

        // Dropping the saved token makes the next start behave like a first launch, so a new guest
        // token has to be fetched.
        prefs().clear();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The original network info is saved so it can be restored before the retry tap.
        NetworkInfo net = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity welcome = Robolectric.buildActivity(WelcomeActivity_.class).setup().get();
        // Runs 3500 ms of scheduled work so the welcome screen's connectivity check has fired
        // before the toast is read.
        idle(3500);
        assertEquals("网络连接失败，请检查网络设置", toast());
        assertNull(shadowOf(welcome).getNextStartedActivity());
        // The network must be back before the tap, or the retry would hit the same failure.
        shadowOf(cm).setActiveNetworkInfo(net);
        welcome.findViewById(R.id.ll_wrap).performClick();
        open(welcome, HomeActivity_.class);
        assertNotEquals(token, prefs().autoToken().get());
    }

    /**
     * The empty-field check happens on the device, so its toast is read at once. The wrong
     * password is only known after the server answers, hence waitForToast. On success the login
     * screen finishes and prefs hold user 10051's id and that row's server token.
     */
    @Test
    public void a2SignInWithEmailAndPassword() throws Exception {
        LoginActivity_ login = login(startApp());
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入用户名和密码", toast());
        fill(login, R.id.et_account, "ziliao@aiya.com");
        fill(login, R.id.et_password, "654321");
        login.findViewById(R.id.btn_login).performClick();
        waitForToast("密码错误");
        fill(login, R.id.et_password, "123456");
        login.findViewById(R.id.btn_login).performClick();
        until("signed in", login::isFinishing);
        assertTrue(prefs().isLogin().get());
        assertEquals("10051", prefs().userId().get());
        // The token in prefs must be the one the server stored for this user, not the earlier
        // guest token.
        assertEquals(user("userid", "10051").getString("token"), prefs().userToken().get());
    }

    /**
     * A QQ sign-in must put the same nick in prefs, in the server row and in the drawer header. A
     * WeChat sign-in then passes through WXEntryActivity and stores "2:" plus the open id in the
     * user's third field. Finally, a signed-out user who tries to publish a question is sent to
     * the LoginAndRegisterActivity gate, and a WeChat sign-in there must land on the same user id,
     * so one WeChat identity maps to one account.
     */
    @Test
    public void a3SignInWithQQAndWeChat() throws Exception {
        HomeActivity_ home = startApp();
        LoginActivity_ login = login(home);
        login.findViewById(R.id.iv_qq).performClick();
        until("signed in", login::isFinishing);
        assertEquals("深圳QQ用户", prefs().nick().get());
        assertEquals("深圳QQ用户", user("userid", prefs().userId().get()).getString("nick"));
        assertEquals("深圳QQ用户", ((TextView) home.findViewById(R.id.tv_nick)).getText().toString());

        signOut(home);
        LoginActivity_ wx = login(home);
        wx.findViewById(R.id.iv_wx).performClick();
        // The WeChat sign-in returns through WXEntryActivity started from the login screen, and
        // the login screen finishes only after that.
        open(wx, WXEntryActivity.class);
        until("WeChat sign-in on the Login screen", wx::isFinishing);
        String id = prefs().userId().get();
        assertEquals("2:oStandInWeChatOpenId0001", user("userid", id).getString("third"));
        assertEquals("深圳微信用户", ((TextView) home.findViewById(R.id.tv_nick)).getText().toString());
        signOut(home);
        // Switches to the consult tab first; the publish item used next is handled there.
        home.findViewById(R.id.rb_zixun).performClick();
        home.onOptionsItemSelected(new RoboMenuItem(R.id.action_publish));
        PublishAskActivity_ pub = open(home, PublishAskActivity_.class);
        fill(pub, R.id.et_content, "右下后牙咬东西疼已经一周了");
        pub.onOptionsItemSelected(new RoboMenuItem(R.id.action_publish));
        // Sending while signed out does not post the question and leads to the sign-in gate
        // instead.
        LoginAndRegisterActivity_ gate = open(pub, LoginAndRegisterActivity_.class);
        gate.findViewById(R.id.iv_wx).performClick();
        open(gate, WXEntryActivity.class);
        until("WeChat sign-in on the gate", gate::isFinishing);
        assertEquals(id, prefs().userId().get());
    }

    /**
     * Weibo accounts are marked with a "3:" prefix in the third field, where WeChat uses "2:".
     */
    @Test
    public void a3SignInWithWeibo() throws Exception {
        LoginActivity_ login = login(startApp());
        login.findViewById(R.id.iv_sn).performClick();
        until("signed in", login::isFinishing);
        assertTrue(prefs().isLogin().get());
        assertTrue(user("userid", prefs().userId().get()).getString("third").startsWith("3:"));
    }

    /**
     * A seven-digit number fails the format check. Putting "1" in front of the real code gives a
     * code that cannot match. The new account gets the default nick "爱牙用户" followed by the last
     * four digits of the phone number, so 13900000009 gives 0009. Registering also finishes the
     * login screen it started from.
     */
    @Test
    public void a4RegisterWithMobileAndSmsCode() throws Exception {
        LoginActivity_ login = login(startApp());
        shadowOf(login).clickMenuItem(R.id.action_reg);
        RegisterActivity_ reg = open(login, RegisterActivity_.class);
        fill(reg, R.id.et_phone, "1390000");
        reg.findViewById(R.id.btn_next).performClick();
        waitForToast("手机号格式不正确");
        fill(reg, R.id.et_phone, "13900000009");
        reg.findViewById(R.id.btn_next).performClick();
        RegisterVerifyCodeActivity_ code = open(reg, RegisterVerifyCodeActivity_.class);
        assertTrue(texts(code).contains("验证码已发送至 +86 13900000009"));
        // lastSmsCode returns the code the server sent to this number, so the test can enter a
        // wrong code and then the right one.
        fill(code, R.id.et_code, "1" + server.lastSmsCode("13900000009"));
        fill(code, R.id.et_password, "abc123");
        code.findViewById(R.id.btn_submit).performClick();
        waitForToast("验证码错误");
        fill(code, R.id.et_code, server.lastSmsCode("13900000009"));
        code.findViewById(R.id.btn_submit).performClick();
        open(code, HomeActivity_.class);
        assertTrue(prefs().isLogin().get());
        assertEquals("爱牙用户0009", prefs().nick().get());
        assertEquals(prefs().userId().get(), user("phone", "13900000009").getString("userid"));
        // The login screen below the registration flow must be finished too, so going back does
        // not land on it.
        assertTrue(login.isFinishing());
    }

    /**
     * A ten-digit number is rejected on the device, and "12345" fails the 6-20 character password
     * rule. A valid reset finishes the code screen with a toast and changes the stored password of
     * user 10053. The login screen opened at the start stays alive underneath, so it can sign in
     * with the new password.
     */
    @Test
    public void a5RecoverPasswordBySmsCode() throws Exception {
        LoginActivity_ login = login(startApp());
        login.findViewById(R.id.tv_forget_password).performClick();
        FindPasswordActivity_ find = open(login, FindPasswordActivity_.class);
        fill(find, R.id.editTextPhone, "1380000005");
        find.findViewById(R.id.btnPhoneNext).performClick();
        assertEquals("请输入正确的手机号", toast());
        fill(find, R.id.editTextPhone, "13800000053");
        find.findViewById(R.id.btnPhoneNext).performClick();
        RegisterVerifyCodeActivity_ code = open(find, RegisterVerifyCodeActivity_.class);
        fill(code, R.id.et_code, server.lastSmsCode("13800000053"));
        fill(code, R.id.et_password, "12345");
        code.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入6-20位密码", toast());
        fill(code, R.id.et_password, "newpass53");
        code.findViewById(R.id.btn_submit).performClick();
        until("password reset", code::isFinishing);
        assertEquals("密码已重置，请重新登录", toast());
        // The stored password field must now hold this fixed expected value, which shows the reset
        // reached the server row.
        assertEquals("79e346c84ed946fac7d84faca41246d5", user("userid", "10053").getString("password"));
        fill(login, R.id.et_account, "13800000053");
        fill(login, R.id.et_password, "newpass53");
        login.findViewById(R.id.btn_login).performClick();
        until("signed in", login::isFinishing);
    }

    /**
     * emailBtn switches the screen to email mode. An empty address is rejected on the device. An
     * unregistered address is rejected by the server. A registered address finishes the screen
     * with the mail-sent toast.
     */
    @Test
    public void a5RecoverPasswordByEmail() throws Exception {
        LoginActivity_ login = login(startApp());
        login.findViewById(R.id.tv_forget_password).performClick();
        FindPasswordActivity_ find = open(login, FindPasswordActivity_.class);
        find.findViewById(R.id.emailBtn).performClick();
        find.findViewById(R.id.buttonRegister).performClick();
        assertEquals("邮箱不能为空", toast());
        fill(find, R.id.editTextEmail, "nobody@aiya.com");
        find.findViewById(R.id.buttonRegister).performClick();
        waitForToast("该邮箱未注册");
        fill(find, R.id.editTextEmail, "findme@aiya.com");
        find.findViewById(R.id.buttonRegister).performClick();
        until("mail sent", find::isFinishing);
        assertEquals("重置密码的邮件已发送到你的邮箱，请登录并按提示重置密码", toast());
    }

    /**
     * Each changePassword call reopens the dialog from bt_pwd. A mismatched confirmation is caught
     * on the device, so its toast is read at once. A wrong old password is caught by the server. A
     * success changes the stored password of user 10052.
     */
    @Test
    public void a6ChangePassword() throws Exception {
        HomeActivity_ home = startApp();
        signIn(home, "13800000052");
        MySimpleInfoActivitiy_ simple = accountScreen(home);
        changePassword(simple, "123456", "abcdef", "abcdeg");
        assertEquals("两次输入的密码不一致！", toast());
        changePassword(simple, "654321", "abcdef", "abcdef");
        waitForToast("原密码错误");
        changePassword(simple, "123456", "abcdef", "abcdef");
        waitForToast("密码修改成功");
        assertEquals("e8d034891255c3290cfb2a369f7cf5a2", user("userid", "10052").getString("password"));
    }

    /**
     * Signing out from the settings screen must rotate user 10051's server token, so the old token
     * stops matching. It must also fetch a new guest token and reset the drawer nick to "未登录".
     */
    @Test
    public void a7SignOut() throws Exception {
        HomeActivity_ home = startApp();
        signIn(home, "13800000051");
        String token = prefs().autoToken().get();
        openDrawer(home);
        ((ListView) home.findViewById(R.id.scroll_view)).performItemClick(null, 2, 2);
        SystemConfigActivity_ sys = open(home, SystemConfigActivity_.class);
        sys.findViewById(R.id.btn_exit).performClick();
        until("signed out", sys::isFinishing);
        assertFalse(prefs().isLogin().get());
        assertNotEquals(token, user("userid", "10051").getString("token"));
        // The guest token arrives only after sign-out completes, so the test waits until the token
        // is non-empty before looking it up.
        until("guest token", () -> !prefs().autoToken().get().isEmpty());
        assertEquals(1, user("token", prefs().autoToken().get()).getIntValue("guest"));
        assertEquals("未登录", ((TextView) home.findViewById(R.id.tv_nick)).getText().toString());
    }

    /**
     * The nick is edited in MyInfoEditActivity and returned through its up arrow. An invalid email
     * keeps the editor open. For the job, both custom text and a preset are set: the custom text
     * becomes the position and the preset shows as the industry. For the area, province, city and
     * district are tapped in turn.
     */
    @Test
    public void a8EditProfileNickEmailAndJob() throws Exception {
        MyInfoActivity_ info = myInfo("13800000051", "爱笑的牙");
        info.findViewById(R.id.btn_nick).performClick();
        MyInfoEditActivity_ edit = open(info, MyInfoEditActivity_.class);
        assertTrue(texts(edit).contains("资料达人"));
        fill(edit, R.id.mainEditText, "资料高手");
        done(info, edit);
        waitForText(info, "资料高手");
        assertEquals("资料高手", user("userid", "10051").getString("nick"));
        info.findViewById(R.id.btn_email).performClick();
        edit = open(info, MyInfoEditActivity_.class);
        fill(edit, R.id.mainEditText, "ziliao.aiya.com");
        // Leaving with an invalid email shows a toast and keeps the editor open; no result is
        // forwarded, so the profile is left unchanged.
        edit.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals("亲，您输入的不是邮箱啊", toast());
        assertFalse(edit.isFinishing());
        info.findViewById(R.id.btn_job).performClick();
        UserPositionActivity_ pos = open(info, UserPositionActivity_.class);
        until("jobs", () -> texts(pos).contains("白领") && texts(pos).contains("医生"));
        fill(pos, R.id.etCustomPos, "牙医助理");
        tap((RecyclerView) pos.findViewById(R.id.positionsList), "白领");
        done(info, pos);
        waitForText(info, "牙医助理");
        assertEquals("牙医助理", user("userid", "10051").getString("position"));
        assertTrue("preset industry after reload", texts(info).contains("白领"));
        info.findViewById(R.id.btn_area).performClick();
        ChooseZoneActivity_ zone = open(info, ChooseZoneActivity_.class);
        for (String name : new String[]{"广东省", "深圳市", "福田区"}) {
            // Each level's entries load only after the level above has been tapped, so each name
            // is waited for before it is tapped.
            until("zone " + name, () -> texts(zone).contains(name));
            tap((RecyclerView) zone.findViewById(R.id.rv_zonelist), name);
        }
        back(info, zone);
        // After the reload the area is checked as "province city"; the district is not part of the
        // checked text.
        until("area after reload", () -> texts(info).contains("广东省 深圳市"));
    }

    /**
     * The album starts at 1/8. The avatar dialog's third item leads to the preset heads, and
     * picking the second head stores a faceurl containing "/up/". A 40x30 JPEG is then put into
     * MediaStore so the picker has a photo to offer. Sending it raises the album to 2/8 and the
     * server's imglist to two entries.
     */
    @Test
    public void a8SetPresetAvatarAndAddAlbumPhoto() throws Exception {
        MyInfoActivity_ info = myInfo("13800000051", "爱笑的牙");
        assertTrue(texts(info).contains("1/8"));
        info.findViewById(R.id.userLogo).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        SystemHeadActivity_ heads = open(info, SystemHeadActivity_.class);
        waitForText(heads, "卡通头像");
        ((ViewGroup) heads.findViewById(R.id.ll_faces)).getChildAt(1).performClick();
        until("avatar stored", () -> user("userid", "10051").getString("faceurl").contains("/up/"));

        // Reports external storage as mounted for the rest of the test, before the image row and
        // its file are created.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ContentValues photo = new ContentValues();
        photo.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // insert() returns the URI of the new image row. Querying its DATA column gives the file
        // path, and path() creates the folders so the JPEG bytes can be written there.
        // try-with-resources closes both the cursor and the stream.
        try (Cursor c = info.getContentResolver().query(info.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo),
                new String[]{MediaStore.Images.Media.DATA}, null, null, null); FileOutputStream out = new FileOutputStream(path(c))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ((ViewGroup) info.findViewById(R.id.ll_pic1)).getChildAt(1).performClick();
        PickPhotoActivity_ pick = open(info, PickPhotoActivity_.class);
        RecyclerView photos = (RecyclerView) pick.findViewById(R.id.rv_photo);
        // Child 1 is the one tapped next, so at least two children must be attached first.
        until("photos", () -> photos.getChildCount() > 1);
        photos.getChildAt(1).performClick();
        shadowOf(pick).clickMenuItem(R.id.action_send);
        waitForText(info, "2/8");
        assertEquals(2, user("userid", "10051").getJSONArray("imglist").size());
    }

    /**
     * A six-digit number is rejected on the device, and "000" is rejected by the server. The real
     * code binds the number. Results then travel back from the code screen to the phone screen and
     * from there to the profile, which reloads and shows the number. The binding must land in
     * bondphone and in prefs' bindPhone.
     */
    @Test
    public void a9BindMobileNumber() throws Exception {
        MyInfoActivity_ info = myInfo("13800000051", "爱笑的牙");
        info.findViewById(R.id.btn_bind_mobile).performClick();
        ModifyPhoneActivity_ phone = open(info, ModifyPhoneActivity_.class);
        fill(phone, R.id.etPhone, "137000");
        phone.findViewById(R.id.btnPhoneNext).performClick();
        assertEquals("请输入正确的手机号", toast());
        fill(phone, R.id.etPhone, "13700000007");
        phone.findViewById(R.id.btnPhoneNext).performClick();
        RegisterVerifyCodeActivity_ code = open(phone, RegisterVerifyCodeActivity_.class);
        fill(code, R.id.et_code, "000");
        code.findViewById(R.id.btn_submit).performClick();
        waitForToast("验证码错误");
        fill(code, R.id.et_code, server.lastSmsCode("13700000007"));
        code.findViewById(R.id.btn_submit).performClick();
        until("phone bound", code::isFinishing);
        // Results are forwarded innermost first, code to phone and then phone to profile, because
        // the profile only hears from the phone screen.
        back(phone, code);
        back(info, phone);
        waitForText(info, "13700000007");
        assertEquals("13700000007", user("userid", "10051").getString("bondphone"));
        assertEquals("13700000007", prefs().bindPhone().get());
    }

    /**
     * Uses seed user 10054. The first number is the one 10051 signs in with, so the server must
     * refuse it as already bound to another account. Changing the sign-in number updates the phone
     * field and prefs' phone, not the bind fields of the test above.
     */
    @Test
    public void a9ChangeSignInMobileNumber() throws Exception {
        MyInfoActivity_ info = myInfo("13800000054", "换个号码");
        info.findViewById(R.id.btn_mobile).performClick();
        ModifyPhoneActivity_ phone = open(info, ModifyPhoneActivity_.class);
        fill(phone, R.id.etPhone, "13800000051");
        phone.findViewById(R.id.btnPhoneNext).performClick();
        waitForToast("该手机号已绑定其他账号");
        fill(phone, R.id.etPhone, "13700000004");
        phone.findViewById(R.id.btnPhoneNext).performClick();
        RegisterVerifyCodeActivity_ code = open(phone, RegisterVerifyCodeActivity_.class);
        fill(code, R.id.et_code, server.lastSmsCode("13700000004"));
        code.findViewById(R.id.btn_submit).performClick();
        until("phone changed", code::isFinishing);
        back(phone, code);
        back(info, phone);
        waitForText(info, "13700000004");
        assertEquals("13700000004", user("userid", "10054").getString("phone"));
        assertEquals("13700000004", prefs().phone().get());
    }

    /**
     * The path runs from the drawer cover image through CoverActivity, SetCoverActivity and
     * SaveCoverActivity, then back to HomeActivity. The second tile, at index 1, ends up stored as
     * cv2. The server keeps img/cv2.png while prefs keep the img/cv2s.png variant.
     */
    @Test
    public void a10SetProfileCover() throws Exception {
        HomeActivity_ home = startApp();
        signIn(home, "13800000051");
        openDrawer(home);
        home.findViewById(R.id.iv_cover).performClick();
        CoverActivity_ cover = open(home, CoverActivity_.class);
        cover.findViewById(R.id.tv_choose_cover).performClick();
        SetCoverActivity_ set = open(cover, SetCoverActivity_.class);
        waitForText(set, "风景");
        ((ViewGroup) set.findViewById(R.id.ll_faces)).getChildAt(1).performClick();
        SaveCoverActivity_ save = open(set, SaveCoverActivity_.class);
        shadowOf(save).clickMenuItem(R.id.action_save_pic);
        open(save, HomeActivity_.class);
        assertEquals("设置成功", toast());
        assertTrue(user("userid", "10051").getString("fcpic").endsWith("img/cv2.png"));
        assertTrue(prefs().cover().get().endsWith("img/cv2s.png"));
    }

    /**
     * authorProfile opens the profile of the post author with this nick, who is user 10002 by the
     * assertions below. Sheet item 1 files a report, item 0 blacklists after a confirm dialog, and
     * the message button opens a private chat aimed at 10002.
     */
    @Test
    public void a11ViewAnotherUserReportBlacklistAndMessage() throws Exception {
        HomeActivity_ home = startApp();
        signIn(home, "13800000051");
        MyInfoPreviewActivity_ preview = authorProfile(home, "微笑达人");
        until("profile", () -> texts(preview).contains("微笑达人") && texts(preview).contains("笑出好牙"));
        sheet(preview, 1);
        waitForToast("举报成功");
        // The last row of lodgelog is taken as the report this tap just added.
        JSONObject report = (JSONObject) server.table("lodgelog").get(server.table("lodgelog").size() - 1);
        assertEquals("10051", report.getString("uid"));
        assertEquals("10002", report.getString("target"));
        sheet(preview, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("拉黑成功!");
        assertTrue(user("userid", "10051").getJSONArray("black").contains("10002"));
        preview.findViewById(R.id.iv_pm).performClick();
        assertEquals("10002", open(preview, PrivateMsgActivity_.class).getIntent().getStringExtra("target_id"));
    }

    /**
     * Menu.FIRST is the profile menu entry that opens the blacklist. Unchecking one row must
     * remove only that user, here 10041 while 10031 stays, and the clear action must empty the
     * list on the server.
     */
    @Test
    public void a12ManageBlacklist() throws Exception {
        MyInfoActivity_ info = myInfo("13800000051", "爱笑的牙");
        shadowOf(info).clickMenuItem(android.view.Menu.FIRST);
        BlacklistActivity_ black = open(info, BlacklistActivity_.class);
        until("blacklist", () -> texts(black).contains("牙套小白") && texts(black).contains("购物达人"));
        ListView list = (ListView) black.findViewById(R.id.listview);
        int row = 0;
        while (!"10041".equals(((com.sz.order.bean.BlacklistBean.BlackBean) list.getItemAtPosition(row)).getUserid())) row++;
        list.getChildAt(row).findViewById(R.id.cb_check).performClick();
        until("unblocked", () -> !user("userid", "10051").getJSONArray("black").contains("10041"));
        assertTrue(user("userid", "10051").getJSONArray("black").contains("10031"));
        shadowOf(black).clickMenuItem(R.id.action_clear);
        until("cleared", () -> user("userid", "10051").getJSONArray("black").isEmpty());
    }

    /**
     * The share settings screen starts with "绑定" showing. The first tap on the Sina row binds it,
     * showing "解除绑定" and storing a valid token. The second tap unbinds it.
     */
    @Test
    public void a13LinkWeiboForSharing() throws Exception {
        HomeActivity_ home = startApp();
        signIn(home, "13800000051");
        MySimpleInfoActivitiy_ simple = accountScreen(home);
        simple.findViewById(R.id.bt_sharesetting).performClick();
        MysharesettingActivitiy_ share = open(simple, MysharesettingActivitiy_.class);
        assertTrue(texts(share).contains("绑定"));
        share.findViewById(R.id.laySina).performClick();
        waitForText(share, "解除绑定");
        assertTrue(AccessTokenKeeper.readAccessToken(share).isSessionValid());
        share.findViewById(R.id.laySina).performClick();
        // Checked without waiting, so the unbind has to take effect within the tap itself.
        assertFalse(texts(share).contains("解除绑定"));
        assertFalse(AccessTokenKeeper.readAccessToken(share).isSessionValid());
    }

    /**
     * Goes from the shop tab through a product's detail, buy and ordering screens to the address
     * list. It adds an address, where saving without a zone is rejected on the device, makes the
     * new address the default and deletes the seeded one by long press, checking the server's addr
     * table each time.
     */
    @Test
    public void a14ManageShippingAddresses() throws Exception {
        HomeActivity_ home = startApp();
        signIn(home, "13800000051");
        home.findViewById(R.id.rb_shop).performClick();
        ListView products = (ListView) home.findViewById(R.id.rv_mall_list);
        until("products", () -> products.getChildCount() > 1);
        View cell = null;
        // Takes the first attached child that has a left cell, since not every list child is a
        // product row.
        for (int i = 0; cell == null; i++) cell = products.getChildAt(i).findViewById(R.id.item_left);
        String product = ((TextView) cell.findViewById(R.id.tv_title)).getText().toString();
        cell.performClick();
        ShopDetailActivity_ detail = open(home, ShopDetailActivity_.class);
        // Waits for the tapped product's title, which shows the detail screen has loaded that
        // product.
        waitForText(detail, product);
        detail.findViewById(R.id.tv_buy).performClick();
        BuyActivity_ buy = open(detail, BuyActivity_.class);
        buy.findViewById(R.id.tv_ok).performClick();
        OrderingActivity_ order = open(buy, OrderingActivity_.class);
        waitForText(order, "李四");
        order.findViewById(R.id.rl_address).performClick();
        MyAddressActivity_ mine = open(order, MyAddressActivity_.class);
        waitForText(mine, "深南大道1号");
        mine.findViewById(R.id.btnAdd).performClick();
        AddressEditActivity_ edit = open(mine, AddressEditActivity_.class);
        fill(edit, R.id.goods_name, "张三");
        fill(edit, R.id.goods_telephone, "13600000006");
        fill(edit, R.id.goods_address, "科技园南路12号");
        shadowOf(edit).clickMenuItem(R.id.action_save);
        assertEquals("请选择所在地区", toast());
        edit.findViewById(R.id.goods_zone).performClick();
        ChooseZoneActivity_ zone = open(edit, ChooseZoneActivity_.class);
        RecyclerView zones = (RecyclerView) zone.findViewById(R.id.rv_zonelist);
        for (String name : new String[]{"广东省", "深圳市", "南山区"}) {
            waitForText(zone, name);
            tap(zones, name);
        }
        // The zone screen finishes by itself after the district is tapped, and only then is its
        // result forwarded to the editor.
        until("zone chosen", zone::isFinishing);
        back(edit, zone);
        shadowOf(edit).clickMenuItem(R.id.action_save);
        waitForText(mine, "广东省 深圳市 南山区 科技园南路12号");
        // Found by name because the new row's id is not known in advance. The later default check
        // reads isfirst from this same object.
        JSONObject added = (JSONObject) server.table("addr").stream().filter(a -> "张三".equals(((JSONObject) a).getString("name"))).findFirst().get();
        assertEquals("10051", added.getString("uid"));
        assertEquals("13600000006", added.getString("phone"));
        RecyclerView rows = (RecyclerView) mine.findViewById(R.id.rv_myaddress);
        tapRow(rows, "张三").performClick();
        until("default address", () -> added.getIntValue("isfirst") == 1);
        tapRow(rows, "李四").performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until("deleted", () -> !texts(mine).contains("深南大道1号"));
        // The deleted address's row, aid 51, must be gone from the table, not just hidden from the
        // list.
        assertNull(server.table("addr").stream().filter(a -> "51".equals(((JSONObject) a).getString("aid"))).findFirst().orElse(null));
    }

    // ---- steps a user takes ----

    private static UserPrefs_ prefs() { return AiYaApplication_.getInstance().mUserPrefs; }

    /**
     * Reads only the newest toast, so it sees messages that are shown during the click itself;
     * messages that wait for the server use waitForToast instead.
     */
    private static String toast() { return ShadowToast.getTextOfLatestToast(); }

    /**
     * Returns the first row of the server's user table whose field key, read as a string, equals
     * value, or null when no row matches. Because of the string read, ids are passed as "10051"
     * and not as numbers.
     */
    private static JSONObject user(String key, String value) {
        return (JSONObject) server.table("user").stream().filter(u -> value.equals(((JSONObject) u).getString(key))).findFirst().orElse(null);
    }

    /**
     * Moves to the first row, then creates the parent folders of the DATA path so FileOutputStream
     * can create the file. The cursor must hold at least one row.
     */
    private static String path(Cursor c) {
        c.moveToFirst();
        new File(c.getString(0)).getParentFile().mkdirs();
        return c.getString(0);
    }

    /**
     * Sets the text directly, with no focus or keyboard involved.
     */
    private static void fill(Activity a, int id, String text) { ((EditText) a.findViewById(id)).setText(text); }

    /**
     * Delivers the child's result code and result intent to the parent's onActivityResult. The
     * child's launching intent is used to match the request the parent made, so the child must
     * have set its result first.
     */
    private static void back(Activity parent, Activity child) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Leaves an editor by its up arrow, which hands the value back. */
    private static void done(Activity parent, Activity editor) {
        // The up arrow has to be handled first, because that is what sets the result back() then
        // forwards.
        editor.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        back(parent, editor);
    }

    /**
     * Passes the toolbar's own action_user item to onOptionsItemSelected, so the handler gets the
     * real menu item rather than a fake one.
     */
    private static void openDrawer(HomeActivity_ home) {
        home.onOptionsItemSelected(((Toolbar) home.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_user));
    }

    /**
     * While signed out, tapping the drawer head opens the login screen; myInfo uses the same tap
     * after signing in to reach the profile.
     */
    private LoginActivity_ login(HomeActivity_ home) throws Exception {
        openDrawer(home);
        home.findViewById(R.id.iv_my_head).performClick();
        return open(home, LoginActivity_.class);
    }

    /**
     * Takes the same settings path as the sign-out test and waits until the settings screen
     * finishes.
     */
    private void signOut(HomeActivity_ home) throws Exception {
        openDrawer(home);
        ((ListView) home.findViewById(R.id.scroll_view)).performItemClick(null, 2, 2);
        SystemConfigActivity_ sys = open(home, SystemConfigActivity_.class);
        sys.findViewById(R.id.btn_exit).performClick();
        until("signed out", sys::isFinishing);
    }

    /**
     * Waiting for the user's signature text confirms the profile has loaded from the server before
     * the caller starts tapping.
     */
    private MyInfoActivity_ myInfo(String phone, String sign) throws Exception {
        HomeActivity_ home = startApp();
        signIn(home, phone);
        openDrawer(home);
        home.findViewById(R.id.iv_my_head).performClick();
        MyInfoActivity_ info = open(home, MyInfoActivity_.class);
        waitForText(info, sign);
        return info;
    }

    /**
     * Drawer position 2 leads to settings, and buttonUser there opens the account screen.
     */
    private MySimpleInfoActivitiy_ accountScreen(HomeActivity_ home) throws Exception {
        openDrawer(home);
        ((ListView) home.findViewById(R.id.scroll_view)).performItemClick(null, 2, 2);
        SystemConfigActivity_ sys = open(home, SystemConfigActivity_.class);
        sys.findViewById(R.id.buttonUser).performClick();
        return open(sys, MySimpleInfoActivitiy_.class);
    }

    /**
     * Takes the latest dialog right after the click, so the dialog must be shown during the click.
     * All three fields are filled before modify is tapped.
     */
    private static void changePassword(Activity screen, String old, String pwd, String again) {
        screen.findViewById(R.id.bt_pwd).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_curpwd)).setText(old);
        ((EditText) d.findViewById(R.id.et_newpwd)).setText(pwd);
        ((EditText) d.findViewById(R.id.et_newpwd2)).setText(again);
        d.findViewById(R.id.bt_modify).performClick();
    }

    /** Picks an entry of MyInfoPreviewActivity's "more" sheet. */
    private static void sheet(Activity preview, int item) {
        // mainContain holds the sheet entries in order; the tests use index 1 to report and index
        // 0 to blacklist.
        preview.findViewById(R.id.btnMore).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.mainContain)).getChildAt(item).performClick();
    }

    /**
     * Searches only the rows currently attached to the RecyclerView, so rows scrolled out of view
     * are not found. The first matching row wins, and an AssertionError names the missing text.
     */
    private static View tapRow(RecyclerView rv, String text) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (shows(rv.getChildAt(i), text)) return rv.getChildAt(i);
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * Depth-first search that uses contains(), so a view whose text only includes the given text
     * also counts as a match.
     */
    private static boolean shows(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    /** A finger tap on the row showing the text (rows that report taps through an OnItemTouchListener). */
    private static void tap(RecyclerView rv, String text) {
        // getLeft and getTop are relative to the RecyclerView, so x and y hit the row's centre in
        // the coordinates that dispatchTouchEvent expects.
        View row = tapRow(rv, text);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The UP comes 50 ms after the DOWN at the same point, well short of the platform's
        // long-press timeout, so the listener sees a plain tap.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
