/*
 * Holds the tuning values of a tower type as public fields with defaults. Each setter changes one
 * value and returns this, so a definition can be built in one chained expression. getDescription
 * derives its text from the current range, rate of fire and damage, so it reflects whatever
 * setters ran before it.
 */
package org.torvenia;

import org.torvenia.renderers.DefaultTowerRenderer;

public class TowerDefinition extends EntityDefinition {

    public static final int MAX_TOWER_RADIUS = 100;

    /**
     * Stays -1 until setUpdate assigns an id.
     */
    public short updateTowerId = -1;
    public float radius = 35;
    public float range = 300;
    public float rateOfFire = 3.5f;
    public float freezeTime;
    public int damage = 1;
    public int price = 100;
    /**
     * By default there is a single bullet, ID_BULLET.
     */
    public short[] bulletId = {
        GdxOneWorldContext.ID_BULLET
    };

    public int streak = 1;


    private String description;
    public boolean needsWater = false;

    public TowerDefinition(IEntityProcessor processor, DefaultTowerRenderer renderer) {
        super(processor, renderer, 10, true);
    }

    public TowerDefinition setNeedsWater(boolean b) {
        needsWater = b;
        return this;
    }

    /**
     * Adds to the current radius rather than replacing it, so order matters: addRadius(5) on the
     * default gives 40, and a later setRadius(30) overwrites that with 30.
     */
    public TowerDefinition addRadius(float r) {
        radius += r;
        return this;
    }

    public TowerDefinition setFreezeTime(float time) {
        freezeTime = time;
        return this;
    }

    public TowerDefinition setStreak(int s) {
        streak = s;
        return this;
    }

    public String getDescription() {
        // With the defaults this yields Range: 300.0, Rate of Fire: 3.5 and Damage: 1, since the
        // float fields print with a decimal point.
        return "Makes the tower even stronger:\n" + 
                "Range: " + range + "\n" + 
                "Rate of Fire: " + rateOfFire + "\n" + 
                "Damage: " + damage + "\n";
    }

    /**
     * When an array is passed as varargs, the field holds that same array, so later changes by the
     * caller show through here.
     */
    public TowerDefinition setBulletId(short... bulletId) {
        this.bulletId = bulletId;
        return this;
    }

    public TowerDefinition setDescription(final String text) {
        this.description = text;
        return this;
    }

    public TowerDefinition setPrice(int p) {
        this.price = p;
        return this;
    }

    public TowerDefinition setRateOfFire(final float rof) {
        rateOfFire = rof;
        return this;
    }

    public TowerDefinition setDamage(final int dmg) {
        this.damage = dmg;
        return this;
    }

    public TowerDefinition setUpdate(short id) {
        updateTowerId = id;
        return this;
    }

    public TowerDefinition setRange(int range) {
        this.range = range;
        return this;
    }

    public TowerDefinition setRadius(int radius) {
        this.radius = radius;
        return this;
    }


}
