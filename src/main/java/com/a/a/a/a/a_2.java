package com.a.a.a.a;

/**
 * Names of the images in the app's assets.
 */
public class a_2 {
	public static class a {
		/** The window's background. */
		public static String c() {
			return "share_bg.png";
		}

		/** The share image for landscape. */
		public static String d() {
			return "share_land.png";
		}

		/** The share image for portrait. */
		public static String e() {
			return "share_port.png";
		}

		/** The close button for landscape. */
		public static String f() {
			return "close_land.png";
		}

		/** The close button for portrait. */
		public static String g() {
			return "close_port.png";
		}
	}
}
