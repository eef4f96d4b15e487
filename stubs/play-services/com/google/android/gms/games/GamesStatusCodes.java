// Stand-in for Google Play services (not served here): the status code of a call that succeeded.
package com.google.android.gms.games;

public final class GamesStatusCodes {
	public static final int STATUS_OK = 0;

	private GamesStatusCodes() {}
}
