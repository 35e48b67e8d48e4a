/*
 * Holds one featured group: its id, name, display position, playlist URL, language, an int youtube
 * flag and its video items. Natural ordering compares ids as strings, while FeaturedComparator
 * orders groups by sort_order.
 */
package com.bratara.featured;

import java.util.ArrayList;
import java.util.Comparator;

public class Featured implements Comparable<Featured> {
	public String featured_ID;
	public String featured_Name;
	public int sort_order;
	public String playlist_url;
	public int language_ID;
	public int is_youtube;
	public ArrayList<VideoItem> featuredItemList;

	public Featured(String fID, String fName, int sortOrder, String pListURL,
			int lID, int isYoutube, ArrayList<VideoItem> vItems) {
		this.featured_ID = fID;
		this.featured_Name = fName;
		this.sort_order = sortOrder;
		this.playlist_url = pListURL;
		this.language_ID = lID;
		this.is_youtube = isYoutube;
		this.featuredItemList = vItems;

	}

	@Override
	public int compareTo(Featured obj) {
		// This is a string comparison, so an id of "10" sorts before "9".
		return (this.featured_ID).compareTo(obj.featured_ID);
	}

	public static class FeaturedComparator implements Comparator<Featured> {
		public int compare(Featured left, Featured right) {
			// Sorts ascending by sort_order using comparisons rather than subtraction, so extreme
			// values cannot overflow; equal orders return 0.
			return (left.sort_order < right.sort_order ? -1
					: (left.sort_order > right.sort_order ? 1 : 0));
		}
	}

	@Override
	public String toString() {
		// For example, a sort_order of 3 prints as 3<.
		return "" + this.sort_order + "<";
	}
}
