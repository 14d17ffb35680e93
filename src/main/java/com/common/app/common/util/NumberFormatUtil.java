/*
 * Formats numbers as fixed-decimal, percentage and Chinese-unit display strings, and parses strict
 * decimal text. formatDecimals does the rounding for several callers here: the string and float
 * variants parse their input first and pass it on, and formatCompactAmount uses it below 10000.
 * Methods that parse text absorb failures, returning a fallback string or zero instead of
 * throwing.
 */
package com.common.app.common.util;

import android.text.TextUtils;

import com.common.app.common.Logger;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class NumberFormatUtil {

    /**
     * 保留两位小数
     */
    public static String formatTwoDecimals(double value) {
        return formatDecimals(value, 2);
    }

    /**
     * 保留decimalPoints位小数，四舍五入
     *
     * @param decimalPoints 保留几位小数
     */
    public static String formatDecimals(double value, int decimalPoints) {
        // Fallback for when rounding fails; NaN or infinity is rejected by BigDecimal.valueOf, so
        // NaN comes back as the string NaN.
        String num = String.valueOf(value);
        try {
            // BigDecimal.valueOf starts from the double's shortest decimal string, so 2.675 rounds
            // half up to 2.68 rather than the 2.67 its binary value would give; String.format then
            // uses the default locale, which may print a comma separator.
            BigDecimal b = BigDecimal.valueOf(value);
            num = String.format("%." + decimalPoints + "f", b.setScale(decimalPoints, BigDecimal.ROUND_HALF_UP).doubleValue());
        } catch (Exception e) {
            e.printStackTrace();
            num = num + "";
        }
        return num;
    }

    /**
     * 去掉"%"和"--"后保留decimalPoints位小数，四舍五入；解析失败时返回去掉这些字符后的字符串
     *
     * @param decimalPoints 保留几位小数
     */
    public static String formatDecimalString(String value, int decimalPoints) {
        String ret;
        try {
            // Null or the text null counts as zero, so either gives 0.00 for two places.
            if (value == null || "null".equalsIgnoreCase(value)) {
                value = "0";
            }
            value = value.replace("%", "");
            value = value.replace("--", "");
            // Removing "%" and "--" lets 12.5% give 12.50 and leaves a single minus sign in place;
            // a lone "--" becomes empty, fails to parse, and that empty string is returned.
            double num = Double.valueOf(value);

            ret = formatDecimals(num, decimalPoints);

        } catch (Exception iex) {
            ret = value;
            iex.printStackTrace();
        }
        return ret;
    }

    /**
     * 按float解析后保留decimalPoints位小数，四舍五入；为空或解析失败时返回空字符串
     *
     * @param decimalPoints 保留几位小数
     */
    public static String formatFloatDecimals(String value, int decimalPoints) {
        String ret = "";
        if (!TextUtils.isEmpty(value)) {
            try {
                // Parsed as float, so only about seven significant digits survive before widening
                // to double for rounding.
                float num = Float.valueOf(value);
                ret = formatDecimals(num, decimalPoints);
            } catch (Exception e) {
                e.printStackTrace();
                ret = "";
            }
        }

        return ret;
    }

    /**
     * Below 10^8 the value is shown in units of 10^4 with the 万元 suffix, below 10^12 in units of
     * 10^8, otherwise in units of 10^12; e.g. 123456789 gives 1.23亿 and 5000 gives 0.50万元.
     * Negative numbers always take the first branch, and DecimalFormat rounds half-even.
     */
    public static String formatChineseUnit(double number) {
        // 保留2位小数
        DecimalFormat df = new DecimalFormat("0.00");
        df.setMaximumFractionDigits(2);

        double oneHundredMillion = Math.pow(10, 8);
        double oneTrillion = Math.pow(10, 12);
        Logger.debug("tag", oneHundredMillion + "======" + oneTrillion);

        String result = null;
        if (number < oneHundredMillion) {
            result = df.format(number / Math.pow(10, 4)) + "万元";
        } else if (number < oneTrillion) {
            result = df.format(number / Math.pow(10, 8)) + "亿";
        } else {
            result = df.format(number / Math.pow(10, 12)) + "万亿";
        }
        return result;
    }

    /**
     * Like formatChineseUnit, but values under 10000 keep two plain decimals and the first unit
     * drops 元; e.g. 9999.5 gives 9999.50 and 12345 gives 1.23万.
     */
    public static String formatCompactAmount(double number) {
        String result = "";
        // 保留2位小数
        if (number < 10000) {
            result = formatDecimals(number, 2);
        } else {
            DecimalFormat df = new DecimalFormat("0.00");
            df.setMaximumFractionDigits(2);

            double oneHundredMillion = Math.pow(10, 8);
            double oneTrillion = Math.pow(10, 12);
            Logger.debug("tag", oneHundredMillion + "======" + oneTrillion);

            if (number < oneHundredMillion) {
                result = df.format(number / Math.pow(10, 4)) + "万";
            } else if (number < oneTrillion) {
                result = df.format(number / Math.pow(10, 8)) + "亿";
            } else {
                result = df.format(number / Math.pow(10, 12)) + "万亿";
            }
        }
        return result;
    }

    /**
     * rate : 乘以100后的值，如0.12显示为12.00%
     */
    public static String formatPercent(double rate) {
        DecimalFormat format = new DecimalFormat("0.00");
        format.setMaximumFractionDigits(2);
        return format.format(rate * 100) + "%";
    }


    public static double parseDoubleOrZero(String value) {
        // The pattern allows an optional minus, no leading zeros and an optional fraction, so -0.5
        // parses while 007, +1, .5, 1e3 and padded text all give 0.
        if (!TextUtils.isEmpty(value) && value.matches("-?(0|[1-9]\\d*)(\\.\\d+)?")) {
            return Double.valueOf(value);
        } else {
            return 0;
        }
    }
}
