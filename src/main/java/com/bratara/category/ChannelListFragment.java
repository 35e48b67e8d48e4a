/*
 * Shows the channels of one category, picked by index into the global category list, and opens the
 * next screen for a tapped channel. onCreate makes an empty list and the adapter. onCreateView
 * calls performChannelOperation, which asks the server through GetChannelItem only while the list
 * is empty; the success callback stores the result and binds the adapter. A tap opens
 * ShowlistFragment when the channel's "shows" is "1", and VideolistFragment otherwise. A banner ad
 * follows the lifecycle: onResume creates or resumes it, the first onReceiveAd lays it out,
 * onPause pauses it and onDestroy destroys it.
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

import com.android.AdsMediation.AdsMediation;
import com.android.AdsMediation.AdsMediationListener;
import com.android.AdsMediation.AdsMediationMethod;
import com.android.GoogleAnalytics.Analytics;
import com.android.Utility.Classes.DialogMaker;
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

public class ChannelListFragment extends Fragment implements GetChannelItem.GetChannelItemListeners, AdapterView.OnItemClickListener,AdsMediationListener 
{

	/* -------Fragment Parameters Constant------- */
	public static final String mm_Channelist_title = "channellist_title";
	/**
	 * Bundle keys shared by newInstance and the getters below.
	 */
	public static final String mm_category_index = "category_index";
	
	/* -------Static Method to initialize Fragment Instance------- */
	public static ChannelListFragment newInstance(int cIndex,String title) {
		
		// Category index and title live only in the arguments Bundle, which the getters read back.
		ChannelListFragment f = new ChannelListFragment();
	    
		/* ---------Setup Fragment Parameters--------*/
	    Bundle args = new Bundle();
	    args.putInt(mm_category_index,cIndex);
	    args.putString(mm_Channelist_title, title);
	    f.setArguments(args);
	    
		/* ---------Return Fragment Instance--------*/
	    return f;
	}
	
	/* -------Fragment Parameter getter Methods------- */
	public int getCategoryIndex() {
	    // getInt returns 0 if the key is absent.
	    return getArguments().getInt(mm_category_index);
	}
	public String getTitle(){
		return getArguments().getString(mm_Channelist_title);
	}
	
	/* -------Other Local Variables------- */
	Globals globals;
	GetChannelItem.GetChannelItemListeners getchannelItemListener;
	/**
	 * Replaced as a whole by onGetChannelSuccess. It lives as long as the fragment instance, so a
	 * view rebuilt when coming back to this screen reuses it without a new request.
	 */
	ArrayList<HashMap<String,String>> ChannelArrayList ;
	ListView lv_channel;
	ChannelAdaptor cAdapter=null;
	String TAG;
	View view;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		globals=((Globals)getActivity().getApplicationContext());
		TAG=this.getClass().getName();
		getchannelItemListener=this;
		// Starting empty makes the first performChannelOperation fetch from the server.
		ChannelArrayList=new ArrayList<HashMap<String,String>>();
		// Built once with "channel_display_name" as the title key; it is attached to the ListView
		// only once there is data.
		cAdapter =new ChannelAdaptor(getActivity(),"channel_display_name");
		StartAnalytics(getActivity());
	}
	
	/* ----------Manage Google Analytics--------- */
	Analytics analytics;
	public void StartAnalytics(Context context){
		/* ------analytics------- */
		analytics=new Analytics(context);
		analytics.Screen_Measurement("CHANNEL");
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
		
		/* ---------Manage Channel List-----------*/
		performChannelOperation();
		
		/* -----------Manage Ads----------*/
		contentLayout=(LinearLayout) view.findViewById(R.id.contentLayout);
		// Looked up here because onCreateView runs before onResume, where AdsActionOnResume uses
		// these layouts.
		ad_dummyLayout=(LinearLayout) view.findViewById(R.id.adLayout);
		admoblayout=(LinearLayout) view.findViewById(R.id.admoblayout);
		
		return view;
	}
	public void performChannelOperation(){
		// A rebuilt view gets the stored list bound again; only an empty list leads to a request.
		if (ChannelArrayList.size() > 0) {
			setChannelAdaptor();
		} else {
			/* ---------Get Channel List From Server For First Time--------- */
			getChannelList();
		}
	}
	public void getChannelList() {
		// The category id is read from the global category list at this fragment's index. The
		// request gets this fragment as its listener, so its result comes back through
		// onGetChannelSuccess or onGetChannelFaild.
		new GetChannelItem(getActivity(), this,
				globals.getCategoryList().get(getCategoryIndex()).get("category_id"));
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Highlights the tapped row before navigating.
		cAdapter.setPositionSelected(position);
		HashMap<String, String> cItem = ChannelArrayList.get(position);
		// The position indexes ChannelArrayList directly, which matches the adapter because both
		// use the same list.
		analytics.Event_Tracking("CHANNEL", "SELECT_CHANNEL",cItem.get("channel_display_name"));
		/* ----Check Channel Has Show Or Directly Videos-----*/
		if(cItem.get("shows").equalsIgnoreCase("1")) {
			 /* ----Get To Show List----*/
			globals.addFragment(getFragmentManager(),R.id.content_frame,
					ShowlistFragment.newInstance(Integer.parseInt(cItem.get("channel_id")),cItem.get("channel_display_name").toString(),
							cItem.get("is_youtube").equalsIgnoreCase("1")),true);
		}else{
			// For category id 20 the third argument is this screen's title; for any other category
			// it is the channel's display name.
			globals.addFragment(getFragmentManager(),R.id.content_frame,
					VideolistFragment.newInstance(cItem.get("channel_id"),cItem.get("channel_display_name"),
													(Integer.parseInt(globals.getCategoryList().get(getCategoryIndex()).get("category_id"))==20)?getTitle():cItem.get("channel_display_name"),
													cItem.get("channel_link"), VideolistFragment.VideoType.CHANNEL,Globals.FavoritesType.CHANNEL,
													cItem.get("is_youtube").equalsIgnoreCase("1")),true);
		}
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
		
		// Only the first received ad builds the ad space and shows it; later calls do nothing once
		// the flag is false, and nothing happens while no-ads is set.
		if (isFirstAds && !globals.isNoAds()) {
			mAds=new AdsMediationMethod(ad_dummyLayout,contentLayout,admoblayout,isFirstAds,ads,getActivity(),true);
			mAds.CreateSpaceForAd();
			mAds.ShowAd();
			isFirstAds = false;
		}
	}
	public void AdsActionOnResume(){
		
		// With no-ads set, the ad containers are hidden and any ad is destroyed and cleared, so
		// turning ads back on later makes a new one.
		if(globals.isNoAds()){
			ad_dummyLayout.setVisibility(View.GONE);
			admoblayout.setVisibility(View.GONE);
			if ( ads!= null){
				ads.destroyAd();
				ads=null;
			}
		}else{
			// A new ad is made only when there is none and the device is online. Offline, ads
			// stays null and the next resume tries again.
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
				// If the ad view has no parent, getParent returns null and the call throws; the
				// exception is only logged.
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
	
	/* -----------Manage Channel List Callback-----------*/
	private void setChannelAdaptor() {
		// An empty list never attaches the adapter, so an empty server result leaves the ListView
		// without one.
		if(ChannelArrayList.size()>0){
			// Favorite ids are read again on every bind, so the markers show favorites changed
			// since the last visit.
			cAdapter.doRefresh(ChannelArrayList,globals.getFavorites(getActivity(), Globals.FavoritesType.CHANNEL));
			// The adapter is set only once per ListView. A rebuilt view has a new ListView with no
			// adapter, so it is attached again.
			if(lv_channel.getAdapter()==null){
				/* -----------Set Channel Adaptor ---------------*/
				lv_channel.setAdapter(cAdapter);	
			}
		}
	}
	
	@Override
	public void onGetChannelSuccess(ArrayList<HashMap<String, String>> arrayList) {
		/* ---------Get Channel List-----------*/
		ChannelArrayList=arrayList;
		setChannelAdaptor();
	}
	@Override
	public void onGetChannelFaild(String Error) {
		// A null error shows no dialog.
		if(Error!=null){
			HashMap<DialogMaker.DialogKeys,String> params=new HashMap<DialogMaker.DialogKeys,String>();
	    	params.put(DialogMaker.DialogKeys.btnPositive, "OK");
	    	params.put(DialogMaker.DialogKeys.sTitle,"Ooops" );
	    	params.put(DialogMaker.DialogKeys.sMessage,Error);
	    	params.put(DialogMaker.DialogKeys.isCancelable, "true");
			new DialogMaker(getActivity(), params,DialogMaker.DialogType.NEUTRAL);
		}
	}
	
}
