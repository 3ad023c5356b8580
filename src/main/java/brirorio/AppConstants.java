/*
 * Holds the application package name as a static string value.
 */
package brirorio;

public class AppConstants {
	public static String packageName = "com.brirorio.soonmeet";
}
