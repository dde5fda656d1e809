package app.util2;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Random;

/**
 * رمزگذاری و رمزگشایی ساده بایت‌ها با کلید و هدر ۶ بایتی.
 */
public class PayloadCodec {

    /**
     * محتوای رمزشده را باز می‌کند (آرایه ورودی تغییر می‌کند):
     * - برگرداندن XOR زنجیره‌ای کل بایت‌ها
     * - XOR بار (پس از هدر ۶ بایتی) با کلید و بایت چهارم هدر
     * - سپس معکوس‌سازی (Reverse)
     *
     * @param data درهم - باید شامل هدر ۶ بایتی + بار پرداخت باشد
     * @return متن واضح
     */
    public static String unmaskPayload(byte[] data, String k) {
        byte[] key = k.getBytes();
        byte[] content = new byte[data.length - 6];
        // برگرداندن XOR زنجیره‌ای با بایت قبلی و اندیس
        int dec3 = 0;
        int dec6 = 0;
        for (byte b : data) {
            data[dec3] = (byte) ((dec6 ^ b ^ dec3) % 256);
            dec3++;
            dec6 = b;
        }
        int adIndex3 = 0;
        byte decryption3 = (byte) data[3];
        for (int i = 0; i < content.length; i++) {
            content[i] = (byte) ((decryption3 ^ key[adIndex3]) ^ data[i + 6]);
            adIndex3 += 1;
            if (adIndex3 >= key.length) {
                adIndex3 = 0;
            }
        }
        byte temp;
        for (int i = 0; i < content.length / 2; i++) {
            temp = content[i];
            content[i] = content[content.length - i - 1];
            content[content.length - i - 1] = temp;
        }
        return new String(content, StandardCharsets.UTF_8);
    }

    /**
     * متن را رمزگذاری می‌کند:
     * - معکوس‌سازی
     * - افزودن هدر ۶ بایتی تصادفی با بایت چک‌سام (XOR کل) در جای چهارم
     * - XOR با کلید
     * - XOR زنجیره‌ای کل بایت‌ها
     *
     * @param plainText    متن واضح
     * @param k کلید
     * @return آرایه بایت رمزشده
     */
    public static byte[] maskPayload(String plainText, String k) {
        try {
            byte[] content = plainText.getBytes("UTF-8");
            byte[] key = k.getBytes();
            byte[] result = new byte[content.length + 6];
            byte temp;
            // معکوس کردن ترتیب بایت‌ها
            for (int i = 0; i < content.length / 2; i++) {
                temp = content[i];
                content[i] = content[content.length - i - 1];
                content[content.length - i - 1] = temp;
            }
            // بایت‌های تصادفی ابتدای هدر
            for (int i = 0; i < 3; i++)
                result[i] = (byte) randomInRange(10, 120);
            for (int i = 4; i < 6; i++)
                result[i] = (byte) randomInRange(10, 120);
            // بایت چک‌سام: حاصل XOR کل محتوا
            byte checksum = 0;
            for (byte datum : content) checksum ^= datum;
            result[3] = checksum;
            // رمزگذاری بار
            int adIndex = 0;
            for (int i = 0; i < content.length; i++) {
                result[i + 6] = (byte) ((checksum ^ key[adIndex]) ^ content[i]);
                adIndex += 1;
                if (adIndex >= key.length) {
                    adIndex = 0;
                }
            }
            // XOR زنجیره‌ای کل بایت‌ها با نتیجه قبلی و اندیس
            temp = 0;
            int i = 0;
            for (byte row : result) {
                temp = (byte) (temp ^ row ^ i);
                result[i++] = temp;
            }
            return result;
        } catch (UnsupportedEncodingException e) {
            throw sneakyThrow(e);
        }
    }
    private static int randomInRange(int min, int max) {
        return new Random().nextInt((max - min) + 1) + min;
    }

    // پرتاب استثنا بدون اعلام آن در امضای متد
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
