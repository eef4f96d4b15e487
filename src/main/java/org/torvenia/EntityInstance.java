/*
 * One entity on a map, holding its kind id, an integer position, a direction in radians and a
 * removal flag. Its behaviour and drawing are looked up by kind id through the map's context on
 * each call to step and draw. Its per-kind data is built once, by the kind's processor, in the
 * constructor. Removal only sets a flag for callers to read through isRemoved.
 */
package org.torvenia;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import java.io.Serializable;

public final class EntityInstance implements Serializable
{
    private final IEntityData mData;
    private final Map mMap;
    private final short mId;
    private final long mInstanceId;
    /**
     * Starts at half pi, facing along the positive y axis.
     */
    private float mRotation = MathUtils.HALF_PI;
    private int mPositionX, mPositionY;
    private boolean mRemoveFlag;

    public EntityInstance(Map map, short id, long instanceId)
    {
        mMap = map;
        mId = id;
        // The processor for this id creates the data with this instance passed in, so the data
        // object can refer back to its entity.
        mData = map.getContext().getTowerProcessor(id).create(this);
        mInstanceId = instanceId;
    }

    public long getInstanceId()
    {
        return mInstanceId;
    }

    public boolean isRemoved()
    {
        return mRemoveFlag;
    }

    /**
     * Only marks the entity; nothing here takes it off the map.
     */
    public void remove()
    {
        mRemoveFlag = true;
    }

    /**
     * Returns the data in the caller's type, so the caller must know the entity's data class.
     */
    @SuppressWarnings("unchecked")
    public <T extends IEntityData> T getData()
    {
        return (T) mData;
    }

    public void copyAlignmentFrom(EntityInstance entity)
    {
        setPosition(entity.getPositionX(), entity.getPositionY());
        setDirection(entity.getDirection());
    }

    public void setPosition(EntityInstance entityInstance)
    {
        setPosition(entityInstance.getPositionX(), entityInstance.getPositionY());
    }

    public void setPosition(float x, float y)
    {
        // The casts truncate toward zero, so 3.9 becomes 3 and -1.5 becomes -1. A move smaller
        // than one unit on an axis can be lost on each call.
        mPositionX = (int) x;
        mPositionY = (int) y;
    }

    public final EntityDefinition getDefinition()
    {
        // Resolved through the map's context on every call rather than cached.
        return mMap.getContext().getDefinition(mId);
    }

    public final void walk(float distance)
    {
        final float rot = getDirection();
        // Moves along the facing direction: at direction 0, walk(10) adds 10 to x.
        float x = (float) Math.cos(rot) * distance;
        float y = (float) Math.sin(rot) * distance;

        setPosition(getPositionX() + x, getPositionY() + y);
    }

    public final void walkSidewards(float distance)
    {
        final float rot = getDirection();
        // Moves at right angles to the facing. With the default direction of half pi, sin is 1 and
        // -cos is 0, so walkSidewards(10) adds 10 to x.
        float x = (float) Math.sin(rot) * distance;
        float y = (float) -Math.cos(rot) * distance;

        setPosition(getPositionX() + x, getPositionY() + y);
    }

    public float getDirection()
    {
        return mRotation;
    }

    public void setDirection(float radians)
    {
        mRotation = radians;
    }

    public final float distanceTo(EntityInstance entity)
    {
        return distanceTo(entity.getPositionX(), entity.getPositionY());
    }

    public float distanceTo(float x, float y)
    {
        final float dx = x - mPositionX;
        final float dy = y - mPositionY;

        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    public final void lookAt(EntityInstance entity)
    {
        lookAt(entity.getPositionX(), entity.getPositionY());
    }

    public void lookAt(float x, float y)
    {
        final float dx = (x - mPositionX);
        final float dy = (y - mPositionY);

        // When the target sits exactly on this entity, the direction is left unchanged; atan2(0,
        // 0) would set it to 0.
        if (dx != 0 || dy != 0)
            setDirection((float) Math.atan2(dy, dx));
    }

    public void setPosition(Vector2 position)
    {
        setPosition(position.x, position.y);
    }

    public int getPositionX()
    {
        return mPositionX;
    }

    public int getPositionY()
    {
        return mPositionY;
    }

    public final Map getMap()
    {
        return mMap;
    }

    public short getEntityId()
    {
        return mId;
    }

    public void draw(RenderContext batch)
    {
        // The renderer here, like the processor in step, is fetched by kind id from the map's
        // context on each call.
        mMap.getContext().getTowerRenderer(mId).render(batch, this);
    }

    public void step(float delta)
    {
        mMap.getContext().getTowerProcessor(mId).process(this, delta);
    }
}
