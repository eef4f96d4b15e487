/*
 * Creates an entity's data object and advances the entity by a time delta.
 */
package org.torvenia;

public interface IEntityProcessor
{
    IEntityData create(EntityInstance entity);
    
    void process(EntityInstance entity, float delta);
}
