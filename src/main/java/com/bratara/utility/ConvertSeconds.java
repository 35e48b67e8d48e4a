/*
 * Formats a count of seconds as zero-padded hours, minutes and seconds joined by colons, and
 * leaves out the hours part when the count is under one hour.
 */
package com.bratara.utility;

import java.text.DecimalFormat;

public class ConvertSeconds {

	public static String ConvertSec(int Seconds) {

		Boolean inHours = false, inMinutes = false;
		StringBuilder builder = new StringBuilder();
		int h = Seconds / 60 / 60;

		if (h > 0) {
			builder.append(new DecimalFormat("00").format(h) + ":");
			inHours = true;
			Seconds -= h * 60 * 60;
		}

		int m = (Seconds / 60);

		// For input that is not negative, m is never below zero, so minutes always print. For
		// example, 59 gives 00:59 and 3725 gives 01:02:05.
		if (m >= 0 || inHours) {
			builder.append(new DecimalFormat("00").format(m) + ":");
			inMinutes = true;
			Seconds -= m * 60;
		}

		int s = Seconds % 60;

		if (s > 0 || inMinutes)
			builder.append(new DecimalFormat("00").format(s));
		return builder.toString();
	}

}
