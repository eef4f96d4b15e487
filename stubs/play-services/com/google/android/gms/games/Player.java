// Stand-in for Google Play services (not served here): the signed-in local player; its id is its name.
package com.google.android.gms.games;

public final class Player {
	private final String mName;

	Player(String name) {
		mName = name;
	}

	public String getDisplayName() {
		return mName;
	}

	public String getPlayerId() {
		return mName;
	}

	@Override public boolean equals(Object o) {
		return o instanceof Player && ((Player) o).mName.equals(mName);
	}

	@Override public int hashCode() {
		return mName.hashCode();
	}
}
