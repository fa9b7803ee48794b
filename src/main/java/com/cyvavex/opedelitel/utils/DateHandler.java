/*
 * Static date helpers built around the text form yyyy-MM-dd HH:mm:ss, which other code stores as
 * strings. The current time is formatted to this text, parsed back to Date for arithmetic, and
 * compared by ten-character prefix for the journal labels. Each call creates its own
 * SimpleDateFormat, and the string-to-date converters print parse failures and return null instead
 * of throwing.
 */
package com.cyvavex.opedelitel.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class DateHandler {
    public static final  String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String ONLY_DATE_FORMAT = "yyyy-MM-dd";
    public static final String DATE_FORMAT_VK = "dd.MM.yyyy";

    public static final long SECOND_MILLIS = 1000;
    public static final long MINUTE_MILLIS = 60 * SECOND_MILLIS;
    public static final long HOUR_MILLIS = 60 * MINUTE_MILLIS;
    /**
     * 86,400,000 ms; the day counts below divide by this and truncate, so a 47-hour gap counts as
     * one day.
     */
    public static final long DAY_MILLIS = 24 * HOUR_MILLIS;


    /**
     * Counts completed years: the plain year difference drops by one when last falls before
     * first's month and day, e.g. 2010-05-10 to 2015-05-09 gives 5 - 1 = 4.
     */
    public static int getDiffYears(Date first, Date last) {

        Calendar a = getCalendar(first);
        Calendar b = getCalendar(last);

        int diff = b.get(Calendar.YEAR) - a.get(Calendar.YEAR);
        if (a.get(Calendar.MONTH) > b.get(Calendar.MONTH) ||
                (a.get(Calendar.MONTH) == b.get(Calendar.MONTH) && a.get(Calendar.DATE) > b.get(Calendar.DATE))) {
            diff--;
        }
        return diff;

    }

    public static String getCHPUDurationBy(long total_minutes)
    {
        // Splits a minute count into days, hours and leftover minutes and drops zero parts, e.g.
        // 1500 gives 1 day, 25 % 24 = 1 hour, 0 minutes, so "1 дн. 1 ч. " with a trailing space; 0
        // gives an empty string.
        long minutes= total_minutes%60;
        long hours=Math.abs(total_minutes/60)%24;
        long days=Math.abs(total_minutes/60/24);

        String time=(days!=0 ? days+" дн. " :"")+
                    (hours!=0 ? hours+" ч. " :"")+
                    (minutes!=0 ? minutes+" мин. " :"");
        return  time;
    }


    public static long getDiffMinutes (Date first, Date last)
    {
        long diff = 0;
        if(first!=null&&last!=null)
        {
            // Integer division truncates each instant to whole minutes since the epoch before
            // subtracting, so 10:00:59 to 10:01:00 counts as 1 minute; a null argument gives 0.
            long firstUnixMinutes = Math.round(first.getTime() / 60 / 1000);
            long lastUnixMinutes = Math.round(last.getTime() / 60 / 1000);
            diff=lastUnixMinutes-firstUnixMinutes;
        }

        return diff;
    }

    public static long getDiffSeconds (Date first, Date last)
    {
        long diff = 0;
        if(first!=null&&last!=null)
        {
            // Same truncation as getDiffMinutes, at whole seconds.
            long firstUnixSeconds = Math.round(first.getTime() / 1000);
            long lastUnixSeconds = Math.round(last.getTime() / 1000);
            diff=lastUnixSeconds-firstUnixSeconds;
        }

        return diff;
    }

    public static Calendar getCalendar(Date date) {
        // The calendar uses the default time zone; the US locale only sets locale-dependent rules
        // such as the first day of the week.
        Calendar cal = Calendar.getInstance(Locale.US);
        cal.setTime(date);
        return cal;
    }
    // Получить полную дату Журнала (21 декабря 2014)
    public static String getFullDateToJournal(String mDate) throws Exception
    {
        String result="";
        // Добавляем год
        String date=getDateToJournal(mDate);
        // The year is read from the first four characters, so "2014-12-21 10:00:00" becomes "21
        // Декабря 2014", with any "Сегодня, " or "Вчера, " prefix from getDateToJournal kept in
        // front.
        String year=mDate.substring(0,4);
        result=date+" "+year;
        return result;
    }

    // Получить дату Журнала
    public static String getDateToJournal(String mDate) throws Exception {
        // Expects text starting with yyyy-MM-dd; only those first ten characters are used, so a
        // time part is optional.
        String result = null;

        // Форматируем дату (2015-01-02 08:45:50)
        String date=mDate.substring(0, 10);

        // Разбиваем
        String[] date_arr=date.split("-");

        // Получаем день и месяца
        String month=date_arr[1];
        String day;
        // A leading zero is cut from the day, so "02" shows as "2" while "12" stays as is.
        if(date_arr[2].substring(0,1).equals("0"))
        {
            day=date_arr[2].substring(1,2);
        }
        else
            day=date_arr[2];

        // Today goes through the same ten-character prefix of DATE_FORMAT, so it can be compared
        // with date as plain text.
        String today=convertDateToString(DateHandler.getCurrentTime()).substring(0, 10);
        // Форматируем сегодняшнюю дату (2015-01-02 08:45:50)

        if(month.equals("01"))
        {
            // Январь
            result=day +" Января";
        }
        else if(month.equals("02"))
        {
            // Февраль
            result=day +" Февраля";
        }
        else if(month.equals("03"))
        {
            // Март
            result=day +" Марта";
        }
        else if(month.equals("04"))
        {
            // Апрель
            result=day +" Апреля";
        }
        else if(month.equals("05"))
        {
            // Май
            result=day +" Мая";
        }
        else if(month.equals("06"))
        {
            // Июнь
            result=day +" Июня";
        }
        else if(month.equals("07"))
        {
            // Июль
            result=day +" Июля";
        }
        else if(month.equals("08"))
        {
            // Август
            result=day +" Августа";
        }
        else if(month.equals("09"))
        {
            // Сентябрь
            result=day +" Сентября";
        }
        else if(month.equals("10"))
        {
            // Октябрь
            result=day +" Октября";
        }
        else if(month.equals("11"))
        {
            // Ноябрь
            result=day +" Ноября";
        }
        else if(month.equals("12"))
        {
            // Декабрь
            result=day +" Декабря";
        }
        else
        {
            // Any month text outside "01" to "12" ends here, so callers must handle this checked
            // Exception.
            throw new Exception("Month undefined");
        }

        // An entry from the current day gets "Сегодня, " in front, e.g. "Сегодня, 21 Декабря".
        if(today.equals(date))
        {
            // Сегодня->21 декабря
            result="Сегодня, "+result;
        }

        // "Вчера" marks the previous calendar day, compared as yyyy-MM-dd text like today.
        if(getYesterdayDate().substring(0, 10).equals(date))
        {
            // Вчера-21 декабря
            result="Вчера, "+result;
        }
        return result;
    }
    // Получить текущую дату и время
    public static String getDate() {
        // Formats the current moment in DATE_FORMAT in the default time zone; CheckToGooglePlay
        // stores this string and getAmountDate measures from it.
        Date currentTime = new Date();
        String newDateString;

        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
        newDateString = sdf.format(currentTime);

        return newDateString;
    }
    // Получить текущую дату
    public static String getOnlyDate()
    {
        Date date = new Date();

        DateFormat dateFormat = new SimpleDateFormat(ONLY_DATE_FORMAT);
        return dateFormat.format(date);
    }

    //Получить вчерашнюю дату
    public static String getYesterdayDate()
    {
        final Calendar c = new GregorianCalendar();
        // Calendar.add carries across month and year bounds, so on January 1 this gives December
        // 31 of the previous year; the time of day is kept.
        c.add(Calendar.DAY_OF_YEAR, -1);
        String result=convertDateToString(c.getTime());

        return result;
    }

    // Конвертация даты в строку
    public static String convertDateToString(Date date)
    {
        DateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
        return dateFormat.format(date);
    }

    // Конвертация даты в строку только даты
    public static String convertOnlyDateToString(Date date)
    {
        DateFormat dateFormat = new SimpleDateFormat(ONLY_DATE_FORMAT);
        return dateFormat.format(date);
    }
    // Получить количество дней с даты начала считывания, сегодняшней даты
    public static int getAmountDate(String startDate)
    {
        int amountDay=0;
        // "-1" means no start date and returns 0 without parsing.
        if(startDate.equals("-1"))
        {
            return  amountDay;
        }

        String d1 = DateHandler.getDate();
        String d2 = startDate;

        SimpleDateFormat format = new SimpleDateFormat(DateHandler.DATE_FORMAT);
        Date date1 = null;
        Date date2 = null;
        try {
            date1 = format.parse(d1);
            date2 = format.parse(d2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Truncated whole days: a start of 2015-01-01 12:00:00 and a current time of 2015-01-03
        // 11:00:00 are 47 hours apart, giving 1. A start more than a day in the future gives a
        // negative count.
        long difference = date1.getTime() - date2.getTime();
        int daysBetween = (int) (difference / DAY_MILLIS);

        amountDay=daysBetween;
        return amountDay;
    }

    // Получить количество дней с даты начала считывания, сегодняшней даты
    public static int getAmountOnlyDate(String startDate)
    {
        int amountDay=0;
        if(startDate.equals("-1"))
        {
            return  amountDay;
        }

        String d1 = DateHandler.getOnlyDate();
        String d2 = startDate;

        SimpleDateFormat format = new SimpleDateFormat(DateHandler.ONLY_DATE_FORMAT);
        Date date1 = null;
        Date date2 = null;
        try {
            date1 = format.parse(d1);
            date2 = format.parse(d2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both values are midnight of their dates, so this counts calendar days, e.g. 2015-01-01
        // to 2015-01-03 gives 2.
        long difference = date1.getTime() - date2.getTime();
        int daysBetween = (int) (difference / DAY_MILLIS);

        amountDay=daysBetween;
        return amountDay;
    }

    // Получить текущее время
    public static Date getCurrentTime()
    {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
        String strDate = sdf.format(c.getTime());
        // Formatting and reparsing drops the milliseconds, so the result is the current second
        // exactly as DATE_FORMAT shows it.
        Date date=convertStringToDate(strDate);
        return date;
    }

    public static Date convertStringToDate(String strDate)
    {

        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
        Date date = null;
        try {
            // A successful parse is also printed to standard output; on failure the stack trace is
            // printed and null is returned.
            date = format.parse(strDate);
            System.out.println(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;

    }
    public static Date convertStringToDateVK(String strDate)
    {

        // Same as convertStringToDate but for day.month.year text such as "21.12.2014", with no
        // time part.
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT_VK);
        Date date = null;
        try {
            date = format.parse(strDate);
            System.out.println(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;

    }

    // Вычесть возраст из года
    public static Integer getSubstractYear(int age, int month, int day)
    {
        try {
            Date myDate = new Date();

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(myDate);

            int nowYear = calendar.get(Calendar.YEAR);
            int nowMonth = calendar.get(Calendar.MONTH);
            int nowDay = calendar.get(Calendar.DAY_OF_MONTH);

            boolean wasBDay = false;
            // month is compared with Calendar.MONTH, so it is read as zero-based (0 is January); a
            // birthday that falls today counts as already passed.
            if(month < nowMonth)
            {
                wasBDay = true;
            }
            else if(month == nowMonth && day <= nowDay)
            {
                wasBDay = true;
            }
            // With today 2015-06-15 and age 30, a birthday already passed gives 1985; one still
            // ahead gives 2015 - 31 = 1984.
            if(wasBDay)
            {
                calendar.add(Calendar.YEAR, -age);
            }
            else
            {
                calendar.add(Calendar.YEAR, -(age+1));
            }

            return calendar.get(Calendar.YEAR);



        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when the calculation throws; the exception is printed and null returned, so
        // callers must allow a null Integer.
        return null;
    }

    // Получить цифры времени
    public static String  getDigitHourAndMinute(String mDate)
    {
        // Expects "date time" separated by a space with a three-part time, e.g. "2015-01-02
        // 08:45:50" gives "08:45"; text without a seconds field throws when the third part is
        // read.
        String date=mDate.split(" ")[1];
        String hour=date.split(":")[0];
        String minute=date.split(":")[1];
        String sec=date.split(":")[2];
        return hour+":"+minute;
    }
}
