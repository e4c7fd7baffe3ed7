package com.k3s.aap.misc;

import android.text.format.DateUtils;
import android.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateHelper
{
    private static final String TAG = "DateHelper";

    /**
     * input date in form of string, format is dd-MM-yyyy
     * returns true if the current date is at least 15 days after the lastFBPostingDate
     *
     * */
    public static boolean gapBetwnFBPostingIsMoreThan15Days(String lastFBPostingDateStr) {
        // If either date cannot be parsed, this stays true, so a bad stored date counts as enough
        // gap.
        boolean ret = true;
        try {
            // 1000 * 60 * 60 * 24 = 86,400,000 ms per day. This fits in an int, so the int product
            // does not overflow.
            final long getRidOfTime = 1000 * 60 * 60 * 24;

            Date lastFBPostingDate = new SimpleDateFormat( "dd-MM-yyyy").parse(lastFBPostingDateStr);

            long lastFBPostingDateAsTimestamp =  lastFBPostingDate.getTime();

            // get rid of time from timestamp
            long lastFBPOstingDateAsTimestampWithoutTime = lastFBPostingDateAsTimestamp / getRidOfTime;

            // get currentDateStr
            String currentDateStr = getCurrentDate();

            Date currentDate = new SimpleDateFormat( "dd-MM-yyyy").parse(currentDateStr);

            long currentDateAsTimestamp =  currentDate.getTime();

            // get rid of time from timestamp
            long currentDateAsTimestampWithoutTime = currentDateAsTimestamp / getRidOfTime;

            long difference = currentDateAsTimestampWithoutTime - lastFBPOstingDateAsTimestampWithoutTime;
            Log.i("Helper_difference is : ", difference+"");

            // Dates are compared as whole day counts. A gap of 15 days gives true and 14 gives
            // false, e.g. "01-05-2016" against a current date of "16-05-2016".
            if(difference < 15)
                ret = false;
            else
                ret = true;

        }
        catch(Exception e)
        {
            System.out.println("Exception occured : "+e.getMessage());
        }

        return ret;
    }

    public static String convertUnixFormatDateToYoutubeDate(long date) {
        String youtubePublishedDate = "";
        // The input is in seconds and Date expects milliseconds, e.g. 1,500,000,000 s becomes
        // 1,500,000,000,000 ms.
        long unixTime = date * 1000L;
        try {
            Date expiry = new Date(unixTime);

            DateFormat newformat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.000'Z'");
            newformat.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));

            youtubePublishedDate =  newformat.format(expiry);

        }
        catch (Exception e){
            e.printStackTrace();
        }

        // Returns "" if formatting throws.
        return youtubePublishedDate;
    }

    /**
     * Get current date in dd-MM-yyyy format
     *
     * */
    public static String getCurrentDate() {
        // The format must stay "dd-MM-yyyy", because the other methods and the stored posting date
        // parse it with this pattern.
        DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        Date date = new Date();
        String currentDateStr = dateFormat.format(date);
        return currentDateStr;
    }

    /**
     * Get the date one day before now
     * */
    public static Date get1DayOldDate() {
        Date currentdate = new Date();

        Calendar cal = new GregorianCalendar();
        cal.setTime(currentdate);
        cal.add(Calendar.DAY_OF_YEAR, -1); //minus number would decrement the days

        Date oneDayBefore = cal.getTime();

        return oneDayBefore;
    }



    /**
     * input date in form of string, format is dd-MM-yyyy
     * returns false if the endDateStr is less than the current date
     *
     * i.e. if endDateStr contains "05-05-2016" and todays date is 11-05-2016, the api will return false
     *
     * */
    public static boolean isFlashNewsActive(String endDateStr)
    {
        // Also true on any exception, e.g. a null or unparseable endDateStr, so such news stays
        // shown.
        boolean ret = true;
        try
        {
            final long getRidOfTime = 1000 * 60 * 60 * 24;

            Log.i("endDateStr: ", endDateStr+"");
            Date endDate = new SimpleDateFormat( "dd-MM-yyyy").parse(endDateStr);

            long endDateAsTimestamp =  endDate.getTime();

            // get rid of time from timestamp
            long endDateAsTimestampWithoutTime = endDateAsTimestamp / getRidOfTime;

            // get currentDateStr
            String currentDateStr = getCurrentDate();

            Log.i("currentDateStr: ", currentDateStr+"");

            Date currentDate = new SimpleDateFormat( "dd-MM-yyyy").parse(currentDateStr);

            long currentDateAsTimestamp =  currentDate.getTime();

            // get rid of time from timestamp
            long currentDateAsTimestampWithoutTime = currentDateAsTimestamp / getRidOfTime;

            // >= keeps the news active through the whole end day, e.g. an end date of "11-05-2016"
            // is still active on 11-05-2016.
            if(endDateAsTimestampWithoutTime >= currentDateAsTimestampWithoutTime)
                ret = true;
            else
                ret = false;

        }
        catch(Exception e)
        {
            Log.i("Exception occured : ", e.getMessage()+"");
            e.printStackTrace();
            ret = true;
        }

        return ret;
    }

    /**
    * Returns the time 24 hours ago as a UNIX timestamp in seconds
    *
    * 1 day = 60 * 60 * 24 * 1000 = 86400000
    *
    * */
    public static long get24HoursOldTimeInSeconds()
    {
        long ret;

        // The subtraction is done in milliseconds, and only then is the result divided down to
        // seconds.
        ret = (System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS) / 1000;

        return ret;
    }

    /**
     * Returns the time 15 days ago as a UNIX timestamp in seconds
     *
     * 1 day = 60 * 60 * 24 * 1000 = 86400000
     *
     * */
    public static long get15DaysOldTimeInSeconds()
    {
        long ret;

        ret = (System.currentTimeMillis() - 15 * DateUtils.DAY_IN_MILLIS) / 1000;

        return ret;
    }

    /**
     * Relative timestamp input as UNIX timestamp
     *
     * */
    public static String getRelativeTime(long dateTimeInSeconds) {
        // The input is in seconds, e.g. 60 becomes 60,000 ms.
        long dateTime = dateTimeInSeconds * 1000;

        // With MINUTE_IN_MILLIS as the minimum resolution, gaps under a minute are reported in
        // minutes, not seconds.
        CharSequence relavite = DateUtils.getRelativeTimeSpanString(dateTime, System
                .currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS);

        return relavite.toString();
    }
}
