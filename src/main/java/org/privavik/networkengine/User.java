/*
 * Immutable pair of a display name and an identifier for one player in a game; toString prints
 * both for logging.
 */
package org.privavik.networkengine;

public final class User {
	private final String mName;
	private final String mId;

	public User(String name, String id) {
		mName = name;
		mId = id;
	}

	public String getName() {
		return mName;
	}

	public String getUid() {
		return mId;
	}

	@Override public String toString() {
		return "User{" +
		       "name=" + mName +
		       ", id=" + mId +
		       '}';
	}
}
