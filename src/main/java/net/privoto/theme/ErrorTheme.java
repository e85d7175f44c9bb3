/*
 * Two public static, non-final ints named for string placement; any code may change them at run
 * time.
 */
package net.privoto.theme;

public class ErrorTheme {
	public static int stringsX = 38;
	public static int stringsY = 260;
}
