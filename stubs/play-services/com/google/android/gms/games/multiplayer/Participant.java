// Stand-in for Google Play services (not served here): a player in a real-time room.
package com.google.android.gms.games.multiplayer;

import com.google.android.gms.games.Player;

public interface Participant {
	Player getPlayer();

	String getParticipantId();

	String getDisplayName();
}
