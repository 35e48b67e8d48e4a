/*
 * Backs a navigation drawer list whose rows are either section headers or entries, building a
 * fresh row view for each position from the shared items list. Callers swap the list with
 * refreshAdapter, move the highlight with setPositionSelected, and flip setAllActive to reveal
 * inactive entries; the first two trigger a redraw, the third does not. Headers and inactive
 * entries can collapse into an empty layout, so the row count equals the list size even when rows
 * are hidden. The refresh button on the Videos header reports back through
 * onRequestRefreshListener.
 */
package com.android.sectionlistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.quanetor.showz.R;
import com.bratara.utility.Debugger;
import com.bratara.utility.Globals;

import java.util.ArrayList;

public class DrawerSectionListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<Item> items;
	/**
	 * Adapter position, headers included, that gets the solid highlight; it starts at 1, so row 1
	 * is highlighted before any selection is made.
	 */
	private int PositionSelected = 1;
	/**
	 * When true, entries flagged inactive are drawn too and the VideoMore row reads Show less.
	 */
	private boolean isAllActive = false;
	Context context;
	onRequestRefreshListener refreshListener;
	
	public DrawerSectionListAdapter(Context context, ArrayList<Item> items, onRequestRefreshListener listener) {
		
		this.items = items;
		this.context = context;
		refreshListener = listener;
		
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Keeps the passed list itself rather than a copy, so later changes to it appear on the next
	 * redraw.
	 */
	public void refreshAdapter(ArrayList<Item> items) {
		
		Debugger.debugE("TAG", "item list size : "+items.size());
		this.items = items;
		
		notifyDataSetChanged();
	}
	
	public void setPositionSelected(int position) {
		
		Debugger.debugE("TAG", "Selected item : "+position);
		
		PositionSelected = position;
		
		notifyDataSetChanged();
	}
	
	public int getSelectedPosition() {
		
		return PositionSelected;
	}
	
	/**
	 * Only stores the flag; rows keep their old visibility until notifyDataSetChanged or
	 * refreshAdapter runs.
	 */
	public void setAllActive(boolean isAllActive) {
		
		this.isAllActive = isAllActive;
	}
	
	public boolean isAllActive() {
		
		return isAllActive;
	}
	
	@Override
	public int getCount() {
		
		return this.items.size();
	}

	/**
	 * Returns the position itself rather than the Item, so callers needing the Item must read it
	 * from their own list.
	 */
	@Override
	public Object getItem(int position) {
		
		return position;
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// convertView is never reused: every branch below inflates a new view, and only a null
		// item returns convertView as passed.
		View view = convertView;
		Item i = items.get(position);
		
		if (i != null) {
			
			if(i.isSection()){
				
				SectionItem si = (SectionItem) i;
				
				// The "Main" header is hidden when more than one language is available
				if(si.getTitle().equalsIgnoreCase("Main") && ((Globals)context.getApplicationContext()).getLanguageList().size() > 1) {
					
					view = inflater.inflate(R.layout.null_layout, null);
				}
				else {
					
					view = inflater.inflate(R.layout.drawerlist_item_section, null);
					
					view.setOnClickListener(null);
					view.setOnLongClickListener(null);
					view.setLongClickable(false);
					
					TextView sectionView = (TextView) view.findViewById(R.id.list_item_section_text);
					sectionView.setText(si.getTitle().toUpperCase());
					
					Button btn_refresh = (Button)view.findViewById(R.id.btn_refresh);
					
					if(si.getTitle().equalsIgnoreCase("Videos")) {
						
						btn_refresh.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								
								refreshListener.doRefreshDrawerList();
							}
						});
					}
					else {
						
						btn_refresh.setVisibility(View.GONE);
					}
				}
			}
            else {
            	
            	EntryItem ei = (EntryItem) i;
            	
            	// Inactive entries become an empty row unless all are shown; e.g. isActive false
            	// with isAllActive false gives null_layout, while isAllActive true draws the full
            	// row.
            	if(!ei.isActive && !isAllActive()) {

            		view = inflater.inflate(R.layout.null_layout, null);
            	}
            	else {
            	
            		// Notification rows show a toggle set from the global notification setting and
            		// a spinner that is visible while Globals reports a pending request.
            		if(ei.group == Item.Group.Notification) {
            			
            			view = inflater.inflate(R.layout.drawerlist_item_toggler, parent, false);
                		
                		ToggleButton btn_toggle = (ToggleButton)view.findViewById(R.id.btn_toggle_notification);
                		btn_toggle.setChecked(((Globals)context.getApplicationContext()).isNotificationON());
            		
                		ProgressBar GCM_progressBar = (ProgressBar)view.findViewById(R.id.GCM_progressBar);
            			
        				if(((Globals)context.getApplicationContext()).isRequestPandding())
        					GCM_progressBar.setVisibility(View.VISIBLE);
        				else
        					GCM_progressBar.setVisibility(View.GONE);
            		}
            		else {
            			
            			view = inflater.inflate(R.layout.drawerlist_item_entry, null);
                        
                        TextView title = (TextView) view.findViewById(R.id.list_item_entry_title);
                        LinearLayout img = (LinearLayout) view.findViewById(R.id.list_item_entry_drawable);
                        LinearLayout btn_show_more = (LinearLayout)view.findViewById(R.id.btn_show_more);
                        LinearLayout containerLayout = (LinearLayout)view.findViewById(R.id.containerLayout);
                        LinearLayout newIndicator = (LinearLayout)view.findViewById(R.id.newIndicator);
                        
    					if (title != null) {
    						title.setText(ei.title);
    					}
    							
    					img.setBackgroundResource(ei.img_Normal);
    					
    					// The highlight compares raw adapter positions, so headers count: with a
    					// header at 0, the first entry below it is position 1.
    					if(position == PositionSelected) {
    						
    						containerLayout.setBackgroundColor(context.getResources().getColor(R.color.app_blue));
    					}
    					else {
    						
    						containerLayout.setBackgroundResource(R.drawable.drawer_item_selector);
    					}
    					
    					// The VideoMore entry works as the expand control; its title is
    					// overwritten with Show more or Show less to match isAllActive, replacing
    					// ei.title.
    					if(ei.group == Item.Group.VideoMore) {
    						
    						btn_show_more.setVisibility(View.VISIBLE);
    						
    						if(isAllActive()) {
    							
    							title.setText("Show less");
    							btn_show_more.setBackgroundResource(R.drawable.arrow_up);
    						}
    						else {
    							
    							title.setText("Show more");
    							btn_show_more.setBackgroundResource(R.drawable.arrow_down);
    						}
    					}
    					else
    						btn_show_more.setVisibility(View.GONE);

    					if(ei.isNew)
    						newIndicator.setVisibility(View.VISIBLE);
    					else
    						newIndicator.setVisibility(View.GONE);
    					
                        if (img != null) {
                        	
    						// INVISIBLE keeps the icon's space in the row, so video entries stay
    						// aligned with the others while showing no icon.
    						if (ei.group == Item.Group.Videos || ei.group == Item.Group.VideoMore) {
    							img.setVisibility(View.INVISIBLE);
    						} else {
    							img.setVisibility(View.VISIBLE);
    						}
    					}
            		}
            	}
            }
        }

		return view;
	}

	/**
	 * Called when the Videos header's refresh button is tapped.
	 */
	public interface onRequestRefreshListener {
		
		void doRefreshDrawerList();
	}
}
