package org.torvenia;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Random;

import org.torvenia.processors.MonsterEntityData;

/**
 * Creates the monsters of each round and spawns them on the maps over the time of the round.
 */

public class MapRound implements Serializable {
  
	
  
  
  static final boolean DEBUG = false;
    private static final double KILLS_TO_CASH = 2.5D;
    private final int mStartMoney;
    private final int mRoundFinishedMoney;
    private int mRound;
    private int mRoundSpawnedEntities;
    private float mRoundTime;
    private float mRoundStartTime;
    private RoundItem mRoundList;

    public MapRound(int startMoney, int roundFinishedMoney) {
        this.mStartMoney = startMoney;
        this.mRoundFinishedMoney = roundFinishedMoney;
       
        this.beginNewGame();
    }

    public final int getRoundFinishedMoney() {
        return this.mRoundFinishedMoney;
    }

    public void beginNewGame() {
        this.mRound = 0;
        this.mRoundTime = 0.0F;
    }

    /**
     * Returns whether a round is running or not.
     *
     * @return {@code true} if a round is running
     */
    public boolean isRunning() {
        // Round time keeps running below zero. A round with monsters still queued is neither
        // running nor ready for a new one.
        return this.mRoundTime > 0.0F;
    }

    /**
     * Returns whether a new round can start or not.
     *
     * @return {@code true} if new round can start
     */
    public boolean canStartNewRound() {
        return !this.isRunning() && this.mRoundList == null;
    }

    /**
     * Initializes the round timer and creates the monsters of the next round.
     */
    public void startRound(GdxOneWorldContext context) {
        if (!this.canStartNewRound()) {
            throw new IllegalStateException();
        } else {
            // Every round spreads its spawns over 15 seconds.
            this.mRoundStartTime = 15.0F;
            this.mRoundTime = this.mRoundStartTime;
            this.mRoundSpawnedEntities = 0;
            ++this.mRound;
            this.mRoundList = createNewRound(context, this.mRound);
        }
    }

    private static int difficulty(int round) {
        int h = round + 1;
        // Example: round 1 gives 20 + 4 * 2 * 2 = 36 and round 0 gives 24. Past round 50 a quartic
        // term is added.
        double result = 20 + h * h * 4;
        if (round > 50) {
            result += Math.pow(round - 50, 4.0D) * 0.5D;
        }

        return (int) result;
    }

    public int getStartMoney() {
        return this.mStartMoney;
    }

    public double getMoneyValue(int roundNumber, int levels) {
        // Rounds above 45 are paid as round 45. The value is the levels' share of the round
        // difficulty, times its growth over the previous round, times 2.5, e.g. round 1 with 36
        // levels gives 36 / 36 * (36 - 24) * 2.5 = 30.
        roundNumber = Math.min(roundNumber, 45);
        int difficulty = difficulty(roundNumber);
        int growth = difficulty - difficulty(roundNumber - 1);
        return ((double) levels / difficulty * growth * KILLS_TO_CASH);
    }

    private static RoundItem createNewRound(GdxOneWorldContext context, int round) {
        RoundItem item = null;
        int difficulty = difficulty(round);
        // Example: round 1 caps each monster at 36 / 20 + 1 = 2 levels.
        int maxDifficultyPerMonster = difficulty / 20 + 1;
        // The fixed seed makes a given round number produce the same monster list from the same
        // definitions.
        Random random = new Random(51966L);
        short[] list = GdxOneWorldContext.MONSTER_DEFINITIONS;
        ArrayList<Short> ids = new ArrayList<>(list.length);

        int i;
        MonsterDefinition def;
        for (i = 0; i < list.length; ++i) {
            def = (MonsterDefinition) context.getDefinition(list[i]);
            if (def.includedLevels + def.getWeakestLevel() <= maxDifficultyPerMonster) {
                ids.add(list[i]);
            }
        }

        if (ids.isEmpty()) {
            throw new IllegalStateException();
        } else {
            for (i = 0; i < difficulty; ) {
                int maximal = Math.min(maxDifficultyPerMonster, difficulty - i);
                Collections.shuffle(ids, random);
                Iterator<Short> idIterator = ids.iterator();

                while (idIterator.hasNext()) {
                    short defId = idIterator.next();
                    def = (MonsterDefinition) context.getDefinition(defId);
                    if (def.includedLevels + def.getWeakestLevel() <= maximal) {
                        RoundItem newItem = new RoundItem(context, defId, def.getRandomPossibleLayer(random, maximal));
                        // Items are prepended, so the spawn order is the reverse of creation.
                        newItem.next = item;
                        item = newItem;
                        // Adds total levels until the round difficulty is reached or passed.
                        i += newItem.totalLevels;
                        break;
                    }
                }
            }

            return item;
        }
    }

    /**
     * Returns the round NOT numbered from 1.
     * <p/>
     * This basically means that this method could return {@code 0}...
     *
     * @return the round
     */
    public int getRound() {
        return this.mRound;
    }

    /**
     * Returns the round number which means this method returns <em>always</em> a value which is greater than {@code 0}.
     *
     * @return the round number
     * @see #getRound()
     */
    public int getRoundNumber() {
        return Math.max(1, this.mRound);
    }

    /**
     * Gives a notify to the round to check the timer state.
     *
     * @param delta   the time since the last call of this method
     * @param targets the maps
     */
    public void step(float delta, Map[] targets) {
        if (!this.canStartNewRound()) {
            this.mRoundTime -= delta;
            int difficulty = difficulty(this.mRound);
            // Fraction of the round elapsed, above 1 once time is over. Example: difficulty 36 at
            // 7.5 of 15 seconds spawns while fewer than 18 levels are out, and the rest follow
            // once time runs out.
            float roundOffset = (this.mRoundStartTime - this.mRoundTime) / this.mRoundStartTime;

            while (this.mRoundSpawnedEntities < (float) difficulty * roundOffset && this.mRoundList != null) {
                RoundItem item = this.mRoundList;
                this.mRoundList = item.next;

                // Each item spawns on every map with the same id and level.
                for (Map m : targets) {
                    EntityInstance monster = m.createEntity(item.id);
                    MonsterEntityData data = monster.getData();
                    data.setInitialLevel(this.mRound, item.initialLevel);
                }

                this.mRoundSpawnedEntities += item.totalLevels;
            }

        }
    }

    private static class RoundItem implements Serializable {
        final short id;
        final int initialLevel;
        final int totalLevels;
        RoundItem next;

        /**
         * layer indexes def.layers, and totalLevels adds def.includedLevels to that initial level.
         */
        public RoundItem(GdxOneWorldContext context, short id, int layer) {
            MonsterDefinition def = (MonsterDefinition) context.getDefinition(id);
            this.id = id;
            this.initialLevel = def.layers[layer];
            this.totalLevels = this.initialLevel + def.includedLevels;
        }
    }
}
