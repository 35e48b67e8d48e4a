/*
 * A list adapter that draws one row per string map: the row's title comes from the map key given
 * at construction, a "new" marker shows when is_new is "1", and a favorite marker shows when
 * channel_id is among the favorite ids. Callers pass the rows and favorite ids through doRefresh
 * and the highlighted row through setPositionSelected, and each of these redraws the list.
 * getCount and getItem read the list directly, so doRefresh must run before the adapter is
 * attached to a ListView.
 */
package com.bratara.category;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanetor.showz.R;
import com.bratara.utility.Debugger;
import com.bratara.utility.Globals;

import java.util.ArrayList;
import java.util.HashMap;

public class ChannelAdaptor extends BaseAdapter {
	private LayoutInflater inflater = null;
	ArrayList<HashMap<String, String>> data;
	ArrayList<Integer> favorites;
	Context context;
	Globals globals;
	/**
	 * Starts at -99, which no row position can equal, so no row is highlighted until
	 * setPositionSelected is called.
	 */
	private int PositionSelected = -99;
	/**
	 * Map key whose value becomes the row title, for example "channel_display_name" for channels
	 * or "season_title" for seasons.
	 */
	String key;
	String TAG;
	
	public ChannelAdaptor(Context context,String keyDisplay) {
		this.context=context;
		this.globals=(Globals) context.getApplicationContext();
		this.key=keyDisplay;
		TAG=this.getClass().getName();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	/**
	 * Keeps the caller's lists as they are, without copying, so later changes to them appear on
	 * the next redraw.
	 */
	public void doRefresh(ArrayList<HashMap<String, String>> leftItemList,ArrayList<Integer> favorite) {
		data = leftItemList;
		favorites = favorite;
		notifyDataSetChanged();
	}
	public void setPositionSelected(int position) {
		Debugger.debugE("TAG", "Selected item : "+position);
		this.PositionSelected = position;
		// Redrawing every row clears the old highlight and shows the new one.
		notifyDataSetChanged();

	}
	public int getSelectedPosition(){
		return PositionSelected;
	}
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		ViewHolder holder = null;
		// A view is inflated and its child views are looked up only when there is no recycled
		// view; a recycled view brings its cached holder in its tag.
		if (convertView == null) {
			vi = inflater.inflate(R.layout.channel_list_item, null);
			holder = new ViewHolder();
			holder.title = (TextView) vi.findViewById(R.id.tv_channel_name);
			holder.containerLayout = (LinearLayout) vi.findViewById(R.id.containerLayout);
			holder.newIndicator = (LinearLayout) vi.findViewById(R.id.newIndicator);
			holder.favoriteIndicator = (ImageView) vi.findViewById(R.id.favoriteIndicator);
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}
		
		// Both branches set a background because a recycled view may still carry the highlight
		// from the row it showed before.
		if(position==PositionSelected){
			holder.containerLayout.setBackgroundColor(context.getResources().getColor(R.color.app_blue));
		}else{
			holder.containerLayout.setBackgroundResource(R.drawable.selectable_background_blue);	
		}
		
		HashMap<String, String> channelItem = getItem(position);
		holder.title.setText(channelItem.get(key));
		holder.newIndicator.setVisibility((channelItem.get("is_new").equalsIgnoreCase("1")) ?View.VISIBLE:View.GONE);
		
		// A row without channel_id never shows the favorite marker. Otherwise the id is parsed to
		// int so it can be compared with the Integer values in favorites.
		if(channelItem.containsKey("channel_id")){
			holder.favoriteIndicator.setVisibility((inFavorite(Integer.parseInt(channelItem.get("channel_id")))) ?View.VISIBLE:View.GONE);	
		}else{
			holder.favoriteIndicator.setVisibility(View.GONE);
		}
		return vi;
	}
	/**
	 * The int is boxed, so the match is by numeric value; for example, 42 matches an Integer 42 in
	 * the list.
	 */
	public boolean inFavorite(int pID){
		return favorites.contains(pID);
	}
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public HashMap<String, String> getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position is used as the id, so ids are not stable across refreshes.
		return position;
	}

	/**
	 * Caches a row's child views so recycled rows skip findViewById.
	 */
	public static class ViewHolder {
		public LinearLayout containerLayout;
		public TextView title;
		public LinearLayout newIndicator;
		public ImageView favoriteIndicator;
		
	}
}
