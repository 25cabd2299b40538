// Stand-in for the Annca camera library (not served): its date helper class (the app only creates one).
package io.github.memfis19.annca.internal.utils;

public class DateTimeUtils {
}
