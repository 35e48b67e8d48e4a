/*
 * Drawer row type; isSection splits headers from entries, and Group tags entries.
 */
package com.android.sectionlistview;

public interface Item {

	enum Group {
		
		Main,
		Videos,
		VideoMore,
		More,
		Notification
	}

	public boolean isSection();
}
