/*
 * Shows a swipeable help tour whose pages come from the HelpScreens resource array, with previous
 * and next buttons, a page counter, and a got-it button on the last page. Scrolling the pager
 * drives ChangeButtonStates and the counter, and the previous and next buttons move the pager by
 * one page. Skip or got-it closes the tour. Before closing, it starts MainActivity unless the
 * launching intent carried the isIntentFromMainActivity flag.
 */
package com.bratara.help;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quanetor.showz.R;
import com.bratara.desivideos.MainActivity;
import com.bratara.utility.BaseActionBarActivity;
import com.bratara.utility.Globals;

public class HelpActivity extends BaseActionBarActivity implements View.OnClickListener {

	ViewPager viewPager;
	HelpImageAdapter adapter;
	Button btn_help_prev,btn_help_next,btn_skip,btn_got_it;
	TextView tv_current,tv_total;
	Globals globals;
	String TAG;
	boolean isIntentFromMainActivity = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.help_activity);
        
        // Without extras the flag keeps its default of false, so closing the tour will start
        // MainActivity.
        Bundle mBundle = getIntent().getExtras();
        if(mBundle != null)
        {
        	isIntentFromMainActivity = mBundle.getBoolean("isIntentFromMainActivity", false);
        }
		
        getSupportActionBar().hide();
        
		// The cast needs the application class to be Globals; any other class throws
		// ClassCastException here.
		globals = (Globals)this.getApplicationContext();
    	globals.setOrientation(this);
    	globals.hideKeyboard(this);
    	
    	TAG = getClass().getName();
    	
    	btn_help_next = (Button) findViewById(R.id.btn_help_next);
    	btn_help_prev = (Button) findViewById(R.id.btn_help_prev);
    	btn_skip = (Button) findViewById(R.id.btn_skip);
    	btn_got_it = (Button) findViewById(R.id.btn_got_it);
    	btn_help_next.setOnClickListener(this);
    	btn_help_prev.setOnClickListener(this);
    	btn_skip.setOnClickListener(this);
    	btn_got_it.setOnClickListener(this);
    	
    	
    	tv_current = (TextView) findViewById(R.id.tv_current);
    	tv_total = (TextView) findViewById(R.id.tv_total);
    	
    	adapter = new HelpImageAdapter(this, getResources().obtainTypedArray(R.array.HelpScreens));
    	
    	// The total is written once here, while the current page number is only set when the pager
    	// scrolls.
    	tv_total.setText(Integer.toString(adapter.getCount()));
    	
    	viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(adapter);
        
    	viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
  		  
  		  @Override
			public void onPageScrollStateChanged(int state) {
				
			}

			// This fires while dragging and while settling, so the buttons and counter follow the
			// page as it moves. position is 0-based, so the counter adds 1.
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				ChangeButtonStates();
				tv_current.setText(Integer.toString(position+1));
			}

			@Override
			public void onPageSelected(int position) 
			{
				
			}
        });
        
	}
	
	public SpannableString makeTextUnderline(String msg)
	{
		SpannableString spanString = new SpannableString(msg);
		// Underlines every character from 0 to the length; an empty string gives an empty span
		// range.
		spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
		return spanString;
	}
	
	public void ChangeButtonStates() 
	{
		// The first-page test runs first, so with a single page it wins: got-it stays hidden and
		// next stays shown.
		if(viewPager.getCurrentItem() == 0)
		{
			btn_help_prev.setVisibility(View.GONE);
			btn_help_next.setVisibility(View.VISIBLE);
			btn_got_it.setVisibility(View.GONE);
		}
		else if(viewPager.getCurrentItem() == (adapter.getCount()-1))
		{
			// With 5 pages, item 4 equals getCount()-1, so previous and got-it show and next
			// hides.
			btn_help_prev.setVisibility(View.VISIBLE);
			btn_help_next.setVisibility(View.GONE);
			btn_got_it.setVisibility(View.VISIBLE);
		}
		else
		{
			btn_help_prev.setVisibility(View.VISIBLE);
			btn_help_next.setVisibility(View.VISIBLE);
			btn_got_it.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View view) 
	{
		switch (view.getId() /*to get clicked view id**/) 
		{
		case R.id.btn_help_prev:
			// ViewPager clamps the target index, so previous on page 0 or next on the last page
			// leaves the page unchanged.
			viewPager.setCurrentItem(viewPager.getCurrentItem()-1,true);
			break;
			
		case R.id.btn_help_next:
			viewPager.setCurrentItem(viewPager.getCurrentItem()+1,true);
			break;
			
		case R.id.btn_got_it:
		case R.id.btn_skip:
			// With the flag set, the tour only finishes and does not start another MainActivity.
			if(!isIntentFromMainActivity)
			{
				startActivity(new Intent(this, MainActivity.class));
			}
			// The transition is overridden before finish so that the slide animation applies to
			// leaving this screen.
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);	
			finish();
			break;
		default:
			break;
		}
	}

}
