/*
 * Runs the hospital, doctor, route, message and booking scenarios end to end under Robolectric.
 * Tests enter through the hospital tab or a signed-in start, click through real screens, and check
 * rendered text, toasts and dialogs along with rows in the server tables found by rows(). The
 * helpers read the hospital list inside hospitalList(home) and not the home screen's coupon list.
 * The map test aims taps by projecting coordinates at known zoom levels. Booking and the
 * cancel/change flows run through the appointment screens and check the stored "book" rows.
 */
package com.sz.order.jobs;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.sz.order.AppTestCase;
import com.sz.order.R;
import com.sz.order.bean.CouponSortBean;
import com.sz.order.bean.MenuItemBean;
import com.sz.order.bean.WebViewParameter;
import com.sz.order.view.activity.impl.*;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Hospitals and doctors (H1-H11), run from the app's start against the backend stand-in. */
public class HospitalJobsTest extends AppTestCase {
    /**
     * Clinic names as the lists show them; list assertions compare these in display order.
     */
    private static final String AIYA = "深圳爱牙口腔门诊", NANSHAN = "南山微笑口腔医院", JIANCHI = "福田健齿口腔诊所";

    /** H1: the hospital tab lists the located city's clinics nearest first; a sort and a coupon filter reload it. */
    @Test
    public void h1_browseHospitalsSortedAndFiltered() throws Exception {
        HomeActivity_ home = hospitalTab();
        assertEquals("深圳", ((TextView) home.findViewById(R.id.tv_city)).getText().toString());
        // Nearest first puts AIYA first and NANSHAN last.
        until("nearest first", () -> hospitalNames(home).equals(Arrays.asList(AIYA, JIANCHI, NANSHAN)));
        // A clinic row shows each coupon as 惠, then the title and a ￥ price with one decimal
        // place.
        assertTrue(texts(home).contains("惠 超声波洗牙+抛光 ￥68.0"));
        // Sorting by rating moves NANSHAN to the top.
        pick(home, R.id.layoutSort, "好评优先");
        until("sorted", () -> hospitalNames(home).equals(Arrays.asList(NANSHAN, AIYA, JIANCHI)));
        // The coupon filter drop-down is under rl_coupon_choose; filtering for 种植牙 leaves only
        // NANSHAN, the clinic that lists the implant coupon.
        pick(home, R.id.rl_coupon_choose, "种植牙");
        until("filtered", () -> hospitalNames(home).equals(Arrays.asList(NANSHAN)));
    }

    /** H2: the city picker ignores a tap on a section letter; picking a city reloads the list, and a city without clinics shows the empty view. */
    @Test
    public void h2_chooseCity() throws Exception {
        HomeActivity_ home = hospitalTab();
        // Taps the row equal to the section letter "G"; the picker must stay open.
        CityListActivity_ cities = chooseCity(home, "G");
        assertFalse(cities.isFinishing());
        // Picks a real city on the same open picker, with no new picker opened.
        chooseCity(cities, "广州");
        until("广州", () -> hospitalNames(home).equals(Arrays.asList("广州天河口腔医院")));
        assertEquals("广州", ((TextView) home.findViewById(R.id.tv_city)).getText().toString());
        // A null name only opens the picker, which is then used to choose 北京.
        chooseCity(chooseCity(home, null), "北京");
        // The empty view seach_no_result becomes visible when a city has no clinics.
        until("no clinics", () -> hospitalList(home).findViewById(R.id.seach_no_result).getVisibility() == View.VISIBLE);
        assertTrue(hospitalNames(home).isEmpty());
        // A fresh start of the app keeps the chosen city, so opening the hospital tab raises the
        // city-changed dialog.
        startApp().findViewById(R.id.rb_hospital).performClick(); // the chosen city is kept: next start asks to change
        until("city changed dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("城市已经变更"));
    }

    /** H3: the map puts a marker on each clinic; tapping one shows its name and coupons, and its title opens the hospital. */
    @Test
    public void h3_mapMarkerOpensHospital() throws Exception {
        HomeActivity_ home = hospitalTab();
        home.onOptionsItemSelected(((Toolbar) home.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_map));
        HospitalMapActivity_ map = open(home, HospitalMapActivity_.class);
        MapView view = (MapView) map.findViewById(R.id.bmapsView);
        until("located", () -> view.getMap().getLocationData() != null);
        float dp = view.getResources().getDisplayMetrics().density;
        // Each tap 20 dp inside the bottom-right corner is expected to be one zoom step out.
        for (int i = 0; i < 3; i++) tap(view, view.getWidth() - 20 * dp, view.getHeight() - 20 * dp); // zoom out to 14
        MyLocationData me = view.getMap().getLocationData();
        // Pixels per degree of longitude at zoom 14: 256 × 16384 / 360 ≈ 11650.8.
        double k = 256 * Math.pow(2, 14) / 360;
        // Same projection as the coupon map test, centred on my location. The y line subtracts 24
        // dp / 2 = 12 dp from the projected point.
        float x = (float) (view.getWidth() / 2 + (114.0602 - me.longitude) * k),
                y = (float) (view.getHeight() / 2 - (22.5405 - me.latitude) * k / Math.cos(Math.toRadians(me.latitude))) - 24 * dp / 2;
        until("marker", () -> { // taps again while the markers load, and after a reload (one per zoom step) closed the window
            // Taps only while no info window is open; tapping over an open window would close it.
            if (view.findViewById(R.id.ll_title_container) == null) tap(view, x, y);
            // The window is complete once it lists FILL, the last of the clinic's coupons.
            return texts(view).contains("树脂补牙一颗");
        });
        String shown = texts(map);
        assertTrue(shown, shown.contains(AIYA) && shown.contains("超声波洗牙+抛光") && shown.contains("树脂补牙一颗"));
        // The info window's title opens this clinic, whose hospitalId is "1".
        view.findViewById(R.id.ll_title_container).performClick();
        assertEquals("1", open(map, HospitalDetailActivity_.class).getIntent().getStringExtra("hospitalId"));
        // centred on 南山 at zoom 7 the three markers overlap and a tap shows the last listed: nearest first 爱牙, 爱牙推荐 (most offers first) 南山
        for (int i = 0; i < 3; i++) tap(view, view.getWidth() - 20 * dp, view.getHeight() - 20 * dp);
        // After three more zoom-out steps to zoom 11, where one degree of longitude is 256 × 2048
        // / 360 ≈ 1456.4 px, drags horizontally by that many pixels per degree of my distance from
        // longitude 113.953. For example, 0.1° gives about 146 px.
        touch(view, view.getWidth() / 4f, view.getHeight() / 2f, (float) ((me.longitude - 113.953) * 256 * Math.pow(2, 11) / 360));
        // Four more steps take zoom from 11 to 7, where all three markers overlap.
        for (int i = 0; i < 4; i++) tap(view, view.getWidth() - 20 * dp, view.getHeight() - 20 * dp);
        // Taps just right of and 10 dp above the centre through touch(), so an open info window
        // cannot take the tap.
        Runnable overlap = () -> touch(view, view.getWidth() / 2f + 5, view.getHeight() / 2f - 10 * dp, 0);
        // Taps again on each poll until the shown window belongs to AIYA under the default order.
        until("nearest first", () -> { overlap.run(); return texts(map).contains(AIYA); });
        map.findViewById(R.id.layoutSort).performClick();
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lvSort)).performItemClick(null, 1, 1);
        until("爱牙推荐", () -> { overlap.run(); return texts(map).contains(NANSHAN); });
    }

    /** H4: a hospital's page shows its details and latest review; collecting it as a guest asks for a login first; a share is logged once a channel is chosen. */
    @Test
    public void h4_hospitalDetail() throws Exception {
        HomeActivity_ home = hospitalTab();
        HospitalDetailActivity_ detail = hospitalDetail(home);
        String shown = texts(detail);
        // Checks the address, hours, intro, coupon count, doctor and trend count on the detail
        // page.
        for (String s : new String[]{"深圳市福田区福华路88号", "周一至周五 09:00-18:00", "福田中心区的综合口腔门诊", "优惠券(2)", "李明", "主任医师", "2条动态"})
            assertTrue(s, shown.contains(s));
        // A guest's collect action starts the login screen.
        detail.onOptionsItemSelected(((Toolbar) detail.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_collect));
        open(detail, LoginActivity_.class);
        // Counts the share logs before sharing, so that only rows added by this test are counted.
        int logs = server.table("sharelog").size();
        detail.findViewById(R.id.ll_bottom_share).performClick();
        ShareActivity_ share = open(detail, ShareActivity_.class);
        // Waits a fixed time so that a log written without a channel being chosen would be caught.
        idle(1000); // nothing is logged before a channel is chosen
        assertEquals(logs, server.table("sharelog").size());
        share.findViewById(R.id.btnQQ).performClick();
        // Choosing the QQ channel adds at least one share log.
        until("share logged", () -> server.table("sharelog").size() > logs);
        ((RecyclerView) hospitalList(home).findViewById(R.id.rv_coupon_list)).getChildAt(2).performClick();
        // The hospital list's third laid-out child (index 2) opens the NANSHAN hospital page.
        HospitalDetailActivity_ nanshan = open(home, HospitalDetailActivity_.class);
        // texts() ends each line with a newline, so this equality means the view holds exactly
        // this latest review.
        until("latest review", () -> texts(nanshan.findViewById(R.id.tv_eval_detail)).equals("价格实惠，就是等位有点久。\n"));
        assertEquals("2024-05-13 10:00:00", ((TextView) nanshan.findViewById(R.id.tv_eval_date)).getText().toString());
    }

    /** H5: from the hospital's page, its coupons (a coupon's branches lead on to another clinic) and its opening hours. */
    @Test
    public void h5_couponsBranchesAndHours() throws Exception {
        HospitalDetailActivity_ detail = hospitalDetail(hospitalTab());
        detail.findViewById(R.id.rl_coupon).performClick();
        HospitalCouponListActivity_ coupons = open(detail, HospitalCouponListActivity_.class);
        waitForText(coupons, "树脂补牙一颗");
        // CLEAN is listed before FILL in the clinic's coupon list.
        assertTrue(texts(coupons).indexOf("超声波洗牙+抛光") < texts(coupons).indexOf("树脂补牙一颗"));
        // Row 0 is a coupon whose detail offers two branch clinics.
        tapRow((RecyclerView) coupons.findViewById(R.id.rv_coupon_list), 0);
        CouponDetailActivity_ coupon = open(coupons, CouponDetailActivity_.class);
        waitForText(coupon, "查看全部2家连锁牙科");
        coupon.findViewById(R.id.layoutAllHospital).performClick();
        HospitalCouponListActivity_ branches = open(coupon, HospitalCouponListActivity_.class);
        waitForText(branches, AIYA);
        waitForText(branches, JIANCHI);
        // Taps the JIANCHI row, choosing row 0 or 1 from which name comes first in the screen
        // text, which assumes the text order follows the row order.
        tapRow((RecyclerView) branches.findViewById(R.id.rv_coupon_list), texts(branches).indexOf(JIANCHI) < texts(branches).indexOf(AIYA) ? 0 : 1);
        // JIANCHI opens with hospitalId "3".
        assertEquals("3", open(branches, HospitalDetailActivity_.class).getIntent().getStringExtra("hospitalId"));
        detail.findViewById(R.id.layoutWorkTime).performClick();
        // The hours row reuses HospitalCouponListActivity_, here showing each day range and its
        // hours as separate lines.
        waitForText(open(detail, HospitalCouponListActivity_.class), "周一至周五\n09:00-18:00\n周六至周日\n09:00-17:00");
    }

    /** H6: the doctor team lists the hospital's doctors; tapping one opens that doctor's profile. */
    @Test
    public void h6_doctorProfile() throws Exception {
        HospitalDetailActivity_ detail = hospitalDetail(hospitalTab());
        detail.findViewById(R.id.layoutDoctor).performClick();
        HospitalCouponListActivity_ team = open(detail, HospitalCouponListActivity_.class);
        // 王芳 is one of the hospital's two doctors.
        waitForText(team, "王芳");
        RecyclerView rv = (RecyclerView) team.findViewById(R.id.rv_coupon_list);
        assertEquals(2, rv.getAdapter().getItemCount());
        // The second doctor row opens a profile that reads 擅长儿童口腔保健。.
        rv.getChildAt(1).performClick();
        DoctorInfoActivity_ doctor = open(team, DoctorInfoActivity_.class);
        waitForText(doctor, "擅长儿童口腔保健。");
        assertTrue(texts(doctor).contains("儿童龋齿、窝沟封闭"));
        ((RecyclerView) doctor.findViewById(R.id.rv_case)).getChildAt(0).performClick();
        // The case row opens the web view; its target page comes from the serializable "params"
        // extra.
        WebViewParameter page = (WebViewParameter) open(doctor, WebViewActivity_.class).getIntent().getSerializableExtra("params");
        assertTrue(page.getUrl(), page.getUrl().endsWith("web/article/5"));
    }

    /** H7: the hospital's trends open their page; its news and projects come in two tabs. */
    @Test
    public void h7_newsActivitiesAndProjects() throws Exception {
        HospitalDetailActivity_ detail = hospitalDetail(hospitalTab());
        detail.findViewById(R.id.layoutTrend).performClick();
        HospitalTrendActivity_ trends = open(detail, HospitalTrendActivity_.class);
        waitForText(trends, "新增数字化种植中心");
        ListView lv = (ListView) trends.findViewById(R.id.listView);
        // The first item after the headers is the newest trend, whose page ends in web/trend/1.
        lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
        WebViewParameter page = (WebViewParameter) open(trends, WebViewActivity_.class).getIntent().getSerializableExtra("params");
        assertTrue(page.getUrl(), page.getUrl().endsWith("web/trend/1"));
        ListView sale = (ListView) detail.findViewById(R.id.listViewSale);
        // The first row of the sale list on the detail page opens the news and projects screen.
        sale.performItemClick(null, 0, 0);
        ProjectNewsActivity_ news = open(detail, ProjectNewsActivity_.class);
        waitForText(news, "口腔义诊周活动");
        assertTrue(texts(news).contains("爱牙口腔五月优惠"));
        ((ViewGroup) ((ViewGroup) news.findViewById(R.id.tabStrip)).getChildAt(0)).getChildAt(1).performClick();
        // The second tab of the strip switches to the project list.
        waitForText(news, "种植牙项目介绍");
        assertTrue(texts(news).contains("隐形矫正项目介绍"));
    }

    /** H8: the hospital's address shows it on a map; bus, car and walking routes are planned to it, from here or from a place searched for. */
    @Test
    public void h8_routeToHospital() throws Exception {
        HospitalDetailActivity_ detail = hospitalDetail(hospitalTab());
        detail.findViewById(R.id.layoutAddress).performClick();
        LocationActivity_ place = open(detail, LocationActivity_.class);
        // Fixed idles give the map and route searches time to return their results.
        idle(500);
        assertTrue(texts(place).contains(AIYA));
        // tv_gj plans a bus route, which names the Shenzhen bus lines.
        place.findViewById(R.id.tv_gj).performClick();
        MapRouteActivity_ route = open(place, MapRouteActivity_.class);
        idle(500);
        assertTrue(texts(route), texts(route).contains("深圳市公交"));
        route.findViewById(R.id.rb_drive).performClick();
        idle(300);
        // Switching to driving replaces the route text with driving directions.
        assertTrue(texts(route), texts(route).contains("从深圳市民中心向西南行驶"));
        route.findViewById(R.id.rb_walk).performClick();
        // Walking is selected before the origin is changed, so the new search plans a walking
        // route.
        route.findViewById(R.id.tv_from).performClick();
        PoiSearchActivity_ search = open(route, PoiSearchActivity_.class);
        ((EditText) search.findViewById(R.id.et_content)).setText("莲花山");
        // Waits for the search results after typing, then picks list position 1.
        idle(300);
        ((ListView) search.findViewById(R.id.lv_search)).performItemClick(null, 1, 1);
        // The search screen's result is handed to the route screen by hand, so its
        // onActivityResult runs.
        shadowOf(route).receiveResult(search.getIntent(), shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        idle(300);
        assertEquals("莲花山公园", ((TextView) route.findViewById(R.id.tv_from)).getText().toString());
        ListView lines = (ListView) route.findViewById(R.id.lv_type);
        // The walking route from 莲花山公园 has exactly one line.
        assertEquals(1, lines.getCount());
        lines.performItemClick(null, 0, 0);
        RouteNavigateActivity_ nav = open(route, RouteNavigateActivity_.class);
        ((SlidingDrawer) nav.findViewById(R.id.slidingdrawer)).open();
        // The steps are read after the drawer opens.
        String steps = texts(nav);
        assertTrue(steps, steps.contains("步行线路") && steps.contains("从莲花山公园向南步行") && steps.contains("终点"));
    }

    /** H9: my conversations with hospitals; an empty message is refused, a message is stored and shown. */
    @Test
    public void h9_messageHospital() throws Exception {
        HomeActivity_ home = signIn(startApp());
        // Opens the user menu and taps 我的联系.
        menu(home, "我的联系");
        MyContactActivity_ contacts = open(home, MyContactActivity_.class);
        waitForText(contacts, NANSHAN);
        assertTrue(texts(contacts).contains(AIYA));
        // Taps the AIYA row, choosing index 0 or 1 from the order of the names in the screen text.
        tapRow((RecyclerView) contacts.findViewById(R.id.rv_list), texts(contacts).indexOf(AIYA) < texts(contacts).indexOf(NANSHAN) ? 0 : 1);
        FeedbackActivity_ chat = open(contacts, FeedbackActivity_.class);
        waitForText(chat, "请问周末可以洗牙吗？");
        // Sending with an empty input field is refused with a toast.
        chat.findViewById(R.id.btn_send).performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) chat.findViewById(R.id.et_chat)).setText("周六上午有空位吗？");
        chat.findViewById(R.id.btn_send).performClick();
        waitForText(chat, "周六上午有空位吗？");
        // The stored message is the user's newest chat row, and its target "1" is AIYA's
        // hospitalId.
        List<JSONObject> mine = rows("chat", "uid", "10021");
        assertEquals("周六上午有空位吗？", mine.get(mine.size() - 1).getString("content"));
        assertEquals("1", mine.get(mine.size() - 1).getString("target"));
    }

    /** H10: book at a hospital: a past time is refused, then date, hour, minute, type and a newly verified phone are stored. */
    @Test
    public void h10_bookAppointment() throws Exception {
        HospitalDetailActivity_ detail = hospitalDetail(signIn(hospitalTab()));
        detail.findViewById(R.id.buttonYuyue).performClick();
        AppointmentDateActivity_ date = open(detail, AppointmentDateActivity_.class);
        date.findViewById(R.id.tv_next).performClick();
        AppointmentHourActivity_ hour = open(date, AppointmentHourActivity_.class);
        // The hour screen starts on today's 12:00.
        hour.findViewById(R.id.tv_next).performClick(); // today 12:00, as the label shows
        // The result depends on the clock: at or after noon today's 12:00 is past and refused with
        // the 时光机 toast; before noon the minutes screen opens.
        if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= 12) assertTrue(ShadowToast.getTextOfLatestToast().contains("时光机"));
        else open(hour, AppointmentMinutesActivity_.class);
        ListView days = (ListView) date.findViewById(R.id.dp_view);
        // Day row 1 is tomorrow.
        days.performItemClick(null, 1, 1);
        date.findViewById(R.id.tv_next).performClick();
        hour = open(date, AppointmentHourActivity_.class);
        // On the hour dial each hour is 30°, so 300° / 30 = 10 o'clock.
        dial(hour.findViewById(R.id.hp_view), 300); // 10 o'clock
        hour.findViewById(R.id.tv_next).performClick();
        AppointmentMinutesActivity_ minutes = open(hour, AppointmentMinutesActivity_.class);
        // On the minute dial each minute is 6°, so 180° / 6 = 30 minutes.
        dial(minutes.findViewById(R.id.mp_view), 180); // 30 minutes
        minutes.findViewById(R.id.tv_next).performClick();
        AppointmentOperaActivity_ opera = open(minutes, AppointmentOperaActivity_.class);
        waitForText(opera, "补牙");
        ((RecyclerView) opera.findViewById(R.id.rv_appointment_opera)).getChildAt(1).performClick();
        EditText phone = (EditText) opera.findViewById(R.id.et_mobile);
        // A seven-digit number is refused as a phone number.
        phone.setText("1390000");
        opera.findViewById(R.id.tv_next).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        // A new phone number has to be verified by SMS before the booking is stored.
        phone.setText("13900000021");
        opera.findViewById(R.id.tv_next).performClick();
        RegisterVerifyCodeActivity_ verify = open(opera, RegisterVerifyCodeActivity_.class);
        ((EditText) verify.findViewById(R.id.et_code)).setText(server.lastSmsCode("13900000021"));
        verify.findViewById(R.id.btn_submit).performClick();
        until("verified", verify::isFinishing);
        // The verify screen's result is handed back by hand so the booking flow can continue.
        shadowOf(opera).receiveResult(verify.getIntent(), shadowOf(verify).getResultCode(), shadowOf(verify).getResultIntent());
        waitForText(open(opera, HospitalDetailActivity_.class), "深圳市福田区福华路88号"); // back on the hospital's page
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("预约已提交"));
        // Tomorrow in local time is now plus 86400000 ms (24 h), formatted as yyyy-MM-dd.
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L));
        JSONObject booked = null;
        // Keeps the last matching booking of this user for tomorrow at 10:30; if none matches,
        // booked stays null and the next line fails.
        for (JSONObject b : rows("book", "uid", "10021")) if (b.getString("date").equals(day + " 10:30:00")) booked = b;
        assertEquals("补牙", booked.getString("opera"));
        assertEquals("13900000021", booked.getString("phone"));
        assertEquals(AIYA, booked.getString("hosp"));
    }

    /** H10: the hour screen starts at the 12:00 its label shows, and next passes that hour on. */
    @Test
    public void h10_hourStartsAtNoon() throws Exception {
        HospitalDetailActivity_ detail = hospitalDetail(signIn(hospitalTab()));
        detail.findViewById(R.id.buttonYuyue).performClick();
        AppointmentDateActivity_ date = open(detail, AppointmentDateActivity_.class);
        ((ListView) date.findViewById(R.id.dp_view)).performItemClick(null, 1, 1); // tomorrow
        date.findViewById(R.id.tv_next).performClick();
        AppointmentHourActivity_ hour = open(date, AppointmentHourActivity_.class);
        // The hour screen's label starts at 12:00.
        assertEquals("12:00", ((TextView) hour.findViewById(R.id.tv_result)).getText().toString());
        hour.findViewById(R.id.tv_next).performClick();
        // The minutes screen receives hour 12 in EXTRA_HOUR; if the extra is missing, the read
        // returns -1.
        assertEquals(12, open(hour, AppointmentMinutesActivity_.class).getIntent().getIntExtra(AppointmentMinutesActivity.EXTRA_HOUR, -1));
    }

    /** H11: my bookings: one is cancelled (and can't be cancelled twice), another is moved to tomorrow. */
    @Test
    public void h11_changeAndCancelBookings() throws Exception {
        HomeActivity_ home = signIn(startApp());
        menu(home, "我的预约");
        MyContactActivity_ books = open(home, MyContactActivity_.class);
        waitForText(books, "2030-06-02 15:30:00");
        RecyclerView rv = (RecyclerView) books.findViewById(R.id.rv_list);
        // Long-pressing a booking opens a dialog of actions.
        rv.getChildAt(0).performLongClick(); // newest first: 2030-06-02 at 南山
        clickDialogItem("取消预约");
        waitForText(books, "检查 预约取消");
        // A cancelled booking has status 4 in the book table.
        assertEquals(4, rows("book", "id", "9102").get(0).getIntValue("status"));
        rv.getChildAt(0).performLongClick();
        clickDialogItem("取消预约");
        // Cancelling the same booking again is refused with a toast.
        waitForToast("该预约不能取消");
        // The second row is booking 9101, which is the one moved.
        rv.getChildAt(1).performLongClick();
        clickDialogItem("修改预约");
        AppointmentActivity_ change = open(books, AppointmentActivity_.class);
        ((ListView) change.findViewById(R.id.dp_view)).performItemClick(null, 1, 1);
        // Five taps on next, 500 ms apart, pass through the later appointment steps with their
        // default choices.
        for (int i = 0; i < 5; i++) {
            change.findViewById(R.id.tv_next).performClick();
            idle(500);
        }
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L));
        until("moved", change::isFinishing);
        // After the default steps, the moved booking is dated tomorrow at 10:00:00.
        assertEquals(day + " 10:00:00", rows("book", "id", "9101").get(0).getString("date"));
        // The booking screen then shows this text as its last line.
        waitForText(change, "懒得选了，还是由牙科安排吧！\n");
    }

    // ---- steps ----

    private static List<String> hospitalNames(HomeActivity_ home) {
        // Reads the titles of the laid-out hospital rows only; rows without tv_title are skipped.
        RecyclerView rv = (RecyclerView) hospitalList(home).findViewById(R.id.rv_coupon_list);
        List<String> names = new ArrayList<>();
        // Returns an empty list while the list frame is hidden, for example while the empty view
        // is shown.
        if (hospitalList(home).findViewById(R.id.rotate_header_list_view_frame).getVisibility() != View.VISIBLE) return names;
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = (TextView) rv.getChildAt(i).findViewById(R.id.tv_title);
            if (t != null) names.add(t.getText().toString());
        }
        return names;
    }

    /** Opens the drop-down under `button` and taps its row titled `title`. */
    private static void pick(HomeActivity_ home, int button, String title) throws Exception {
        // Same as the coupon drop-down picker, but the button is looked up in the hospital list's
        // view so that ids shared with the coupon tab resolve there.
        settle();
        hospitalList(home).findViewById(button).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView rows = (ListView) popup.getContentView().findViewById(R.id.lvSort);
        for (int i = 0; i < rows.getCount(); i++)
            if (title.equals(((CouponSortBean) rows.getItemAtPosition(i)).title)) rows.performItemClick(null, i, i);
    }

    /** From Home (opening the picker with the toolbar city) or from the picker, taps the row `name`; null only opens the picker. */
    private CityListActivity_ chooseCity(Activity from, String name) throws Exception {
        // The picker instance is returned so the caller can keep choosing on it.
        CityListActivity_ cities;
        if (from instanceof HomeActivity_) {
            from.findViewById(R.id.tv_city).performClick();
            cities = open(from, CityListActivity_.class);
            // Opened from the toolbar city, the picker is asked for select_type 16.
            assertEquals(16, cities.getIntent().getIntExtra("select_type", 0));
        } else {
            cities = (CityListActivity_) from;
        }
        if (name != null) {
            ListView lv = (ListView) cities.findViewById(R.id.listView1);
            for (int i = lv.getHeaderViewsCount(); i < lv.getCount(); i++)
                if (name.equals(lv.getItemAtPosition(i))) lv.performItemClick(null, i, i);
            // A half-second idle lets the list reload for the chosen city.
            idle(500);
        }
        return cities;
    }

    /**
     * Signs in with this file's default account.
     */
    private HomeActivity_ signIn(HomeActivity_ home) throws Exception {
        return signIn(home, "13800000021");
    }

    private static void menu(HomeActivity_ home, String title) {
        // The action_user item opens the user menu, whose rows fill scroll_view.
        home.onOptionsItemSelected(((Toolbar) home.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_user));
        ListView lv = (ListView) home.findViewById(R.id.scroll_view);
        for (int i = 0; i < lv.getCount(); i++) {
            Object item = lv.getItemAtPosition(i);
            // Rows that aren't MenuItemBean are skipped; each row whose title matches is clicked.
            if (item instanceof MenuItemBean && title.equals(((MenuItemBean) item).getTitle())) lv.performItemClick(null, i, i);
        }
    }

    /**
     * Matches rows by comparing the key's value as a string, so numeric ids such as "9102" also
     * match.
     */
    private static List<JSONObject> rows(String table, String key, String value) {
        List<JSONObject> l = new ArrayList<>();
        for (Object o : server.table(table)) if (value.equals(((JSONObject) o).getString(key))) l.add((JSONObject) o);
        return l;
    }

    private static void clickDialogItem(String item) throws Exception {
        // Expects the latest dialog to be an AlertDialog with a list of string items.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ListView lv = dialog.getListView();
        for (int i = 0; i < lv.getCount(); i++) if (item.equals(lv.getItemAtPosition(i))) lv.performItemClick(null, i, i);
        // A short idle lets the chosen action start.
        idle(300);
    }

    private static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A tap (dx 0) or a drag by dx straight to the map view's own handler, past any info window still laid out over the point. */
    private static void touch(View v, float x, float y, float dx) {
        // Sends DOWN, MOVE and UP 50 ms apart; the MOVE and UP both sit at x + dx.
        long t = SystemClock.uptimeMillis();
        v.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + dx, y, 0));
        v.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx, y, 0));
    }

    private static void tapRow(RecyclerView rv, int i) throws Exception {
        // Index i is the i-th laid-out child, not an adapter position.
        View row = rv.getChildAt(i);
        // The tap goes to the row's centre through the RecyclerView's own dispatch, so listeners
        // that act on touches see it.
        tap(rv, row.getLeft() + row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f);
        idle(100);
    }

    /** Touches a clock dial at the given angle, clockwise from twelve. */
    private static void dial(View v, int degrees) throws Exception {
        // The radius is 30% of the smaller side. At 300° sin is −0.866 and cos is 0.5, so the
        // point is left of and above the centre (10 o'clock); 180° is straight below it.
        double r = Math.min(v.getWidth(), v.getHeight()) * 0.3, a = Math.toRadians(degrees);
        tap(v, (float) (v.getWidth() / 2 + Math.sin(a) * r), (float) (v.getHeight() / 2 - Math.cos(a) * r));
        idle(100);
    }
}
