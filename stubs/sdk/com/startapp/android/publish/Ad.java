// Stand-in for the StartApp SDK's Ad (no registry serves that SDK): an ad that loads, with the
// reason of its last failure.
package com.startapp.android.publish;

public abstract class Ad {
	protected String errorMessage;

	public String getErrorMessage() {
		return errorMessage;
	}
}
