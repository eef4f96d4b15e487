/*
 * Entity definition for projectiles, fixed at layer 1000 and without network sync. Velocity
 * defaults to 750 and radius to 5.
 */
package org.torvenia;

public class BulletDefinition extends EntityDefinition
{
    public boolean hasDirection;
    public float velocity = 750f;
    public float radius = 5f;

    public BulletDefinition(IEntityProcessor processor, IEntityRenderer renderer)
    {
        super(processor, renderer, 1000, false);
    }

    /**
     * Each setter returns this, so a definition can be configured in one chained expression.
     */
    public BulletDefinition setHasDirection()
    {
        hasDirection = true;

        return this;
    }

    public BulletDefinition setRadius(float p_radius)
    {
        radius = p_radius;

        return this;
    }

    public BulletDefinition setVelocity(float p_velocity)
    {
        velocity = p_velocity;

        return this;
    }
}
