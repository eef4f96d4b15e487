/*
 * Base data for towers, holding the price and saving it as a JSON object that subclasses extend
 * with their own fields.
 */
package org.torvenia.processors;

import com.badlogic.gdx.utils.JsonValue;

import org.torvenia.IEntityData;

/**
 * Base class for tower's data
 */
public abstract class TowerEntityData implements IEntityData {
    private int mPrice;

    @Override
    public void dispose() {

    }

    @Override
    public JsonValue write() {
        JsonValue value = new JsonValue(JsonValue.ValueType.object);
        value.addChild("price", new JsonValue(mPrice));
        return value;
    }

    @Override
    public void read(JsonValue data) {
        mPrice = data.getInt("price");
    }

    /**
     * Adds to the stored price rather than replacing it; two calls with 50 and 30 leave 80.
     */
    public final void setPrice(int cash) {
        mPrice += cash;
    }

    public final int getPrice() {
        return mPrice;
    }
}
