/*
 * All date helpers go through parseUploaded, which reads the first 19 characters as a UTC time,
 * and then compare the result against the device clock. isNewlyPublished tests for an age under
 * seven days, getFormatedDate buckets the age into minutes up to years, and getFormatedPlayerdate
 * prints the day. An unreadable date gives false or an empty string.
 */
package com.bratara.videolist;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Display helpers for a video's "uploaded" date (ISO time in UTC, e.g. "2014-05-01T10:00:00.000Z")
 * and its "view_count".
 */
public class VideoUtility {
	/** A video counts as new for this long after its upload. */
	private static final long NEW_PERIOD = 7L * 24 * 60 * 60 * 1000;
	/**
	 * In milliseconds: 60000, 3600000 and 86400000.
	 */
	private static final long MINUTE = 60 * 1000, HOUR = 60 * MINUTE, DAY = 24 * HOUR;

	/**
	 * Null when the value is not an ISO date. Only "yyyy-MM-ddTHH:mm:ss" is read, so fractions and
	 * the trailing "Z" may be there or not.
	 */
	private static Date parseUploaded(String uploaded) {
		if (uploaded == null || uploaded.length() < 19)
			return null;
		// A new format is made per call, as SimpleDateFormat holds mutable state and is not
		// thread-safe.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		try {
			return format.parse(uploaded.substring(0, 19));
		} catch (ParseException e) {
			return null;
		}
	}

	public static boolean isNewlyPublished(String uploaded) {
		Date date = parseUploaded(uploaded);
		return date != null && System.currentTimeMillis() - date.getTime() < NEW_PERIOD;
	}

	/**
	 * "1,234,567 views"; a value that is not a number is returned as it is.
	 */
	public static String formateNumberOfViews(String viewCount) {
		try {
			// A null viewCount throws here and falls into the catch, which turns it into an empty
			// string.
			long count = Long.parseLong(viewCount.trim());
			// Digit grouping follows the device locale, so the separators may differ from commas;
			// a count of exactly 1 reads "1 view".
			return NumberFormat.getIntegerInstance().format(count) + (count == 1 ? " view" : " views");
		} catch (Exception e) {
			return viewCount == null ? "" : viewCount;
		}
	}

	/**
	 * The age of the upload for the grid cells, e.g. "3 days ago"; "" when the date is unknown.
	 */
	public static String getFormatedDate(String uploaded) {
		Date date = parseUploaded(uploaded);
		if (date == null)
			return "";
		// An upload time ahead of the clock counts as age 0, giving "0 minutes ago". An age of 90
		// minutes is under a day, so 5400000 / 3600000 = 1 gives "1 hour ago".
		long age = Math.max(0, System.currentTimeMillis() - date.getTime());
		if (age < HOUR)
			return ago(age / MINUTE, "minute");
		if (age < DAY)
			return ago(age / HOUR, "hour");
		if (age < 30 * DAY)
			return ago(age / DAY, "day");
		// Months are fixed 30-day blocks: 45 days gives "1 month ago" and 364 days gives "12
		// months ago".
		if (age < 365 * DAY)
			return ago(age / (30 * DAY), "month");
		return ago(age / (365 * DAY), "year");
	}

	private static String ago(long n, String unit) {
		return n + " " + unit + (n == 1 ? "" : "s") + " ago";
	}

	/**
	 * The upload day for the player and playlist rows, e.g. "Published on May 1, 2014"; "" when
	 * the date is unknown.
	 */
	public static String getFormatedPlayerdate(String uploaded) {
		Date date = parseUploaded(uploaded);
		if (date == null)
			return "";
		return "Published on " + new SimpleDateFormat("MMM d, yyyy", Locale.US).format(date);
	}
}
