/*
 * Turns raw sensor tilt angles into portrait or landscape, keeping the last reported one and
 * calling the listener only when that changes. A single shared instance holds the application
 * context. enable seeds the state from the current configuration, so a turn is reported only when
 * it differs from how the screen is shown.
 */
package com.android.Utility.Classes;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.SensorManager;
import android.view.OrientationEventListener;

/**
 * Watches the device's tilt and tells its listener when the device turns between portrait and
 * landscape (Configuration.ORIENTATION_PORTRAIT / ORIENTATION_LANDSCAPE).
 */
public class OrientationManager extends OrientationEventListener {

	public interface OrientationChangeListener {
		void onOrientationChanged(int newOrientation);
	}

	/**
	 * One instance per process; the application context is stored so no activity is kept alive by
	 * it.
	 */
	private static OrientationManager instance;
	private final Context context;
	private OrientationChangeListener listener;
	private int orientation;

	private OrientationManager(Context context) {
		super(context, SensorManager.SENSOR_DELAY_NORMAL);
		this.context = context;
	}

	public static OrientationManager getInstance(Context context) {
		if (instance == null)
			instance = new OrientationManager(context.getApplicationContext());
		return instance;
	}

	public void setOrientationChangedListener(OrientationChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * Starts from the current orientation, so only a turn of the device is reported.
	 */
	@Override
	public void enable() {
		orientation = context.getResources().getConfiguration().orientation;
		super.enable();
	}

	@Override
	public void onOrientationChanged(int degrees) {
		// Unknown is reported while the device lies flat; it is skipped so the state stays
		// unchanged.
		if (degrees == ORIENTATION_UNKNOWN)
			return;
		// 90 or 270 degrees map to landscape; 45, 180 or 0 map to portrait, since the bounds are
		// exclusive.
		int newOrientation = (degrees > 45 && degrees < 135) || (degrees > 225 && degrees < 315)
				? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
		// Repeated readings of the same orientation are dropped, so the listener hears each turn
		// once.
		if (newOrientation != orientation) {
			orientation = newOrientation;
			if (listener != null)
				listener.onOrientationChanged(newOrientation);
		}
	}
}
