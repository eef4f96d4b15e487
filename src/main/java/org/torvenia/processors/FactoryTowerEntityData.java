/*
 * Factory tower state: seconds counted towards the next cash packet.
 */
package org.torvenia.processors;

import org.torvenia.IEntityData;

/**
 * Factory tower data
 */
final class FactoryTowerEntityData extends TowerEntityData implements IEntityData {
    float timeTillSpawn;
}
