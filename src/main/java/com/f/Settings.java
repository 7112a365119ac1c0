/*
 * One shared instance gives the share report address, read from a system property on every call,
 * so a property set later takes effect at once.
 */
package com.f;

/**
 * The library's settings.
 */
public class Settings {
	private static final Settings INSTANCE = new Settings();

	public static Settings get() {
		return INSTANCE;
	}

	/** Where share reports go: the system property "share.server". */
	public String shareServer() {
		return System.getProperty("share.server", "http://localhost:8765/share");
	}
}
