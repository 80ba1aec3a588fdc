/*
 * Declares one method that reports whether something is available, as true or false.
 */
package au.com.cytera.util2;

public interface Condition {
    boolean isAvailable();
}
