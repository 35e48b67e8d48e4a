// Stand-in for the YouTube Android Player API's YouTubePlayerSupportFragment (no registry serves
// that API, and no video player is rebuilt). initialize answers on the main looper: without a
// developer key it fails with INVALID_DEVELOPER_KEY, else it hands over a new player (the one
// before is released). The player plays nothing: cueing reports onLoading then onLoaded(id), play
// reports onVideoStarted, pause stops it; setFullscreen from the app reports nothing back. The
// fragment's view is a blank player area with the player's own controls: Previous and Next walk a
// cued list (onPrevious/onNext, then the video loads), Fullscreen toggles (onFullscreen).
package com.google.android.youtube.player;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private Player mPlayer;

	@Override
	public void initialize(final String developerKey, final YouTubePlayer.OnInitializedListener listener) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (developerKey == null || developerKey.trim().length() == 0) {
					listener.onInitializationFailure(YouTubePlayerSupportFragment.this,
							YouTubeInitializationResult.INVALID_DEVELOPER_KEY);
					return;
				}
				if (mPlayer != null)
					mPlayer.release();
				mPlayer = new Player();
				// wasRestored is always false here; the public fragment passes true when the
				// player was restored from saved state.
				listener.onInitializationSuccess(YouTubePlayerSupportFragment.this, mPlayer, false);
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout area = new LinearLayout(getActivity());
		area.setBackgroundColor(Color.BLACK);
		area.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		String[] words = { "Previous", "Next", "Fullscreen" };
		for (int i = 0; i < words.length; i++) {
			final int control = i;
			Button button = new Button(getActivity());
			button.setText(words[i]);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mPlayer != null)
						mPlayer.onControl(control);
				}
			});
			area.addView(button);
		}
		return area;
	}

	@Override
	public void onDestroy() {
		if (mPlayer != null)
			mPlayer.release();
		mPlayer = null;
		super.onDestroy();
	}

	private class Player implements YouTubePlayer {
		private final List<String> mVideoIds = new ArrayList<String>();
		private int mIndex;
		private boolean mPlaying;
		private boolean mFullscreen;
		private boolean mReleased;
		private OnFullscreenListener mFullscreenListener;
		private PlaylistEventListener mPlaylistListener;
		private PlayerStateChangeListener mStateListener;

		@Override
		public void cueVideo(String videoId) {
			List<String> one = new ArrayList<String>();
			one.add(videoId);
			cueVideos(one, 0, 0);
		}

		@Override
		public void cueVideos(List<String> videoIds, int startIndex, int timeMillis) {
			mVideoIds.clear();
			mVideoIds.addAll(videoIds);
			// timeMillis is ignored here; the public player starts the cued video at that time.
			mIndex = startIndex;
			load();
		}

		private void load() {
			mPlaying = false;
			final String videoId = mVideoIds.get(mIndex);
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (mReleased || mStateListener == null)
						return;
					mStateListener.onLoading();
					mStateListener.onLoaded(videoId);
				}
			});
		}

		@Override
		public void play() {
			if (mReleased || mVideoIds.isEmpty() || mPlaying)
				return;
			mPlaying = true;
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (!mReleased && mStateListener != null)
						mStateListener.onVideoStarted();
				}
			});
		}

		@Override
		public void pause() {
			mPlaying = false;
		}

		@Override
		public boolean isPlaying() {
			return mPlaying;
		}

		@Override
		public void release() {
			// Later calls report nothing here; the public player throws IllegalStateException on
			// calls made after release.
			mReleased = true;
			mPlaying = false;
		}

		@Override
		public void setFullscreen(boolean fullscreen) {
			mFullscreen = fullscreen;
		}

		/** The blank player area has no system bars or orientation of its own to control. */
		@Override
		public void addFullscreenControlFlag(int controlFlag) {
		}

		@Override
		public void setOnFullscreenListener(OnFullscreenListener listener) {
			mFullscreenListener = listener;
		}

		@Override
		public void setPlaylistEventListener(PlaylistEventListener listener) {
			mPlaylistListener = listener;
		}

		@Override
		public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
			mStateListener = listener;
		}

		/** 0 Previous, 1 Next, 2 Fullscreen: what the user's touch on the player does. */
		void onControl(int control) {
			if (mReleased)
				return;
			if (control == 2) {
				mFullscreen = !mFullscreen;
				if (mFullscreenListener != null)
					mFullscreenListener.onFullscreen(mFullscreen);
				return;
			}
			int next = control == 0 ? mIndex - 1 : mIndex + 1;
			if (next < 0 || next >= mVideoIds.size())
				return;
			mIndex = next;
			if (mPlaylistListener != null) {
				if (control == 0)
					mPlaylistListener.onPrevious();
				else
					mPlaylistListener.onNext();
			}
			load();
		}
	}
}
