/*
 * Validates account, password and verification-code strings and scans text for special or
 * XML-invalid characters. The regex checks share matchesRegex, which logs the pattern, returns
 * false for null or empty input and compiles the pattern on every call. isValidAccount combines
 * the digit, QQ, mobile and email checks, while password and code checks look only at length.
 */
package com.zalteto.app.xiaoqi.utils.tools;

import android.text.TextUtils;

import cn.ixletro.plus.Logs;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MatcherUtils {


    private static boolean isNumeric(String word) {


        String reg = "^[0-9]*$";

        return matchesRegex(word, reg);
    }

    public static boolean isMobile(String phone) {


        // Accepts exactly 11 digits starting with 13, 14, 15, 17 or 18, so "13800000000" passes
        // and "16800000000" fails.
        String reg = "^(13|15|17|18|14)[0-9]{9}$";

        return matchesRegex(phone, reg);
    }

    public static boolean isEmail(String label) {


        String reg = "^[\\w\\.\\-]+@([\\w\\-]+\\.)+[\\w\\-]+$";

        return matchesRegex(label, reg);
    }

    public static boolean isQQ(String qq) {

        // A non-zero first digit followed by 4 to 10 digits, so 5 to 11 digits in total with no
        // leading zero.
        String reg = "^[1-9][0-9]{4,10}$";

        return matchesRegex(qq, reg);
    }


    public static boolean isValidAccount(String account) {

        // Logging calls all four checks, so each one runs twice per call.
        Logs.d("MatcherUtils", String.format(Locale.getDefault(), "isNumber? %s   isQQ? %s    isPhone? %s    isEmail? %s", isNumeric(account), isQQ(account), isMobile(account), isEmail(account)));

        // Any string that passes isQQ is also all digits, so the first pair reduces to isQQ:
        // "12345" passes, while "01234" fails unless it is a mobile number or an email.
        return  (isNumeric(account)
                & isQQ(account))
                || isMobile(account)
                || isEmail(account);

    }

    private static boolean matchesRegex(String origin, String regex) {

        Logs.d("MatcherUtils", "formatCheck   regex is "+regex);

        // TextUtils.isEmpty is true for both null and "", so both give false before any pattern is
        // compiled.
        if (TextUtils.isEmpty(origin)) {
            return false;
        }


        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(origin);
        // Every pattern passed in here is anchored with ^ and $, so find() succeeds only when the
        // whole string matches.
        return matcher.find();
    }



    public static boolean isPasswordValid(String password) {
        // Any characters are allowed, and only the length is checked: 8 to 20 inclusive.
        return !TextUtils.isEmpty(password) && password.length() <= 20 && password.length() >= 8 ;
    }


    public static boolean isCodeValid(String authCode) {
        // Exactly 6 characters of any kind, not only digits.
        return !TextUtils.isEmpty(authCode) && authCode.length() == 6;
    }

    public static boolean isPassword(String password) {
        return isPasswordValid(password);
    }

    public static boolean isVerifyCode(String authCode) {
        return isCodeValid(authCode);
    }

    public static boolean hasSpecialChar(String content) {

        // Returns true at the first character in the class, which also lists full-width forms; a
        // null content throws from Pattern.matcher.
        String regEx="[`~!@#$%^&*+=|{}':;',\\\\[\\\\].<>/?~！@#￥%……&*——+|{}]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(content);
        return  m.find();
    }


    public static boolean hasSpecialSymbol(String keywords) {

        // Uses the same character class as hasSpecialChar, so both methods give the same answer
        // for the same input.
        String regex1="[`~!@#$%^&*+=|{}':;',\\\\[\\\\].<>/?~！@#￥%……&*——+|{}]";

        Pattern p = Pattern.compile(regex1);
        Matcher m = p.matcher(keywords);
        return  m.find();
    }



    public static boolean hasInvalidXmlChar(String source) {
        // Checks each UTF-16 char on its own and stops at the first one rejected; an empty string
        // gives false and null throws.
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (!isValidXmlChar(codePoint)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Characters accepted as valid:<br/>
     * #x0 | #x9 | #xA | #xD | [#x20-#xD7FF] | [#xE000-#xFFFD] | [#x10000-#x10FFFF]<br/>
     *
     * @param codePoint 字串中的字符
     * @return true表示有效;false为无效
     */
    private static boolean isValidXmlChar(char codePoint) {
        return (codePoint == 0x0) ||
                (codePoint == 0x9) ||
                (codePoint == 0xA) ||
                (codePoint == 0xD) ||
                ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) ||
                ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
    }

}
