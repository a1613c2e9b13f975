/*
 * Static validators and formatters for user-entered text: blank checks, regex tests, a 15- or
 * 18-character ID number check, masking of phone numbers and e-mail addresses, and a flat
 * JSON-to-map copy. The ID check reads the region table and the two weight arrays below. The
 * masking methods first run the matching regex test and return the input unchanged when it fails.
 * Every method except isAdult is static, and each regex method compiles its pattern on every call.
 */
package com.norlavex.support.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class FormatUtil {

    // 全国代码
    private static final Map<Integer, String> zoneNum = new HashMap<>();

    static {
        zoneNum.put(11, "北京");
        zoneNum.put(12, "天津");
        zoneNum.put(13, "河北");
        zoneNum.put(14, "山西");
        zoneNum.put(15, "内蒙古");
        zoneNum.put(21, "辽宁");
        zoneNum.put(22, "吉林");
        zoneNum.put(23, "黑龙江");
        zoneNum.put(31, "上海");
        zoneNum.put(32, "江苏");
        zoneNum.put(33, "浙江");
        zoneNum.put(34, "安徽");
        zoneNum.put(35, "福建");
        zoneNum.put(36, "江西");
        zoneNum.put(37, "山东");
        zoneNum.put(41, "河南");
        zoneNum.put(42, "湖北");
        zoneNum.put(43, "湖南");
        zoneNum.put(44, "广东");
        zoneNum.put(45, "广西");
        zoneNum.put(46, "海南");
        zoneNum.put(50, "重庆");
        zoneNum.put(51, "四川");
        zoneNum.put(52, "贵州");
        zoneNum.put(53, "云南");
        zoneNum.put(54, "西藏");
        zoneNum.put(61, "陕西");
        zoneNum.put(62, "甘肃");
        zoneNum.put(63, "青海");
        zoneNum.put(64, "新疆");
        zoneNum.put(71, "台湾");
        zoneNum.put(81, "香港");
        zoneNum.put(82, "澳门");
        zoneNum.put(91, "外国");
    }

    /**
     * Check characters indexed by the weighted digit sum modulo 11; for example, a remainder of 2
     * requires a final 'X'.
     */
    private static final int[] PARITY_BIT = { '1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2' };
    /**
     * Per-position weights for the characters before the check character; the loop reads one
     * weight per character except the last.
     */
    private static final int[] POWER_LIST = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };

    /**
     * True for null, for text that is empty after trimming, and for the word null in any case, so
     * "NULL" and " " both count as empty.
     */
    public static boolean isEmpty(String str) {
        if (str == null) return true;
        else if (str.trim().length() == 0) return true;
        else if (str.toLowerCase(Locale.getDefault()).equals("null")) return true;
        else {
            return false;
        }
    }

    /**
     * Unlike isEmpty, only space, tab, CR and LF count as blank, and the text "null" is not blank.
     */
    public static boolean isStringBlank(String string) {

        if (string == null || "".equals(string)) {
            return true;
        }

        for (int i = 0; i < string.length(); i++) {
            char c = string.charAt(i);
            if (c != ' ' && c != '\t' && c != '\r' && c != '\n') {
                return false;
            }
        }
        return true;
    }

    public static long getTimeLong(String time, String pattern) throws ParseException {
        // Parses with the default locale and time zone, so the same text can give different epoch
        // milliseconds on devices in different zones; a parse failure propagates as
        // ParseException.
        final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(pattern, Locale.getDefault());
        Date date = DATE_FORMAT.parse(time);
        return date.getTime();
    }

    /**
     * Two to five CJK ideographs, optionally followed by more groups of two to five joined by a
     * middle dot; a single ideograph or any Latin letter fails.
     */
    private static final String PATTERN_CHINESE_NAME = "[\\u4E00-\\u9FA5]{2,5}(?:·[\\u4E00-\\u9FA5]{2,5})*";

    public static boolean isChineseName(String name) {
        Pattern r = Pattern.compile(PATTERN_CHINESE_NAME);
        Matcher m = r.matcher(name);
        return m.matches();
    }

    /**
     * Returns true only when every check below passes: 15 or 18 characters, digits except an
     * optional final X, a known region prefix, a year, month and day in range, and, for 18
     * characters, a matching check character; null or any other length returns false.
     */
    public static boolean isInvalidIDCardNumber(String id) {
        if (id == null || !(id.length() == 15 || id.length() == 18)) return false;
        char[] cs = id.toUpperCase().toCharArray();
        // SUM代表前17位与加权因子的乘积和
        int sum = 0;
        for (int i = 0; i < cs.length; i++) {
            // The last character is never added to the sum, because it is the check character.
            if (i == cs.length - 1 && cs[i] == 'X') break;// 允许cs[cs.length-1]=='X'
            if (cs[i] < '0' || cs[i] > '9') {
                return false;
            } else {
                if (i < cs.length - 1) {
                    sum += (cs[i] - '0') * POWER_LIST[i];
                }
            }
        }

        // 判断第一、二位
        if (!zoneNum.containsKey(Integer.valueOf((id.substring(0, 2))))) {
            return false;
        }
        // 判断出生年份
        int year = Integer.parseInt(id.length() == 15 ? "19" + id.substring(6, 8) : id.substring(6, 10));
        if (year < 1900 || year > Calendar.getInstance().get(Calendar.YEAR)) {
            return false;
        }

        int month = Integer.parseInt(id.length() == 15 ? id.substring(8, 10) : id.substring(10, 12));
        if (month < 1 || month > 12) {
            return false;
        }

        // 判断出生日
        int day = Integer.parseInt(id.length() == 15 ? id.substring(10, 12) : id.substring(12, 14));
        // The range 1 to 31 is applied to every month alike.
        if (day < 1 || day > 31) {
            return false;
        }

        // 15-character IDs skip the check character; for 18 characters the last one must equal
        // PARITY_BIT[sum % 11].
        return id.length() == 15 || cs[cs.length - 1] == PARITY_BIT[sum % 11];
    }

    /**
     * Age is the current year minus the birth year, read as in the ID check, so month and day are
     * ignored and a difference of exactly 18 returns true; the input is not validated first.
     */
    public boolean isAdult(String stringid) {

        String time = stringid.length() == 15 ? "19" + stringid.substring(6, 8) : stringid.substring(6, 10);

        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int age = year - Integer.parseInt(time);
        if (age >= 18) return true;
        else {
            return false;
        }
    }

    private static final String PATTERN_NUMBER = "[0-9]+";

    public static boolean isNumber(String number) {
        Pattern r = Pattern.compile(PATTERN_NUMBER);
        Matcher m = r.matcher(number);
        return m.matches();
    }

    /**
     * ASCII letters, digits and CJK ideographs only; a space or punctuation anywhere fails.
     */
    private static final String PATTERN_LETTER_OR_NUMBER = "^[a-zA-Z0-9\u4e00-\u9fa5]+$";

    public static boolean isLetterOrNumber(String str) {
        Pattern p = Pattern.compile(PATTERN_LETTER_OR_NUMBER);
        Matcher m = p.matcher(str);
        return m.matches();
    }

    /**
     * Neither the local part nor the domain allows @, so a match holds exactly one @, which
     * hideEmail relies on when it splits.
     */
    private static final String PATTERN_EMAIL = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";

    public static boolean isEmail(String email) {
        Pattern r = Pattern.compile(PATTERN_EMAIL);
        Matcher m = r.matcher(email);
        return m.matches();
    }

    /**
     * Exactly 11 digits: a 1, then 3 to 8, then nine more.
     */
    private static final String PATTERN_PHONENUMBER = "^[1][345678][0-9]{9}$";

    public static boolean isPhoneNumber(String phone) {
        Pattern r = Pattern.compile(PATTERN_PHONENUMBER);
        Matcher m = r.matcher(phone);
        return m.matches();
    }

    private static final String PATTERN_EGLS_ORDER_ID = "[A-Z0-9]{30}$";

    public static boolean isEGLSOrderId(String orderId) {
        Pattern r = Pattern.compile(PATTERN_EGLS_ORDER_ID);
        Matcher m = r.matcher(orderId);
        return m.matches();
    }

    private static final String PATTERN_VERIFICATION = "[0-9]{6}$";

    public static boolean isVerification(String verification) {
        Pattern r = Pattern.compile(PATTERN_VERIFICATION);
        Matcher m = r.matcher(verification);
        return m.matches();
    }

    public static boolean isUrl(String url) {
        if (url == null) return false;
        Pattern pattern = Pattern
                .compile("^(https?|ftp|file)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]");
        return pattern.matcher(url).matches();
    }

    public static String[] spliteWithSpace(String string) {
        // Trimming first avoids an empty leading element; empty or all-whitespace input still
        // returns one empty string.
        return string.trim().split("\\s+");
    }

    // 电话号码中间显示*号
    public static String hidePhoneNumber(String phoneNumber) {
        if (isPhoneNumber(phoneNumber)) {
            // Keeps two digits at each end of the 11-digit number and puts seven stars between
            // them.
            return phoneNumber.replaceAll("(\\d{2})\\d{7}(\\d{2})", "$1*******$2");
        }
        return phoneNumber;
    }

    // 电子邮箱中间显示*号
    public static String hideEmail(String email) {
        if (isEmail(email)) {
            String[] emailStr = email.split("@");
            String regex = "";
            String replacement = "";
            // Characters to hide when two are kept at each end; zero or negative values select the
            // shorter branches below.
            int length = emailStr[0].length() - 4;
            if (length > 0) {
                String xing = "";
                for (int i = 0; i < length; i++) {
                    xing += "*";
                }
                replacement = "$1" + xing + "$2";
                // A six-character local part abcdef gives length 2, and (.{2}).{2}(.{2}) turns it
                // into ab**ef.
                regex = "(.{2}).{" + length + "}(.{2})";
            } else if (length == 0) {
                replacement = "$1**$2";
                // A four-character local part keeps one character at each end: abcd becomes a**d.
                regex = "(.{1}).{2}(.{1})";
            } else if (length == -1) {
                replacement = "$1*$2";
                regex = "(.{1}).{1}(.{1})";
            } else if (length == -2) {
                replacement = "**";
                regex = ".{2}";
            } else if (length == -3) {
                replacement = "*";
                regex = ".{1}";
            }

            return emailStr[0].replaceAll(regex, replacement) + "@" + emailStr[1];
        }
        return email;
    }

    /**
     * Copies only top-level keys; nested objects and arrays stay org.json objects. Invalid JSON
     * prints the trace and returns null.
     */
    public static Map<String, Object> jsonToMap(String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);

            Iterator<String> iterator = jsonObject.keys();
            String key = null;
            Object value = null;
            Map<String, Object> valueMap = new HashMap<>();

            while (iterator.hasNext()) {
                key = iterator.next();
                value = jsonObject.get(key);
                valueMap.put(key, value);
            }

            return valueMap;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

}
