/*
 * Links one running game to the world. Local changes go out as typed JSON messages through send,
 * and the other players' messages are applied on the libGDX thread. The lobby calls start before
 * any message is handled. Incoming messages arrive through the call* methods from any thread and
 * are posted to onChanged or removePlayer. Those update the shared player sets and the world, so
 * mOthers, mRoundPossible and mCreated are only touched on that thread. A round may start only
 * when every remaining player has reported that it can.
 */
package org.torvenia.network;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.JsonValue;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import org.torvenia.EntityInstance;
import org.torvenia.Map;
import org.torvenia.World;

/**
 * One running network game: sends the world's changes as JSON messages and applies the other
 * players' messages to the world, on the libGDX thread.
 */
public abstract class AbstractNetworkGame {
	/**
	 * These are the values of each message's "type" field, which onChanged switches on. A message
	 * with any other type is ignored.
	 */
	private static final String TYPE_WORLD_UPDATE = "worldUpdate";
	private static final String TYPE_START_ROUND = "startRound";
	private static final String TYPE_START_ROUND_POSSIBLE = "startRoundPossible";
	private static final String TYPE_FAST_FORWARD = "fastForward";
	private static final String TYPE_GAME_LOST = "gameLost";
	private static final String TYPE_GAME_LEAVED = "gameLeaved";

	private final String mOurUserId;
	private World mWorld;
	/**
	 * 1 once the game has ended for us.
	 */
	private volatile int mStatus;
	/**
	 * The other players still in the game.
	 */
	private final HashSet<String> mOthers = new HashSet<>();
	/**
	 * The players that said "start round possible" since the last round start.
	 */
	private final HashSet<String> mRoundPossible = new HashSet<>();
	/**
	 * Entities created by world updates, by instance id. Map.createEntity only queues them, so
	 * until the next step the map itself does not know them.
	 */
	private final HashMap<Long, EntityInstance> mCreated = new HashMap<>();
	/**
	 * This is true only while a received startRound is being applied, so sendStartRound does not
	 * send it back to the other players.
	 */
	private boolean mApplyingStartRound;

	public AbstractNetworkGame(String gameId, String ourUserId) {
		mOurUserId = ourUserId;
	}

	public final String getOurUserId() {
		return mOurUserId;
	}

	protected abstract void send(JsonValue value);

	/**
	 * Our own id is left out of mOthers, so canStartNewRound never waits for us.
	 */
	final void start(World world, String[] userIds) {
		mWorld = world;
		for (String id : userIds)
			if (!id.equals(mOurUserId))
				mOthers.add(id);
		// Nothing to wait for at game start.
		mRoundPossible.addAll(mOthers);
	}

	/**
	 * Status 1 stops every send in sendType and makes canStartNewRound true.
	 */
	public final void changeStatus(int status) {
		mStatus = status;
	}

	/**
	 * The "type" child is added to the caller's value itself. Once the game has ended for us
	 * (status 1), nothing is sent.
	 */
	private void sendType(String type, JsonValue value) {
		if (mStatus != 1) {
			value.addChild("type", new JsonValue(type));
			send(value);
		}
	}

	private void sendType(String type) {
		sendType(type, new JsonValue(JsonValue.ValueType.object));
	}

	/**
	 * Only networkSync entities of our own map are sent, always as the full list. The receiver
	 * removes any synced entity missing from the list.
	 */
	public final void sendWorldUpdate() {
		final JsonValue entities = new JsonValue(JsonValue.ValueType.array);
		for (EntityInstance entity : mWorld.getUserMap().getEntities()) {
			if (entity.getDefinition().networkSync) {
				final JsonValue e = new JsonValue(JsonValue.ValueType.object);
				e.addChild("id", new JsonValue(entity.getEntityId()));
				e.addChild("instanceId", new JsonValue(entity.getInstanceId()));
				e.addChild("x", new JsonValue(entity.getPositionX()));
				e.addChild("y", new JsonValue(entity.getPositionY()));
				e.addChild("direction", new JsonValue(entity.getDirection()));
				e.addChild("data", entity.getData().write());
				entities.addChild(e);
			}
		}

		final JsonValue value = new JsonValue(JsonValue.ValueType.object);
		value.addChild("entities", entities);
		sendType(TYPE_WORLD_UPDATE, value);
	}

	/**
	 * Called by World.startRound, also when the round start came from another player; then
	 * nothing is sent back.
	 */
	public final void sendStartRound() {
		mRoundPossible.clear();
		if (!mApplyingStartRound)
			sendType(TYPE_START_ROUND);
	}

	public final boolean canStartNewRound() {
		// For example, with others {B, C}, only B reported means false, and B and C reported means
		// true. A player removed by removePlayer stops blocking the start.
		return mStatus == 1 || mRoundPossible.containsAll(mOthers);
	}

	public final void sendStartRoundPossible() {
		sendType(TYPE_START_ROUND_POSSIBLE);
	}

	public final void sendFastForward(boolean fastForward) {
		final JsonValue value = new JsonValue(JsonValue.ValueType.object);
		value.addChild("on", new JsonValue(fastForward));
		sendType(TYPE_FAST_FORWARD, value);
	}

	public final void sendGameLost() {
		sendType(TYPE_GAME_LOST);
	}

	public final void sendGameLeaved() {
		sendType(TYPE_GAME_LEAVED);
	}

	/**
	 * This is posted to the libGDX thread, so mOthers and the world change only there.
	 */
	public final void callOnPlayerDropped(final String userId) {
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				removePlayer(userId);
			}
		});
	}

	public final void callOnChanged(final String userId, final JsonValue value) {
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				onChanged(userId, value);
			}
		});
	}

	private void onChanged(String userId, JsonValue value) {
		switch (value.getString("type")) {
		  case TYPE_WORLD_UPDATE:
			  applyWorldUpdate(mWorld.getMapByUser(userId), value.get("entities"));
			  break;

		  case TYPE_START_ROUND:
			  // The flag is raised around startRound, because World.startRound calls back into
			  // sendStartRound.
			  mApplyingStartRound = true;
			  mWorld.startRound();
			  mApplyingStartRound = false;
			  break;

		  case TYPE_START_ROUND_POSSIBLE:
			  mRoundPossible.add(userId);
			  break;

		  case TYPE_FAST_FORWARD:
			  mWorld.setFastForwardNoNetwork(value.getBoolean("on"));
			  break;

		  case TYPE_GAME_LOST:
		  case TYPE_GAME_LEAVED:
			  removePlayer(userId);
			  break;
		}
	}

	/**
	 * Leaving mOthers lets rounds start without this player, and its map is killed.
	 */
	private void removePlayer(String userId) {
		mOthers.remove(userId);
		mWorld.getMapByUser(userId).kill();
	}

	/**
	 * Makes the map hold exactly the network-synced entities of the update.
	 */
	private void applyWorldUpdate(Map map, JsonValue entities) {
		// The update is a full snapshot. Instance ids that arrive are created, and any synced
		// entity whose id is missing is removed. Entities that already exist keep their state and
		// are not moved.
		final HashSet<Long> ids = new HashSet<>();
		for (JsonValue e = entities.child; e != null; e = e.next) {
			final long instanceId = e.getLong("instanceId");
			ids.add(instanceId);
			// Both checks are needed, because an entity created by an earlier update may still
			// only be queued on the map.
			if (map.getEntityByIdOrNull(instanceId) == null && !mCreated.containsKey(instanceId)) {
				final EntityInstance entity = map.createEntity(e.getShort("id"), instanceId);
				entity.setPosition(e.getFloat("x"), e.getFloat("y"));
				entity.setDirection(e.getFloat("direction"));
				entity.getData().read(e.get("data"));
				mCreated.put(instanceId, entity);
			}
		}

		for (EntityInstance entity : map.getEntities())
			if (entity.getDefinition().networkSync && !ids.contains(entity.getInstanceId()))
				entity.remove();

		// Queued entities of this map that left the snapshot are removed too, and their entries
		// are dropped. For example, if the update holds {5, 7} and the map holds 5 and 9, then 7
		// is created, 9 is removed and 5 is left as it is.
		for (Iterator<EntityInstance> it = mCreated.values().iterator(); it.hasNext(); ) {
			final EntityInstance entity = it.next();
			if (entity.getMap() == map && !ids.contains(entity.getInstanceId())) {
				entity.remove();
				it.remove();
			}
		}
	}
}
