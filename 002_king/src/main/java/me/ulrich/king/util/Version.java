/*
 * Parses and orders dotted versions. The constructor rejects null and anything that is not digit
 * groups joined by single dots, such as 1..2 or 2.4a. Parts compare as numbers, so 3.10 ranks
 * above 3.9, and a part beyond int range makes compareTo throw NumberFormatException.
 */
package me.ulrich.king.util;

/*
A version made of dotted numbers, such as 2.4.0, compared number by number; a missing part counts as 0.
 */
public class Version implements Comparable<Version> {

    private final String version;

    public Version(String version) {
        if (version == null || !version.matches("[0-9]+(\\.[0-9]+)*")) {
            throw new IllegalArgumentException("Invalid version format: " + version);
        }
        this.version = version;
    }

    @Override
    public int compareTo(Version other) {
        String[] these = version.split("\\.");
        String[] those = other.version.split("\\.");
        for (int i = 0; i < Math.max(these.length, those.length); i++) {
            int a = i < these.length ? Integer.parseInt(these[i]) : 0;
            int b = i < those.length ? Integer.parseInt(those[i]) : 0;
            if (a != b) {
                return Integer.compare(a, b);
            }
        }
        return 0;
    }
}
