/*
 * Shows the seasons of one show, passed in at creation, and opens a video list for a tapped
 * season. The list comes from the fragment arguments, so no server request is made. Seasons are
 * drawn by ChannelAdaptor with "season_title" as the title key and an empty favorites list. The
 * banner ad follows the same lifecycle as on the channel screen: onResume creates or resumes it,
 * the first onReceiveAd lays it out, onPause pauses it and onDestroy destroys it.
 */
package com.bratara.category;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.android.AdsMediation.AdsMediation;
import com.android.AdsMediation.AdsMediationListener;
import com.android.AdsMediation.AdsMediationMethod;
import com.android.GoogleAnalytics.Analytics;
import com.google.android.gms.ads.AdView;
import com.quanetor.showz.R;
import com.bratara.apis.GetChannelItem;
import com.bratara.desivideos.MainActivity;
import com.bratara.http.ConnectionDetector;
import com.bratara.utility.Debugger;
import com.bratara.utility.Globals;
import com.bratara.videolist.VideolistFragment;

import java.util.ArrayList;
import java.util.HashMap;

public class SeasonFragmet extends Fragment implements AdapterView.OnItemClickListener,AdsMediationListener 
{
	
	/* -------Fragment Parameters Constant------- */
	public static final String mm_seasonlist_title = "seasonlist_title";
	public static final String mm_is_youtube = "is_youtube";
	public static final String mm_show_id = "show_id";
	/**
	 * The season list is stored in the Bundle as a Serializable, so its list and maps must stay
	 * serializable.
	 */
	public static final String mm_season_list = "season_list";
	
	
	/* -------Static Method to initialize Fragment Instance------- */
	public static SeasonFragmet newInstance(String sID,String sTitle,ArrayList<HashMap<String, String>> seasonArrayList,boolean isYoutube) {
		SeasonFragmet f = new SeasonFragmet();
		// The season list is kept in a field, and in the arguments with the show id, title and
		// YouTube flag, so a fragment that the system recreates still has it.
		f.SeasonArrayList=seasonArrayList;
		/* ---------Setup Fragment Parameters--------*/
	    Bundle args = new Bundle();
	    args.putSerializable(mm_season_list, seasonArrayList);
	    args.putString(mm_show_id, sID);
	    args.putString(mm_seasonlist_title, sTitle);
	    args.putBoolean(mm_is_youtube, isYoutube);
	    f.setArguments(args);
	    
		/* ---------Return Fragment Instance--------*/
	    return f;
	}
	
	/* -------Fragment Parameter getter Methods------- */
	public String getTitle() {
	    return getArguments().getString(mm_seasonlist_title);
	}
	public String getParentID() {
	    return getArguments().getString(mm_show_id);
	}
	
	public boolean isYoutube() {
	    // Defaults to false when the flag is absent.
	    return getArguments().getBoolean(mm_is_youtube,false);
	}
	/* -------Other Local Variables------- */
	Globals globals;
	GetChannelItem.GetChannelItemListeners getchannelItemListener;
	ArrayList<HashMap<String,String>> SeasonArrayList ;
	ListView lv_channel;
	ChannelAdaptor seasonAdapter=null;
	String TAG;
	View view;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		globals=((Globals)getActivity().getApplicationContext());
		TAG=this.getClass().getName();
		// Replaces the field set in newInstance with the list read from the arguments, so first
		// creation and recreation both use the Bundle copy. The cast is unchecked.
		SeasonArrayList = (ArrayList<HashMap<String, String>>) getArguments().getSerializable(mm_season_list);
		// Uses "season_title" as the row title key.
		seasonAdapter =new ChannelAdaptor(getActivity(),"season_title");
		StartAnalytics(getActivity());
	}
	
	/* ----------Manage Google Analytics--------- */
	Analytics analytics;
	public void StartAnalytics(Context context){
		/* ------analytics------- */
		analytics=new Analytics(context);
		analytics.Screen_Measurement("SEASON");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		view = inflater.inflate(R.layout.channel_fragment,container, false);
		
		/* ----------Set Fragment Title--------- */
		((MainActivity)getActivity()).actionbar.setTitle(getTitle());
		
		/* ----------Hide Keyboard--------- */
		globals.hideKeyboard(getActivity());
		
		lv_channel = (ListView) view.findViewById(R.id.lv_channel);
		
		lv_channel.setOnItemClickListener(this);
		
		/* ---------Manage Season List-----------*/
		setSeasonAdaptor();
		
		/* -----------Manage Ads----------*/
		contentLayout=(LinearLayout) view.findViewById(R.id.contentLayout);
		ad_dummyLayout=(LinearLayout) view.findViewById(R.id.adLayout);
		admoblayout=(LinearLayout) view.findViewById(R.id.admoblayout);
		
		return view;
	}
	AdsMediation ads;
	LinearLayout ad_dummyLayout,admoblayout,contentLayout;
	/**
	 * True until the first received ad is laid out, and set back to true each time a new
	 * AdsMediation is made.
	 */
	Boolean isFirstAds = true;
	AdsMediationMethod mAds ;
	
	@Override
	public void onDismissScreen(Activity _activityPointer, AdView adview) {
	}
	@Override
	public void onFailedToReceiveAd(Activity _activityPointer, AdView adview,int _errorCode) {
		
	}
	@Override
	public void onLeaveApplication(Activity _activityPointer, AdView adview) {
		
	}
	@Override
	public void onPresentScreen(Activity _activityPointer, AdView adview) {
		
	}
	@Override
	public void onReceiveAd(Activity _activityPointer, AdView adview) {
		
		// Only the first received ad lays out the ad space, and only when no-ads is off.
		if (isFirstAds && !globals.isNoAds()) {
			mAds=new AdsMediationMethod(ad_dummyLayout,contentLayout,admoblayout,isFirstAds,ads,getActivity(),true);
			mAds.CreateSpaceForAd();
			mAds.ShowAd();
			isFirstAds = false;
		}
	}
	public void AdsActionOnResume(){
		
		// With no-ads set, the containers are hidden and any ad is destroyed and cleared, so a
		// later resume with ads on makes a new one.
		if(globals.isNoAds()){
			ad_dummyLayout.setVisibility(View.GONE);
			admoblayout.setVisibility(View.GONE);
			if ( ads!= null){
				ads.destroyAd();
				ads=null;
			}
		}else{
			// A new ad is made only when none exists and the device is online; offline, the next
			// resume tries again.
			if(ads==null && ConnectionDetector.isConnectingToInternet(getActivity())){
				ads=new AdsMediation(getActivity(), this, getClass().getSimpleName());
	    		ads.createAd();
	    		isFirstAds = true;
			}else if(!isFirstAds){
				if(ads!=null){
					ads.resumeAd();
				}
				/* ------Release Adview From Layout----- */
				admoblayout.removeAllViews();
				// If the ad view has no parent, the call throws and the exception is only logged.
				try{
					((ViewGroup)ads._adView.getParent()).removeAllViews();
				}catch(Exception ex){
					Debugger.debugE(TAG, "Exception while performing : ((ViewGroup)this.ads._adView.getParent()).removeAllViews()");
				}
				mAds.onResumeAd(ad_dummyLayout, contentLayout, admoblayout, isFirstAds, ads, getActivity(), true);
			}
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(ads!=null){
			ads.destroyAd();
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		
		if(ads!=null){
			ads.pauseAd();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Debugger.debugI(TAG, "on resume called");
		AdsActionOnResume();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		seasonAdapter.setPositionSelected(position);
		// The position indexes SeasonArrayList, the same list the adapter draws.
		HashMap<String, String> sItem = SeasonArrayList.get(position);
		// The label joins show title and season title, for example "Title > Season 2".
		analytics.Event_Tracking("SEASON", "SELECT_SEASON",getTitle()+" > "+sItem.get("season_title"));
		/* ---- Check Video Count Of Season-----*/
		if(Integer.parseInt(sItem.get("episode_count"))>0 &&  Integer.parseInt(sItem.get("clip_count"))>0){
			 /* ----Get To Video List----*/
			globals.addFragment(getFragmentManager(),R.id.content_frame,
					VideolistFragment.newShowInstance(sItem,getParentID(),getTitle(), getTitle(),sItem.get("episode_link"),isYoutube()),true);
		}else if(Integer.parseInt(sItem.get("episode_count"))>0){
			 /* ----Get To Video List----*/
			globals.addFragment(getFragmentManager(),R.id.content_frame,
					VideolistFragment.newInstance(getParentID(),getTitle(), getTitle(),sItem.get("episode_link"), VideolistFragment.VideoType.CHANNEL,Globals.FavoritesType.SHOW,isYoutube()),true);
		}else  if(Integer.parseInt(sItem.get("clip_count"))>0){
			 /* ----Get To Video List----*/
			globals.addFragment(getFragmentManager(),R.id.content_frame,
					VideolistFragment.newInstance(getParentID(),getTitle(), getTitle(),sItem.get("clip_link"), VideolistFragment.VideoType.CHANNEL,Globals.FavoritesType.SHOW,isYoutube()),true);
		}else{
			// With neither episodes nor clips, a short message names the show and season instead
			// of navigating.
			Toast.makeText(getActivity(), "No any video found in \""+getTitle()+" "+sItem.get("season_title")+"\"", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void setSeasonAdaptor() {
		// An empty season list never attaches the adapter.
		if(SeasonArrayList.size()>0){
			// An empty favorites list means no season row can show the favorite marker.
			seasonAdapter.doRefresh(SeasonArrayList,new ArrayList<Integer>());
			if(lv_channel.getAdapter()==null){
				/* -----------Set Season Adaptor ---------------*/
				lv_channel.setAdapter(seasonAdapter);	
			}
		}
	}
}
