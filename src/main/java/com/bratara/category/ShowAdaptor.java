/*
 * Backs a list of shows and draws each row from a visible list. That list starts empty, is set to
 * the full data by doRefresh, and is replaced by the results of the name filter. doRefresh also
 * stores the favorite ids. getCount, getItem and getView all read the visible list. A row is
 * highlighted when its name equals the selected show name. Rows can only appear after doRefresh,
 * since before it the visible list is empty and favorites is unset.
 */
package com.bratara.category;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanetor.showz.R;
import com.bratara.utility.Globals;

import java.util.ArrayList;

public class ShowAdaptor extends BaseAdapter{
	Context context;

	private LayoutInflater inflater = null;
	private ArrayList<Show> data;   
	
	/**
	 * Static, so it is shared by every ShowAdaptor instance, and each constructor replaces it with
	 * a new empty list for all of them.
	 */
	public static ArrayList<Show> temporarylist;
	String TAG;
	Globals globals;
	 ArrayList<Integer> favorites;
	 private String SelectedShowName = null;
	public ShowAdaptor(Context context) 
	{
		this.context = context;
		globals = (Globals)context.getApplicationContext();
		TAG = this.getClass().getName();

		this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.data = new ArrayList<Show>();
		temporarylist = new ArrayList<Show>();

	}

	public int getCount()
	{
		return temporarylist.size();
	}

	public Show getItem(int index)
	{
		return temporarylist.get(index);
	}

	public long getItemId(int id)
	{
		return id;
	}
	
	public ArrayList<Show> getCurrentVisibleList()
	{
		return temporarylist;
	}

	public void doRefresh(ArrayList<Show> showAList,ArrayList<Integer> _favorites) {
		this.data =showAList; 
		this.favorites = _favorites;
		// The visible list is the same object as data, so an unfiltered view shows exactly the
		// list passed in, without a copy.
		temporarylist = data ;
		notifyDataSetChanged();
	}
	
	public void setSelectedShowName(String _selectedShowName)
	{
		SelectedShowName = _selectedShowName;
		notifyDataSetChanged();
	}
	public String getSelectedShowName()
	{
		return SelectedShowName;
	}

	static public class ViewHolder{
		public TextView  title;
		public LinearLayout newIndicator;
		public LinearLayout containerLayout;		
		public ImageView favoriteIndicator;
		
	}

	public View getView(int index, View convertView, ViewGroup v)
	{

		View vi=convertView;
		final ViewHolder viewholder;

		// A recycled row keeps its ViewHolder in its tag, so the view lookups run only when a row
		// is first inflated.
		if(convertView==null)
		{
			vi = inflater.inflate(R.layout.channel_list_item, null);
			viewholder = new ViewHolder();

			viewholder.title = (TextView)vi.findViewById(R.id.tv_channel_name);
			viewholder.containerLayout = (LinearLayout)vi.findViewById(R.id.containerLayout);
			viewholder.newIndicator = (LinearLayout)vi.findViewById(R.id.newIndicator);
			viewholder.favoriteIndicator = (ImageView)vi.findViewById(R.id.favoriteIndicator);
			vi.setTag(viewholder);
		}
		else{
			viewholder = (ViewHolder)vi.getTag();
		}

		Show show = getItem(index);
		// equals on a null SelectedShowName returns false, so no row is highlighted until a name
		// is set.
		if(show.show_name.equals(SelectedShowName))
		{
			viewholder.containerLayout.setBackgroundColor(context.getResources().getColor(R.color.app_blue));
		}
		else
		{
			viewholder.containerLayout.setBackgroundResource(R.drawable.selectable_background_blue);
		}
		
		viewholder.title.setText(show.show_name);
		viewholder.newIndicator.setVisibility((show.is_new==1)? View.VISIBLE : View.GONE);
		// show_id is parsed to an int and autoboxed, so it can match the Integer values held in
		// favorites.
		viewholder.favoriteIndicator.setVisibility(inFavorite(Integer.parseInt(show.show_id))? View.VISIBLE : View.GONE);

		return vi;
	}
	public boolean inFavorite(int pID)
	{
		return favorites.contains(pID) ;
	}

	/** One filter per adapter, so that each query cancels the one still pending before it. */
	Filter filter;

	public Filter getFilter() {
		if (filter != null)
			return filter;
		filter = new Filter()
		{
			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint,Filter.FilterResults results) 
			{
				// Filter runs performFiltering on a worker thread and delivers this result on the
				// UI thread, where the visible list is swapped before the refresh.
				temporarylist = (ArrayList<Show>) results.values;

				notifyDataSetChanged();
			}

			@Override
			protected Filter.FilterResults performFiltering(CharSequence constraint) 
			{
				Filter.FilterResults results = new Filter.FilterResults();

				if(constraint == null || constraint.length() == 0) 
				{
					// An empty or null query returns the full data list itself, which restores the
					// unfiltered view.
					results.values = data;
					results.count = data.size();				
				}
				else
				{
					ArrayList<Show> filterResultsData = new ArrayList<Show>();
					
					for(int i = 0 ; i < data.size(); i++)
					{
						Show temp =data.get(i); 
						
						// Both sides are trimmed and lowercased before a substring test; for
						// example, the query " Ali " becomes "ali", which matches "Khalid Show"
						// through "khalid show".
						if(temp.show_name.toString().trim().toLowerCase().contains(constraint.toString().trim().toLowerCase()))						
							filterResultsData.add(temp);
					}
					
					results.values = filterResultsData;
					results.count = filterResultsData.size();
				}

				return results;
			}
		};

		return filter;
	}
}
