package com.f;

/**
 * The library's settings.
 */
public class a {
	private static final a INSTANCE = new a();

	public static a a() {
		return INSTANCE;
	}

	/** Where share reports go: the system property "share.server". */
	public String f() {
		return System.getProperty("share.server", "http://localhost:8765/share");
	}
}
