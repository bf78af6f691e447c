/*
 * Mutable global settings: an enabled flag, a mode, and server host and port.
 */
package com.sellavan.futures.util;

public final class AppConfig {
	public static boolean enabled = true;

	public static int mode = 0;

	public static String serverHost = "203.0.113.10";

	public static int serverPort = 8024;

}
