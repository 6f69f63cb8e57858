/*
 * Helpers that convert between Date values, epoch times and text patterns, and work out weekday
 * names and the start of the current day, week, month or quarter. Most methods build a new
 * SimpleDateFormat for their pattern, store it in the shared static field and use it at once.
 * Other helpers call getDateToString or getStringToDate, and some pass weekday numbers to
 * CustomUtil for the label. Parse failures mostly come back as null rather than being thrown.
 */
package com.zalvotor.account_android_client.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateFormatTool {

    /**
     * Replaced on every call that uses it and shared by all callers; each method assigns it before
     * use, so no value carries over between calls.
     */
    private static SimpleDateFormat dateFormat;

    /**
     * Returns null when the text does not match the pattern, because the ParseException is
     * swallowed.
     */
    public static Date getStringToDate(String date, String sFormate) {
        Date date1 = null;
        try {
            dateFormat = new SimpleDateFormat(sFormate);
            date1 = dateFormat.parse(date);
        } catch (ParseException err) {

        }
        return date1;
    }

    public static String getDateToString(Date date, String sFormate) {
        dateFormat = new SimpleDateFormat(sFormate);
        // A null date gives an empty string instead of an exception.
        return date == null ? "" : dateFormat.format(date);
    }

    /**
     * 通过时间戳获取时间
     * @param stime
     * @param sFormate
     * @return
     */
    public static String getDateByMillis(String stime,String sFormate){
        String date = null;
        try {
            // Appending "000" turns seconds into milliseconds, so "1500000000" becomes
            // 1500000000000; text that is not numeric makes the method return null.
            Long timeMillis=Long.parseLong(stime+"000");
            dateFormat = new SimpleDateFormat(sFormate);
            date = dateFormat.format(new Date(timeMillis));
        }catch (Exception e){
        }
        return date;
    }

    public static Date getDateByMillis(long timeMillis, String sFormate) {
        Date date = null;
        try {
            dateFormat = new SimpleDateFormat(sFormate);
            // Formats the timestamp with the pattern and reads it back, so fields the pattern
            // omits are dropped.
            date = dateFormat.parse(dateFormat.format(new Date(timeMillis)));
        } catch (Exception e) {

        }
        return date;
    }

    /**
     * type is a Calendar field constant and value may be negative, so passing Calendar.DATE with
     * -1 gives the same moment one day earlier.
     */
    public static Date optDate(Date date, int type, int value) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(type, value);
        return calendar.getTime();
    }

    /**
     * 根据日期取得星期几
     *
     * @param date
     * @return
     */
    public static int getDayOfWeek(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Calendar numbers Sunday as 1 through Saturday as 7, so this returns 0 for Sunday up to 6
        // for Saturday.
        return c.get(Calendar.DAY_OF_WEEK) - 1;
    }

    /**
     * @return
     * @throws
     * @Title: getCurrentDate @Description&Return: String //    * 获取当前日期
     */
    public static String getCurrentDate() {
        Date d = new Date();
        // The formatted date is split on "-" into year, month and day, then rejoined with the
        // Chinese year, month and day markers.
        String[] ymd = DateFormatTool.getDateToString(d, "yyyy-MM-dd").split("-");
        String date = ymd[0] + "年" + ymd[1] + "月" + ymd[2] + "日";
        Calendar cal = Calendar.getInstance();
        cal.setTime(d);
        int day = cal.get(Calendar.DAY_OF_MONTH);// 获取月份中的某一天。
        int month = cal.get(Calendar.MONTH) + 1;// 获取月份
        int year = cal.get(Calendar.YEAR);// 获取年份
        // Year, month and day come from a Calendar set to the same instant as the text part; MONTH
        // is zero-based, hence the +1.
        String week = CustomUtil.getChineseWeek(year, month, day);
        date += " " + week;
        return date;
    }

    /**
     * @param @param  sDate
     * @param @return
     * @return String    返回类型
     * @throws
     * @Title: getDate @Description:
     * //    * 从日期+时间  取出日期
     */
    public static String getDate(String sDate) {
        String date = "";
        // Keeps the text before the first space; a string without a space comes back whole.
        date = sDate.split(" ")[0];
        return date;
    }

    /**
     * @param @param  date
     * @param @return
     * @return String    返回类型
     * @throws
     * @Title: getDateTime @Description&Return: String //    * 从日期+时间  取出时间 格式：  时:分:秒
     */
    public static String getDateTime(Date date) {
        String time = "";
        // Index 1 after splitting on the space is the HH:mm:ss part.
        time = DateFormatTool.getDateToString(date, "yyyy-MM-dd HH:mm:ss").split(" ")[1];
        return time;
    }

    /**
     * 得到传入日期的星期
     *
     * @param date
     * @return
     */
    public static String getWeek(String date) {
        Date d = DateFormatTool.getStringToDate(date, "yyyy-MM-dd");
        // getDayOfWeek gives 0 for Sunday to 6 for Saturday; the second argument to
        // CustomUtil.getWeek is always 0 here.
        String week = CustomUtil.getWeek(getDayOfWeek(d), 0);
        return week;
    }

    /*
     * 本周星期一日期
     */
    public static String getNowWeekBegin() {
        //当前日期
        Date dt = new Date();
        //获取当前日期是星期几
        int this_day = dt.getDay();

        // Date.getDay is 0 for Sunday, so on a Wednesday (3) this is -2 days, back to Monday.
        int step_s2 = -1 * (this_day - 1);
        //如果星期几是星期天，则进行一下操作
        if (this_day == 0) {
            step_s2 = -6;
        }

        //距离本周最后一天的天数
        int step_m2 = 7 - this_day;
        // The offset keeps the current time of day, and the formatted result includes it down to
        // milliseconds.
        long thisTime = System.currentTimeMillis();
        //获取一周的第一天
        Date monday = new Date(step_s2 * 24 * 3600 * 1000 + thisTime);
        //获取一周的最后一天
        Date sunday = new Date(step_m2 * 24 * 3600 * 1000 + thisTime);
        String date = DateFormatTool.getDateToString(monday, "yyyy-MM-dd HH:mm:ss:SSSS");
        return date;
    }

    /*
   * 本周星期七日期
   */
    public static String getNowWeekEnd() {
        //当前日期
        Date dt = new Date();
        //获取当前日期是星期几
        int this_day = dt.getDay();

        // Same Monday offset as getNowWeekBegin.
        int step_s2 = -1 * (this_day - 1);
        //如果星期几是星期天，则进行一下操作
        if (this_day == 0) {
            step_s2 = -6;
        }

        //距离本周最后一天的天数
        int step_m2 = (7 - this_day) % 7;
        long thisTime = System.currentTimeMillis();
        //获取一周的第一天
        Date monday = new Date(step_s2 * 24 * 3600 * 1000 + thisTime);
        //获取一周的最后一天
        Date sunday = new Date(step_m2 * 24 * 3600 * 1000 + thisTime);
        // The day offset is added to the current instant, so the time of day is kept, as in
        // getNowWeekBegin.
        String date = DateFormatTool.getDateToString(sunday, "yyyy-MM-dd HH:mm:ss:SSSS");
        return date;
    }

    /**
     * 获取下个月日期
     *
     * @param sFormate
     * @return
     */
    public static String getNextMonth(String sFormate) {
        dateFormat = new SimpleDateFormat(sFormate);
        Calendar lastDate = Calendar.getInstance();    //获取当前日期
        // Calendar.add keeps the day inside the target month, so a day that month lacks is moved
        // back to its last day.
        lastDate.add(lastDate.MONTH, 1);    //增加一个月
        return dateFormat.format(lastDate.getTime());
    }

    /**
     * 时间字符串转为yyyy-MM-dd HH:mm:ss 格式
     * @param time
     * @return
     */
    public static String getChinaTime(String time){
        // Reads text such as "yyyy-MM-ddTHH:mm:ss" with a literal T separator; on a parse error it
        // prints the trace and returns null.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.CHINA);
        String date=null;
        try {
            Date time1 = sdf.parse(time);
            date = DateFormatTool.getDateToString(time1, "yyyy-MM-dd HH:mm:ss");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }
    /**
     * 根据日期返回星期几
     *
     * @param pTime
     * @return
     * @throws Exception
     */
    public static String dayForWeek(String pTime) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        // The text is normalised through getChinaTime, then read with yyyy-MM-dd; the parser stops
        // after the date part and ignores the trailing time.
        c.setTime(format.parse(getChinaTime(pTime)));
        int dayForWeek=0;
        // Renumbers Calendar's Sunday-first 1..7 into Monday=1 through Sunday=7 for the labels
        // below.
        if (c.get(Calendar.DAY_OF_WEEK) == 1) {
            dayForWeek = 7;
        } else {
            dayForWeek = c.get(Calendar.DAY_OF_WEEK) - 1;
        }
        String weektext="";
        switch (dayForWeek) {
            case 1:
                weektext= "周一";
                break;
            case 2:
                weektext= "周二";
                break;
            case 3:
                weektext = "周三";
                break;
            case 4:
                weektext = "周四";
                break;
            case 5:
                weektext = "周五";
                break;
            case 6:
                weektext= "周六";
                break;
            case 7:
                weektext = "周日";
                break;
        }
        return weektext;
    }

    /**
     * 获取一天的开始时间
     * @param date
     * @return
     */
    public static String getDayBeginTime(Date date){
        // Digits are not pattern letters in SimpleDateFormat, so "00:00:00" is written literally,
        // giving midnight of the given day.
        String dateTime = DateFormatTool.getDateToString(date, "yyyy-MM-dd 00:00:00");
        return dateTime;
    }

    /**
     * 获取一天的结束时间
     * @param date
     * @return
     */
    public static String getEndTime(Date date){
        // The given moment is formatted to the second as it is, with no change to its time.
        String dateTime = DateFormatTool.getDateToString(date, "yyyy-MM-dd HH:mm:ss");
        return dateTime;
    }

    /**
     * 当月开始日期：yyyy-MM-dd 00:00:00
     * @return
     */
    public static String getMonthBeginTime(){
        Calendar c = Calendar.getInstance();
        // Adding zero months leaves the date as it is; only the day of month is then set to 1.
        c.add(Calendar.MONTH, 0);
        c.set(Calendar.DAY_OF_MONTH,1);
        String first = DateFormatTool.getDateToString(c.getTime(), "yyyy-MM-dd 00:00:00");
        return first;
    }


    /**
     * 当前周开始日期：yyyy-MM-dd 00:00:00
     * @return
     */
    public static String getWeekBeginTime(){
        Calendar cal = Calendar.getInstance();
        // Moves back to Monday: Tuesday (3) goes back one day; on Sunday (1) it moves back six
        // days.
        cal.add(Calendar.DATE, - ((cal.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        // The time part comes from the literal "00:00:00" in the pattern, not from the calendar.
        String first = DateFormatTool.getDateToString(cal.getTime(), "yyyy-MM-dd 00:00:00");
        return first;
    }

    /**
     * 近三个月开始日期：yyyy-MM-dd 00:00:00
     * @return
     */
    public static String getThreeMonthBeginTime(){
        Calendar c = Calendar.getInstance();
        // Goes back two months and keeps the day of month, so the span covers the current month
        // and the two before it.
        c.add(Calendar.MONTH, -2);
        String first = DateFormatTool.getDateToString(c.getTime(), "yyyy-MM-dd 00:00:00");
        return first;
    }
}
