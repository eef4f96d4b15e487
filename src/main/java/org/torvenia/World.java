/*
 * Runs a multiplayer match with one Map per player. It advances a shared MapRound and every map
 * each frame, and handles the local player's input: dragging and dropping a new tower, selecting,
 * selling and upgrading towers, and scrolling and zooming over the grid of maps. render first
 * updates the pending tower, then calls step once, or FAST_FORWARD_SPEED times. Each step advances
 * the round, steps every map and checks for a win or loss, and render then draws every map. Once
 * onGameStarted attaches an AbstractNetworkGame, round starts, fast forward, losses, leaving and
 * changes to the local map are sent through it. store and load turn the world into Base64 text and
 * back, and load calls init to rebuild the transient fields.
 */
package org.torvenia;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Base64Coder;
import com.badlogic.gdx.utils.JsonValue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.torvenia.network.AbstractNetworkGame;
import org.torvenia.processors.TowerEntityData;

public final class World implements Serializable {

	private boolean mPlayerLost = false;
	private boolean mPlayerWon = false;

	/**
	 * Not serialized; init sets it both when the world is constructed and after load.
	 */
	private transient GdxOneWorldContext mContext;

	/**
	 * Indexed like mUsers and mUserNames, and mUserMapIndex picks the local player's entry; the
	 * index also fixes each map's cell in the layout grid.
	 */
	private final Map[] mMaps;
	private final short mMapId;
	private final MapRound mRound;

	private final String[] mUsers;
	private final String[] mUserNames;

	private final int mUserMapIndex;
	private transient AbstractNetworkGame mGame;

	private transient Vector2 mTmp;
	private boolean mLastCanStartRound;

	public World(GdxOneWorldContext context, short mapId, String[] users, String[] userNames, int ourUser) {
		// mMaps is still null here, so init skips its map loop; createMaps below builds maps that
		// already have the context.
		init(context);

		mMaps = new Map[users.length];

		mMapId = mapId;

		final MapDefinition def = context.getMapDefinition(mapId);
		mRound = new MapRound(def.mapStartMoney, def.mapRoundFinishedMoney);

		mUsers = users;
		mUserNames = userNames;
		mUserMapIndex = ourUser;

		mLastCanStartRound = true;
		createMaps();

		// The grid is kept near square: 5 maps give ceil(sqrt 5) = 3 columns and (5 + 2) / 3 = 2
		// rows.
		mWorldColumns = (int) Math.ceil(Math.sqrt(mMaps.length));
		mWorldRows = (mMaps.length + mWorldColumns - 1) / mWorldColumns;

		mWorldWidth = Map.WIDTH * mWorldColumns;
		mWorldHeight = Map.HEIGHT * mWorldRows;
	}

	private void init(GdxOneWorldContext ctx) {
		mTmp = new Vector2();
		mContext = ctx;

		// After load the maps already exist, so each one is handed the new context as well.
		if (mMaps != null) {
			for (Map m : mMaps)
				if (m != null)
					m.onContextLoaded(ctx);
		}
	}

	/**
	 * Only changes to the local player's map are sent, and only once a network game is attached.
	 */
	void onMapChanged(Map map) {
		if (mGame != null && getUserMap() == map)
			mGame.sendWorldUpdate();
	}

	public final float getSellFactor() {
		return 0.75f;
	}

	public int getMaximalHealth() {
		return MAX_HEALTH;
	}

	public final int getRoundNumber() {
		return mRound.getRoundNumber();
	}

	public final int getRound() {
		return mRound.getRound();
	}

	private void createMaps() {
		final int startMoney = mRound.getStartMoney();

		for (int i = 0; i < mMaps.length; i++) {
			mMaps[i] = mContext.createMap(mMapId, this);
			mMaps[i].setUser(mUsers[i], mUserNames[i]);
			mMaps[i].increaseCash(startMoney);
		}
	}

	public void startRound() {
		if (canStartRound()) {
			// Clearing this flag lets step send sendStartRoundPossible once when the round allows
			// a new start again.
			mLastCanStartRound = false;
			mRound.startRound(mContext);

			if (mGame != null)
				mGame.sendStartRound();

			// Every map, not only the local one, is paid the round bonus when the round starts.
			for (Map m : mMaps)
				m.increaseCash(mRound.getRoundFinishedMoney());
		}
	}

	double getMoneyValue(int round, int levels) {
		return mRound.getMoneyValue(round, levels);
	}

	public boolean canStartRound() {
		// Without a network game only the round decides; with one, both must agree.
		return (mGame == null || mGame.canStartNewRound()) && mRound.canStartNewRound();
	}

	public boolean areMonstersSpawned() {
		final Map userMap = getUserMap();
		for (EntityInstance entity : userMap.getEntities())
			if (entity.getDefinition() instanceof MonsterDefinition) {
				return true;
			}

		return false;
	}

	public boolean canUserStartRound() {
		return canStartRound() && !areMonstersSpawned();
	}

	public final int getTowerPrice(EntityInstance tower) {
		final TowerEntityData data = tower.getData();
		// The int cast truncates: a tower priced 205 sells for (int) 153.75 = 153.
		return (int) (data.getPrice() * getSellFactor());
	}

	/**
	 * A tower must be selected; the refund goes to the map that owns the tower, and the selection
	 * is then cleared.
	 */
	public void sellSelectedTower() {
		mSelectedEntity.remove();
		mSelectedEntity.getMap().increaseCash(getTowerPrice(mSelectedEntity));
		setSelection(null);
	}

	public void upgradeSelectedTower() {
		if (canUpgradeSelectedTower()) {
			final EntityInstance oldTower = mSelectedEntity;
			final Map map = oldTower.getMap();
			final TowerDefinition definition = (TowerDefinition) oldTower.getDefinition();
			// The replacement is created from updateTowerId before the old tower is removed, so
			// the map can charge for the upgrade with both towers passed to payTower.
			final EntityInstance newEntity = map.createEntity(definition.updateTowerId);
			oldTower.remove();

			newEntity.copyAlignmentFrom(oldTower);
			setSelection(newEntity);
			map.payTower(newEntity, oldTower);
		}
	}

	public boolean canUpgradeSelectedTower() {
		if (mSelectedEntity != null) {
			final TowerDefinition definition = (TowerDefinition) mSelectedEntity.getDefinition();
			// An updateTowerId of -1 means the tower has no upgrade; the upgrade is offered only
			// if the owning map has at least its price in cash.
			if (definition.updateTowerId != -1) {
				final TowerDefinition upgradeDefinition = (TowerDefinition) mContext.getDefinition(definition.updateTowerId);
				if (upgradeDefinition.price <= mSelectedEntity.getMap().getCash())
					return true;
			}
		}

		return false;
	}

	public boolean canPendingBePlaced() {
		getMapPosition(mTmp, getUserMap());
		// The map position is turned back into screen pixels to check that the tower lies inside
		// the area drawn by the last render call.
		final float screenX = mPendingEntity.getPositionX() * getMapScale() + mTmp.x;
		final float screenY = mPendingEntity.getPositionY() * getMapScale() + mTmp.y;

		final TowerDefinition d = (TowerDefinition) mPendingEntity.getDefinition();
		return canBePlaced(mPendingEntity.getPositionX(), mPendingEntity.getPositionY(), d.radius, d.needsWater) && screenX < mGraphicsWidth && screenY < mGraphicsHeight;
	}

	private boolean canBePlaced(float x, float y, float radius, boolean waterFlag) {
		final Map m = getUserMap();
		// The water flag is passed on to the map's own inside test, and the distance to the
		// nearest building must be strictly greater than the tower's radius.
		return m.isInsideMap(x, y, waterFlag) && m.distanceToBuilding(x, y) > radius;
	}



	public boolean isPending(EntityInstance entity) {
		return mPendingEntity == entity;
	}

	public boolean isSelected(EntityInstance entity) {
		return isPending(entity) || mSelectedEntity == entity;
	}

	private void setSelection(EntityInstance entity) {
		mSelectedEntity = entity;
	}

	public EntityInstance getSelectedTower() {
		return mSelectedEntity;
	}

	public boolean isRoundRunning() {
		return mRound.isRunning();
	}

	public void createPendingTower(short id, float screenX, float screenY) {
		final Map m = getUserMap();
		// The pending tower uses the local map and a fresh instance id, and any selection is
		// cleared while it is dragged.
		mPendingEntity = new EntityInstance(m, id, m.nextEntityInstanceId());
		setSelection(null);
		setPendingEntityPosition(screenX, screenY);
	}

	public boolean canBuyTower(short id) {
		final TowerDefinition definition = (TowerDefinition) mContext.getDefinition(id);
		final Map map = getUserMap();
		return map.getCash() >= definition.price;
	}

	public Map getUserMap() {
		return mMaps[mUserMapIndex];
	}

	private final int mWorldColumns;
	private final int mWorldRows;

	/**
	 * Converts screen coordinates to local map coordinates in place. Input y counts from the top,
	 * so it is flipped, then the map origin is subtracted and the result divided by the zoom. With
	 * a height of 600, zoom 2 and the origin at (0, 0), the point (100, 100) becomes (50, 250).
	 */
	private void convertToUserMapPosition(Vector2 vec) {
		float screenX = vec.x;
		float screenY = vec.y;
		getMapPosition(vec, getUserMap());
		screenY = Gdx.graphics.getHeight() - screenY;

		final float scale = getMapScale();
		final float x = (screenX - vec.x) / scale;
		final float y = (screenY - vec.y) / scale;
		vec.set(x, y);
	}

	private void setPendingEntityPosition(float screenX, float screenY) {
		mTmp.set(screenX, screenY);
		convertToUserMapPosition(mTmp);
		mPendingEntity.setPosition(mTmp.x, mTmp.y);
	}

	private final int mWorldWidth;
	private final int mWorldHeight;

	void getMapPosition(Vector2 dest, Map map) {
		int mapIndex = 0;
		while (mapIndex < mMaps.length && mMaps[mapIndex] != map)
			mapIndex++;

		final int row = mapIndex / mWorldColumns;
		final int column = mapIndex % mWorldColumns;

		// maps are laid out in a grid with a small gap between them
		final float deltaX = column * 1034.f * mZoom;
		final float deltaY = row * 778.f * mZoom;

		dest.set(mScrollX + deltaX,
				 mScrollY + deltaY);
	}


	float getMapScale() {
		return mZoom;
	}

	public boolean hasPlayerLost() {
		return mPlayerLost;
	}

	public boolean hasPlayerWon() {
		return mPlayerWon;
	}

	private void triggerLose() {
		if (mGame != null)
			mGame.sendGameLost();
		mPlayerLost = true;
		mPendingEntity = null;
	}

	private void triggerWin() {
		mPlayerWon = true;
		mPendingEntity = null;
	}

	private void checkWinState() {
		// The result is final: once a win or loss is recorded, it is not checked again.
		if (!mPlayerLost && !mPlayerWon) {
			if (getUserMap().getHealth() <= 0) {
				triggerLose();
			} else {
				int lost = 0;
				for (Map map : mMaps) {
					if (map != getUserMap()) {
						if (map.getHealth() <= 0)
							lost++;
					}
				}

				// A win needs at least two maps, with every other map at zero health or below; a
				// one-map game can only be lost.
				if (mMaps.length >= 2 && lost == mMaps.length - 1) {
					triggerWin();
				}
			}
		}
	}

	private void step(float delta) {
		// The round is advanced before the maps are stepped, and the result is checked after the
		// maps have moved.
		mRound.step(delta, mMaps);

		for (Map map : mMaps)
			map.step(delta);

		checkWinState();

		if (mGame != null) {
			// Only the change from not possible to possible is sent, so the message goes out once
			// per round.
			if (mRound.canStartNewRound() && !mLastCanStartRound) {
				mLastCanStartRound = true;
				mGame.sendStartRoundPossible();
			}
		}
	}

	public String getDebugInformation() {
		int entities = 0;
		for (Map m : mMaps)
			entities += m.getEntities().size;

		return "Entities: " + entities + " FPS: " + (int)(1.f / Gdx.graphics.getDeltaTime());
	}

	void renderPendingEntities(RenderContext ctx) {
		if (mPendingEntity != null) {
			ctx.begin();
			
			getUserMap().bindTransformationMatrix(ctx);
			mPendingEntity.draw(ctx);

			ctx.end();
		}
	}

	void render(RenderContext context, float width, float height) {
		// The drawing size is stored for the placement check, the zoom limit and the scroll
		// limits. The zoom starts at 0 and is set to the minimum on the first frame.
		mGraphicsWidth = width;
		mGraphicsHeight = height;

		if (mZoom == 0f)
			mZoom = getMinZoom();

		if (!mPlayerLost) {
			if (mPendingEntity != null) {
				final float inputX = Gdx.input.getX();
				final float inputY = Gdx.input.getY();

				setPendingEntityPosition(inputX, inputY);
				// Placement happens when the touch is released: a real entity is created and paid
				// for if the spot is valid, and the pending tower is dropped either way.
				if (!Gdx.input.isTouched()) {
					if (canPendingBePlaced()) {
						final EntityInstance entity = getUserMap().createEntity(mPendingEntity.getEntityId());
						entity.setPosition(mPendingEntity.getPositionX(), mPendingEntity.getPositionY());
						mPendingEntity.getMap().payTower(entity, null);
					}

					mPendingEntity = null;
				}
			}
		}

		final float delta = Gdx.graphics.getDeltaTime();

		// Fast forward runs the step again with the same frame delta instead of scaling the delta.
		final int count = isFastForward() ? FAST_FORWARD_SPEED : 1;
		for (int i = 0; i < count; i++)
			step(delta);

		for (Map map : mMaps)
			map.render(context);
	}

	public boolean isFastForward() {
		return mFastForward;
	}

	public final void setFastForwardNoNetwork(boolean ff) {
		mFastForward = ff;
	}

	public final void setFastForward(boolean ff) {
		if (mFastForward != ff) {
			mFastForward = ff;
			if (mGame != null)
				mGame.sendFastForward(ff);
		}
	}

	private float getMinZoom() {
		// The larger of the two ratios makes a single map fill the screen in both directions.
		return Math.max(mGraphicsWidth / Map.WIDTH, mGraphicsHeight / Map.HEIGHT);
	}

	final void click(float screenX, float screenY) {
		mTmp.set(screenX, screenY);
		convertToUserMapPosition(mTmp);
		final Map m = getUserMap();
		if (!m.clickAt(mTmp.x, mTmp.y)) {
			final EntityInstance tower = m.getNearestClickableTower(mTmp.x, mTmp.y);
			setSelection(tower);
		}
	}

	/**
	 * Screen y grows in the opposite direction to map y, so deltaY is subtracted. The scroll is
	 * then clamped between 0 and (screen size minus zoomed world size), which keeps the world
	 * covering the screen.
	 */
	final void move(float deltaX, float deltaY) {
		final float width = mWorldWidth;
		final float height = mWorldHeight;
		final float scale = getMapScale();

		mScrollX += deltaX;
		mScrollY -= deltaY;

		mScrollX = Math.min(0f, mScrollX);
		mScrollY = Math.min(0f, mScrollY);
		mScrollX = Math.max(-width * scale + mGraphicsWidth, mScrollX);
		mScrollY = Math.max(-height * scale + mGraphicsHeight, mScrollY);
	}

	final void zoom(float zoomChange, float centerX, float centerY) {
		final float minZoom = getMinZoom();

		// The factor is limited so the new zoom stays between getMinZoom and MAX_ZOOM.
		if (mZoom * zoomChange < minZoom)
			zoomChange = minZoom / mZoom;

		if (mZoom * zoomChange > MAX_ZOOM)
			zoomChange = MAX_ZOOM / mZoom;

		// Keeps the point under the center fixed on screen: with scroll 0, center 100 and factor
		// 2, the scroll becomes 100 - 100 * 2 = -100.
		mScrollX = centerX - (centerX - mScrollX) * zoomChange;
		mScrollY = centerY - (centerY - mScrollY) * zoomChange;

		mZoom *= zoomChange;
		// A zero move only applies the scroll limits for the new zoom.
		move(0f, 0f);
	}

	final void dispose() {
		if (mGame != null)
			mGame.sendGameLeaved();

		for (Map m : mMaps)
			m.dispose();
	}

	public final Map getMapByUser(String userId) {
		for (Map m : mMaps) {
			if (m.getUserId().equals(userId))
				return m;
		}

		// Every map's user id is compared; if none matches, an exception is thrown instead of
		// returning null.
		throw new IllegalStateException("No map for userId: " + userId);
	}

	public void onGameStarted(AbstractNetworkGame game) {
		mGame = game;
		onMapChanged(getUserMap());
	}

	/**
	 * Builds a JSON array with one string child for each entry, in order.
	 */
	private static JsonValue array(String[] data) {
		final JsonValue val = new JsonValue(JsonValue.ValueType.array);
		for (String s : data)
			val.addChild(new JsonValue(s));
		return val;
	}

	public final boolean isNetworkGame() {
		return mGame != null;
	}

	public short getMapId() {
		return mMapId;
	}

	public GdxOneWorldContext getContext() {
		return mContext;
	}

	/**
	 * Uses Java serialization, so only fields not marked transient are kept; an IOException is
	 * rethrown unchecked.
	 */
	public static String store(World world) {
		try {
			final ByteArrayOutputStream bout = new ByteArrayOutputStream();
			final ObjectOutputStream out = new ObjectOutputStream(bout);
			out.writeObject(world);
			out.close();
			return new String(Base64Coder.encode(bout.toByteArray()));
		} catch (IOException ex) {
			throw new RuntimeException(ex);
		}
	}

	public static World load(GdxOneWorldContext context, String data) {
		try {
			final ByteArrayInputStream bin = new ByteArrayInputStream(Base64Coder.decode(data));
			final ObjectInputStream in = new ObjectInputStream(bin);
			final World world = (World) in.readObject();
			in.close();

			// Deserialization leaves the context, the network game and mTmp null, so init must run
			// before the world is used; mGame stays null until onGameStarted.
			world.init(context);

			return world;
		} catch (ClassNotFoundException ex) {
			throw new RuntimeException(ex);
		} catch (IOException ex) {
			throw new RuntimeException(ex);
		}
	}

	private static final int FAST_FORWARD_SPEED = 2;
	private static final float MAX_ZOOM = 10f;
	private float mGraphicsHeight;
	private float mGraphicsWidth;
	private float mZoom;
	private boolean mFastForward;
	/**
	 * The tower being dragged; render turns it into a real entity on the map when the touch ends.
	 */
	private EntityInstance mPendingEntity;
	private EntityInstance mSelectedEntity;
	private float mScrollX;
	private float mScrollY;
	private static final int MAX_HEALTH = 100;
}
