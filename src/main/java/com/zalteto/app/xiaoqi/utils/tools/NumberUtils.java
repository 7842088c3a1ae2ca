/*
 * Rounds to decimalNum places by scaling by ten to that power, rounding to a whole number and
 * dividing back, e.g. 3.14159 with 2 gives 314 / 100 = 3.14.
 */
package com.zalteto.app.xiaoqi.utils.tools;

public class NumberUtils {
    public static float round(float value, int decimalNum) {


        value = (float) Math.round(value * (int)Math.pow(10, decimalNum)) / (int)Math.pow(10, decimalNum);

        return value;
    }

    public static double round(double value, int decimalNum) {


        value = (double) Math.round(value * (int)Math.pow(10, decimalNum)) / (int)Math.pow(10, decimalNum);

        return value;
    }
}
