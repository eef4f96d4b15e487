/*
 * Receives the hit points a tower's shots take from monsters.
 */
package org.torvenia.processors;

public interface IHitCounter {
    void increaseHitCounter(int delta);
    int getHitCounter();
}
