/*
 * Holds shared video-playback state in a lazily created singleton: the list of videos, the
 * position and item now playing, quality maps, the parsing type and play-all and YouTube flags. A
 * caller picks the start video through one of the initVideoPlayer overloads, which sets the index
 * and current item. startVideoPlayer then copies the list and flags in, empties the qualities and
 * launches VideoPlayerActivity. updateCurrentVideo later steps through the stored list.
 */
package com.bratara.videoplayer;

import android.content.Context;
import android.content.Intent;

import com.bratara.featured.VideoItem;
import com.bratara.utility.Debugger;

import java.util.ArrayList;
import java.util.HashMap;

public class VideolistManager
{
	/**
	 * Set only by getVideoManager, so every caller going through it shares one instance.
	 */
	public static VideolistManager manager;
	
	private ArrayList<VideoItem> videoArraylist;
	private ArrayList<HashMap<String, String>> currentQualities;
	
	private VideoItem currentVideo;
	private int currentIndex;
	private ParsingType currentParsingType;
	private VideoListType currentVideoListType; 
	private boolean isYoutube;
	private boolean isPlayAll;
	
	String PlaylistName;
	int playlistIndex;
	
	public enum ParsingType
	{
		GDATA, LBDATA
	}
	
	public enum VideoListType
	{
		PLAYLIST,OTHERS
	}
	
	/**
	 * The context reaches init only on the first call, and init does not use it.
	 */
	public static VideolistManager getVideoManager(Context context)
	{
		if(manager==null)
		{	
			manager = new VideolistManager();
			manager.init(context);
		}
		return manager;
	}
	
	public void init(Context context)
	{
		currentIndex=0;
		videoArraylist = new ArrayList<VideoItem>();
		currentQualities = new ArrayList<HashMap<String,String>>();
		currentVideo = new VideoItem();
		isYoutube = false;
		isPlayAll = false;
		currentParsingType = ParsingType.GDATA;
		currentVideoListType = VideoListType.OTHERS;
	}
	
	public boolean isYoutube()
	{
		return isYoutube;
	}

	public void setYoutube(boolean isYoutube)
	{
		this.isYoutube = isYoutube;
		Debugger.debugE(getClass().getName(), "IsYoutube : " + isYoutube);
	}

	public boolean isPlayAll()
	{
		return isPlayAll;
	}

	public void setPlayAll(boolean isPlayAll)
	{
		this.isPlayAll = isPlayAll;
	}

	public VideoItem getCurrentVideo()
	{
		return currentVideo;
	}


	public void setcurrentVideo(VideoItem video)
	{
		// Every video change resets the parsing type to GDATA, so an LBDATA setting lasts only
		// until the next setcurrentVideo.
		setCurrentParsingType(ParsingType.GDATA);
		Debugger.debugE("TAG","video title : " +video.getVideoMap().get("video_title"));
		this.currentVideo = video;
	}

	public void updateCurrentVideo(boolean isPlayNextRequest)
	{
		// The index moves before the lookup, so the caller must know a neighbour exists; e.g.
		// index 2 becomes 3 for next or 1 for previous.
		setcurrentVideo(isPlayNextRequest?
				videoArraylist.get(++currentIndex):
					videoArraylist.get(--currentIndex));
	}
	
	public int getCurrentIndex()
	{
		return currentIndex;
	}

	public void setCurrentIndex(int current_index)
	{
		currentIndex = current_index;
	}

	public ArrayList<VideoItem> getVideolist()
	{
		return videoArraylist;
	}

	public void setVideolist(ArrayList<VideoItem> videolist)
	{
		// Copies the entries into the manager's own list, so later structural changes to the
		// caller's list do not alter playback order.
		if(!videoArraylist.isEmpty())
		videoArraylist.clear();
		videoArraylist.addAll(videolist);
	}

	public ArrayList<HashMap<String, String>> getCurrentQualities()
	{
		return currentQualities;
	}

	public void setCurrentQualities(ArrayList<HashMap<String, String>> currentQualities)
	{
		if(!this.currentQualities.isEmpty())
		this.currentQualities.clear();
		this.currentQualities.addAll(currentQualities);
	}

	public ParsingType getCurrentParsingType()
	{
		return currentParsingType;
	}

	public void setCurrentParsingType(ParsingType currentParsingType)
	{
		this.currentParsingType = currentParsingType;
	}

	public VideoListType getCurrentVideoListType()
	{
		return currentVideoListType;
	}

	public void setCurrentVideoListType(VideoListType currentVideoListType)
	{
		this.currentVideoListType = currentVideoListType;
	}

	public String getTitle()
	{
		// Reads the item at currentIndex in the stored list, not currentVideo, and falls back to
		// "Video Player" when the list is empty.
		return	videoArraylist.size()>0 ? 
		 videoArraylist.get(currentIndex).getVideoMap().get("video_title"):
			"Video Player";
	}
	
	public void saveVideoListDetail(int playlistIndex , String PlaylistName , VideoListType type)
	{
		this.PlaylistName = PlaylistName;
		this.playlistIndex = playlistIndex;
		setCurrentVideoListType(type);
	}
	/**
	 * Compares "youtube_id" values and returns the first match; with no match it returns 0, the
	 * same as a match at the first position.
	 */
	public static int retriveCurrentIndex(VideoItem video, ArrayList<VideoItem> videolist)
	{
		int index  =0;
		for(int i=0;i<videolist.size();i++)
		{
			if(video.getVideoMap().get("youtube_id").
					equals(videolist.get(i).getVideoMap().get("youtube_id")))
			{
				index = i;
				break;
			}
		}
		return index;
	}
	
	public void initVideoPlayer(Context context,VideoItem video, ArrayList<VideoItem>videolist,boolean isYoutube,boolean isPlayAll)
	{
		// The index is found in the same list that startVideoPlayer then stores, keeping index and
		// list aligned.
		setCurrentIndex(VideolistManager.retriveCurrentIndex(video,videolist));
		setcurrentVideo(video);
		startVideoPlayer(context, videolist, isYoutube, isPlayAll);
	}
	
	public void initVideoPlayer(Context context,int rank,ArrayList<VideoItem>videolist,boolean isYoutube,boolean isPlayAll)
	{
		setCurrentIndex(rank);
		// Here rank is taken directly as a list position.
		setcurrentVideo(videolist.get(currentIndex));
		startVideoPlayer(context, videolist, isYoutube, isPlayAll);
	}
	
	public void startVideoPlayer(Context context,ArrayList<VideoItem>videolist,boolean isYoutube,boolean isPlayAll)
	{ 
		setVideolist(videolist);
		setYoutube(isYoutube);
		setPlayAll(isPlayAll);
		// Qualities are emptied on each start, so none carry over from the previous video.
		setCurrentQualities(new ArrayList<HashMap<String,String>>());
		//Start the player
		Intent intent = new Intent(context,VideoPlayerActivity.class);
		context.startActivity(intent);
	}
}
