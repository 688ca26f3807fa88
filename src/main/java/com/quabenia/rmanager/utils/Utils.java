package com.quabenia.rmanager.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.EditText;

import com.giusy.component.Md5;
import com.quabenia.rmanager.bean.Account;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * Static helpers shared by the screens: dates and times, money text, input checks, images and the
 * request signature.
 */
public class Utils {
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";

    /**
     * The field's text, or "" when it is empty.
     */
    public static String changeData(EditText et) {
        String value = "";
        if (!et.getText().toString().isEmpty()) {
            value = et.getText().toString();
        }
        return value;
    }

    /**
     * Signature sent as "Token" on every server call: md5 of key followed by timeStamp.
     */
    public static String makeToken(String key, String timeStamp) {
        return Md5.Encryptionmd5(key + timeStamp);
    }

    /**
     * The app's language code ("it", "zh", "en"): Account.language, else the context's locale.
     */
    public static String getLang(Context context) {
        if (!isEmpty(Account.language)) {
            return Account.language;
        }
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    /**
     * value rounded half-up to scale decimals (a float argument keeps the digits it shows).
     */
    public static float round(double value, int scale) {
        // A float widened to double carries its binary error: 2.675f is 2.67499995... and would
        // round to 2.67. When the value fits a float exactly, its Float.toString text "2.675" is
        // rounded instead, giving 2.68.
        String text = (double) (float) value == value ? Float.toString((float) value) : Double.toString(value);
        return new BigDecimal(text).setScale(scale, RoundingMode.HALF_UP).floatValue();
    }

    /**
     * Money text with two decimals, e.g. 12.5 gives "12.50".
     */
    public static String stringToDealMoneyString(float money) {
        // Float.toString gives the shortest text of the float, so 0.1f becomes "0.10" and not the
        // digits of its binary value.
        return new BigDecimal(Float.toString(money)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * Now as "yyyy-MM-dd HH:mm:ss".
     */
    public static String getTime() {
        // Locale.US keeps Latin digits whatever the device language. A new formatter is made on
        // each call because SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /**
     * Today as "yyyyMMdd".
     */
    public static String getToday() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    /**
     * A month or day number padded to two digits, e.g. 5 gives "05".
     */
    public static String getTodayFormat(int value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }

    /**
     * "yyyyMMdd" shown as "yyyy-MM-dd"; any other text (e.g. "") comes back unchanged.
     */
    public static String dateToFormatter(String date) {
        // null comes back as null.
        if (date == null || date.length() != 8) {
            return date;
        }
        return date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6);
    }

    /**
     * Now plus minutes as "HH:mm".
     */
    public static String addTime(int minutes) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MINUTE, minutes);
        return new SimpleDateFormat("HH:mm", Locale.US).format(c.getTime());
    }

    /**
     * Today's weekday as stored in Menu.Week: Monday "1" ... Sunday "7".
     */
    public static String getWeek() {
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK runs from Sunday 1 to Saturday 7. (day + 5) % 7 + 1 maps Monday 2 to 1 and
        // Sunday 1 to 7.
        return String.valueOf((day + 5) % 7 + 1);
    }

    /**
     * True if now lies in one of the ';'-separated "HH:mm-HH:mm" ranges ("00:00-24:00" is always).
     */
    public static boolean isContainTime(String ranges) {
        if (isEmpty(ranges)) {
            return false;
        }
        Calendar c = Calendar.getInstance();
        int now = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
        for (String range : ranges.split(";")) {
            String[] ends = range.trim().split("-");
            // A piece without exactly one '-' is skipped, including the empty one in ";;".
            if (ends.length != 2) {
                continue;
            }
            int start = minutes(ends[0]);
            int end = minutes(ends[1]);
            // A range whose start is after its end runs past midnight, e.g. "22:00-02:00" holds
            // 23:30 and 01:00. The end is exclusive, so equal ends hold nothing, and "00:00-24:00"
            // (end 1440) holds every minute up to 1439.
            if (start <= end ? now >= start && now < end : now >= start || now < end) {
                return true;
            }
        }
        return false;
    }

    private static int minutes(String time) {
        String[] hm = time.trim().split(":");
        // "HH" alone counts as HH:00. Text that is not a number throws NumberFormatException,
        // which isContainTime does not catch.
        return Integer.parseInt(hm[0]) * 60 + (hm.length > 1 ? Integer.parseInt(hm[1]) : 0);
    }

    /**
     * True for null or "".
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * True for a number of digits with an optional decimal part, e.g. "12" or "4.5"; false for "".
     */
    public static boolean isNumeric(String str) {
        // "12." also passes, since the digits after the point are optional.
        return str != null && str.matches("\\d+(\\.\\d*)?");
    }

    /**
     * True for a decimal number, also one that starts with "." (e.g. ".5") or is only ".".
     */
    public static boolean isDoubleOrFloat(String str) {
        // Every part of the pattern is optional, so without the isEmpty check "" would match.
        return str != null && !str.isEmpty() && str.matches("\\d*\\.?\\d*");
    }

    /**
     * sp converted to pixels of the context's display.
     */
    public static int sp2px(Context context, int sp) {
        // Adding 0.5 before the cast rounds to the nearest pixel, e.g. 14 sp at scaledDensity 1.5
        // gives 21.
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /**
     * A random text of n lower-case letters and digits (for photo file names).
     */
    public static String genRandomNum(int n) {
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    /**
     * True if the device has a camera.
     */
    public static boolean hasCamera(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    /**
     * Writes the bitmap as a JPEG in the temp (app cache) folder; null if there is none or it fails.
     */
    public static File saveMyBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        File file = new File(System.getProperty("java.io.tmpdir"), genRandomNum(8) + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The bitmap re-encoded as JPEG, lowering the quality until it is under 100 KB.
     */
    public static Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        do {
            // Cleared on each pass so size() measures only the bytes at the current quality.
            out.reset();
            image.compress(Bitmap.CompressFormat.JPEG, quality, out);
            quality -= 10;
        } while (out.size() > 100 * 1024 && quality > 0);
        // The decoded bitmap has the same pixel size as the input; only JPEG detail is lost.
        return BitmapFactory.decodeByteArray(out.toByteArray(), 0, out.size());
    }
}
