/*
 * An entity processor that can also react to a click at a position.
 */
package org.torvenia;

public interface IClickableProcessor
  extends IEntityProcessor
{
    boolean clicked(EntityInstance inst, float x, float y);
}
