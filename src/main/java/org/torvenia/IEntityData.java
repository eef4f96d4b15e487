/*
 * Serializable per-entity state that is written to and read from JSON, with a dispose hook.
 */
package org.torvenia;

import com.badlogic.gdx.utils.JsonValue;

import java.io.Serializable;

public interface IEntityData
  extends Serializable
{
    JsonValue write();

    void read(JsonValue data);
    
    void dispose();
}
