/*
 * Exercises the splash ad, sharing, search and photo picking from a cold app start, checking
 * started intents, toasts and the rows the server logs. share waits until a screen's toolbar
 * offers its share item, selects it and returns the share screen. search opens the search screen
 * from a given home tab, and find types a word and taps the search button. photo writes a small
 * real JPEG at a path, so media entries point to readable files. takePhoto taps the camera tile
 * and returns the capture intent for the test to answer with a result.
 */
package com.sz.order.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.sz.order.bean.WebViewParameter;
import com.sz.order.AppTestCase;
import com.sz.order.R;
import com.sz.order.cache.AppPrefs_;
import com.sz.order.common.AiYaApplication_;
import com.sz.order.view.activity.HealthSearchActivity_;
import com.sz.order.view.activity.impl.*;
import com.sz.order.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Splash ad, share, search and photos (X1-X4), run from the app's start against the backend stand-in. */
public class MiscJobsTest extends AppTestCase {

    /** X1: after the first run has stored the ad, the next start shows it; a tap opens its page, and coming back goes on to the home screen. */
    @Test
    public void x1SplashAdOpensItsPage() throws Exception {
        HomeActivity_ home = startApp();
        AppPrefs_ prefs = AiYaApplication_.getInstance().mAppPrefs;
        // The first run has stored the ad once the loginurl preference is non-empty.
        until("ad stored", () -> !prefs.loginurl().get().isEmpty());
        // Builds a second splash activity alongside the one startApp used, so that it reads the
        // stored ad.
        ActivityController<WelcomeActivity_> c = Robolectric.buildActivity(WelcomeActivity_.class).setup();
        WelcomeActivity_ w = c.get();
        assertEquals(View.VISIBLE, w.findViewById(R.id.adView).getVisibility());
        w.findViewById(R.id.adView).performClick();
        WebViewActivity_ web = open(w, WebViewActivity_.class);
        // The web page must open the URL held in the loginadurl preference.
        assertEquals(prefs.loginadurl().get(), ((WebViewParameter) web.getIntent().getSerializableExtra(WebViewActivity.EXTRA_PARAMS)).getUrl());
        // Pausing and resuming stands for coming back from the ad page; the splash must then
        // finish and start the home screen.
        c.pause().resume();
        assertTrue(w.isFinishing());
        assertEquals(HomeActivity_.class.getName(), shadowOf(w).getNextStartedActivity().getComponent().getClassName());
        c.pause().stop().destroy();
    }

    /** X1: an ad leading into the mall opens the home screen with the product and only closes the splash. */
    @Test
    public void x1MallAdOnlyClosesTheSplash() throws Exception {
        startApp();
        AppPrefs_ prefs = AiYaApplication_.getInstance().mAppPrefs;
        until("ad stored", () -> !prefs.loginurl().get().isEmpty());
        // Overwrites the stored ad target with a mall detail URL, which the splash handles by
        // opening the product instead of the web page.
        prefs.loginadurl().put("http://m.example/aiyamall/detail?id=9001");
        ActivityController<WelcomeActivity_> c = Robolectric.buildActivity(WelcomeActivity_.class).setup();
        c.get().findViewById(R.id.adView).performClick();
        open(c.get(), ShopDetailActivity_.class);
        while (shadowOf(c.get()).getNextStartedActivity() != null) idle(10);
        c.pause().resume();
        assertTrue(c.get().isFinishing());
        // Coming back starts nothing new; the splash only finishes.
        assertNull(shadowOf(c.get()).getNextStartedActivity());
        c.pause().stop().destroy();
    }

    /** X2: a coupon shared to QQ, Qzone, Weibo, Douban, WeChat and Moments is logged with the backend each time; a cancelled Douban edit logs nothing. */
    @Test
    public void x2ShareCouponEverywhere() throws Exception {
        HomeActivity_ home = startApp();
        ListView lv = (ListView) home.findViewById(R.id.rv_coupon_list);
        // The list holds at least one coupon only once its count exceeds its header rows.
        until("coupons", () -> lv.getCount() > lv.getHeaderViewsCount());
        // The position equal to the header count is the first coupon.
        lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
        CouponDetailActivity_ d = open(home, CouponDetailActivity_.class);
        int logged = server.table("sharelog").size();
        // Douban appears twice: the first tap, at index 3, is cancelled, and the second, at index
        // 4, is confirmed. Seven taps therefore give six logs.
        int[] buttons = {R.id.btnQQ, R.id.btnMsg, R.id.btnSina, R.id.btnDouban, R.id.btnDouban, R.id.btnWeixin, R.id.btnWeixinFriends};
        for (int i = 0; i < buttons.length; i++) {
            int button = buttons[i];
            // A fresh share screen is opened for every button, because each completed share
            // finishes its screen.
            ShareActivity_ s = share(d);
            s.findViewById(button).performClick();
            if (button == R.id.btnDouban) {
                Dialog edit = ShadowDialog.getLatestDialog();
                assertTrue(texts(edit.getWindow().getDecorView()).contains("分享到豆瓣"));
                if (i == 3) {
                    edit.findViewById(R.id.negativeButton).performClick();
                    idle(500);
                    // Cancelling the Douban edit must leave the share screen open; it is then
                    // finished and closed by hand.
                    assertFalse(s.isFinishing());
                    s.finish();
                    closeScreen(s);
                    continue;
                }
                edit.findViewById(R.id.positiveButton).performClick();
            }
            // The WeChat and Moments shares pass through the WeChat entry activity, which must be
            // started before the share completes.
            if (button == R.id.btnWeixin || button == R.id.btnWeixinFriends) open(s, WXEntryActivity.class);
            until("shared", s::isFinishing);
            assertEquals("分享成功！", ShadowToast.getTextOfLatestToast());
            // The newest log row belongs to this share.
            JSONObject log = server.table("sharelog").getJSONObject(server.table("sharelog").size() - 1);
            assertEquals("【代金券】优惠看牙等你来喔！", log.getString("title"));
            // Coupon shares are logged with title and module id 4.
            assertEquals("4", log.getString("moduleid"));
            closeScreen(s); // finished: Android destroys it, and its "wx_share" receiver with it
        }
        // 7 taps minus the cancelled one gives 6 new logs.
        assertEquals(logged + 6, server.table("sharelog").size());
    }

    /** X2: a hospital's news page shares to WeChat and to QQ through the panel, and to Moments by its own button, each share logged once under its channel. */
    @Test
    public void x2ShareHospitalNews() throws Exception {
        HospitalDetailActivity_ detail = hospitalDetail(hospitalTab());
        ((ListView) detail.findViewById(R.id.listViewSale)).performItemClick(null, 0, 0);
        ProjectNewsActivity_ news = open(detail, ProjectNewsActivity_.class);
        waitForText(news, "口腔义诊周活动");
        ((RecyclerView) news.findViewById(R.id.rv_list)).getChildAt(0).performClick();
        WebViewActivity_ page = open(news, WebViewActivity_.class);
        for (int button : new int[]{R.id.btnWeixin, R.id.btnQQ}) {
            // The baseline is taken per channel, so each share must add exactly one row at index
            // logged.
            int logged = server.table("sharelog").size();
            ShareActivity_ s = share(page);
            s.findViewById(button).performClick();
            if (button == R.id.btnWeixin) open(s, WXEntryActivity.class);
            until("shared", s::isFinishing);
            settle();
            assertEquals(logged + 1, server.table("sharelog").size());
            // Each channel is logged under its own type, qq or weixin.
            assertEquals(button == R.id.btnQQ ? "qq" : "weixin", server.table("sharelog").getJSONObject(logged).getString("type"));
            closeScreen(s);
        }
        int logged = server.table("sharelog").size(); // the page's own Moments button
        page.findViewById(R.id.ll_bottom_share).performClick();
        open(page, WXEntryActivity.class);
        // The Moments share is checked through the log growing, because this path has no share
        // screen whose finishing could be awaited.
        until("logged", () -> server.table("sharelog").size() > logged);
        settle();
        // After settle the count must be exactly one higher, so a duplicate log fails the test.
        assertEquals(logged + 1, server.table("sharelog").size());
        assertEquals("weixinFriends", server.table("sharelog").getJSONObject(logged).getString("type"));
    }

    /** X3: the coupon tab's search shows hot coupons, finds coupons by keyword, says when nothing matches, and a hot coupon opens its page. */
    @Test
    public void x3SearchCoupons() throws Exception {
        HealthSearchActivity_ s = search(R.id.rb_yuyue);
        // The coupon tab opens search with type 35 in its intent.
        assertEquals(35, s.getIntent().getIntExtra("type", 0));
        find(s, "洗牙");
        waitForText(s, "超声波洗牙+抛光");
        // The keyword filters the results: a coupon that does not match it is absent.
        assertFalse(texts(s).contains("冷光美白一次"));
        find(s, "不存在的词");
        waitForText(s, "暂无结果");
        GridView hot = (GridView) s.findViewById(R.id.gv_search_hot);
        // More than one hot item must be shown; the first one is tapped.
        assertTrue(hot.getCount() > 1);
        hot.performItemClick(null, 0, 0);
        // A hot coupon opens the coupon detail carrying its couponId.
        assertTrue(open(s, CouponDetailActivity_.class).getIntent().hasExtra("couponId"));
    }

    /** X3: the hospital tab's search finds hospitals by name; a hot hospital opens that hospital. */
    @Test
    public void x3SearchHospitals() throws Exception {
        HealthSearchActivity_ s = search(R.id.rb_hospital);
        assertEquals(34, s.getIntent().getIntExtra("type", 0));
        find(s, "爱牙");
        waitForText(s, "深圳爱牙口腔门诊");
        ((GridView) s.findViewById(R.id.gv_search_hot)).performItemClick(null, 0, 0);
        assertTrue(open(s, HospitalDetailActivity_.class).getIntent().hasExtra("hospitalId"));
    }

    /** X4: photos in two folders are listed all together and per folder; one is picked, previewed, saved and added to a question; a cancelled camera adds nothing, a taken photo is added. */
    @Test
    public void x4PickTakeAndPreviewPhotos() throws Exception {
        HomeActivity_ home = startApp();
        // External storage is marked mounted so the app can read the photos.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Three photos in two folders: two in DCIM/Camera and one in Pictures/WeiXin.
        for (String f : new String[]{"DCIM/Camera/a.jpg", "DCIM/Camera/b.jpg", "Pictures/WeiXin/c.jpg"}) {
            ContentValues v = new ContentValues();
            v.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            // Splits each path into folder and name, for example DCIM/Camera/ and a.jpg; the
            // folder keeps its trailing slash.
            v.put(MediaStore.Images.Media.RELATIVE_PATH, f.substring(0, f.lastIndexOf('/') + 1));
            v.put(MediaStore.Images.Media.DISPLAY_NAME, f.substring(f.lastIndexOf('/') + 1));
            // Inserts a media row, then reads back its DATA column to learn the file path the
            // provider assigned, and writes a real JPEG there.
            try (Cursor c = home.getContentResolver().query(home.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v),
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
                c.moveToFirst();
                photo(c.getString(0));
            }
        }
        home.findViewById(R.id.rb_zixun).performClick();
        // Lets the tab switch finish, so the toolbar menu holds the publish item.
        idle(1000);
        home.onOptionsItemSelected(((Toolbar) home.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_publish));
        PublishAskActivity_ pub = open(home, PublishAskActivity_.class);
        ViewGroup tiles = (ViewGroup) pub.findViewById(R.id.ll_image);
        pub.findViewById(R.id.rl_pic).performClick();
        PickPhotoActivity_ pick = open(pub, PickPhotoActivity_.class);
        RecyclerView grid = (RecyclerView) pick.findViewById(R.id.rv_photo), folders = (RecyclerView) pick.findViewById(R.id.rv_folder);
        // The grid holds four items, three photos plus the camera tile at position 0, and the
        // folder list three entries.
        until("photos", () -> grid.getAdapter().getItemCount() == 4 && folders.getAdapter().getItemCount() == 3);
        pick.findViewById(R.id.tv_dir).performClick();
        idle(300);
        // Row 1 of the folder list picks one folder instead of the all-photos entry.
        folders.getChildAt(1).performClick();
        // The grid shrinks and the all-photos label disappears once the single folder is shown.
        until("folder", () -> grid.getAdapter().getItemCount() < 4 && !texts(pick).contains("所有图片"));
        // Child 1 is the first photo, since child 0 is the camera tile.
        grid.getChildAt(1).performClick();
        waitForText(pick, "预览(1/6)");
        pick.findViewById(R.id.tv_preview).performClick();
        PhotoPreviewActivity_ preview = open(pick, PhotoPreviewActivity_.class);
        // The preview shows only the selected photo, as 1 of 1.
        assertTrue(texts(preview).contains("1/1"));
        preview.findViewById(R.id.iv_save).performClick();
        assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast());
        // Sending returns the selection to the question screen, which gains a tile.
        shadowOf(pick).clickMenuItem(R.id.action_send);
        until("photo added", () -> tiles.getChildCount() == 2);
        // The first tile's tag is the picked photo's path.
        assertTrue(((String) tiles.getChildAt(0).getTag()).endsWith(".jpg"));

        pub.findViewById(R.id.iv_add).performClick();
        PickPhotoActivity_ camera = open(pub, PickPhotoActivity_.class);
        RecyclerView grid2 = (RecyclerView) camera.findViewById(R.id.rv_photo);
        // Waits for more than the camera tile, so the grid is loaded before the camera tile is
        // tapped.
        until("photos", () -> grid2.getChildCount() > 1);
        ShadowActivity.IntentForResult shot = takePhoto(camera);
        // A cancelled capture must not finish the picker or add anything.
        shadowOf(camera).receiveResult(shot.intent, Activity.RESULT_CANCELED, null);
        idle(300);
        assertFalse(camera.isFinishing());
        shot = takePhoto(camera);
        // The capture has no real camera, so a JPEG is written at the intent's output path before
        // the OK result is delivered.
        photo(((Uri) shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        shadowOf(camera).receiveResult(shot.intent, Activity.RESULT_OK, null);
        // A taken photo adds a tile and finishes the picker without further choice.
        until("photo taken", () -> tiles.getChildCount() == 3 && camera.isFinishing());
        // The second tile is the taken photo; its preview reads 2 of 2.
        tiles.getChildAt(1).performClick();
        assertTrue(texts(open(pub, PhotoPreviewActivity_.class)).contains("2/2"));
    }

    /** Taps the camera tile. The app targets API 22, where a file:// output is handed to the camera as it is (API 35 would have the media provider scan it first). */
    private static ShadowActivity.IntentForResult takePhoto(PickPhotoActivity_ pick) {
        int target = pick.getApplicationInfo().targetSdkVersion;
        // The target SDK is raised only for the tap and restored in finally, so a failing click
        // cannot leave it changed.
        pick.getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.R;
        try {
            ((RecyclerView) pick.findViewById(R.id.rv_photo)).getChildAt(0).performClick();
        } finally {
            pick.getApplicationInfo().targetSdkVersion = target;
        }
        ShadowActivity.IntentForResult shot = shadowOf(pick).getNextStartedActivityForResult();
        // The tile must start an image-capture intent for a result.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        return shot;
    }

    private static void photo(String path) throws Exception {
        // Creates the folders, since the provider's path may not exist on disk.
        new File(path).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(path)) {
            // A 40 by 30 bitmap compressed to JPEG at quality 90 is enough to be a valid image
            // file.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    private ShareActivity_ share(Activity d) throws Exception {
        Toolbar bar = (Toolbar) d.findViewById(R.id.toolbar);
        // Selecting the share item is only meaningful once the toolbar shows it, so this waits for
        // it to become visible.
        until("share menu", () -> bar.getMenu().findItem(R.id.action_share).isVisible());
        // Calls onOptionsItemSelected directly with the toolbar's item, instead of tapping the
        // toolbar.
        d.onOptionsItemSelected(bar.getMenu().findItem(R.id.action_share));
        return open(d, ShareActivity_.class);
    }

    private HealthSearchActivity_ search(int tab) throws Exception {
        HomeActivity_ home = startApp();
        home.findViewById(tab).performClick();
        // Lets the tab switch finish, so the toolbar offers the search item for that tab.
        idle(1000);
        home.onOptionsItemSelected(((Toolbar) home.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search));
        HealthSearchActivity_ s = open(home, HealthSearchActivity_.class);
        s.findViewById(R.id.et_search_input).requestFocus();
        // The hot-search heading shows that the screen has loaded its hot items.
        waitForText(s, "热门搜索");
        return s;
    }

    private static void find(Activity s, String word) {
        ((EditText) s.findViewById(R.id.et_search_input)).setText(word);
        s.findViewById(R.id.tv_search_btn).performClick();
    }
}
