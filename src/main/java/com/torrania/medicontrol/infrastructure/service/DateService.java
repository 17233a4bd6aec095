/*
 * Converts between server date strings, Date objects, second-based Unix timestamps and display
 * strings. Server strings are parsed as "yyyy-MM-dd HH:mm:ss" in the fixed GMT-3 zone, with the
 * time defaulting to midnight. Every timestamp here is in seconds, not milliseconds.
 */
package com.torrania.medicontrol.infrastructure.service;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Class for format handling for dates that come from the server
 */
public class DateService {

  /**
   * "01:02:03" gives 3723; a string without exactly three colon-separated parts gives 0, and
   * non-numeric parts throw NumberFormatException.
   */
  public int timeToSeconds(String time) {
    String[] tokens = time.split(":");
    if (tokens.length == 3) {
      int hour = Integer.parseInt(tokens[0]);
      int minute = Integer.parseInt(tokens[1]);
      int seconds = Integer.parseInt(tokens[2]);
      return hour * 3600 + minute * 60 + seconds;
    }
    return 0;
  }

  public Calendar toCalendar(Date date) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(date);
    return calendar;
  }

  public Date fromString(String date) {
    return fromString(date, null);
  }

  public Date fromString(String date, String time) {
    // Without a separate time, the time is taken from the second space-separated token of date
    // (the full "yyyy-MM-dd HH:mm:ss" form) or set to midnight.
    if (date != null && (time == null || time.isEmpty())) {
      if (date.contains(" ")) {
        String[] splitArray = date.split(" ");

        if (splitArray.length >= 2) {
          time = splitArray[1];
        } else {
          time = "00:00:00";
        }

      } else {
        time = "00:00:00";
      }
    }

    String dateTime = date + " " + time;

    String pattern = "yyyy-MM-dd HH:mm:ss";
    DateFormat dateFormat = new SimpleDateFormat(pattern, Locale.ENGLISH);
    // Fixed GMT-3 zone, independent of the device's zone.
    dateFormat.setTimeZone(TimeZone.getTimeZone("GMT-3"));

    Date parsedDate = null;
    try {
      parsedDate = dateFormat.parse(dateTime);
    } catch (ParseException e) {
      // Unparseable input yields null
    }

    // Null for unparseable input, including a null date, whose text "null" cannot parse.
    return parsedDate;
  }

  public long fromStringToTimestamp(String date) {
    return fromStringToTimestamp(date, null);
  }

  public long fromStringToTimestamp(String date, String time) {
    Date parsedDate = fromString(date, time);
    if (parsedDate != null) {
      return parsedDate.getTime() / 1000L;
    }
    // Parse failures map to 0 rather than an exception.
    return 0;
  }

  public long getCurrentTimestamp() {
    Date date = Calendar.getInstance().getTime();
    return date.getTime() / 1000L;
  }

  public Date fromTimestamp(long timestamp) {
    return new Date(timestamp * 1000L);
  }

  /**
   * Each component subtracts the larger units: 90061 gives "1d 1hs 1m 1s" and 45 gives "45s";
   * minutes print whenever hours do, so 3600 gives "1hs 0m 0s".
   */
  public String secondsToString(long seconds) {
    int days = (int) TimeUnit.SECONDS.toDays(seconds);
    long hours = TimeUnit.SECONDS.toHours(seconds) - TimeUnit.DAYS.toHours(days);
    long minute = TimeUnit.SECONDS.toMinutes(seconds) - TimeUnit.HOURS.toMinutes(TimeUnit.SECONDS.toHours(seconds));
    long second = TimeUnit.SECONDS.toSeconds(seconds) - TimeUnit.MINUTES.toSeconds(TimeUnit.SECONDS.toMinutes(seconds));

    String minString = second + "s ";
    if (hours > 0 || minute > 0) minString = minute + "m " + minString;
    if (hours > 0) minString = hours + "hs " + minString;
    if (days > 0) minString = days + "d " + minString;

    return minString.trim();
  }

  /**
   * Formats in the device's default zone, unlike fromString's GMT-3; a null date means now.
   */
  public String getTimeString(Date date) {
    if (date == null) {
      date = Calendar.getInstance().getTime();
    }
    return new SimpleDateFormat("HH:mm:ss").format(date);
  }

  public String getTimeString(long timestamp) {
    return getTimeString(fromTimestamp(timestamp));
  }
}
