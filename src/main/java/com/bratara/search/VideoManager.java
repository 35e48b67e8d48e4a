/*
 * Holds one search's video results and the native ads mixed into them, and builds the list a grid
 * adapter shows. Callers share one instance from getSearchListManager, and init clears it for a
 * new search. The first PrepareList puts a given ad at a random position in the adapter's data and
 * records that position in randomIndex. The second PrepareList rebuilds a fresh list by copying
 * SearchList and reinserting AdsList entries at the recorded positions, pairing the two lists by
 * order.
 */
package com.bratara.search;

import com.bratara.featured.VideoItem;
import com.bratara.utility.Constant;
import com.bratara.utility.Debugger;
import com.bratara.videolist.VideoGridAdaptor;

import java.util.ArrayList;
import java.util.Random;

public class VideoManager {

	/**
	 * Log tag for Debugger calls, taken from the runtime class so a subclass logs under its own
	 * name.
	 */
	String TAG = getClass().getName();
	/**
	 * Created lazily on the first getSearchListManager call. The constructor is public, so other
	 * instances can still be made, and they do not share this state.
	 */
	public static VideoManager searchListManager = null;
	public ArrayList<VideoItem> SearchList;
	public String searchTerms;
	public boolean isLoadMoreRequired = true;
	public int startIndex = 1;
	public ArrayList<VideoItem> AdsList;
	/**
	 * Positions where ads were inserted, in insertion order. PrepareList() pairs entry i here with
	 * entry i of AdsList, so the two lists must be kept in the same order.
	 */
	public ArrayList<Integer> randomIndex;

	public static VideoManager getSearchListManager() {
		if (searchListManager == null)
			searchListManager = new VideoManager();
		return searchListManager;
	}

	public VideoManager() {
		init();
	}

	/**
	 * Builds new empty lists rather than clearing the old ones, so any list handed out earlier
	 * through a getter keeps its contents. Paging goes back to load-more on, with startIndex 1.
	 */
	public void init() {
		Debugger.debugE(TAG, "init called");
		SearchList = new ArrayList<VideoItem>();
		this.searchTerms = null;
		this.isLoadMoreRequired = true;
		this.startIndex = 1;
		this.AdsList = new ArrayList<VideoItem>();
		this.randomIndex = new ArrayList<Integer>();
	}

	/**
	 * Clears both ad lists in place and together, so they stay paired. Unlike init, this keeps the
	 * search results, terms and paging state.
	 */
	public void resetAds(){
		AdsList.clear();
		randomIndex.clear();
	}
	
	/**
	 * @return the searchList
	 */
	public ArrayList<VideoItem> getVideoList() {
		return SearchList;
	}

	/**
	 * @param searchList
	 *            the searchList to set
	 */
	public void setVideoList(ArrayList<VideoItem> searchList) {
		// Stores the caller's list itself, so later changes the caller makes to it show up here.
		this.SearchList = searchList;
	}

	/**
	 * @return the searchTerms
	 */
	public String getSearchTerms() {
		return searchTerms;
	}

	/**
	 * @param searchTerms
	 *            the searchTerms to set
	 */
	public void setSearchTerms(String searchTerms) {
		this.searchTerms = searchTerms;
	}

	/**
	 * @return the isLoadMoreRequired
	 */
	public boolean isLoadMoreRequired() {
		return isLoadMoreRequired;
	}

	/**
	 * @param isLoadMoreRequired
	 *            the isLoadMoreRequired to set
	 */
	public void setLoadMoreRequired(boolean isLoadMoreRequired) {
		this.isLoadMoreRequired = isLoadMoreRequired;
	}

	/**
	 * @return the startIndex
	 */
	public int getStartIndex() {
		return startIndex;
	}

	/**
	 * @param startIndex
	 *            the startIndex to set
	 */
	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}

	/**
	 * @return the adsList
	 */
	public ArrayList<VideoItem> getAdsList() {
		return AdsList;
	}

	/**
	 * @param adsList
	 *            the adsList to set
	 */
	public void setAdsList(ArrayList<VideoItem> adsList) {
		this.AdsList = adsList;
	}
	
	/**
	 * Does nothing when either argument is null.
	 */
	public void addItem(ArrayList<VideoItem> list, VideoItem item){
		if(item != null && list != null)
			list.add(item);
	
	}
	/**
	 * Inserts one ad at a random position in the adapter's current data, then refreshes the
	 * adapter with that same list. This records the position in randomIndex but does not add the
	 * ad to AdsList.
	 */
	public void PrepareList(int startIndexOfVideolist, VideoGridAdaptor gAdapter, VideoItem nativeAd){
		final ArrayList<VideoItem> comboList = gAdapter.getCurrentDataSet();
		// With no ad, this returns before doRefresh, so the adapter is not refreshed.
		if(nativeAd == null)
			return;
			final int videoCount = SearchList.size();
			int minIndex = 0, maxIndex = 0, rIndex = 0;
			Random r = new Random();
			minIndex = startIndexOfVideolist+1;
			// The window spans PageRange-2 positions after the start. For example, start 0 with 50
			// results gives 1..23. Start 24 with 30 results gives max 47, which is capped to 29.
			maxIndex = minIndex+ Constant.MM_videolistview_PageRange - 2;
			if(maxIndex > videoCount )
				maxIndex = videoCount - 1;
			Debugger.debugD(TAG, "MIN : "+minIndex+" MAX : "+maxIndex );
			rIndex = -99;
			try {
				// nextInt picks from [min, max), so max itself is never chosen. A bound of zero or
				// less throws, for example start 28 with 30 results gives 29..29. The catch then
				// leaves rIndex at -99 and no ad is placed.
				rIndex = r.nextInt(maxIndex - minIndex) + minIndex;
			} catch (Exception e) {
				e.printStackTrace();
			}
			Debugger.debugE(TAG, "AD Random Index Number : "+rIndex);
			// A position equal to the list size would be a legal add, but it is excluded here, so
			// an ad is never appended at the very end.
			if(rIndex != -99 && rIndex < comboList.size()){
				comboList.add(rIndex, nativeAd);
				randomIndex.add(rIndex);
			}
			// Runs even when no ad was placed, and passes the current load-more flag to the
			// adapter.
			gAdapter.doRefresh(comboList, isLoadMoreRequired());
		
	}
	
	/**
	 * Returns a new list and leaves SearchList, AdsList and randomIndex unchanged. It returns an
	 * empty list when there are no results, and a plain copy of the results when there are no ads.
	 */
	public ArrayList<VideoItem> PrepareList(){
		final ArrayList<VideoItem> comboList = new ArrayList<VideoItem>();
		if(SearchList == null || SearchList.isEmpty())
			return comboList;
		comboList.addAll(SearchList);
		
			if(AdsList == null || AdsList.isEmpty())
				return comboList;
			else {
				for(int i =0; i < randomIndex.size(); i++){
					// Each insertion shifts later items and grows comboList, so later checks use
					// the grown size. For example, 30 results with positions [5, 30] place the
					// first ad at 5, which makes the size 31, so the second ad fits at 30.
					if(randomIndex.get(i) < comboList.size()){
					try {
							// If there are fewer ads than recorded positions, get throws; the
							// catch skips that position and the loop continues. A null ad is
							// skipped as well.
							VideoItem adItem = AdsList.get(i);
							if(adItem != null)
								comboList.add(randomIndex.get(i), adItem);
							} catch (Exception e) {
							e.printStackTrace(); }
						}	
					}
				}
			return comboList;
	}	
			
	
}
