/*
 * Builds the flat row list behind a sectioned navigation drawer, where a SectionItem header comes
 * before each group's EntryItem rows. getDrawerList rebuilds the list from category maps on every
 * call and keeps it in items, and getItem indexes that most recent build by position.
 */
package com.bratara.desivideos;

import com.android.sectionlistview.EntryItem;
import com.android.sectionlistview.Item;
import com.android.sectionlistview.Item.Group;
import com.android.sectionlistview.SectionItem;
import com.quanetor.showz.R;

import java.util.ArrayList;
import java.util.HashMap;

public class PrepareDrawerList {
	/**
	 * Empty until getDrawerList first runs, so getItem called before that throws
	 * IndexOutOfBoundsException.
	 */
	ArrayList<Item> items = new ArrayList<Item>();
	/**
	 * Number of leading categories that get true as their fourth EntryItem argument; having more
	 * categories than this also adds a See more row.
	 */
	final int visible_count = 3;

	public static final String dw_section_main = "Main";
	public static final String dw_entry_Featured = "Featured";
	public static final String dw_entry_Search = "Search";
	public static final String dw_entry_PlayList = "Playlist";
	public static final String dw_section_videos = "Videos";
	public static final String dw_section_more = "more";
	public static final String dw_entry_MoreApps = "More Apps";
	public static final String dw_entry_AboutUs = "About Us";
	public static final String dw_entry_ContactUs = "Contact Us";
	public static final String dw_entry_TellAFriends = "Tell a Friends";
	public static final String dw_entry_AppTour = "App Tour";
	public static final String dw_entry_RateUs = "Rate Us";
	public static final String dw_entry_LikeUs = "Like Us";
	public static final String dw_entry_Notification = "Notification";

	public PrepareDrawerList() {
	}

	/**
	 * Returns 14 rows plus one per category, plus one more when there are over visible_count
	 * categories: 5 categories give 14 + 5 + 1 = 20. Each map must hold category_name and is_new,
	 * or toString on the missing value throws NullPointerException.
	 */
	public ArrayList<Item> getDrawerList(ArrayList<HashMap<String, String>> categoryList) {

		// Each call makes a fresh list, so a list returned by an earlier call is not changed by a
		// later build.
		items = new ArrayList<Item>();
		items.clear();

		// #1 Section

		items.add(new SectionItem(dw_section_main));
		items.add(new EntryItem(dw_entry_Featured, Group.Main, R.drawable.dw_feature_normal, true, false));
		items.add(new EntryItem(dw_entry_Search, Group.Main, R.drawable.dw_search_normal, true, false));
		items.add(new EntryItem(dw_entry_PlayList, Group.Main, R.drawable.dw_playlist_normal, true, false));

		// #2 Section Video Categories

		items.add(new SectionItem(dw_section_videos));
		for (int i = 0; i < categoryList.size(); i++) {
			HashMap<String, String> cItem = categoryList.get(i);
			// Category i passes i < 3, so with 5 categories indexes 0 to 2 pass true and 3 and 4
			// pass false; the last argument is true only when is_new, trimmed, equals "1" ignoring
			// case.
			items.add(new EntryItem(cItem.get("category_name").toString(), Group.Videos, 0, i < visible_count, cItem
					.get("is_new").toString().trim().equalsIgnoreCase("1")));
		}

		// Check if we have more category than category ranked Featured

		if (categoryList.size() > visible_count)
			items.add(new EntryItem("See more", Group.VideoMore, 0, true, false));

		// #3 Section MORE

		items.add(new SectionItem(dw_section_more));

		items.add(new EntryItem(dw_entry_MoreApps, Group.More, R.drawable.dw_more_apps, true, false));
		items.add(new EntryItem(dw_entry_AboutUs, Group.More, R.drawable.dw_about_us, true, false));
		items.add(new EntryItem(dw_entry_ContactUs, Group.More, R.drawable.dw_contact_us, true, false));
		items.add(new EntryItem(dw_entry_TellAFriends, Group.More, R.drawable.dw_tell_a_friend, true, false));
		items.add(new EntryItem(dw_entry_AppTour, Group.More, R.drawable.dw_app_tour, true, false));
		items.add(new EntryItem(dw_entry_RateUs, Group.More, R.drawable.dw_rate_us, true, false));
		items.add(new EntryItem(dw_entry_LikeUs, Group.More, R.drawable.dw_like_us, true, false));
		// Unlike the rows above it, this entry is tagged Group.Notification, though it sits under
		// the more header.
		items.add(new EntryItem(dw_entry_Notification, Group.Notification, R.drawable.dw_notification, true, false));
		return items;
	}

	/**
	 * Positions count header rows too: position 0 is always the Main section header.
	 */
	public Item getItem(int position) {
		return items.get(position);
	}

}
