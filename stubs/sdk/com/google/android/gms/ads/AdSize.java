// Stand-in for the AdMob SDK's AdSize (no registry serves that SDK): the banner sizes the app
// picks, in dp. toString gives the size's name, so sizes compare by their strings.
package com.google.android.gms.ads;

public final class AdSize {
	public static final AdSize BANNER = new AdSize(320, 50, "BANNER");
	public static final AdSize FULL_BANNER = new AdSize(468, 60, "FULL_BANNER");
	public static final AdSize LEADERBOARD = new AdSize(728, 90, "LEADERBOARD");
	public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250, "MEDIUM_RECTANGLE");

	private final int mWidth;
	private final int mHeight;
	private final String mName;

	/**
	 * Private here, while the public class offers a public width-and-height constructor for custom
	 * sizes.
	 */
	private AdSize(int width, int height, String name) {
		mWidth = width;
		mHeight = height;
		mName = name;
	}

	public int getWidth() {
		return mWidth;
	}

	public int getHeight() {
		return mHeight;
	}

	@Override
	public String toString() {
		return mName;
	}
}
