/*
 * Date helpers that format with the shared yyyy-MM-dd pattern or month patterns. They cover
 * start-of-week, 30-days-ago, next-day and start-of-year strings, string/date conversion, weekday
 * names and relative month labels.
 */
package com.ly.cardsystem.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils
{
    public static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    private static SimpleDateFormat sdf1 = new SimpleDateFormat("MM月");
    private static SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy年MM月");
    
    public static String getTimesWeekmorning()
    {
        Calendar cal = Calendar.getInstance();
        // DAY_OF_WEEK runs 1 for Sunday to 7 for Saturday; after subtracting one, Sunday is 0.
        int dayofweek = cal.get(Calendar.DAY_OF_WEEK) - 1;
        // Gives the days back to Monday: Sunday steps back 6; Wednesday (4-1=3) steps back 2.
        if (dayofweek == 0)
            dayofweek = 6;
        else
            dayofweek = dayofweek - 1;
        cal.add(Calendar.DATE, -dayofweek);
        return DateUtils.sdf.format(cal.getTime());
    }
    
    public static String getTimesMonthmorning()
    {
        Calendar cal = Calendar.getInstance();
        // A fixed 30 days back, not the first day of the month.
        cal.add(Calendar.DATE, -30);
        return DateUtils.sdf.format(cal.getTime());
    }
    
    public static String getTimesTOT(Date date)
    {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // The day after the given date; month and year roll over by themselves.
        cal.add(Calendar.DATE, 1);
        return DateUtils.sdf.format(cal.getTime());
    }
    
    public static String getTimesYearmorning()
    {
        Calendar cal = Calendar.getInstance();
        // Sets month 0 and day 0 of the current year, then sets DAY_OF_YEAR to its minimum before
        // formatting.
        cal.set(cal.get(Calendar.YEAR), 0, 0, 0, 0, 0);
        cal.set(Calendar.DAY_OF_YEAR, cal.getActualMinimum(Calendar.DAY_OF_YEAR));
        return DateUtils.sdf.format(cal.getTime());
    }
    
    // time--String
    public static String time2String(Date date)
    {
    	return sdf.format(date);
    }
    // String--date
    public static Date string2Date(String date)
    {
        Date date1 = null;
		try
        {
            // Gives null when the text does not parse, so callers must check for null.
            date1 = sdf.parse(date);
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
        return date1;
    }
    
    /**
     * 返回星期
     */
    public static String getWeekOfDate(Date date)
    {
        String[] weekDaysName =
            {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Index 0 is Sunday, matching the order of weekDaysName.
        int intWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        return weekDaysName[intWeek];
    }
    
    /**
     * 返回月份
     */
    public static String getMonthOfDate(Date date)
    {
        Calendar cd = Calendar.getInstance();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        
        int year = cd.get(Calendar.YEAR);
        int endYear = calendar.get(Calendar.YEAR); // 获取末尾时间date中的年
        int month = cd.get(Calendar.MONTH);
        int endMonth = calendar.get(Calendar.MONTH); // 获取末尾时间date中的月
        
        // Compares the date with the present: the same month gives "本月", and exactly one month
        // earlier in the same year gives "上月".
        if (year == endYear)// 同一年
        {
            if (month == endMonth)// 同一月
                return "本月";
            // Only looks inside the same year, so a January present with a December date falls
            // through to the year-and-month format.
            if (month - endMonth == 1)// 上一个月份
                return "上月";
                
            return sdf1.format(date);
        }
        
        return sdf2.format(date);
    }
    
    /**
     * 判断两个日期是否在同一年的同一月
     */
    public static boolean isVisible(Date date1, Date date2)
    {
        // A null date1 gives false; date2 must not be null when date1 is set.
        if (date1 != null)
        {
            Calendar cd = Calendar.getInstance();
            cd.setTime(date1);
            
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date2);
            
            int year = cd.get(Calendar.YEAR);
            int endYear = calendar.get(Calendar.YEAR); // 获取末尾时间date中的年
            int month = cd.get(Calendar.MONTH);
            int endMonth = calendar.get(Calendar.MONTH); // 获取末尾时间date中的月
                
            if (year == endYear && month == endMonth)
                return true;
        }
        return false;
    }
}
