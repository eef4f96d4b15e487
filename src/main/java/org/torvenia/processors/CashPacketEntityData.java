/*
 * State of one cash packet: its random drift direction, seconds alive, cash value and the tower
 * that dropped it.
 */
package org.torvenia.processors;

import com.badlogic.gdx.utils.JsonValue;

import org.torvenia.EntityInstance;
import org.torvenia.IEntityData;

/**
 * Data for cash packets
 */
final class CashPacketEntityData implements IEntityData {
    float directionX;
    float directionY;
    float time;

    public int getValue() {
        return value;
    }

    public EntityInstance getCreator() {
        return creator;
    }

    private int value;
    private EntityInstance creator;

    /**
     * process reads creator, so this must be called before the packet is first processed.
     */
    public void setCreator(final EntityInstance creator, int value) {
        this.creator = creator;
        this.value = value;
    }

    @Override
    public JsonValue write() {
        return null;
    }

    @Override
    public void read(JsonValue data) {

    }

    @Override
    public void dispose() {

    }
}
