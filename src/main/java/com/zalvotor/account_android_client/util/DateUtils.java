/*
 * Converts between Date and text with a SimpleDateFormat pattern given by the caller, made new on
 * each call.
 */
package com.zalvotor.account_android_client.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
    /**
     * A java.text.ParseException gives null; the unchecked android.net.ParseException branch gives
     * the current time instead.
     */
    public static Date strToDate(String style, String date) {
        SimpleDateFormat formatter = new SimpleDateFormat(style);
        Date date1 = null;
        try {
            date1 = formatter.parse(date);
        } catch (ParseException e) {

            e.printStackTrace();
        } catch (android.net.ParseException e) {
            date1 = new Date();
            e.printStackTrace();
        }

        return date1;
    }

    public static String dateToStr(String style, Date date) {
        SimpleDateFormat formatter = new SimpleDateFormat(style);
        // The pattern comes first and the date second, the reverse of DateFormatTool's argument
        // order.
        return formatter.format(date);
    }
}
