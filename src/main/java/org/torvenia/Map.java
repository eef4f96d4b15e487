package org.torvenia;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;

import org.torvenia.DistanceClusterSet.ClusterEntry;
import org.torvenia.DistanceClusterSet.CustomFilter;
import org.torvenia.processors.MonsterEntityData;
import org.torvenia.processors.TowerEntityData;

/**
 * This is one of the core components of the game.
 * A map consists of a path which is shared among all attending users,
 * a list of {@link org.torvenia.EntityInstance entity instances}, the map background,
 * and the player's health and cash.
 */

public final class Map implements Serializable {

  
	/**
     * The height of the map in pixels.
     */
    public static final int HEIGHT = 768;

    /**
     * The width of the map in pixels.
     */
    public static final int WIDTH = 1024;
    private static final int MAX_HEALTH = 100;
    /**
     * Accepts only explosions (ID_EXPLOSION), as used by isExplosionNeeded.
     */
    private static final CustomFilter<EntityInstance> ONLY_EXPLOSION_FILTER;
    
    /**
     * Accepts any monster. Its compare puts the monster with the larger path offset first.
     */
    private static final CustomFilter<EntityInstance> ONLY_MONSTER_FILTER;
    private static final CustomFilter<EntityInstance> ONLY_TOWER_FILTER;
    private final MapPath mPath;
    private String mUserName;
    private final Matrix4 mTransform;
    private int mUserHealth;
    /**
     * Transient fields are rebuilt by init() after deserialization. This filter is created lazily
     * on first use.
     */
    private transient CustomFilter<EntityInstance> mOnlyMonsterIgnoreSetFilter;
    private transient Vector2 mTemp;
    private final World mWorld;
    private transient Array<EntityInstance> mEntities;

    private transient Array<EntityInstance> mEntitiesCopy;
    private transient Array<EntityInstance> mNewEntities;
    /**
     * Ignore set of the latest getNearestMonstersInRadius call. The filter reads it during the
     * query, and it is left in place afterwards.
     */
    private transient Set<EntityInstance> mIgnoreSetTmp;

    private int mUserCash;
    private String mUserId;
    private long mStartTime;
    /**
     * Stays null until onContextLoaded runs, so a freshly deserialized map skips the pixel test in
     * isInsideMap.
     */
    private transient Pixmap mPixmap;
    private transient DistanceClusterSet<EntityInstance> mClusterSet;
    /**
     * Cash not yet paid out. It stays in [0, 1) as long as money values are non-negative.
     */
    private double mNewCash;

    /**
     * Creates a new map from the given {@link MapDefinition map definition}.
     *
     * @param world      the parent world
     * @param definition the map definition
     */
    public Map(World world, MapDefinition definition) {
        mUserCash = 0;
        mUserHealth = MAX_HEALTH;
        mNewCash = 0.0D;
        mTransform = new Matrix4();
        // -1 marks that the background shader clock has not started.
        mStartTime = -1L;
        this.mPath = definition.mapPath;
        this.mWorld = world;
        this.init();
        this.onContextLoaded(world.getContext());
    }

    /**
     * Reloads the pixmap used for water tests from the map texture. On libGDX texture data,
     * prepare() must come before consumePixmap().
     */
    final void onContextLoaded(GdxOneWorldContext context) {
        Texture tex = context.getMapTexture(this.mWorld.getMapId()).getTexture();
        TextureData data = tex.getTextureData();
        data.prepare();
        this.mPixmap = data.consumePixmap();
    }

    private void init() {
        this.mEntities = new Array<>();
        this.mEntitiesCopy = new Array<>();
        this.mNewEntities = new Array<>();
        this.mTemp = new Vector2();
        this.mClusterSet = new DistanceClusterSet<>(WIDTH, HEIGHT, 32);
    }

    private CustomFilter<EntityInstance> getOnlyMonsterIgnoreSetFilter() {
        if (this.mOnlyMonsterIgnoreSetFilter == null) {
            this.mOnlyMonsterIgnoreSetFilter = new CustomFilter<EntityInstance>() {
                public boolean accept(EntityInstance entity) {
                    EntityDefinition entityDef = entity.getDefinition();
                    if (entityDef instanceof MonsterDefinition) {
                        MonsterEntityData data = entity.getData();
                        // Monsters at level 0 and monsters in the ignore set are rejected.
                        return data.getLevel() > 0 && (Map.this.mIgnoreSetTmp == null || !Map.this.mIgnoreSetTmp.contains(entity));
                    }
                    return false;
                }
            };
        }
        return this.mOnlyMonsterIgnoreSetFilter;
    }

    public final GdxOneWorldContext getContext() {
        return this.mWorld.getContext();
    }

    /**
     * Assigns the current user which is attending this map.
     * This user will receive game information such as health, cash.
     *
     * @param userId   the user identifier
     * @param userName the user name to display
     */
    public void setUser(String userId, String userName) {
        this.mUserId = userId;
        this.mUserName = userName;
    }

    /**
     * Kills the current user.
     */
    public final void kill() {
        this.mUserHealth = 0;
    }

    /**
     * Returns the user identifier.
     *
     * @return the identifier
     */
    public final String getUserId() {
        return this.mUserId;
    }

    /**
     * Returns the amount of remaining life of the current user.
     *
     * @return the life percentage
     */
    public int getHealth() {
        return this.mUserHealth;
    }


    /**
     * Returns the cash the is available to pay for something.
     *
     * @return the cash value of the user
     */
    public final int getCash() {
        return this.mUserCash;
    }

    /**
     * Subtracts the tower price from the cash.
     *
     * @param newTower the new tower
     * @param oldTower the previous tower whose price is added to the new tower's price, or {@code null}
     */
    public final void payTower(EntityInstance newTower, EntityInstance oldTower) {
        TowerDefinition def = (TowerDefinition) newTower.getDefinition();
        TowerEntityData data = newTower.getData();
        // The stored price is the total spent on this tower, e.g. old price 50 and definition
        // price 80 store 130, yet cash drops only by 80. Cash is not checked and may go negative.
        if (oldTower != null) {
            TowerEntityData oldData = oldTower.getData();
            data.setPrice(def.price + oldData.getPrice());
        } else {
            data.setPrice(def.price);
        }

        this.mUserCash -= def.price;
    }

    /**
     * Adds money to the cash account.
     *
     * @param cash the cash
     */
    public void increaseCash(int cash) {
        this.mUserCash += cash;
    }

    /**
     * Increases the cash by the money value of the given levels in the given round.
     * Fractions are carried over to the next call.
     *
     * @param levels      the levels of the killed enemies
     * @param roundNumber the round number
     */
    public void increaseCashByLevels(int roundNumber, int levels) {
        // Example: adding 0.6 twice pays 0 and then 1, and 0.2 is carried.
        this.mNewCash += this.mWorld.getMoneyValue(roundNumber, levels);
        // The cast truncates toward zero.
        int round = (int) this.mNewCash;
        this.mNewCash -= round;
        this.increaseCash(round);
    }

    /**
     * Reduces the life of the user.
     *
     * @param lives the lives
     */
    public void decreaseLives(int lives) {
        // Health is not clamped and may drop below zero.
        this.mUserHealth -= lives;
    }

    /**
     * Relays click events to clickable entities.
     *
     * @param x x-coordinate of the event
     * @param y y-coordinate of the event
     * @return {@code true} if any entity handled the click
     */
    public boolean clickAt(float x, float y) {
        boolean result = false;
        // Walks from the end, which is the topmost layer after sorting, and keeps going after a
        // hit, so every clickable entity under the point gets the event.
        int i = this.mEntities.size - 1;
        while (i >= 0) {
            EntityInstance entity = this.mEntities.get(i);
            EntityDefinition entityDef = entity.getDefinition();
            if ((entityDef.processor instanceof IClickableProcessor) &&
                    ((IClickableProcessor) entityDef.processor).clicked(entity, x, y)) {
                result = true;
            }
            i--;
        }
        return result;
    }

    /**
     * Finds the nearest monster which is within the range of a tower.
     *
     * @param towerEntity the tower
     * @return the interesting nearest monster or {@code null} if no monster is near
     */

    public EntityInstance getTargetEnemy(EntityInstance towerEntity) {
        TowerDefinition towerDefinition = (TowerDefinition) towerEntity.getDefinition();
        // Range is truncated to whole pixels, and the cluster set holds positions from the start
        // of the last step.
        return this.mClusterSet.getNearestEntity(towerEntity.getPositionX(), towerEntity.getPositionY(),
                (int) towerDefinition.range, ONLY_MONSTER_FILTER);
    }

    /**
     * Checks whether the location is within the map and whether the pixel at the location
     * is water as requested.
     *
     * @param newX    the new x-coordinate
     * @param newY    the new y-coordinate
     * @param onWater {@code true} if the target pixel color should be water
     * @return {@code true} if {@code newX} and {@code newY} are within the map and the
     * water condition is met
     */
    public boolean isInsideMap(float newX, float newY, boolean onWater) {
        int x = (int) newX;
        int y = (int) newY;
        boolean value = (newX >= 0.0F) && y >= 0 && x < WIDTH && y < HEIGHT;

        if (value && this.mPixmap != null) {
            // Pixmap rows run top-down while map y runs bottom-up, hence the flip.
            int colorPixelRGBA8888 = this.mPixmap.getPixel(x, HEIGHT - 1 - y);
            // RGBA8888 packs red in the highest byte and alpha in the lowest.
            int r = (colorPixelRGBA8888 >> 24) & 255;
            int g = (colorPixelRGBA8888 >> 16) & 255;
            int b = (colorPixelRGBA8888 >> 8) & 255;
            int a = (colorPixelRGBA8888) & 255;
            // transparent pixels and pixels close to the water color count as water
            boolean water = a < 128 || (r - 97) * (r - 97) + (g - 186) * (g - 186) + (b - 255) * (b - 255) < 10000;

            // Points outside the map are always false. With no pixmap, only the bounds decide.
            value = water == onWater;
        }

        return value;
    }

    /**
     * Fills the {@code target} with monsters. The distance to the monster
     * should not be farther than the {@code radius}.
     *
     * @param x        x-coordinate of from where the distance should
     *                 be measured to the monster
     * @param y        the y
     * @param radius   maximum allowed distance to the monster
     * @param limit    maximum length of {@code target}
     * @param ignored  a set of monsters which should be ignored while searching
     * @param receiver the target array
     */
    public void getNearestMonstersInRadius(float x, float y, float radius, int limit, Set<EntityInstance> ignored, Array<EntityInstance> receiver) {
        // The filter reads this field during the query, so it must be set first. A null set
        // ignores nothing.
        this.mIgnoreSetTmp = ignored;
        this.mClusterSet.getNearestEntities(receiver, (int) x, (int) y, (int) radius, limit, this.getOnlyMonsterIgnoreSetFilter());
    }

    /**
     * Returns the nearest tower which is "nearly" at the location. The exact situation at the
     * location depends of the real surrounding of the tower.
     *
     * @param x the x-coordinate of the location
     * @param y the y-coordinate of the location
     * @return the tower entity or {@code null} if no tower found
     */
    public EntityInstance getNearestClickableTower(float x, float y) {
        // Searches within 100 px first, then requires the point to lie inside the tower's own
        // radius.
        EntityInstance entity = this.mClusterSet.getNearestEntity((int) x, (int) y, 100, ONLY_TOWER_FILTER);
        if (entity != null) {
            TowerDefinition definition = (TowerDefinition) entity.getDefinition();
            if (entity.distanceTo(x, y) > definition.radius) {
                entity = null;
            }
        }

        return entity;
    }

    /**
     * Returns whether a explosion is needed.
     *
     * @param x x-coordinate of the event
     * @param y y-coordinate of the event
     * @return {@code true} if no explosion is near the location
     */
    public boolean isExplosionNeeded(float x, float y) {
        // Any explosion within 50 px suppresses a new one.
        EntityInstance entity = this.mClusterSet.getNearestEntity((int) x, (int) y, 50, ONLY_EXPLOSION_FILTER);
        return entity == null;
    }

    /**
     * Retrieves the distance to the nearest building or the path.
     *
     * @param x the x-coordinate
     * @param y the y-coordinate
     * @return the shortest distance
     */
    public float distanceToBuilding(float x, float y) {
        float minDistSquare = Float.MAX_VALUE;
        Iterator<EntityInstance> entityIterator = this.mEntities.iterator();

        while (entityIterator.hasNext()) {
            EntityInstance entity = entityIterator.next();
            EntityDefinition entityDef = entity.getDefinition();
            if (entityDef instanceof TowerDefinition) {
                TowerDefinition definition = (TowerDefinition) entityDef;
                float dx = entity.getPositionX() - x;
                float dy = entity.getPositionY() - y;
                // The squared radius is taken off before the root, e.g. distance 50 and radius 30
                // give sqrt(2500 - 900) = 40. Points inside a tower clamp to 0.
                float distSquare = dx * dx + dy * dy - definition.radius * definition.radius;
                minDistSquare = Math.min(minDistSquare, Math.max(0.0F, distSquare));
            }
        }

        // With no towers this is about 1.8e19, so the path distance decides.
        float minDist = (float) Math.sqrt(minDistSquare);
        return Math.min(minDist, this.getPath().distance(x, y));
    }

    /**
     * Returns the path of this map.
     *
     * @return the path
     */
    public final MapPath getPath() {
        return this.mPath;
    }

    /**
     * Gets the parent {@link org.torvenia.World world}.
     *
     * @return the world
     */
    public final World getWorld() {
        return this.mWorld;
    }

    /**
     * Generates a unique id for new entity instance id.
     *
     * @return the identifier
     */
    final long nextEntityInstanceId() {
        UUID u = UUID.randomUUID();
        // Folds 128 random bits into 64. Uniqueness among existing entities is not checked.
        return u.getMostSignificantBits() ^ u.getLeastSignificantBits();
    }

    /**
     * Creates a new instance of a {@link org.torvenia.EntityDefinition entity} with the given id.
     * <p/>
     * The new instance will be added to the map on the next step.
     *
     * @param entityId the entity's id
     * @return an unregistered instance of an entity
     * @see #nextEntityInstanceId()
     */
    public final EntityInstance createEntity(short entityId) {
        return this.createEntity(entityId, nextEntityInstanceId());
    }

    /**
     * Creates a new instance of a {@link org.torvenia.EntityDefinition entity} with the given parameters.
     * <p/>
     * The new instance will be added to the map on the next step.
     *
     * @param entityId         the entity's id
     * @param entityInstanceId the identifier of the new entity instance
     * @return an unregistered instance of an entity
     */
    public final EntityInstance createEntity(short entityId, long entityInstanceId) {
        EntityInstance entity = new EntityInstance(this, entityId, entityInstanceId);
        // Only queued here. The entity joins getEntities(), queries and rendering at the start of
        // the next step.
        this.mNewEntities.add(entity);
        return entity;
    }

    /**
     * This method is to notify the simulation to perform the next simulation.
     *
     * @param delta the time delta since looped has been invoked for the last time.
     */
    public final void step(float delta) {
        boolean changes = false;

        int i;
        // Adding any networkSync entity counts as a change.
        if (this.mNewEntities.size > 0) {
            for (i = 0; i < this.mNewEntities.size; ++i) {
                EntityDefinition entity = this.mNewEntities.get(i).getDefinition();
                changes |= entity.networkSync;
            }

            this.mEntities.addAll(this.mNewEntities);
            // Sorting by layer sets the draw order in render and the order clickAt walks in.
            this.mEntities.sort(EntityDefinition.LAYER_COMPARATOR);
            this.mNewEntities.clear();
        }

        // Entities step over a copy so removed ones can be left out of the rebuilt mEntities, and
        // entities created during a step land in mNewEntities instead of the list being walked.
        this.mEntitiesCopy.clear();
        this.mEntitiesCopy.addAll(this.mEntities);
        this.mEntities.clear();
        // The cluster set is rebuilt from positions taken before any entity moves, so every query
        // made during this step sees the same snapshot.
        this.mClusterSet.clear();

        EntityInstance entity;
        for (i = 0; i < this.mEntitiesCopy.size; ++i) {
            entity = this.mEntitiesCopy.get(i);
            this.mClusterSet.add(entity.getPositionX(), entity.getPositionY(), entity);
        }

        for (i = 0; i < this.mEntitiesCopy.size; ++i) {
            entity = this.mEntitiesCopy.get(i);
            entity.step(delta);

            if (entity.isRemoved()) {
                // A removed entity releases its data once and is dropped. Removing a networkSync
                // entity also counts as a change.
                entity.getData().dispose();
                changes |= entity.getDefinition().networkSync;
            } else {
                this.mEntities.add(entity);
            }
        }

        if (changes) {
            // The world is notified at most once per step.
            this.mWorld.onMapChanged(this);
        }

    }

    /**
     * Returns an array containing all registered entities.
     *
     * @return the array of entities
     */
    public final Array<EntityInstance> getEntities() {
        // This live array is cleared and refilled on every step.
        return this.mEntities;
    }


    public final void bindTransformationMatrix(RenderContext context) {
        // The transform scales map coordinates first, then offsets them by the map position.
        this.mWorld.getMapPosition(this.mTemp, this);
        float scale = this.mWorld.getMapScale();
        this.mTransform.idt();
        this.mTransform.translate(this.mTemp.x, this.mTemp.y, 0.0F);
        this.mTransform.scale(scale, scale, 1.0F);
        context.setTransformMatrix(this.mTransform);
    }

    /**
     * This method is responsible for the rendering of the map background and all tower and monsters.
     *
     * @param context the context
     */
    public final void render(RenderContext context) {
        short mapId = this.getWorld().getMapId();
        this.bindTransformationMatrix(context);
        // Everything drawn below is clipped to the map rectangle in map coordinates.
        context.beginClip(0.0F, 0.0F, WIDTH, HEIGHT);
        context.begin();
        final ShaderProgram shader = this.mWorld.getContext().getMapDefinition(mapId).backgroundShader;
        if (shader != null && shader.isCompiled()) {
            // The shader clock starts on the first frame drawn with a compiled shader. readObject
            // restarts it, as a nanoTime from another process has an unrelated origin.
            if (this.mStartTime == -1L) {
                this.mStartTime = System.nanoTime();
            }

            float deltaTime = (float) ((System.nanoTime() - this.mStartTime) / 1.0E9D);
            context.setShader(shader);
            shader.setUniformf("u_time", deltaTime);
        }

        context.drawTexture(this.getContext().getMapTexture(mapId), 0.0F, 0.0F, WIDTH, HEIGHT);
        // Reset whenever a shader is set, even an uncompiled one, so entities draw with the
        // default shader.
        if (shader != null) {
            context.setShader(null);
        }

        Iterator<EntityInstance> entityIterator = this.mEntities.iterator();

        while (entityIterator.hasNext()) {
            EntityInstance entity = entityIterator.next();
            entity.draw(context);
        }

        if (this.mUserName != null) {
            BitmapFont font = this.getContext().getFont();
            font.setColor(Color.BLACK);
            // The name sits 10 px in from the left and top edges.
            context.drawText(font, this.mUserName, 10.0F, HEIGHT - 10.0F);
        }

        context.end();
        context.endClip();
    }




    /**
     * The entity count and then each entity follow the default fields. readObject must read them
     * in this same order.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        int count = this.mEntities.size;
        out.writeInt(count);

        for (int i = 0; i < count; ++i) {
            out.writeObject(this.mEntities.get(i));
        }

    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        this.mStartTime = -1L;
        // Rebuilds the transient collections before entities are read into them. Entities go
        // straight into mEntities without sorting or a change notice, and the cluster set stays
        // empty until the next step.
        this.init();
        int count = in.readInt();

        for (int i = 0; i < count; ++i) {
            this.mEntities.add((EntityInstance) in.readObject());
        }

    }

    /**
     * Finds an entity with the given instance id.
     * The given id is the instance id and <em>not</em> the {@link org.torvenia.EntityDefinition definition} id.
     *
     * @param key the identifier
     * @return the found instance or {@code null}
     * @see #getEntities()
     */


    public EntityInstance getEntityByIdOrNull(long key) {
        EntityInstance entity;
        // Linear scan. Entities still queued by createEntity are not found.
        for (int i = 0; i < this.mEntities.size; ++i) {
            entity = this.mEntities.get(i);
            if (entity.getInstanceId() == key) {
                return entity;
            }
        }

        return null;
    }


    public void dispose() {

        // Entity data and the pixmap from consumePixmap are released. The entity list itself is
        // left unchanged.
        this.mPixmap.dispose();
        Iterator<EntityInstance> entityIterator = this.mEntities.iterator();

        while (entityIterator.hasNext()) {
            EntityInstance entity = entityIterator.next();
            entity.getData().dispose();
        }


    }

    static {
        ONLY_EXPLOSION_FILTER = new CustomFilter<EntityInstance>() {
            public boolean accept(EntityInstance data) {
                return data.getEntityId() == GdxOneWorldContext.ID_EXPLOSION;
            }
        };
        ONLY_MONSTER_FILTER = new CustomFilter<EntityInstance>() {
            public boolean accept(EntityInstance data) {
                return data.getDefinition() instanceof MonsterDefinition;
            }

            public int compare(ClusterEntry<EntityInstance> a, ClusterEntry<EntityInstance> b) {
                MonsterEntityData monsterDataA = (MonsterEntityData) a.getValue().getData();
                MonsterEntityData monsterDataB = (MonsterEntityData) b.getValue().getData();
                return (int) Math.signum(monsterDataB.getOffset() - monsterDataA.getOffset());
            }
        };
        ONLY_TOWER_FILTER = new CustomFilter<EntityInstance>() {
            public boolean accept(EntityInstance data) {
                return data.getDefinition() instanceof TowerDefinition;
            }
        };
    }
}
