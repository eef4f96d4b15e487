/*
 * Makes a factory tower drop a cash packet each time its timer, which only advances while a round
 * runs, passes the fire rate; the packet's value is the tower's damage.
 */
package org.torvenia.processors;

import org.torvenia.EntityInstance;
import org.torvenia.GdxOneWorldContext;
import org.torvenia.IEntityData;
import org.torvenia.IEntityProcessor;
import org.torvenia.Map;
import org.torvenia.TowerDefinition;

public class FactoryTowerEntityProcessor implements IEntityProcessor {
    @Override
    public IEntityData create(EntityInstance entity) {

        return new FactoryTowerEntityData();
    }

    @Override
    public void process(EntityInstance entity, float dt) {
        FactoryTowerEntityData data = entity.getData();
        TowerDefinition definition = (TowerDefinition) entity.getDefinition();
        Map map = entity.getMap();
        if (map.getWorld().isRoundRunning()) {
            data.timeTillSpawn += dt;
        }

        if (data.timeTillSpawn > definition.rateOfFire) {
            // Reset to zero, so any time beyond rateOfFire is dropped rather than carried into the
            // next interval.
            data.timeTillSpawn = 0;

            EntityInstance cashPacket = map.createEntity(GdxOneWorldContext.ID_CASH_DROP);
            cashPacket.setPosition(entity);

            CashPacketEntityData cashPacketData = cashPacket.getData();
            // Links the packet to this tower, which its processor needs as the anchor for its
            // flight.
            cashPacketData.setCreator(entity, definition.damage);
        }
    }
}
