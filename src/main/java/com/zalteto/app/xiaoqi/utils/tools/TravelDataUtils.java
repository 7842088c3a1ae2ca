/*
 * Rounds or formats numbers to one decimal place. formatOneDecimal follows the default locale, so
 * its separator may be a comma. roundToOneDecimal uses US symbols so that the text always parses
 * back with Float.parseFloat.
 */
package com.zalteto.app.xiaoqi.utils.tools;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class TravelDataUtils {

	static double earthRadius = 6378137.0;

	public static String formatOneDecimal(float data) {

		return String.format(Locale.getDefault(), "%.1f", data);
	}


	public static float roundToOneDecimal(float data) {
		// DecimalFormat rounds half-even by default, so 0.25 gives "0.2", and the pattern has no
		// grouping separator.
		DecimalFormat df = new DecimalFormat("######0.0", new DecimalFormatSymbols(Locale.US));
		String requiredString = df.format(data);

		return Float.parseFloat(requiredString);
	}

	public static float roundToOneDecimal(double data) {
		DecimalFormat df = new DecimalFormat("######0.0", new DecimalFormatSymbols(Locale.US));
		String requiredString = df.format(data);

		return Float.parseFloat(requiredString);
	}
}
