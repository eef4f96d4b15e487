/*
 * Draws one entity instance using the shared render context.
 */
package org.torvenia;

public interface IEntityRenderer
{
    void render(RenderContext ctx, EntityInstance instance);
}
