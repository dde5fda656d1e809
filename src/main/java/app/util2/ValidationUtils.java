package app.util2;

import android.util.Patterns;

/**
 * ابزارهای اعتبارسنجی:
 * - تهی/رشته‌ی خالی
 * - ایمیل
 * - شماره موبایل ایران
 * - گذرواژه با الگوی ساده
 * - آدرس ویدیو
 */
public class ValidationUtils {
    /**
     * بررسی تهی بودن
     *
     * @param object شیء ورودی
     * @return True/False
     */
    public static Boolean isNull(Object object) {
        return object == null;
    }

    public static boolean isValidEmail(String email) {
        return email != null && !email.isEmpty()
                && email.matches("^[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,}$");
    }

    /**
     * آیا رشته ورودی یک شماره تلفن همراه معتبر ایران (پس از نرمال‌سازی) است؟
     *
     * @param phoneNumber شماره تلفن ورودی
     * @return درستی یا نادرستی اعتبار شماره تلفن
     */
    public static boolean isValidPhone(String phoneNumber) {
        boolean result = false;
        if (!StringUtils.isEmptyOrNull(phoneNumber)) {
            String numberModified = NumberUtils.normalizeDigits(phoneNumber);
            if(numberModified.startsWith("989"))
                numberModified = "09"+numberModified.substring(3);
            else if(numberModified.startsWith("0989"))
                numberModified = "09"+numberModified.substring(4);
            else if(numberModified.startsWith("+989"))
                numberModified = "09"+numberModified.substring(4);
            else if(numberModified.startsWith("00989"))
                numberModified = "09"+numberModified.substring(5);
            else if(numberModified.startsWith("9"))
                numberModified = "09"+numberModified.substring(1);

            result = Patterns.PHONE.matcher(numberModified).matches() && numberModified.length() == 11 ;
        }
        return result;
    }

    public static boolean isValidPassword(String password) {
        if (!StringUtils.isEmptyOrNull(password)) {
            return password.matches("[a-zA-Z0-9@#$%^&+=!].{4,}$");
        } else {
            return false;
        }
    }
    public static boolean isVideoFile(String path) {
        if (path == null || path.isEmpty())
            return false;
        String[] videoExtensions = { ".mp4", ".mkv", ".mov", ".flv" };
        for (String ext : videoExtensions) {
            if (path.toLowerCase().endsWith(ext)) {
                return true;
            }
        }
        return false;
    }
}
