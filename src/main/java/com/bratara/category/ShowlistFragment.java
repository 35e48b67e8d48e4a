/*
 * Shows the list of shows for one channel and opens a season or video list when a show is tapped.
 * Channel id, title and the YouTube flag travel in the arguments Bundle that newInstance builds.
 * Shows are fetched through GetShowsItem only when none are held, and the result comes back
 * through the listener callbacks into ShowAdaptor. Search text goes to the adapter's filter:
 * phones use an inline text field and tablets use an action-bar SearchView. onResume creates or
 * resumes a mediated ad, onReceiveAd places the first ad into the layout, and onPause and
 * onDestroy pause and destroy it.
 */
package com.bratara.category;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.AdsMediation.AdsMediation;
import com.android.AdsMediation.AdsMediationListener;
import com.android.AdsMediation.AdsMediationMethod;
import com.android.GoogleAnalytics.Analytics;
import com.android.Utility.Classes.DialogMaker;
import com.google.android.gms.ads.AdView;
import com.quanetor.showz.R;
import com.bratara.apis.GetShowsItem;
import com.bratara.desivideos.MainActivity;
import com.bratara.http.ConnectionDetector;
import com.bratara.utility.Debugger;
import com.bratara.utility.Globals;
import com.bratara.videolist.VideolistFragment;

import java.util.ArrayList;
import java.util.HashMap;

public class ShowlistFragment extends Fragment implements AdapterView.OnItemClickListener, GetShowsItem.GetShowsItemListeners
, AdsMediationListener
{
	String TAG;
	View view;
	SearchView searchView;
	AdsMediationMethod mAds;
	public static final  String mm_channel_id ="Channel_id";
	public static final  String mm_is_youtube ="is_youtube";
	Analytics analytics;

	LinearLayout contentLayout,ad_dummyLayout, admoblayout;
	private ListView lv_shows;
	Globals globals;
	ArrayList<Show> showArrayList;
	ShowAdaptor sAdapter = null;
	Boolean isFirstAds = true;
	AdsMediation ads;
	public static final String mm_Showlist_title ="Showlist_title";
	EditText search_txt;
	RelativeLayout search_layout;
	ImageView btn_erase_search;

	/**
	 * The values are stored as fragment arguments, so the getters below can read them again
	 * whenever the fragment is recreated.
	 */
	public static ShowlistFragment newInstance(int channel_ID,String title,boolean isYoutube)
	{
		ShowlistFragment f = new ShowlistFragment();

		Bundle args = new Bundle();
		args.putInt(mm_channel_id, channel_ID);
		args.putString(mm_Showlist_title, title);
		args.putBoolean(mm_is_youtube, isYoutube);
		f.setArguments(args);

		return f;
	}

	public int getChannelId()
	{
		return getArguments().getInt(mm_channel_id);
	}
	
	public String getTitle()
	{
		return getArguments().getString(mm_Showlist_title);
	}
	
	public boolean isYoutube()
	{
		// Returns false when the flag is absent from the arguments.
		return getArguments().getBoolean(mm_is_youtube,false);
	}



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		globals = (Globals) getActivity().getApplicationContext();
		TAG = this.getClass().getName();
		showArrayList = new ArrayList<Show>();
		// The list and adapter are created here rather than in onCreateView, so they outlive a
		// rebuilt view and loaded shows can be shown again without a new fetch.
		sAdapter = new ShowAdaptor(getActivity());
		StartAnalytics(getActivity()); 
		// Only tablets get an options menu, because only they search through the action bar.
		if(getResources().getBoolean(R.bool.isTablet)){
			setHasOptionsMenu(true);
		}
		
	}
	
	public void StartAnalytics(Context ctx)
	{
		analytics = new Analytics (ctx);
		analytics.Screen_Measurement("SHOWS");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.show_fragment, container, false);
		((MainActivity)getActivity()).actionbar.setTitle(getTitle());
		globals.hideKeyboard(getActivity());
		lv_shows = (ListView)view.findViewById(R.id.lv_shows);
		lv_shows.setOnItemClickListener(this);
		search_layout=(RelativeLayout) view.findViewById(R.id.search_layout);	
		// Tablets search through the action bar instead of the inline search field
		if(getResources().getBoolean(R.bool.isTablet)){
			search_layout.setVisibility(View.GONE);
		}else{
			setCustomSearchLayout();
		}
		// Runs before the ad layouts are looked up below, and only touches the list view.
		performShowOperation();

		contentLayout = (LinearLayout)view.findViewById(R.id.contentLayout);
		ad_dummyLayout= (LinearLayout) view.findViewById(R.id.adLayout);
		admoblayout=(LinearLayout) view.findViewById(R.id.admoblayout);
		
		return view;

	}

	private void setCustomSearchLayout() {
		btn_erase_search =(ImageView) view.findViewById(R.id.btn_erase);
		// The erase button stays hidden and unclickable until the field holds text.
		btn_erase_search.setVisibility(View.INVISIBLE);
		btn_erase_search.setClickable(false);
		
		btn_erase_search.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				btn_erase_search.setVisibility(View.INVISIBLE);
				btn_erase_search.setClickable(false);
				// Clearing the text fires onTextChanged with an empty string, which hides the
				// button again and gives the filter an empty query that restores the full list.
				search_txt.setText(null);

			}});
			
			search_txt = (EditText)view.findViewById(R.id.search_txt);
			search_txt.addTextChangedListener(new TextWatcher()
			{
				public void afterTextChanged(Editable cs) {

				}

				public void beforeTextChanged(CharSequence cs, int start, int count, int after) {}

				public void onTextChanged(CharSequence cs, int start, int before, int count) 
				{
					if(cs.toString().length()>0){
						btn_erase_search.setVisibility(View.VISIBLE);
						btn_erase_search.setClickable(true);
					}else{
						btn_erase_search.setVisibility(View.INVISIBLE);
						btn_erase_search.setClickable(false);
					}
					// Filters on every change of the text, including deletions.
					sAdapter.getFilter().filter(cs.toString());

				}
			});
	}
	
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		if(getResources().getBoolean(R.bool.isTablet)){
			inflater.inflate(R.menu.search_menu, menu);
			MenuItem searchItem = menu.findItem(R.id.action_search);
			searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
			// Opens the search field expanded instead of as an icon.
			searchView.setIconified(false);
			setSearchBar();
		}
		super.onCreateOptionsMenu(menu, inflater);
	}

	private void setSearchBar()
	{
		searchView.setVisibility(View.VISIBLE);
		SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
		searchView.setQueryHint("Search...");
		searchView.clearFocus(); 

		searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String queryText) {
				// Returning true marks the submit as handled, so SearchView does not launch a
				// search intent; filtering already happened while typing.
				searchView.clearFocus();                                   
				return true;
			}

			@Override
			public boolean onQueryTextChange(String newText) 
			{

				sAdapter.getFilter().filter(newText.toString());
				return true;
			}
		});
	}

	public  void onDismissScreen(Activity _activity, AdView dismissAdView) 
	{

	}

	public  void onFailedToReceiveAd(Activity _activity, AdView ad, int error) {

	}

	public  void onLeaveApplication(Activity _activity, AdView ad) 
	{

	}

	public  void onPresentScreen(Activity _activity, AdView ad) {

	}

	public  void onReceiveAd(Activity _activity, AdView ad) 
	{
		// Lays out space for an ad only on the first load after a new AdsMediation is created, and
		// only when ads are enabled. Clearing isFirstAds makes later loads leave the layout alone.
		if ((this.isFirstAds) && !this.globals.isNoAds())
		{
			this.mAds =new AdsMediationMethod(ad_dummyLayout, contentLayout, admoblayout, this.isFirstAds, this.ads, getActivity(), true);
			this.mAds.CreateSpaceForAd();
			this.mAds.ShowAd();
			this.isFirstAds = false;
		}
	}

	/**
	 * Handles three cases in order. With ads disabled, it hides both ad containers and destroys
	 * any existing ad. With no ad object and a connection, it creates one and waits for
	 * onReceiveAd. After an ad has already been placed, it resumes the ad and moves its view back
	 * into the layout.
	 */
	public void AdsActionOnResume()
	{
		if (this.globals.isNoAds())
		{
			this.ad_dummyLayout.setVisibility(View.GONE);
			this.admoblayout.setVisibility(View.GONE);
			if (this.ads != null)
			{
				this.ads.destroyAd();
				this.ads = null;
			}
		}
		else if ((this.ads == null) && (ConnectionDetector.isConnectingToInternet(getActivity())))
		{
			this.ads = new AdsMediation(getActivity(), this, getClass().getSimpleName());
			this.ads.createAd();

			this.isFirstAds = true;
		}
		else if (!this.isFirstAds)
		{			
			if(ads != null)
			ads.resumeAd();
			this.admoblayout.removeAllViews();
			// A view that still has a parent cannot be added to another layout, so the ad view is
			// detached from its old parent first; any exception, such as no parent, is only
			// logged.
			try
			{
				((ViewGroup)this.ads._adView.getParent()).removeAllViews();
			}
			catch (Exception e)
			{
				Debugger.debugE(this.TAG, "Exception while performing : ((ViewGroup)this.ads._adView.getParent()).removeAllViews()");
			}
			// mAds is non-null here, because isFirstAds only becomes false after onReceiveAd
			// assigns it.
			this.mAds.onResumeAd(this.ad_dummyLayout,this.contentLayout, this.admoblayout, this.isFirstAds, this.ads, getActivity(), true);
		}
	}
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (this.ads != null)
			this.ads.destroyAd();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		if (this.ads != null)
			this.ads.pauseAd();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		Debugger.debugI(this.TAG, "on resume called");
		AdsActionOnResume();
	}


	public void performShowOperation()
	{
		// Reuses shows already loaded in this fragment instance, for example when its view is
		// rebuilt on returning from the back stack, and fetches only when the list is empty.
		if(showArrayList.size()>0)
		{
			setShowAdaptor();
		}
		else
		{
			getShowList();
		}
	}
	public void getShowList()
	{
		// The result arrives through onGetShowsSuccess or onGetShowsFaild on this fragment.
		new GetShowsItem(getActivity(), this, getChannelId());
	}
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes the filtered list, which is what the ListView is showing, not the
		// full list.
		Show show =sAdapter.getCurrentVisibleList().get(position);
		analytics.Event_Tracking("SHOWS", "SELECT_SHOW", show.show_name);
		sAdapter.setSelectedShowName(show.show_name);
		// Several seasons open a season picker; otherwise only the first season is examined.
		if(show.seasonItemList.size()>1)
		{

			globals.addFragment(getFragmentManager(), R.id.content_frame,
					SeasonFragmet.newInstance(show.show_id,show.show_name, show.seasonItemList,isYoutube()), true);
		}
		else
		{
			// The counts are parsed from strings. When both episodes and clips exist, the whole
			// season map is passed on; with only episodes the episode link is used, and with only
			// clips the clip link is used. For example, episode_count "0" and clip_count "3" reach
			// the clip branch. A show named "All Videos" takes the channel title as its screen
			// title.
			if (Integer.parseInt(show.seasonItemList.get(0).get("episode_count"))>0 && Integer.parseInt(show.seasonItemList.get(0).get("clip_count")) > 0) 
			{
				globals.addFragment(getFragmentManager(), R.id.content_frame,
						VideolistFragment.newShowInstance(show.seasonItemList.get(0), show.show_id,show.show_name,
								(show.show_name.equalsIgnoreCase("All Videos")? getTitle() : show.show_name),
								show.seasonItemList.get(0).get("episode_link"), isYoutube()), true);
			}
			else if (Integer.parseInt(show.seasonItemList.get(0).get("episode_count")) > 0)
			{
				globals.addFragment(getFragmentManager(), R.id.content_frame,
						VideolistFragment.newInstance(show.show_id,
								show.show_name,
								(show.show_name.equalsIgnoreCase("All Videos") ? getTitle() : show.show_name),
								show.seasonItemList.get(0).get("episode_link"),
								VideolistFragment.VideoType.CHANNEL,Globals.FavoritesType.SHOW,isYoutube()), true);
			}
			else if (Integer.parseInt(show.seasonItemList.get(0).get("clip_count")) > 0)
			{
				globals.addFragment(getFragmentManager(), R.id.content_frame,
						VideolistFragment.newInstance(show.show_id,
								show.show_name,
								(show.show_name.equalsIgnoreCase("All Videos") ? getTitle() : show.show_name),
								show.seasonItemList.get(0).get("clip_link"),
								VideolistFragment.VideoType.CHANNEL,Globals.FavoritesType.SHOW,isYoutube()), true);
			}
			else
			{
				Toast.makeText(getActivity(), "No any video found in \""+
						show.show_name+"\"", Toast.LENGTH_SHORT).show();
			}
		}

	}
	private void setShowAdaptor() {
		if (showArrayList.size()>0)
		{
			sAdapter.doRefresh(showArrayList, globals.getFavorites(getActivity(),Globals.FavoritesType.SHOW));
			// The adapter is attached once; later refreshes rely on doRefresh calling
			// notifyDataSetChanged.
			if (lv_shows.getAdapter() == null)
				lv_shows.setAdapter(sAdapter);

		}
	}
	@Override
	public void onGetShowsSuccess(ArrayList<Show> arrayList) {
		// Keeping the list lets performShowOperation reuse it when the view is recreated.
		showArrayList = arrayList;
		setShowAdaptor();
	}
	@Override
	public void onGetShowsFaild(String errorMessage) 
	{
		// A null message shows no dialog, so that failure passes silently.
		if(errorMessage!=null){
			HashMap<DialogMaker.DialogKeys, String> params = new HashMap<DialogMaker.DialogKeys, String>();
			params.put(DialogMaker.DialogKeys.btnPositive, "OK");
			params.put(DialogMaker.DialogKeys.sTitle, "Ooops");
			params.put(DialogMaker.DialogKeys.sMessage, errorMessage);
			params.put(DialogMaker.DialogKeys.isCancelable, "true");
			new DialogMaker(getActivity(), params,DialogMaker.DialogType.NEUTRAL);
		}
	}
}
