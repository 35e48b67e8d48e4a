/*
 * Holds one show's fields and its season maps. Natural ordering compares show_id as strings, and
 * ShowComparator gives a second ordering by sort_order.
 */
package com.bratara.category;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;

public class Show implements Comparable<Show>{
	
	public String show_id;
	public String show_name;
	public int season_count;
	public int sort_order;
	public int channel_id;
	public int is_new;
	public ArrayList<HashMap<String, String>> seasonItemList;
	
	/**
	 * sort_order comes before season_count in the parameters, which is the reverse of the field
	 * order.
	 */
	public Show(String _show_id, String _show_name, int _sort_order,
			int _season_count,int _channel_id,int _is_new, ArrayList<HashMap<String, String>> _seasonItemList) {
		super();
		show_id = _show_id;
		show_name = _show_name;
		sort_order = _sort_order;
	    season_count = _season_count;
		channel_id = _channel_id;
		is_new = _is_new;
		seasonItemList=_seasonItemList;
	}

	@Override
	public int compareTo(Show sp) {
		// String comparison, so "10" sorts before "9".
		return show_id.compareTo(sp.show_id);
	}
	 /* Orders shows by descending sort_order */
	 public static class ShowComparator implements Comparator<Show>
	 {
	    public int compare(Show left, Show right) {
	    	// For example, sort orders 5 and 2 give -1, so the 5 comes first.
	    	return ((left.sort_order>right.sort_order) ?  -1 : ((left.sort_order==right.sort_order) ? 0 : 1));
	    }
	}
	@Override
	public String toString() {
		// Prints only sort_order followed by "<", for example "5<".
		return sort_order+"<";
	}
}
