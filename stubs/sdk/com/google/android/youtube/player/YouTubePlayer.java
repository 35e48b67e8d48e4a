// Stand-in for the YouTube Android Player API's YouTubePlayer (no registry serves that API, and no
// video player is rebuilt): the player's calls, listeners and error reasons that the app uses.
// YouTubePlayerSupportFragment hands out the working player.
package com.google.android.youtube.player;

import java.util.List;

public interface YouTubePlayer {
	void cueVideo(String videoId);

	void cueVideos(List<String> videoIds, int startIndex, int timeMillis);

	void play();

	void pause();

	boolean isPlaying();

	void release();

	void setFullscreen(boolean fullscreen);

	void addFullscreenControlFlag(int controlFlag);

	void setOnFullscreenListener(OnFullscreenListener listener);

	void setPlaylistEventListener(PlaylistEventListener listener);

	void setPlayerStateChangeListener(PlayerStateChangeListener listener);

	interface Provider {
		void initialize(String developerKey, OnInitializedListener listener);
	}

	interface OnInitializedListener {
		void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

		void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
	}

	interface OnFullscreenListener {
		void onFullscreen(boolean isFullscreen);
	}

	interface PlaylistEventListener {
		void onPrevious();

		void onNext();

		void onPlaylistEnded();
	}

	interface PlayerStateChangeListener {
		void onLoading();

		void onLoaded(String videoId);

		void onAdStarted();

		void onVideoStarted();

		void onVideoEnded();

		void onError(ErrorReason reason);
	}

	enum ErrorReason {
		/**
		 * The only reason here; the public enum has many more, such as NOT_PLAYABLE and
		 * NETWORK_ERROR.
		 */
		USER_DECLINED_RESTRICTED_CONTENT
	}
}
