package com.common.app.common.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * A value, or a fallback when the value is missing; checks and display formats for strings.
 */
public class StringUtil {

    /**
     * The value, or def when the value is null or "".
     */
    public static String valueOrDefault(String value, String def) {
        return TextUtils.isEmpty(value) ? def : value;
    }

    public static String defaultIfEmpty(String value, String def) {
        return valueOrDefault(value, def);
    }

    public static String ifEmpty(String value, String def) {
        return valueOrDefault(value, def);
    }

    public static String orDefault(String value, String def) {
        return valueOrDefault(value, def);
    }

    /**
     * The value, or def only when the value is null.
     */
    public static String defaultIfNull(String value, String def) {
        return value == null ? def : value;
    }


    /** Mainland mobile numbers: 11 digits starting with 13 to 19. */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * True for null, "" and text of blanks only.
     */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static boolean isValidPhone(String phone) {
        return phone != null && MOBILE.matcher(phone.trim()).matches();
    }

    public static boolean isMobile(String phone) {
        return isValidPhone(phone);
    }

    /**
     * Product rows carry no type code; the section rows of the market lists carry their label in
     * it. Only a product row passes.
     */
    public static boolean isProductRow(String typeCode) {
        return isEmpty(typeCode);
    }

    /**
     * A file name for any name or URL: each character other than a letter, digit, '.', '_' or
     * '-' becomes '_'.
     */
    public static String toFileName(String name) {
        return name.replaceAll("[^A-Za-z0-9._-]", "_");
    }

    /**
     * Replaces every occurrence of find, taken literally. A null src gives null.
     */
    public static String replace(String src, String find, String repl) {
        if (src == null || find == null || find.length() == 0) {
            return src;
        }
        return src.replace(find, repl == null ? "" : repl);
    }

    /** Comment text as HTML: line breaks become &lt;br&gt;. */
    public static String toCommentHtml(String text) {
        return text == null ? "" : text.replace("\r\n", "<br>").replace("\n", "<br>");
    }

    public static String toReplyHtml(String text) {
        return toCommentHtml(text);
    }

    /**
     * An amount in short form: below 10000 with two decimals, above in 万, 亿 or 万亿, e.g.
     * "1234.50", "12.35万", "-1.20亿". Empty or unreadable input gives "".
     */
    public static String formatNumber(String value) {
        Double number = parse(value);
        if (number == null) {
            return "";
        }
        String text = NumberFormatUtil.formatCompactAmount(Math.abs(number));
        return number < 0 ? "-" + text : text;
    }

    public static String formatMoney(String value) {
        return formatNumber(value);
    }

    public static String formatFlow(String value) {
        return formatNumber(value);
    }

    public static String formatNetFlow(String value) {
        return formatNumber(value);
    }

    /**
     * A count in short form: below 10000 as a whole number, above like formatNumber, e.g. "950",
     * "1.25万". Empty or unreadable input gives "".
     */
    public static String formatCount(String value) {
        Double number = parse(value);
        if (number == null) {
            return "";
        }
        if (Math.abs(number) < 10000) {
            return String.valueOf(Math.round(number));
        }
        return formatNumber(value);
    }

    public static String formatVolume(String value) {
        return formatCount(value);
    }

    private static Double parse(String value) {
        if (isEmpty(value)) {
            return null;
        }
        try {
            double d = Double.parseDouble(value.trim());
            return Double.isNaN(d) || Double.isInfinite(d) ? null : d;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
