/*
 * Switches home tabs from a RadioGroup. Each tab's fragment is added once under its radio id as
 * tag and is afterwards only hidden or shown. The toolbar title, city label, floating cart and
 * menu items all follow the checked tab. On start it checks the version and requests a location;
 * the version reply, matched by class name, saves update info and starts XmppService. Bus events
 * update the unread badge on the user action and the status text. The static POSITION chooses the
 * tab shown on the next onResume, and the choices in the right drawer open other screens.
 */
package com.sz.order.view.activity.impl;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;
import com.sz.order.R;
import com.sz.order.bean.UserStatusBean;
import com.sz.order.common.base.BaseActivity;
import com.sz.order.common.util.CheckApp;
import com.sz.order.config.ServerAPIConfig;
import com.sz.order.config.UserConfig;
import com.sz.order.eventbus.event.CheckAppEvent;
import com.sz.order.eventbus.event.CommonEvent;
import com.sz.order.eventbus.event.MainIntentEvent;
import com.sz.order.eventbus.event.UserMessageEvent;
import com.sz.order.eventbus.event.UserStatusEvent;
import com.sz.order.presenter.CommonPresenter;
import com.sz.order.service.XmppService;
import com.sz.order.view.activity.HealthSearchActivity;
import com.sz.order.view.activity.HealthSearchActivity_;
import com.sz.order.view.fragment.impl.AskSymptomFragment;
import com.sz.order.view.fragment.impl.AskSymptomFragment_;
import com.sz.order.view.fragment.impl.CommunityFragment_;
import com.sz.order.view.fragment.impl.DentistryFindFragment;
import com.sz.order.view.fragment.impl.DentistryFindFragment_;
import com.sz.order.view.fragment.impl.ShopFragment_;
import com.sz.order.view.fragment.impl.TicketFragment_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 首页: five tabs in one container (hidden, not destroyed, when switched) and the right drawer.
 */
@EActivity(R.layout.activity_home)
public class HomeActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    /** Radio id of the tab to show when Home comes back to the front (set by backToMain). */
    public static int POSITION;

    @ViewById(R.id.toolbar)
    Toolbar mToolbar;
    @ViewById(R.id.tv_city)
    TextView mTVCity;
    @ViewById(R.id.tv_user_status)
    TextView mTVUserStatus;
    @ViewById(R.id.drawer_layout)
    DrawerLayout mDrawerLayout;
    @ViewById(R.id.rg_tab)
    RadioGroup mRadioGroup;
    @ViewById(R.id.mv_cart)
    MovableView mMovableView;
    @Bean
    CommonPresenter mCommonPresenter;
    @Bean
    CheckApp mCheckApp;

    /**
     * Radio id of the checked tab. The menu preparation and the action handlers read it to decide
     * which items appear and where they lead.
     */
    private int mTab;
    /**
     * The fragment currently on screen, which the next switch hides. It is null only before the
     * first tab is checked.
     */
    private Fragment mCurrent;

    @AfterViews
    void afterViewsInit() {
        // Registered before the requests below, so their replies posted on the bus reach this
        // activity's subscribers.
        registerBus(this);
        setSupportActionBar(mToolbar);
        mRadioGroup.setOnCheckedChangeListener(this);
        // The listener is set first, so this check runs onCheckedChanged and builds the first tab
        // at once.
        mRadioGroup.check(R.id.rb_yuyue);
        // onCheckApp compares event.cls with this same simple name and ignores any other reply.
        mCommonPresenter.checkVersion(getClass().getSimpleName());
        mCommonPresenter.location();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this new intent instead of the one that
        // created the activity.
        setIntent(intent);
        mDrawerLayout.closeDrawers();
    }

    /** backToMain sets POSITION to a tab's radio id before bringing Home back; other values only bring it back. */
    @Override
    protected void onResume() {
        super.onResume();
        // findViewById rejects ids that are not radio buttons. For example, POSITION =
        // R.id.rb_shop selects the shop tab, while an unknown id is ignored. It is then reset to 0
        // either way, so a choice applies only once.
        if (POSITION != 0 && findViewById(POSITION) instanceof RadioButton) {
            mRadioGroup.check(POSITION);
        }
        POSITION = 0;
    }

    @Override
    protected void onDestroy() {
        unregisterBus(this);
        super.onDestroy();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        mTab = checkedId;
        // The radio id doubles as the fragment tag, so switching back finds the existing instance
        // instead of adding a second one.
        String tag = String.valueOf(checkedId);
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        if (mCurrent != null) {
            // Hidden rather than removed, so each tab keeps its views and state while another tab
            // is shown.
            ft.hide(mCurrent);
        }
        Fragment f = mFragmentManager.findFragmentByTag(tag);
        if (f == null) {
            f = newTab(checkedId);
            ft.add(R.id.fl_content, f, tag);
        } else {
            ft.show(f);
        }
        // Runs synchronously, and also after state is saved, so mCurrent and the menu update below
        // match what is on screen straight away.
        ft.commitNowAllowingStateLoss();
        mCurrent = f;
        // The city label belongs only to the hospital tab and the floating cart only to the shop
        // tab; both are hidden on every other tab.
        mTVCity.setVisibility(checkedId == R.id.rb_hospital ? View.VISIBLE : View.GONE);
        mMovableView.setVisibility(checkedId == R.id.rb_shop ? View.VISIBLE : View.GONE);
        if (checkedId == R.id.rb_zixun) {
            // Passing 1 when IS_BAIKE is true makes refreshTitleAndMenu choose the 百科 title,
            // because 1 is not rb_zixun. Otherwise the 咨询 title is used.
            refreshTitleAndMenu(AskSymptomFragment.IS_BAIKE ? 1 : R.id.rb_zixun);
        } else {
            // Other tabs use the checked radio button's own text as the title.
            setActionBarTitle(((RadioButton) findViewById(checkedId)).getText());
            refreshMenu();
        }
    }

    /**
     * Any id not listed here, rb_yuyue included, falls to TicketFragment_.
     */
    private Fragment newTab(int id) {
        switch (id) {
            case R.id.rb_hospital:
                return new DentistryFindFragment_();
            case R.id.rb_zixun:
                return new AskSymptomFragment_();
            case R.id.rb_community:
                return new CommunityFragment_();
            case R.id.rb_shop:
                return new ShopFragment_();
            default:
                return new TicketFragment_();
        }
    }

    public void setCityText(String city) {
        mTVCity.setText(city);
    }

    /** rb_zixun shows the 咨询 page's title and actions, any other value the 百科 page's. */
    public void refreshTitleAndMenu(int page) {
        setActionBarTitle(getString(page == R.id.rb_zixun ? R.string.home_title_ask : R.string.home_title_baike));
        refreshMenu();
    }

    public MovableView getMovableView() {
        return mMovableView;
    }

    public void onRightMenuChange(UserConfig.RightMenu menu) {
        // The drawer closes before any screen opens. A menu value not listed here only closes it.
        mDrawerLayout.closeDrawer(GravityCompat.END);
        switch (menu) {
            case MY_COLLECT:
                MyCollectActivity_.intent(this).start();
                break;
            case APPLIST:
                ApplistActivity_.intent(this).start();
                break;
            case SYSTEM_CONFIG:
                SystemConfigActivity_.intent(this).start();
                break;
            default:
                break;
        }
    }

    /**
     * The cast depends on tv_city being visible only on the hospital tab, where mCurrent is the
     * DentistryFindFragment.
     */
    @Click(R.id.tv_city)
    void onCityClick() {
        ((DentistryFindFragment) mCurrent).startSelectCity();
    }

    @Click(R.id.mv_cart)
    void onCartClick() {
        // Nothing opens here when isLogin(mApp) returns false.
        if (isLogin(mApp)) {
            CartActivity_.intent(this).start();
        }
    }

    @Click(R.id.tv_user_status)
    void onUserStatusClick(View v) {
        // A tap only hides the text; the next user-status reply that has entries shows it again.
        v.setVisibility(View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The map action shows on yuyue and hospital, and search shows on those tabs plus zixun.
        boolean coupon = mTab == R.id.rb_yuyue, hospital = mTab == R.id.rb_hospital, ask = mTab == R.id.rb_zixun;
        menu.findItem(R.id.action_map).setVisible(coupon || hospital);
        menu.findItem(R.id.action_search).setVisible(coupon || hospital || ask);
        // && binds tighter than ||, so this reads as community OR (zixun AND NOT IS_BAIKE).
        menu.findItem(R.id.action_publish).setVisible(mTab == R.id.rb_community || ask && !AskSymptomFragment.IS_BAIKE);
        // Recomputed each time the menu is prepared, so the unread count in the title stays
        // current.
        menu.findItem(R.id.action_user).setTitle(badgeTitle());
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_user:
                mDrawerLayout.openDrawer(GravityCompat.END);
                return true;
            case R.id.action_map:
                // Posts a MainIntentEvent whose code depends on whether yuyue or hospital is
                // checked; the map action shows only on those two tabs.
                mBus.post(new MainIntentEvent(mTab == R.id.rb_yuyue ? 17 : 18));
                return true;
            case R.id.action_search:
                if (mTab == R.id.rb_zixun) {
                    // On zixun, search opens HealthSearchActivity directly, with its type chosen
                    // by IS_BAIKE. The other tabs post an event instead.
                    HealthSearchActivity_.intent(this).extra("type", AskSymptomFragment.IS_BAIKE ? HealthSearchActivity.SEARCH_TYPE_HEALTHINFO : HealthSearchActivity.SEARCH_TYPE_ASK).start();
                } else {
                    mBus.post(new MainIntentEvent(mTab == R.id.rb_yuyue ? 35 : 34));
                }
                return true;
            case R.id.action_publish:
                if (mTab == R.id.rb_zixun) {
                    PublishAskActivity_.intent(this).start();
                } else {
                    // Community publishing goes out as a bus event, while zixun opens
                    // PublishAskActivity directly.
                    mBus.post(new MainIntentEvent(36));
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer, and only the next back leaves the screen.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.END)) {
            mDrawerLayout.closeDrawer(GravityCompat.END);
        } else {
            super.onBackPressed();
        }
    }

    private String badgeTitle() {
        // Logged out, there is never a count. Logged in with msgSum 5, the title gets "(5)"
        // appended; with 0 it stays plain.
        int sum = mApp.mUserPrefs.isLogin().get() ? mApp.mUserPrefs.msgSum().get() : 0;
        return getString(R.string.home_action_user) + (sum > 0 ? "(" + sum + ")" : "");
    }

    @Subscribe
    public void onCheckApp(CheckAppEvent event) {
        // Only the reply tagged with this class's simple name is handled. XmppService starts after
        // that reply whether or not the version check succeeded.
        if (getClass().getSimpleName().equals(event.cls)) {
            if (event.mJsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode() && event.mJsonBean.getResult() != null) {
                mCheckApp.saveInfo(event.mJsonBean.getResult(), false);
            }
            XmppService.start(this);
        }
    }

    @Subscribe
    public void onCommonEvent(CommonEvent event) {
        if (event.type == UserConfig.EventType.REFRESH_MSG) {
            // REFRESH_MSG asks for new answers only when the user is logged in, while USER_STATUS
            // always asks mUPresenter.
            if (mApp.mUserPrefs.isLogin().get()) {
                mCommonPresenter.reqnewans();
            }
        } else if (event.type == UserConfig.EventType.USER_STATUS) {
            mUPresenter.userStatus();
        }
    }

    @Subscribe
    public void onUserMessage(UserMessageEvent event) {
        // Only refreshes the menu, because the badge text is built by badgeTitle inside
        // onPrepareOptionsMenu.
        refreshMenu();
    }

    @Subscribe
    public void onUserStatus(UserStatusEvent event) {
        if (event.mJsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode() && event.mJsonBean.getResult() != null
                && event.mJsonBean.getResult().getYblist() != null) {
            StringBuilder sb = new StringBuilder();
            for (UserStatusBean.YabiBean bean : event.mJsonBean.getResult().getYblist()) {
                // Writes one line per entry, with name and value separated by two spaces and a
                // newline only between entries. For example, two entries give "A  1\nB  2".
                sb.append(sb.length() > 0 ? "\n" : "").append(bean.getYbname()).append("  ").append(bean.getYbval());
            }
            mTVUserStatus.setText(sb);
            // An empty yblist keeps the view hidden. A failed response or a null yblist changes
            // nothing at all.
            mTVUserStatus.setVisibility(sb.length() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    /** Floating button that can be dragged; isMove() is true while a drag is under way. */
    public static class MovableView extends android.support.v7.widget.AppCompatTextView {
        /**
         * Raw screen coordinates and the translation captured at touch-down. Each move is applied
         * as an offset from these values, so the view tracks the finger wherever it was laid out.
         */
        private float mDownX, mDownY, mStartX, mStartY;
        private boolean mMove;

        public MovableView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public boolean isMove() {
            return mMove;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = event.getRawX();
                    mDownY = event.getRawY();
                    mStartX = getTranslationX();
                    mStartY = getTranslationY();
                    // Every gesture starts out as a possible click.
                    mMove = false;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getRawX() - mDownX, dy = event.getRawY() - mDownY;
                    // A drag begins only once the finger passes the scaled touch slop. After that
                    // mMove stays true, so the view keeps following the finger even if it comes
                    // back within the slop.
                    if (mMove || Math.hypot(dx, dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                        mMove = true;
                        setTranslationX(mStartX + dx);
                        setTranslationY(mStartY + dy);
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    if (!mMove) {
                        // A release without a drag counts as a click and fires the view's click
                        // listener.
                        performClick();
                    }
                    // Cleared on up and on cancel, so isMove() is true only while a drag is in
                    // progress.
                    mMove = false;
                    return true;
                case MotionEvent.ACTION_CANCEL:
                    mMove = false;
                    return true;
                default:
                    // Any other action, such as a second pointer going down, goes to the default
                    // text view handling.
                    return super.onTouchEvent(event);
            }
        }
    }
}
