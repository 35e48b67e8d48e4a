/*
 * Holds one entry of a featured row: either a video described by a string map, or a native ad
 * object from one of three ad sources, plus a flag telling whether it has been shown. The fields
 * are public and also reached through plain getters and setters.
 */
package com.bratara.featured;

import com.android.nativeAds.NativeAdItem;
import com.inmobi.monetization.IMNative;
import com.startapp.android.publish.nativead.NativeAdDetails;

import java.util.HashMap;

public class VideoItem
{
	public HashMap<String,String> itemMap;
	public NativeAdItem			nativeAdItem;	
	public IMNative				inMobiNativeAd;
	public NativeAdDetails 		nativeAdDetails;
	/**
	 * Starts false for every new item until it is set.
	 */
	public boolean 					isDisplayed = false;
	
	/**
	 * Leaves every reference field null until a setter fills one.
	 */
	public VideoItem() {
		
	}
	
	public VideoItem(HashMap<String, String> vMap) {
		itemMap = vMap;
	}
	
	public HashMap<String, String> getVideoMap() 
	{
		return itemMap;
	}
	
	
	
	public IMNative getInMobiNativeAd() {
		return inMobiNativeAd;
	}

	public NativeAdDetails getStartAppNativeAd() {
		return nativeAdDetails;
	}

	public NativeAdItem getNativeAdItem() {
		return nativeAdItem;
	}

	public void setVideoMap(HashMap<String, String> itemMap) 
	{
		this.itemMap = itemMap;
	}

	public void setInMobiNativeAd(IMNative nativeAd) {
		this.inMobiNativeAd = nativeAd;
	}

	public void setStartAppNativeAd(NativeAdDetails nativeAdDetails) {
		this.nativeAdDetails = nativeAdDetails;
	}

	public void setNativeAdItem(NativeAdItem nativeAdItem) 
	{
		this.nativeAdItem = nativeAdItem;
	}

	public boolean isDisplayed() {
		return isDisplayed;
	}

	public void setDisplayed(boolean isDisplayed) {
		this.isDisplayed = isDisplayed;
	}
}
