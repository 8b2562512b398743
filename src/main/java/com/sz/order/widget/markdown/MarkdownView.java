/*
 * Converts Markdown to HTML in one pass over the lines and loads the result with a stylesheet
 * link. toHtml decides per line, in a fixed order, between fenced code, blank line, header, rule,
 * list item, quote, raw HTML and paragraph text; it keeps the open block element in block, and
 * open() closes or keeps it as each line asks. Text outside fences goes through inline() for
 * images, links, emphasis and code spans; only fenced code is HTML-escaped.
 */
package com.sz.order.widget.markdown;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** WebView that renders Markdown text (headers, lists, quotes, code, links, images, emphasis; HTML passes through). */
public class MarkdownView extends WebView {
    private static final Pattern HEADER = Pattern.compile("^(#{1,6})\\s*(.*?)\\s*#*$");
    /**
     * A rule is three or more of the same -, * or _ with optional spaces, as in "* * *"; it is
     * tested before UL, so such a line is not read as a list item.
     */
    private static final Pattern HR = Pattern.compile("^\\s*([-*_])(\\s*\\1){2,}\\s*$");
    private static final Pattern UL = Pattern.compile("^\\s*[-*+]\\s+(.*)");
    private static final Pattern OL = Pattern.compile("^\\s*\\d+\\.\\s+(.*)");
    private static final Pattern QUOTE = Pattern.compile("^\\s*>\\s?(.*)");

    public MarkdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadMarkdown(String markdown, String cssUrl) {
        String html = "<html><head><meta name=\"viewport\" content=\"width=device-width\"><link rel=\"stylesheet\" href=\""
                + cssUrl + "\"></head><body>" + toHtml(markdown == null ? "" : markdown) + "</body></html>";
        // With the asset base URL, a relative cssUrl and relative image paths load from the app's
        // assets.
        loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", null);
    }

    private static String toHtml(String md) {
        StringBuilder out = new StringBuilder();
        String block = null;
        boolean code = false;
        // Carriage returns are dropped so CRLF line ends split the same as LF ones.
        for (String line : md.replace("\r", "").split("\n")) {
            Matcher m;
            // A fence line closes any open block and then opens or closes the code element,
            // depending on whether a fence is already open.
            if (line.trim().startsWith("```")) {
                block = open(out, block, null);
                out.append(code ? "</code></pre>" : "<pre><code>");
                code = !code;
            } else if (code) {
                // Inside a fence every line, blank ones too, is escaped and kept as it is.
                out.append(TextUtils.htmlEncode(line)).append('\n');
            } else if (line.trim().isEmpty()) {
                block = open(out, block, null);
            } else if ((m = HEADER.matcher(line)).matches()) {
                block = open(out, block, null);
                // The count of # gives the level: "## Title ##" becomes <h2>Title</h2>.
                int n = m.group(1).length();
                out.append("<h").append(n).append('>').append(inline(m.group(2))).append("</h").append(n).append('>');
            } else if (HR.matcher(line).matches()) {
                block = open(out, block, null);
                out.append("<hr>");
            } else if ((m = UL.matcher(line)).matches()) {
                block = open(out, block, "ul");
                out.append("<li>").append(inline(m.group(1))).append("</li>");
            } else if ((m = OL.matcher(line)).matches()) {
                block = open(out, block, "ol");
                out.append("<li>").append(inline(m.group(1))).append("</li>");
            } else if ((m = QUOTE.matcher(line)).matches()) {
                block = open(out, block, "blockquote");
                out.append(inline(m.group(1))).append('\n');
            } else if (line.trim().startsWith("<")) {
                block = open(out, block, null);
                out.append(line).append('\n');
            } else {
                // Plain text after a quote line stays in the quote; otherwise it joins or starts a
                // paragraph, which only a blank line or another kind of block ends.
                block = open(out, block, "blockquote".equals(block) ? block : "p");
                out.append(inline(line)).append('\n');
            }
        }
        // Closes whatever block is still open, and a fence left open at the end.
        open(out, block, null);
        if (code) out.append("</code></pre>");
        return out.toString();
    }

    /** Closes the open block unless it is the wanted one, then opens the wanted one. */
    private static String open(StringBuilder out, String current, String wanted) {
        // Two list items in a row keep the same <ul>; a following "1. x" closes it with </ul> and
        // opens <ol>; passing null only closes.
        if (current != null && current.equals(wanted)) return current;
        if (current != null) out.append("</").append(current).append('>');
        if (wanted != null) out.append('<').append(wanted).append('>');
        return wanted;
    }

    private static String inline(String s) {
        // Images are replaced before links, so "![a](p.png)" is not taken as a link with a stray
        // "!", and bold runs before single-star emphasis so "**" is not read as two single stars.
        // A title after the URL, as in (a.html "t"), is dropped.
        return s.replaceAll("!\\[([^\\]]*)\\]\\(([^)\\s]+)[^)]*\\)", "<img src=\"$2\" alt=\"$1\">")
                .replaceAll("\\[([^\\]]+)\\]\\(([^)\\s]+)[^)]*\\)", "<a href=\"$2\">$1</a>")
                .replaceAll("(\\*\\*|__)(.+?)\\1", "<strong>$2</strong>")
                .replaceAll("(?<![\\w*])\\*(?!\\s)(.+?)\\*", "<em>$1</em>")
                .replaceAll("`([^`]+)`", "<code>$1</code>");
    }
}
