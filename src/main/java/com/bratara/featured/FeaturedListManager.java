/*
 * Keeps one shared pair of lists, the featured rows and a pool of ad items, and deals the pool out
 * across the rows. getListManager lazily creates the shared instance. prepareStartAppAdsToDisplay
 * then walks the rows in order and gives each one a consecutive, non-overlapping slice of the ad
 * pool, sized to the row's video count, until the pool runs out.
 */
package com.bratara.featured;

import com.bratara.utility.Debugger;

import java.util.ArrayList;

public class FeaturedListManager 
{
	public static FeaturedListManager listManager = null; 
    public ArrayList<Featured> featuredList;
    public ArrayList<VideoItem> AdsList;
    String TAG = this.getClass().getName();
    
    public static FeaturedListManager getListManager()
	{
		// The constructor is public as well, so an instance made with new is separate from this
		// shared one.
		if(listManager == null)
		{
			listManager = new FeaturedListManager();
		}

		return listManager;
	}
	
	public FeaturedListManager() 
	{
		init();
	}
	
	public void init()
	{
		Debugger.debugE(TAG, "init called");
		featuredList = new ArrayList<Featured>();
		AdsList = new ArrayList<VideoItem>();
	}
	
	public void resetADs()
	{
		AdsList.clear();
	}

	public ArrayList<Featured> getFeaturedList() {
		return featuredList;
	}

	public void setFeaturedList(ArrayList<Featured> featuredList) {
		this.featuredList = featuredList;
	}

	public ArrayList<VideoItem> getAdsList() {
		return AdsList;
	}

	public void setAdsList(ArrayList<VideoItem> adsList) {
		AdsList = adsList;
	}
	
	public void addItem(ArrayList<VideoItem> vList,VideoItem item)
	{
		if(item != null && vList != null)
			vList.add(item);
	}
	
	public void prepareStartAppAdsToDisplay(FeaturedDataLoader fLoader)
	{
		if(AdsList.isEmpty())
		{
			
		}
		else
		{
			int featuredLoaderOffset = 0;
			int adsStartIndex=0;
			for(int index=0; index<featuredList.size(); index++)
			{
				int videoListSize = featuredList.get(index).featuredItemList.size();
				if (videoListSize == 0)
					continue;
				
				// roughly one ad per ten videos in the row
				int AdsSize = Math.round((float)videoListSize/10);
		
				// Math.round on a float rounds half up: 14 videos gives 1.4 and so 1 ad, 15 gives
				// 1.5 and so 2, and 4 gives 0.4 and so 0, which skips the row.
				if (AdsSize == 0)
					continue;
				
				if(adsStartIndex >= AdsList.size())
					break;
				
				int ads_end_index = adsStartIndex + AdsSize;
				
				// The last row served may get fewer ads than AdsSize when the pool is nearly
				// spent.
				if(ads_end_index > AdsList.size())
					ads_end_index = AdsList.size();
				
				// Copying the subList view gives the row its own list, so a later resetADs on
				// AdsList does not empty it.
				ArrayList<VideoItem> subAdsList = new ArrayList<VideoItem>(AdsList.subList(adsStartIndex, ads_end_index));
				
				fLoader.getView(index+featuredLoaderOffset).horListAdapter.displayStartAppAds(subAdsList);
				// Moving the start past this slice means each ad goes to at most one row.
				adsStartIndex = ads_end_index;
				
			}
		}
		
	}

}
