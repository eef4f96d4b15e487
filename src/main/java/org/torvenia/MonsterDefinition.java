package org.torvenia;

import java.util.Arrays;
import java.util.Random;

public class MonsterDefinition extends EntityDefinition {

    public static final int MAXIMAL_COLLISION_RADIUS = 30;
    public static final int MINIMAL_COLLISION_DIAMETER = 20;
    private static final short[] EMPTY = new short[0];

    /** The collision radius. */
    public float radius = MAXIMAL_COLLISION_RADIUS * 0.75f;

    /**
     * Sum of the strongest levels of all included monsters, together with the levels those monsters include
     * themselves. 0 means the monster includes no other monsters.
     */
    public int includedLevels;

    public short[] includedMonsters = EMPTY;

    /**
     * Ascending start levels of the layers this monster can appear in. Must never be empty.
     */
    public int[] layers = { 1 };

    /**
     * Relative adjustments to movement speed, per layer. Multipliers, not absolute speeds. Must have the same size as
     * {@link #layers}.
     */
    public float[] layerSpeed = { 1.0f };

    /** Whether the monster has a movement direction. */
    public boolean hasDirection;

    public MonsterDefinition(IEntityProcessor processor, IEntityRenderer renderer, int layer) {
        super(processor, renderer, -10000 + layer, false);
    }

    public int getWeakestLevel() {
        return layers[0];
    }

    public int getStrongestLevel() {
        return layers[layers.length - 1];
    }

    /**
     * Sets the {@link #layers}. {@link #layerSpeed} must be changed to fit the new values, too.
     *
     * @param layers Ascending layer start levels
     */
    public MonsterDefinition setLayers(int... layers) {
        // Stores the caller's array as given, so layers must be ascending and non-empty.
        this.layers = layers;
        return this;
    }

    /**
     * Binary search over the ascending layer starts. An exact match gives that start's index,
     * otherwise the insertion point. Example: with layers {1, 5, 10}, level 5 gives 1 and level 7
     * gives 2.
     */
    public int getLayerOfLevel(int level) {
        int index = Arrays.binarySearch(layers, level);
        if (index < 0) {
            index = -index - 1;
        }
        return index;
    }

    public float getRelativeSpeed(int level) {
        return layerSpeed[getLayerOfLevel(level)];
    }

    /**
     * Sets {@link #layerSpeed}.
     *
     * @param speeds Speed, relative to a normal monster
     */
    public MonsterDefinition setLayerSpeed(float... speeds) {
        layerSpeed = speeds;
        return this;
    }

    public MonsterDefinition setIncludedMonsters(final GdxOneWorldContext ctx, short... inc) {
        includedMonsters = inc;
        includedLevels = 0;
        for (short monster : inc) {
            // Each id must resolve to a MonsterDefinition already registered in ctx. The sum is
            // computed once here, so later changes to the included definitions are not reflected.
            MonsterDefinition def = (MonsterDefinition) ctx.getDefinition(monster);
            includedLevels += def.getStrongestLevel() + def.includedLevels;
        }
        return this;
    }

    public MonsterDefinition setHasDirection() {
        hasDirection = true;
        return this;
    }

    public MonsterDefinition setRadius(float r) {
        radius = r;
        return this;
    }

    /**
     * Picks a random possible layer for this monster, given the maximal level including all included levels.
     *
     * @param random Random number generator
     * @param maximal The maximal possible level
     * @return The index of a random possible layer.
     * @throws IllegalArgumentException If the maximal level is too low for this monster.
     */
    public int getRandomPossibleLayer(Random random, final int maximal) {
        // The level budget left once the included monsters are paid for. Example: maximal 20 and
        // includedLevels 8 leave k = 12.
        int k = maximal - includedLevels;
        if (k < getWeakestLevel()) {
            throw new IllegalArgumentException();
        }
        int maxIndex = layers.length;
        // Layers starting above k are cut off: the layer of k + 1 is the first of them. If k
        // reaches the strongest start, every layer stays eligible.
        if (k < getStrongestLevel()) {
            maxIndex = getLayerOfLevel(k + 1);
        }
        // The result is a layer index in [0, maxIndex), not a level.
        return random.nextInt(maxIndex);
    }
}
