/*
 * Builds the controls from the media_controller layout and drives them through a
 * MediaPlayerControl that the player supplies. show() posts mShowProgress, which refreshes the bar
 * and times and reposts itself each second while the video plays and the thumb is not held. show()
 * also schedules mFadeOut, and hide() cancels both. The seek listener stops these refreshes while
 * the thumb is dragged and seeks on every user change. resetControl drops the player, so later
 * refreshes and button updates stop calling it.
 */
package com.bratara.videoplayer;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bratara.utility.Globals;
import com.quanetor.showz.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Media controls laid over the VideoView: play/pause, current time, seek bar, total time,
 * fullscreen and one button per stream quality. The seek bar counts milliseconds; its max is the
 * video's duration, set by the player once prepared. Shown controls hide after three seconds.
 */
public class VideoControllerView extends FrameLayout {

	private static final int sDefaultTimeout = 3000;

	MediaPlayerControl mPlayer;
	ViewGroup mAnchor;
	SeekBar mProgress;
	TextView mEndTime, mCurrentTime;
	ImageButton mPauseButton;
	Button mFullscreenButton;
	LinearLayout mQualityLayout;
	boolean mDragging;
	/**
	 * Created on the constructing thread, normally the main thread, so the posted runnables run
	 * there and may touch the views.
	 */
	Handler mHandler = new Handler();

	public VideoControllerView(Context context, MediaPlayerControl player) {
		super(context);
		mPlayer = player;
		LayoutInflater.from(context).inflate(R.layout.media_controller, this, true);
		mPauseButton = (ImageButton) findViewById(R.id.pause);
		mCurrentTime = (TextView) findViewById(R.id.time_current);
		mEndTime = (TextView) findViewById(R.id.time);
		mProgress = (SeekBar) findViewById(R.id.mediacontroller_progress);
		mFullscreenButton = (Button) findViewById(R.id.fullscreen);
		mQualityLayout = (LinearLayout) findViewById(R.id.quality_layout);

		mPauseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doPauseResume();
				// show() restarts the fade timer, so the controls stay up for three seconds after
				// the tap.
				show();
			}
		});
		mFullscreenButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPlayer.toggleFullScreen();
				updateFullScreen();
				show();
			}
		});
		mProgress.setOnSeekBarChangeListener(mSeekListener);
		setVisibility(View.GONE);
	}

	public void setMediaPlayer(MediaPlayerControl player) {
		mPlayer = player;
		// Refreshes the pause icon and fullscreen label for the new player; a null player leaves
		// them as they were.
		updatePausePlay();
		updateFullScreen();
	}

	/**
	 * Places the controls at the bottom of the given container, hidden until show().
	 */
	public void setAnchorView(ViewGroup view) {
		mAnchor = view;
		// A view can have only one parent, so the controls are removed from any earlier container
		// before joining this one.
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		}
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
		mAnchor.addView(this, lp);
	}

	public void show() {
		show(sDefaultTimeout);
	}

	/**
	 * A timeout of 0 keeps the controls up until hide().
	 */
	public void show(int timeout) {
		setVisibility(View.VISIBLE);
		setProgress();
		updatePausePlay();
		updateFullScreen();
		// Removing before posting keeps a single refresh loop, however often show() is called.
		mHandler.removeCallbacks(mShowProgress);
		mHandler.post(mShowProgress);
		// Each call restarts the fade, so repeated taps push the hide three seconds further out.
		mHandler.removeCallbacks(mFadeOut);
		if (timeout != 0) {
			mHandler.postDelayed(mFadeOut, timeout);
		}
	}

	public boolean isShowing() {
		return getVisibility() == View.VISIBLE;
	}

	public void hide() {
		mHandler.removeCallbacks(mShowProgress);
		mHandler.removeCallbacks(mFadeOut);
		setVisibility(View.GONE);
	}

	public void toggleControllerVisibility() {
		if (isShowing()) {
			hide();
		} else {
			show();
		}
	}

	private final Runnable mFadeOut = new Runnable() {
		@Override
		public void run() {
			hide();
		}
	};

	private final Runnable mShowProgress = new Runnable() {
		@Override
		public void run() {
			int pos = setProgress();
			if (!mDragging && isShowing() && mPlayer != null && mPlayer.isPlaying()) {
				// Times the next refresh for the next whole second of playback: at 12340 ms it
				// waits 1000 - 340 = 660 ms. The loop stops when playback is paused, the thumb is
				// dragged or the controls are hidden, and show() restarts it.
				mHandler.postDelayed(mShowProgress, 1000 - (pos % 1000));
			}
		}
	};

	private int setProgress() {
		// Returns 0 without touching the views while the thumb is dragged, so the bar follows the
		// finger rather than playback.
		if (mPlayer == null || mDragging) {
			return 0;
		}
		int position = mPlayer.getCurrentPosition();
		mProgress.setProgress(position);
		// The buffer percentage is scaled to the bar's max: 40 percent of a 300000 ms video gives
		// 120000.
		mProgress.setSecondaryProgress(mPlayer.getBufferPercentage() * mProgress.getMax() / 100);
		mCurrentTime.setText(stringForTime(position));
		// The total time comes from the bar's max, so it stays at the default until the player
		// sets the duration.
		mEndTime.setText(stringForTime(mProgress.getMax()));
		return position;
	}

	/**
	 * 75000 ms gives "01:15", 3725000 ms gives "1:02:05".
	 */
	static String stringForTime(int timeMs) {
		// Fractions of a second are dropped, so 999 ms shows "00:00".
		int totalSeconds = timeMs / 1000;
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;
		if (hours > 0) {
			return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
		}
		return String.format(Locale.US, "%02d:%02d", minutes, seconds);
	}

	public void setSecondaryProgress(int secondaryProgress) {
		mProgress.setSecondaryProgress(secondaryProgress);
	}

	public void updatePausePlay() {
		if (mPlayer == null) {
			return;
		}
		mPauseButton.setImageResource(mPlayer.isPlaying() ? android.R.drawable.ic_media_pause
				: android.R.drawable.ic_media_play);
	}

	private void updateFullScreen() {
		if (mPlayer == null) {
			return;
		}
		// The label names the action the button will take: "Exit" while fullscreen, "Full"
		// otherwise.
		mFullscreenButton.setText(mPlayer.isFullScreen() ? "Exit" : "Full");
	}

	private void doPauseResume() {
		// Requires a player; the pause button is the only caller here.
		if (mPlayer.isPlaying()) {
			mPlayer.pause();
		} else {
			mPlayer.start();
		}
		updatePausePlay();
	}

	private final SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStartTrackingTouch(SeekBar bar) {
			// A timeout of 0 keeps the controls up for the whole drag, and mShowProgress is
			// stopped so it cannot move the thumb under the finger.
			show(0);
			mDragging = true;
			mHandler.removeCallbacks(mShowProgress);
		}

		@Override
		public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
			if (fromUser && mPlayer != null) {
				// Seeks on every step of the drag, not only on release; changes made by
				// setProgress have fromUser false and are ignored.
				mPlayer.seekTo(progress);
				mCurrentTime.setText(stringForTime(progress));
			}
		}

		@Override
		public void onStopTrackingTouch(SeekBar bar) {
			mDragging = false;
			// Clearing mDragging before show() lets the refresh loop run again and re-arms the
			// three-second fade.
			show();
		}
	};

	/**
	 * One button per quality, named by its "quality" value. The one that plays (the quality
	 * saved in Globals) is marked and cannot be picked again; any other restarts playback in
	 * that quality.
	 */
	public void addQualityButtons(Context context, Globals globals,
			ArrayList<HashMap<String, String>> qualities) {
		mQualityLayout.removeAllViews();
		int count = qualities.size();
		for (int i = 0; i < count; i++) {
			final int index = i;
			String quality = qualities.get(i).get("quality");
			Button button = new Button(context);
			button.setText(quality);
			// The match ignores case, so "HD" matches a saved "hd"; a null saved quality matches
			// no button.
			button.setSelected(quality.equalsIgnoreCase(globals.getVideoQuality()));
			button.setTypeface(button.isSelected() ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
			// Follows the controller's own enabled state, so buttons added while it is disabled
			// stay disabled.
			button.setEnabled(isEnabled() && !button.isSelected());
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Passes the position within qualities, so the player must hold its qualities
					// in the same order.
					mPlayer.setQuality(index);
				}
			});
			mQualityLayout.addView(button);
		}
	}

	/**
	 * Blanks progress and times while another stream is being prepared.
	 */
	public void resetAllViews() {
		mProgress.setProgress(0);
		mProgress.setSecondaryProgress(0);
		mCurrentTime.setText(stringForTime(0));
		mEndTime.setText(stringForTime(0));
		updatePausePlay();
	}

	/**
	 * Ends the controller when the player goes: no more updates, and no calls to the player.
	 */
	public void resetControl() {
		// hide() cancels the posted refresh and fade, so neither runs against the dropped player.
		hide();
		mPlayer = null;
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// With no player the controls follow enabled alone; with a player, its capabilities can
		// also turn them off.
		mPauseButton.setEnabled(enabled && (mPlayer == null || mPlayer.canPause()));
		mProgress.setEnabled(enabled
				&& (mPlayer == null || mPlayer.canSeekBackward() || mPlayer.canSeekForward()));
		mFullscreenButton.setEnabled(enabled);
		int count = mQualityLayout.getChildCount();
		for (int i = 0; i < count; i++) {
			View button = mQualityLayout.getChildAt(i);
			// The selected quality stays disabled whatever enabled is.
			button.setEnabled(enabled && !button.isSelected());
		}
	}

	public interface MediaPlayerControl {
		boolean canPause();

		boolean canSeekBackward();

		boolean canSeekForward();

		int getBufferPercentage();

		int getCurrentPosition();

		boolean isPlaying();

		void pause();

		void seekTo(int pos);

		void start();

		boolean isFullScreen();

		void toggleFullScreen();

		void setQuality(int qualityIndex);
	}
}
