/*
 * Formats numbers for display. The instance methods store an int or a double and then render it
 * with grouping separators, while format(long) shortens a value with a suffix such as K or M.
 */
package me.ulrich.king.utils;

import java.util.Locale;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

public class NumberFormat {

    private Integer numberint = 0;
    private Double numberdouble = 0D;

    /**
     * Sorted by threshold, so floorEntry finds the largest suffix that does not exceed a value.
     */
    private final static NavigableMap<Long, String> suffixes = new TreeMap<Long, String>();

    static {

        suffixes.put(1_000L, "K");
        suffixes.put(1_000_000L, "M");
        suffixes.put(1_000_000_000L, "B");
        suffixes.put(1_000_000_000_000L, "T");
        suffixes.put(1_000_000_000_000_000L, "Q");
        suffixes.put(1_000_000_000_000_000_000L, "Qi");

    }

    public void format(String numberString) {
        try {
            int intNumber = Integer.parseInt(numberString);
            numberint = intNumber;
        } catch (NumberFormatException ex) {
            // On a parse failure the stored int is left unchanged and only a console message is
            // printed.
            System.out.println("Error while trying to convert " + numberString + " to integer.");
        }
    }

    public void format(Double valor) {
        numberdouble = valor;
    }

    public void format(Integer valor) {
        numberint = valor;
    }

    public String fInt() {

        java.text.NumberFormat formatter = java.text.NumberFormat.getInstance(new Locale("en_US"));

        return formatter.format(numberint);
    }

    public String fDouble() {

        java.text.NumberFormat formatter = java.text.NumberFormat.getInstance(new Locale("en_US"));

        return formatter.format(numberdouble);
    }

    public static Long doubleToLong(Double thisvalue) {
        double a = thisvalue;
        long returnvalue = (long) a;
        return returnvalue;
    }

    public String format(long value) {
        // Long.MIN_VALUE cannot be negated, so it is raised by one before the sign is split off.
        if (value == Long.MIN_VALUE)
            return format(Long.MIN_VALUE + 1);

        if (value < 0)
            return "-" + format(-value);

        if (value < 1000) {
            return Long.toString(value);
        }

        Map.Entry<Long, String> e = suffixes.floorEntry(value);
        Long divideBy = e.getKey();
        String suffix = e.getValue();

        // Keeps one digit below the suffix unit: 1_500_000 floors to M and divides by 100_000 to
        // give 15, and 15 over 10 has a fraction, so the result is 1.5M. 25_000 gives 250, which
        // is not below 100, so the result is 25K.
        long truncated = value / (divideBy / 10);
        boolean hasDecimal = truncated < 100 && ((double) truncated / 10d)
                != (truncated / 10);

        return hasDecimal ? (double) truncated / 10 + suffix : truncated / 10 + suffix;
    }

}
