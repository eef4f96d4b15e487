/*
 * Gun tower state: countdown to the next shot and a count of hit points dealt, saved alongside the
 * base tower's price.
 */
package org.torvenia.processors;

import com.badlogic.gdx.utils.JsonValue;

/**
 * Gun tower data
 */
final class GunTowerEntityData extends TowerEntityData implements IHitCounter {
    float timeTillNextShot;
    private int hitcounter;

    @Override
    public JsonValue write() {
        JsonValue data = super.write();
        data.addChild("hitcounter", new JsonValue(hitcounter));
        return data;
    }

    @Override
    public void read(JsonValue data) {
        super.read(data);
        // Expects the key written by write; getInt throws if it is missing.
        this.hitcounter = data.getInt("hitcounter");
    }

    @Override
    public void increaseHitCounter(int delta) {
        hitcounter += delta;
    }

    @Override
    public int getHitCounter() {
        return hitcounter;
    }
}
