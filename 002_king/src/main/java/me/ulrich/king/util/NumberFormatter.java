/*
 * Holds an integer and a double, set directly or parsed from a string, and formats them with
 * grouping separators. abbreviate shortens a long using the largest suffix threshold that does not
 * exceed it, with at most one decimal.
 */
package me.ulrich.king.util;

import java.text.NumberFormat;
import java.util.Locale;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

/*
Class that formats, calculates and does everything related to numbers.
 */

public class NumberFormatter {

    private Integer integerValue = 0;
    private Double doubleValue = 0.0;

    public void setIntegerFromString(String string){

        try {

            // If parsing fails, a message is printed and the previous value stays, 0 by default.
            integerValue = Integer.parseInt(string);

        } catch (NumberFormatException error){
            System.out.println("Error while trying to convert " + string + " to integer.");
        }
    }

    public void setDoubleValue(Double doub){

        doubleValue = doub;
    }

    public void setIntegerValue(Integer value){

        integerValue = value;
    }

    public String formatInteger(){

        NumberFormat format = NumberFormat.getInstance(new Locale("en_US"));

        String result = format.format(integerValue);

        return result;
    }

    public String formatDouble(){

        NumberFormat format = NumberFormat.getInstance(new Locale("en_US"));

        String result = format.format(doubleValue);

        return result;
    }
    public static Long toLong(Double doub){
        // The cast truncates toward zero.
        return (long) doub.doubleValue();
    }

    //Abbreviations.

    private static final NavigableMap<Long, String> suffixes = new TreeMap<>();
    static {
        suffixes.put(1_000L, "K");
        suffixes.put(1_000_000L, "M");
        suffixes.put(1_000_000_000L, "B");
        suffixes.put(1_000_000_000_000L, "T");
        suffixes.put(1_000_000_000_000_000L, "Q");
        suffixes.put(1_000_000_000_000_000_000L, "Qi");
    }

    public String abbreviate(long value) {

        // Long.MIN_VALUE cannot be negated, so it is moved up by one first.
        if (value == Long.MIN_VALUE) return abbreviate(Long.MIN_VALUE + 1);
        if (value < 0) return "-" + abbreviate(-value);
        if (value < 1000) return Long.toString(value); //deal with easy case

        // floorEntry picks the largest threshold at or below the value. Since values under 1000
        // returned above, an entry always exists.
        Map.Entry<Long, String> e = suffixes.floorEntry(value);
        Long divideBy = e.getKey();
        String suffix = e.getValue();

        // Example: 1_234_567 uses 1_000_000, and dividing by 100_000 gives 12. That is under 100
        // and 1.2 differs from 1, so the result is "1.2M". 5_000 gives 50, and 5.0 equals 5, so
        // the result is "5K". 123_456 gives 123, so the result is "123K".
        long truncated = value / (divideBy / 10); //the number part of the output times 10
        boolean hasDecimal = truncated < 100 && (truncated / 10d) != (truncated / 10);
        return hasDecimal ? (truncated / 10d) + suffix : (truncated / 10) + suffix;
    }
}
