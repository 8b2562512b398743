package com.sz.order.widget.sortcharacter;

import java.nio.charset.Charset;

/** Pinyin initials of Chinese text, from the GB2312 code ranges of the level-1 characters. */
public class CharacterParser {
    private static final Charset GB2312 = Charset.forName("GB2312");
    /** First GB2312 code of each initial a..z (i, u, v begin no syllable), then the end of level 1. */
    private static final int[] STARTS = {0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE, 0xBBF7,
            0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA, 0xCEF4,
            0xD1B9, 0xD4D1, 0xD7FA};
    private static final String LETTERS = "abcdefghjklmnopqrstwxyz";
    /** Level-2 characters (ordered by radical, not by sound) found in city names, each followed by its initial. */
    private static final String LEVEL2 = "亳b儋d圳z嵊s暨j泸l溧l漯l濮p莞g衢q阆l";

    /** "北京" gives "bj"; other characters are kept, lower-cased. */
    public static String getFirstSpell(String text) {
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) sb.append(initial(c));
        return sb.toString();
    }

    private static char initial(char c) {
        if (c < 0x80) return Character.toLowerCase(c);
        int k = LEVEL2.indexOf(c);
        if (k >= 0) return LEVEL2.charAt(k + 1);
        byte[] b = String.valueOf(c).getBytes(GB2312);
        if (b.length != 2) return c;
        int code = (b[0] & 0xFF) << 8 | (b[1] & 0xFF);
        for (int i = 0; i < LETTERS.length(); i++) {
            if (code >= STARTS[i] && code < STARTS[i + 1]) return LETTERS.charAt(i);
        }
        return c;
    }
}
