package com.quanetor.showz;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
	public static final class permission {
		/**
		 * Permission named after the app package, following the C2D_MESSAGE convention for push
		 * messages.
		 */
		public static final String C2D_MESSAGE = "com.quanetor.showz.permission.C2D_MESSAGE";
	}
}
