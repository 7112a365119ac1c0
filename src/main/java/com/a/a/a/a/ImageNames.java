/*
 * Gives the asset file names of the share screen's images: a background, plus a share image and a
 * close button, each in a landscape and a portrait form.
 */
package com.a.a.a.a;

/**
 * Names of the images in the app's assets.
 */
public class ImageNames {
	public static class Share {
		public static String background() {
			return "share_bg.png";
		}

		public static String shareLandscape() {
			return "share_land.png";
		}

		public static String sharePortrait() {
			return "share_port.png";
		}

		public static String closeLandscape() {
			return "close_land.png";
		}

		public static String closePortrait() {
			return "close_port.png";
		}
	}
}
