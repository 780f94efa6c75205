/*
 * Converts a string to uppercase pinyin, one character at a time, through pinyin4j. The output
 * format is shared and built once, on first use.
 */
package com.raldazo.jnlibs.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

/**
 * 拼音工具类
 */
public class JnPyUtils {

    /**
     * One shared format instance, created lazily by getFormat.
     */
    private static HanyuPinyinOutputFormat format;

    /**
     * 获取拼音：大写、无声调、无分隔符，非汉字原样保留（字母转大写）
     */
    public static String getPinyin(String str) {
        StringBuilder sb = new StringBuilder();
        // A null input gives an empty string instead of throwing.
        if (str == null) {
            return sb.toString();
        }
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            String[] pys = null;
            try {
                // pinyin4j returns null for characters that are not Chinese, and it can throw on a
                // bad format; both cases reach the fallback below.
                pys = PinyinHelper.toHanyuPinyinStringArray(c, getFormat());
            } catch (Exception e) {
                // A failed conversion falls back to the character itself instead of stopping the
                // whole string.
                pys = null;
            }
            if (pys != null && pys.length > 0) {
                // A character with several readings yields several entries, and only the first is
                // used; no separator is added between syllables.
                sb.append(pys[0]);
            } else {
                // Non-Chinese characters are kept, uppercased; for example "ab1" becomes "AB1".
                sb.append(Character.toUpperCase(c));
            }
        }
        return sb.toString();
    }

    /**
     * synchronized keeps two threads from building and configuring the shared format at once.
     */
    private static synchronized HanyuPinyinOutputFormat getFormat() {
        if (format == null) {
            format = new HanyuPinyinOutputFormat();
            format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
            format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
            // WITH_V writes the ü vowel as the letter v.
            format.setVCharType(HanyuPinyinVCharType.WITH_V);
        }
        return format;
    }
}
