/*
 * Converts org.json arrays and objects into the string maps and model objects (Featured, Show,
 * VideoItem, NativeAdItem) used elsewhere in the app. Most field reads go through
 * getStringFromJSON, which turns a missing key into an empty string, so most parsers keep partial
 * data rather than stop; the parsers that need integers drop the element instead. Category and
 * channel lists are sorted by numeric sort_order ascending through categoryComparator, and season
 * lists descending through SeasonComparator. getShowsList nests getSeasonList for each show, and
 * getVideoArraylistFromGDATA hands each feed entry to parseVideoEntry. All methods are static and
 * share no mutable state beyond the two comparator fields.
 */
package com.bratara.http;

import android.os.Build;
import android.text.Html;

import com.android.nativeAds.NativeAdItem;
import com.bratara.category.Show;
import com.bratara.featured.Featured;
import com.bratara.featured.VideoItem;
import com.bratara.utility.Constant;
import com.bratara.utility.ConvertSeconds;
import com.startapp.android.publish.nativead.NativeAdDetails;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Parser {

	/**
	 * Orders maps by sort_order ascending, compared as integers rather than strings, so "2" comes
	 * before "10" where a string comparison would put "10" first. Every map being sorted must hold
	 * an integer string under sort_order, or parseInt throws NumberFormatException out of
	 * Collections.sort.
	 */
	public static Comparator<Map<String, String>> categoryComparator = new Comparator<Map<String, String>>() {
		public int compare(Map<String, String> m1, Map<String, String> m2) {
			return Integer.parseInt(m1.get("sort_order")) < Integer
					.parseInt(m2.get("sort_order")) ? -1 : Integer
					.parseInt(m1.get("sort_order")) > Integer.parseInt(m2
					.get("sort_order")) ? 1 : 0;
		}
	};
	/**
	 * Same integer comparison as categoryComparator with the result reversed, so seasons with
	 * sort_order 3, 1, 2 come out as 3, 2, 1.
	 */
	public static Comparator<Map<String, String>> SeasonComparator = new Comparator<Map<String, String>>() {
		public int compare(Map<String, String> m1, Map<String, String> m2) {
			return Integer.parseInt(m1.get("sort_order")) > Integer
					.parseInt(m2.get("sort_order")) ? -1 : Integer
					.parseInt(m1.get("sort_order")) < Integer.parseInt(m2
					.get("sort_order")) ? 1 : 0;
		}
	};

	/**
	 * Reads a key as a string, falling back to an empty string when the read throws, for example
	 * when the key is absent. Callers rely on this to put "" into their maps instead of aborting
	 * the whole element.
	 */
	public static String getStringFromJSON(JSONObject obj, String key) {
		String temp = "";
		try {
			temp = obj.getString(key);
		} catch (JSONException e) {
			temp = "";
			e.printStackTrace();
		}
		return temp;
	}

	public static ArrayList<HashMap<String, String>> getLanguageList(
			JSONArray jsonArray) {

		ArrayList<HashMap<String, String>> itemList = new ArrayList<HashMap<String, String>>();
		int count = jsonArray.length();
		for (int i = 0; i < count; i++) {
			// A fresh map per element; it is added even when the catch below is reached, so the
			// result keeps one entry per array position and a failed element shows up as an empty
			// or partial map.
			HashMap<String, String> item = new HashMap<String, String>();
			try {
				JSONObject temp = (JSONObject) jsonArray.get(i);
				item.put("language_id", getStringFromJSON(temp,
						"language_id"));
				// Html.fromHtml decodes entities and strips markup, so a name sent as
				// "Caf&eacute;" is stored as "Café".
				item.put(
						"language_name",
						Html.fromHtml(
								getStringFromJSON(temp, "language_name"))
								.toString());
			} catch (JSONException e) {

				e.printStackTrace();
			}
			itemList.add(item);
		}

		return itemList;
	}

	public static ArrayList<HashMap<String, String>> getCategoryList(
			JSONArray jsonArray) {

		ArrayList<HashMap<String, String>> itemList = new ArrayList<HashMap<String, String>>();
		int count = jsonArray.length();
		for (int i = 0; i < count; i++) {
			HashMap<String, String> item = new HashMap<String, String>();
			try {
				JSONObject temp = (JSONObject) jsonArray.get(i);
				item.put("category_id", getStringFromJSON(temp,
						"category_id"));
				item.put("category_name",
						Html.fromHtml(
								getStringFromJSON(temp, "category_name"))
								.toString());
				// Kept as a string, but categoryComparator parses it at the end of this method, so
				// it has to be an integer here.
				item.put("sort_order",
						getStringFromJSON(temp, "sort_order"));
				item.put("playlist_url",
						getStringFromJSON(temp, "playlist_url"));

				item.put("language_id", getStringFromJSON(temp, "language_id"));
				item.put("is_new", getStringFromJSON(temp, "is_new"));
				item.put("is_youtube", getStringFromJSON(temp, "is_youtube"));

			} catch (JSONException e) {
				e.printStackTrace();
			}
			itemList.add(item);
		}
		// Sorting happens only after every element has been read, so the returned order comes from
		// sort_order and not from the position in the input array.
		Collections.sort(itemList, categoryComparator);
		return itemList;
	}

	public static ArrayList<Featured> getFeaturedList(JSONArray jsonArray) {

		ArrayList<Featured> itemList = new ArrayList<Featured>();
		int count = jsonArray.length();
		for (int i = 0; i < count; i++) {

			try {
				JSONObject temp = (JSONObject) jsonArray.get(i);
				// sort_order, language_id and is_youtube are parsed as ints; an element where one
				// is not an integer string is left out.
				Featured feature = new Featured(getStringFromJSON(temp,
						"featured_id"),
						Html.fromHtml(
								getStringFromJSON(temp, "featured_name"))
								.toString(),
						Integer.parseInt(getStringFromJSON(temp,
								"sort_order")),
						getStringFromJSON(temp, "playlist_url"),
						Integer.parseInt(getStringFromJSON(temp,
								"language_id")),Integer.parseInt(getStringFromJSON(temp,
										"is_youtube")),
						new ArrayList<VideoItem>());

				itemList.add(feature);

			} catch (JSONException | NumberFormatException e) {
				e.printStackTrace();
			}
		}
		// Only elements that survived the integer parsing above take part in this sort.
		Collections.sort(itemList, new Featured.FeaturedComparator());
		return itemList;
	}

	public static HashMap<String, String> getAppSettings(JSONObject jsonObject) {
		HashMap<String, String> result = new HashMap<String, String>();

		String GET_VIDEO_INFO_URL=getStringFromJSON(jsonObject,
				"get_video_info_url");
		if (isBeforHONEYCOMB_MR1() && GET_VIDEO_INFO_URL.startsWith("https"))
		{
			GET_VIDEO_INFO_URL=GET_VIDEO_INFO_URL.replace("https", "http");
		}
		String LB_YOUTUBE_URL=getStringFromJSON(jsonObject,
				"lb_youtube_url");
		if (isBeforHONEYCOMB_MR1() && LB_YOUTUBE_URL.startsWith("https"))
		{
			LB_YOUTUBE_URL=LB_YOUTUBE_URL.replace("https", "http");
		}
		result.put("get_video_info_url",GET_VIDEO_INFO_URL);
		result.put("lb_youtube_url", LB_YOUTUBE_URL);
		
		// The remaining settings are copied unchanged; any key missing from the response is stored
		// as an empty string.
		result.put("lb_stream_map_key",
				getStringFromJSON(jsonObject, "lb_stream_map_key"));
		result.put("bundle_path",
				getStringFromJSON(jsonObject, "bundle_path"));
		result.put("bundle_version",
				getStringFromJSON(jsonObject, "bundle_version"));

		result.put("android_new_app_version",
				getStringFromJSON(jsonObject, "android_new_app_version"));

		result.put("android_player_full_screen_ads",
				getStringFromJSON(jsonObject,
						"android_player_full_screen_ads"));

		result.put("android_native_ads",
				getStringFromJSON(jsonObject, "android_native_ads"));

		return result;
	}

	public static ArrayList<VideoItem> getVideoArrayList(JSONArray jsonArray) {

		ArrayList<VideoItem> itemList = new ArrayList<VideoItem>();
		int count = jsonArray.length();
		for (int i = 0; i < count; i++) {
			// Built in the same shape as the maps from parseVideoEntry, so both sources produce
			// VideoItem objects with the same keys.
			HashMap<String, String> item = new HashMap<String, String>();
			try {
				JSONObject temp = (JSONObject) jsonArray.get(i);
				item.put("video_title", Html.fromHtml(
						getStringFromJSON(temp, "video_title")).toString());
				item.put("youtube_id",
						getStringFromJSON(temp, "youtube_id"));
				// Duration arrives as whole seconds. A missing or non-integer value falls back to
				// "0", as in parseVideoEntry.
				try {
					item.put("duration", ConvertSeconds.ConvertSec(Integer
							.parseInt(getStringFromJSON(temp, "duration"))));
				} catch (NumberFormatException e) {
					item.put("duration", "0");
				}
				item.put("player_code",
						getStringFromJSON(temp, "player_code"));

				item.put("uploaded",
						getStringFromJSON(temp, "uploaded"));
				item.put("view_count",
						getStringFromJSON(temp, "view_count"));
				item.put("related", getStringFromJSON(temp, "related"));

				item.put(
						"video_owner",
						Html.fromHtml(
								getStringFromJSON(temp, "video_owner"))
								.toString());
				item.put("thumb_url",
						getStringFromJSON(temp, "thumb_url"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Added even after a JSONException, so the list length always matches the input array
			// length.
			itemList.add(new VideoItem(item));
		}

		return itemList;
	}

	public static ArrayList<VideoItem> getVideoArraylistFromGDATA(
			JSONObject jsonobject) throws JSONException {
		ArrayList<VideoItem> list = new ArrayList<VideoItem>();
		// getJSONObject throws when "feed" is missing, and that exception goes to the caller
		// rather than returning an empty list.
		JSONObject feed = jsonobject.getJSONObject("feed");
		// A feed without an "entry" array gives an empty list, not an error.
		if (feed.has("entry")) {
			JSONArray entryArray = feed.getJSONArray("entry");
			int count = entryArray.length();
			for (int i = 0; i < count; i++) {
				// getJSONObject(i) throws if an entry is not an object, which ends the whole parse
				// and discards the entries already read.
				list.add(parseVideoEntry(entryArray.getJSONObject(i)));
			}
			return list;
		}

		return list;
	}

	public static VideoItem parseVideoEntry(JSONObject temp) {
		HashMap<String, String> item = new HashMap<String, String>();
		try {
			// Each field sits in its own try block, so one missing or malformed field falls back
			// to a default without losing the others. The defaults are "" for text, "0" for
			// duration and view count, and null for player_code and related.
			try {
				item.put("video_title", Html.fromHtml(
						temp.getJSONObject("title").getString("$t"))
						.toString());

			} catch (Exception e) {
				e.printStackTrace();
				item.put("video_title", "");
			}

			// The only read here outside an inner try. If "media$group" is missing, the outer
			// catch is reached with just video_title filled, and a VideoItem is still returned
			// from that partial map.
			JSONObject mediaGroup = temp.getJSONObject("media$group");
			try {
				item.put("youtube_id", mediaGroup
						.getJSONObject("yt$videoid").getString("$t"));
			} catch (Exception e) {
				e.printStackTrace();
				item.put("youtube_id", "");
			}

			try {
				item.put("duration", ConvertSeconds
						.ConvertSec(Integer.parseInt(mediaGroup
								.getJSONObject("yt$duration").getString(
										"seconds"))));
			} catch (Exception e) {

				e.printStackTrace();
				item.put("duration", "0");
			}
			try {
				item.put("player_code", mediaGroup
						.getJSONObject("media$player").getString("url"));
			} catch (Exception e) {
				e.printStackTrace();
				item.put("player_code", null);
			}

			try {
				item.put("uploaded", mediaGroup.getJSONObject(
						"yt$uploaded").getString("$t"));
			} catch (Exception e) {
				e.printStackTrace();
				item.put("uploaded", "");
			}

			try {
				item.put("view_count",
						temp.getJSONObject("yt$statistics").getString(
								"viewCount"));
			} catch (Exception e) {
				e.printStackTrace();
				item.put("view_count", "0");
			}
			try {
				JSONArray jsonArray = temp.getJSONArray("link");

				int count = jsonArray.length();
				// Takes the href of the first link whose rel matches, compared without regard to
				// case. If none matches, no exception is thrown and the "related" key is simply
				// not put.
				for (int j = 0; j < count; j++) {
					JSONObject lTemp = jsonArray.getJSONObject(j);
					if (lTemp.getString("rel").equalsIgnoreCase(
							"http://gdata.youtube.com/schemas/2007#video.related")) {
						item.put("related", lTemp.getString("href"));
						break;
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				item.put("related", null);
			}

			try {
				item.put(
						"video_owner",
						Html.fromHtml(
								mediaGroup.getJSONArray("media$credit")
										.getJSONObject(0).getString("$t"))
								.toString());
			} catch (Exception e) {
				e.printStackTrace();
				item.put("video_owner", "");
			}

			try {
				JSONArray jsonArray = mediaGroup
						.getJSONArray("media$thumbnail");
				String url = "";
				int count = jsonArray.length();
				// Use the first thumbnail unless one with height 180 is found
				for (int j = 0; j < count; j++) {
					JSONObject lTemp = jsonArray.getJSONObject(j);
					if (j == 0)
						url = lTemp.getString("url");
					// A height value that is not an integer jumps to the catch below and leaves
					// thumb_url empty, even when the first entry's url had already been read.
					if (Integer.parseInt(lTemp.getString("height")) == Constant.MM_YOUTUBE_VIDEO_THUMBNAIL_PREFERED_HIGHT) {
						url = lTemp.getString("url");
						break;
					}
				}
				item.put("thumb_url", url);
			} catch (Exception e) {
				e.printStackTrace();
				item.put("thumb_url", "");
			}

		} catch (JSONException e) {

			e.printStackTrace();
		}
		return new VideoItem(item);
	}

	public static ArrayList<HashMap<String, String>> getChannelList(
			JSONArray jsonArray) {
		ArrayList<HashMap<String, String>> itemList = new ArrayList<HashMap<String, String>>();
		int count = jsonArray.length();
		for (int i = 0; i < count; i++) {
			HashMap<String, String> item = new HashMap<String, String>();
			try {
				JSONObject temp = (JSONObject) jsonArray.get(i);
				item.put("channel_id",
						getStringFromJSON(temp, "channel_id"));
				item.put("sort_order",
						getStringFromJSON(temp, "sort_order"));
				item.put("channel_display_name", Html.fromHtml(
						getStringFromJSON(temp, "channel_display_name"))
						.toString());

				item.put("is_new", getStringFromJSON(temp, "is_new"));

				item.put("is_youtube", getStringFromJSON(temp,
						"is_youtube"));

				// Maps the "shows" flag to "1" only for a case-insensitive "true". "TRUE" gives
				// "1", while "false", "1" or a missing key give "0".
				if (temp.has("shows")) {
					item.put("shows", getStringFromJSON(temp, "shows")
							.equalsIgnoreCase("true") ? "1" : "0");
				} else {
					item.put("shows", "0");
				}
				// These three keys are put only when present in the JSON, so callers may find them
				// absent rather than empty.
				if (temp.has("channel_name"))
					item.put("channel_name", Html.fromHtml(
							getStringFromJSON(temp, "channel_name"))
							.toString());
				if (temp.has("channel_link"))
					item.put("channel_link",
							getStringFromJSON(temp, "channel_link"));
				if (temp.has("category_id"))
					item.put("category_id",
							getStringFromJSON(temp, "category_id"));

			} catch (JSONException e) {
				e.printStackTrace();
			}
			itemList.add(item);
		}
		// Channels share categoryComparator with categories, so each channel also needs an integer
		// sort_order.
		Collections.sort(itemList, categoryComparator);
		return itemList;
	}

	public static ArrayList<Show> getShowsList(JSONArray jsonArray) {

		ArrayList<Show> itemList = new ArrayList<Show>();
		int count = jsonArray.length();
		for (int i = 0; i < count; i++) {

			try {
				// The seasons for each show are parsed and sorted through getSeasonList before the
				// Show is built.
				JSONObject temp = (JSONObject) jsonArray.get(i);

				// A show without a "seasons" array, or where sort_order, season_count, channel_id
				// or is_new is not an integer string, is left out.
				Show show = new Show(getStringFromJSON(temp, "show_id"),
						Html.fromHtml(
								getStringFromJSON(temp, "show_name"))
								.toString(),
						Integer.parseInt(getStringFromJSON(temp,
								"sort_order")),
						Integer.parseInt(getStringFromJSON(temp,
								"season_count")), Integer
								.parseInt(getStringFromJSON(temp,
										"channel_id")),
						Integer.parseInt(getStringFromJSON(temp, "is_new")),
						getSeasonList(temp.getJSONArray("seasons")));

				itemList.add(show);

			} catch (JSONException | NumberFormatException e) {
				e.printStackTrace();
			}
		}
		Collections.sort(itemList, new Show.ShowComparator());
		return itemList;
	}

	public static ArrayList<HashMap<String, String>> getSeasonList(
			JSONArray jsonArray) {

		ArrayList<HashMap<String, String>> itemList = new ArrayList<HashMap<String, String>>();
		int count = jsonArray.length();
		for (int i = 0; i < count; i++) {
			HashMap<String, String> item = new HashMap<String, String>();
			try {
				JSONObject temp = (JSONObject) jsonArray.get(i);

				item.put("season_id",
						getStringFromJSON(temp, "season_id"));
				// Adds a fixed prefix, so a title of "2" becomes "Season 2" and an empty title
				// becomes "Season ".
				item.put(
						"season_title",
						"Season "
								+ Html.fromHtml(
										getStringFromJSON(temp,
												"season_title")).toString());
				item.put("clip_link",
						getStringFromJSON(temp, "clip_link"));
				item.put("clip_count",
						getStringFromJSON(temp, "clip_count"));
				item.put("episode_link",
						getStringFromJSON(temp, "episode_link"));
				item.put("episode_count",
						getStringFromJSON(temp, "episode_count"));
				item.put("sort_order",
						getStringFromJSON(temp, "sort_order"));
				item.put("show_id", getStringFromJSON(temp, "show_id"));
				item.put("is_new", getStringFromJSON(temp, "is_new"));

			} catch (JSONException e) {
				e.printStackTrace();
			}
			itemList.add(item);
		}
		// Descending order puts the highest sort_order first; see SeasonComparator.
		Collections.sort(itemList, SeasonComparator);
		return itemList;
	}

	public static ArrayList<HashMap<String, String>> getVideoQualityList(
			JSONArray jsonArray) {

		// No sort is applied, so quality entries keep the order of the input array.
		ArrayList<HashMap<String, String>> itemList = new ArrayList<HashMap<String, String>>();
		int count = jsonArray.length();
		for (int i = 0; i < count; i++) {
			HashMap<String, String> item = new HashMap<String, String>();
			try {
				JSONObject temp = (JSONObject) jsonArray.get(i);
				item.put("fallback_host",
						getStringFromJSON(temp, "fallback_host"));
				item.put("itag", getStringFromJSON(temp, "itag"));
				item.put("url", getStringFromJSON(temp, "url"));
				String btn_tite = getStringFromJSON(temp, "quality");
				// Any value containing lowercase "hd" is fully upper-cased, so "hd720" becomes
				// "HD720". Otherwise only the first letter is raised, so "MEDIUM" becomes
				// "Medium". An empty value stays empty.
				if (btn_tite.contains("hd")) {
					btn_tite = btn_tite.toUpperCase();
				} else if (btn_tite.length() > 0) {
					btn_tite = btn_tite.substring(0, 1).toUpperCase()
							+ btn_tite.substring(1).toLowerCase();
				}
				item.put("quality", btn_tite);
				item.put("type", getStringFromJSON(temp, "type"));

			} catch (JSONException e) {
				e.printStackTrace();
			}
			itemList.add(item);
		}
		return itemList;
	}

	
	/**
	 * Returns true if the device runs a version before Android 3.1,
	 * else false.
	 */
	public static boolean isBeforHONEYCOMB_MR1()
	{
		// HONEYCOMB_MR1 is API level 12, so this is true for API levels 11 and below.
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1;
	}
	/**
	 * Returns null for a null or blank string, for text that is not valid JSON, or when landingURL
	 * is missing. Icon URL and rating fall back to "" and "0", and title and cta fall back to ""
	 * through getStringFromJSON.
	 */
	public static NativeAdItem parseInMobiNativeAd(String result) {
		NativeAdItem item = null;
		if(result == null || result.trim().length()==0)
		{
			return item;
		}
		item=new NativeAdItem();
		try {
			JSONObject jsonObject=new JSONObject(result);
			item.title=getStringFromJSON(jsonObject, "title");//title
			try {
				JSONObject iconObject=jsonObject.getJSONObject("icon");
				item.iconURL=getStringFromJSON(iconObject, "url") ; //icon url
			} catch (Exception e) {
				e.printStackTrace();
				item.iconURL="";//icon url
			}
			item.cta=getStringFromJSON(jsonObject, "cta");//cta
			// Read with getString directly rather than through getStringFromJSON, so a missing
			// landingURL reaches the outer catch and the method returns null.
			item.landingURL=jsonObject.getString("landingURL");//landingURL
			try {
				item.rating=jsonObject.getString("rating");//rating
			} catch (Exception e) {
				e.printStackTrace();
				item.rating="0";//rating
			}
			// Category is not read from this JSON and is always set to an empty string.
			item.category="";//category
			
		} catch (Exception e) {
			e.printStackTrace();
			item=null;
		}
		return item;
	}
	
	/**
	 * Builds the same NativeAdItem shape from an ad object instead of JSON. Any exception while
	 * reading its fields turns the result into null rather than a partly filled item.
	 */
	public static NativeAdItem parseStartAppNativeAd(NativeAdDetails details) {
		NativeAdItem item = null;
		if(details==null)
		{
			return item;
		}
		item=new NativeAdItem();
		try {
			item.title=Html.fromHtml(details.getTitle()).toString();
			item.iconURL=details.getImageUrl() ; //icon url
			// The call-to-action text is fixed, and landingURL is left null because the ad object
			// gives no landing URL here.
			item.cta="Install";
			item.landingURL=null;
			// The float rating is turned into text, so 4.5f is stored as "4.5".
			item.rating=Float.toString(details.getRating());//rating
			item.category=details.getCategory();//category
			
		} catch (Exception e) {
			e.printStackTrace();
			item=null;
		}
		return item;
	}
	
	
}
