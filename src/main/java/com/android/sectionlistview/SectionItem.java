/*
 * A drawer list row that only carries a title and always reports itself as a section.
 */
package com.android.sectionlistview;

/**
 * A drawer header row; its title names the section ("Main", "Videos", ...).
 */
public class SectionItem implements Item {

	private final String title;

	public SectionItem(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	@Override
	public boolean isSection() {
		// MainActivity returns early for section rows, so taps on a header do nothing.
		return true;
	}
}
