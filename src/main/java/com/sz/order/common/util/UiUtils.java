/*
 * Shared UI helpers: unit conversion and toasts delegated to DensityUtils and ToastUtils, confirm
 * dialogs, query parsing, routing links to screens, HTML conversion of message text, link
 * interception in TextViews, sizing a ListView to its rows and a thumbnail grid. getParams feeds
 * jumpToActivity, and SetLinkClickIntercept sends each tapped text link to jumpToActivity, so text
 * links follow the same routing as other links.
 */
package com.sz.order.common.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sz.order.bean.ImageBean;
import com.sz.order.bean.WebViewParameter;
import com.sz.order.cache.ImageLoad;
import com.sz.order.common.AiYaApplication;
import com.sz.order.view.activity.impl.CouponDetailActivity_;
import com.sz.order.view.activity.impl.HomeActivity_;
import com.sz.order.view.activity.impl.PhotoPreviewActivity;
import com.sz.order.view.activity.impl.PhotoPreviewActivity_;
import com.sz.order.view.activity.impl.ShopDetailActivity;
import com.sz.order.view.activity.impl.ShopDetailActivity_;
import com.sz.order.view.activity.impl.TopicDetailActivity_;
import com.sz.order.view.activity.impl.WebViewActivity;
import com.sz.order.view.activity.impl.WebViewActivity_;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UiUtils {
    /**
     * toHtml matches after htmlEncode, so an & in a query appears as &amp;. Both & and ; are in
     * the class, so the whole link is still captured.
     */
    private static final Pattern URL = Pattern.compile("(https?://[\\w\\-.~:/?#@!$&'()*+,;=%]+)");

    public static int dip2px(Context context, int dp) {
        return DensityUtils.dip2px(context, dp);
    }

    public static void showMessage(Context context, String msg) {
        ToastUtils.getInstance(context).showMessage(msg);
    }

    /**
     * With cancelable false, the back key cannot dismiss the dialog; 取消 still just dismisses
     * without a listener.
     */
    public static void showConfirmDialog(Context context, String title, String message, boolean cancelable,
                                         DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(cancelable)
                .setPositiveButton("确定", listener).setNegativeButton("取消", null).show();
    }

    /** The query parameters of url, or null when it has none. */
    public static Map<String, String> getParams(String url) {
        // A null url is treated like one with no '?', so the result is null.
        int q = url == null ? -1 : url.indexOf('?');
        if (q < 0) return null;
        Map<String, String> map = new HashMap<>();
        // Each pair is split at its first '=', so "a=b=c" gives a → "b=c". A pair with no key
        // ("=x") or no '=' is dropped. Values are not URL-decoded, a repeated key keeps its last
        // value, and a trailing '?' gives an empty map rather than null.
        for (String kv : url.substring(q + 1).split("&")) {
            int e = kv.indexOf('=');
            if (e > 0) map.put(kv.substring(0, e), kv.substring(e + 1));
        }
        return map;
    }

    /**
     * Opens a link from the server (banner gourl, splash ad, login jumpurl, a link in a message) in
     * the app: ?couponid=N opens that coupon, ?tid=N that topic; a URL with "aiyamall" opens the home
     * screen, with the product ?id=N on top of it; any other URL opens in the in-app browser.
     */
    public static void jumpToActivity(String url) {
        // Uses the application context, so every started intent needs FLAG_ACTIVITY_NEW_TASK,
        // added below or on the home intent.
        Context c = AiYaApplication.getInstance();
        Map<String, String> p = getParams(url);
        // A URL without a query becomes an empty map and falls through to the aiyamall check or
        // the browser.
        if (p == null) p = new HashMap<>();
        Intent i;
        // Order matters: couponid wins over tid, and both win over the aiyamall check, so an
        // aiyamall URL with ?tid=5 opens topic 5.
        if (p.containsKey("couponid")) {
            i = CouponDetailActivity_.intent(c).extra("couponId", p.get("couponid")).get();
        } else if (p.containsKey("tid")) {
            i = TopicDetailActivity_.intent(c).extra("type", 2).extra("tid", p.get("tid")).get();
        } else if (url.contains("aiyamall")) {
            // CLEAR_TOP with SINGLE_TOP reuses an existing home screen and removes the screens
            // above it, instead of stacking a new one.
            Intent home = new Intent(c, HomeActivity_.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            if (p.containsKey("id")) {
                // startActivities puts the product screen above home, so back from the product
                // returns to the home screen.
                c.startActivities(new Intent[]{home,
                        ShopDetailActivity_.intent(c).extra(ShopDetailActivity.EXTRA_ID, p.get("id")).get()});
            } else {
                c.startActivity(home);
            }
            return;
        } else {
            // Any other URL opens in the in-app web view, including one with unrelated parameters.
            i = WebViewActivity_.intent(c).extra(WebViewActivity.EXTRA_PARAMS, new WebViewParameter(url, null)).get();
        }
        c.startActivity(i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** Plain message text as HTML: escaped, links made clickable, line breaks kept. */
    public static String toHtml(String text) {
        if (text == null) return "";
        // Escaping first keeps the user's own < and & as text. Newlines become <br/> because HTML
        // ignores them: "a<b\nc" gives "a&lt;b<br/>c".
        Matcher m = URL.matcher(TextUtils.htmlEncode(text));
        return m.replaceAll("<a href=\"$1\">$1</a>").replace("\n", "<br/>");
    }

    public static Spanned fromHtml(String html) {
        // Null becomes empty text instead of being passed to Html.fromHtml.
        return Html.fromHtml(html == null ? "" : html);
    }

    /** Makes the links in the text clickable and sends them to jumpToActivity instead of a browser. */
    public static void SetLinkClickIntercept(TextView tv) {
        CharSequence text = tv.getText();
        // Only styled text can carry URLSpans. Plain text is left as it is, so set the HTML text
        // (for example from fromHtml) before calling.
        if (!(text instanceof Spanned)) return;
        SpannableStringBuilder sb = new SpannableStringBuilder(text);
        // Each URLSpan in the copy is swapped for a ClickableSpan over the same range, and the
        // copy replaces the view's text at the end.
        for (final URLSpan span : sb.getSpans(0, sb.length(), URLSpan.class)) {
            int start = sb.getSpanStart(span), end = sb.getSpanEnd(span);
            sb.removeSpan(span);
            sb.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // The span's URL is captured per link, so each link routes its own address.
                    jumpToActivity(span.getURL());
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tv.setText(sb);
        // LinkMovementMethod delivers taps to ClickableSpans. Without it the links would show but
        // do nothing.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /** Gives a list inside a scroll view the height of all its rows. */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // With no adapter, the height is left as it is.
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) return;
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is created fresh with no recycled view. It is measured with the list's
            // current width as a limit and unbounded height.
            View item = adapter.getView(i, null, listView);
            item.measure(View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams lp = listView.getLayoutParams();
        // Dividers sit only between rows: 4 rows of 100 px with a 2 px divider give 400 + 2·3 =
        // 406. Zero rows give 0 thanks to max.
        lp.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(lp);
    }

    /** Shows the images three to a row as square thumbnails; a tap opens the viewer at that image. */
    public static void addImgToLayout(LinearLayout layout, final ArrayList<ImageBean> images) {
        // A null list adds nothing. Rows are appended after whatever the layout already holds.
        if (images == null) return;
        Context c = layout.getContext();
        layout.setOrientation(LinearLayout.VERTICAL);
        // 90 dp thumbnails with a 4 dp margin on every side, so each cell takes 98 dp and a full
        // row takes 294 dp.
        int size = DensityUtils.dip2px(c, 90), margin = DensityUtils.dip2px(c, 4);
        LinearLayout row = null;
        for (int i = 0; i < images.size(); i++) {
            // A new row starts at indices 0, 3, 6 and so on, so 7 images give rows of 3, 3 and 1.
            if (i % 3 == 0) {
                row = new LinearLayout(c);
                layout.addView(row);
            }
            ImageView iv = new ImageView(c);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(margin, margin, margin, margin);
            row.addView(iv, lp);
            ImageBean bean = images.get(i);
            // Uses the thumbnail URL when present and the full image otherwise.
            ImageLoad.displayImage(TextUtils.isEmpty(bean.getThu()) ? bean.getImg() : bean.getThu(), iv);
            // Copied into a final local so each listener keeps its own index.
            final int position = i;
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the whole list and the tapped index. NEW_TASK is added because the
                    // layout's context need not be an activity.
                    PhotoPreviewActivity_.intent(v.getContext()).extra(PhotoPreviewActivity.EXTRA_IMAGE, images)
                            .extra(PhotoPreviewActivity.POSITION, position).flags(Intent.FLAG_ACTIVITY_NEW_TASK).start();
                }
            });
        }
    }
}
