/*
 * Immutable description shared by all entities of one kind: the processor that updates them, the
 * renderer that draws them, a draw layer, and whether they are network synced.
 */
package org.torvenia;

import java.util.Comparator;

public class EntityDefinition
{
    public static final Comparator<EntityInstance> LAYER_COMPARATOR = new Comparator<EntityInstance>()
    {
        @Override
        public int compare(EntityInstance lhs, EntityInstance rhs)
        {
            // The subtraction is negative when lhs has the lower layer, so the comparator sorts
            // lower layers first.
            return lhs.getDefinition().layer - rhs.getDefinition().layer;
        }
    };

    public final IEntityProcessor processor;
    public final IEntityRenderer renderer;
    public final int layer;
    public final boolean networkSync;

    public EntityDefinition(IEntityProcessor p_processor, IEntityRenderer p_renderer, int layer, boolean networkSync)
    {
        this.processor = p_processor;
        this.renderer = p_renderer;
        this.layer = layer;
        this.networkSync = networkSync;
    }
}
