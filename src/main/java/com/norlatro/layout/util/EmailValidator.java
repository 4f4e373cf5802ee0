package com.norlatro.layout.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.EditText;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Input checks for the account forms: phone, SMS code, e-mail, real name and PRC ID number.
 */
public class EmailValidator {

    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    private static final Pattern VERIFY_CODE = Pattern.compile("^\\d{4,6}$");
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
    /** Chinese characters, with single middle dots only between them (e.g. minority names). */
    private static final Pattern NAME = Pattern.compile("^[\\u3400-\\u4DBF\\u4E00-\\u9FFF]+(\\u00B7[\\u3400-\\u4DBF\\u4E00-\\u9FFF]+)*$");
    private static final Pattern ID_NUMBER = Pattern.compile("^\\d{17}[0-9X]$");
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] ID_CHECK_CHARS = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    private EmailValidator() {
    }

    /**
     * Adds a filter that drops whitespace and anything outside printable ASCII (emoji, full-width
     * characters); filters already set on the field are kept.
     */
    public static void applyInputFilter(EditText editText) {
        if (editText == null) {
            return;
        }
        InputFilter asciiFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder kept = null;
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    boolean allowed = c > 0x20 && c < 0x7F;
                    if (!allowed && kept == null) {
                        kept = new StringBuilder(source.subSequence(start, i));
                    } else if (allowed && kept != null) {
                        kept.append(c);
                    }
                }
                // null keeps the source unchanged
                return kept;
            }
        };
        InputFilter[] old = editText.getFilters();
        InputFilter[] filters = new InputFilter[old.length + 1];
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = asciiFilter;
        editText.setFilters(filters);
    }

    /**
     * Mainland mobile number: 11 digits starting with 1.
     */
    public static boolean isPhone(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    /**
     * Returns "" when code is 4 to 6 digits, otherwise the message to show.
     */
    public static String checkVerifyCode(String code) {
        if (TextUtils.isEmpty(code)) {
            return "(MixSDK)请输入验证码";
        }
        if (!VERIFY_CODE.matcher(code).matches()) {
            return "(MixSDK)请输入正确的验证码";
        }
        return "";
    }

    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    /**
     * 2 to 15 Chinese characters; a middle dot may separate parts of the name.
     */
    public static boolean isValidName(String name) {
        if (name == null || name.length() < 2 || name.length() > 15) {
            return false;
        }
        return NAME.matcher(name).matches();
    }

    /**
     * 18-character PRC ID number: valid birth date (not in the future) and ISO 7064 MOD 11-2
     * check character. A lower-case x is accepted as X.
     */
    public static boolean isValidIdNumber(String idNumber) {
        if (idNumber == null) {
            return false;
        }
        String id = idNumber.toUpperCase(Locale.US);
        if (!ID_NUMBER.matcher(id).matches()) {
            return false;
        }
        if (!isValidBirthDate(id.substring(6, 14))) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return id.charAt(17) == ID_CHECK_CHARS[sum % 11];
    }

    private static boolean isValidBirthDate(String yyyyMMdd) {
        int year = Integer.parseInt(yyyyMMdd.substring(0, 4));
        if (year < 1900) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        format.setLenient(false);
        try {
            Date birth = format.parse(yyyyMMdd);
            return birth != null && !birth.after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }
}
