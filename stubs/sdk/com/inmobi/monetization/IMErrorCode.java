// Stand-in for the InMobi SDK's IMErrorCode (no registry serves that SDK): why a native ad failed.
package com.inmobi.monetization;

public enum IMErrorCode {
	INVALID_REQUEST
}
