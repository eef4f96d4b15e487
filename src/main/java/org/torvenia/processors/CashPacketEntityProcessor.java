/*
 * Drives cash packets: create gives each a random direction, process flies it out from its tower
 * for one second and then lets it bob until it expires after 20 s, and clicked adds its value to
 * the map's cash and removes it.
 */
package org.torvenia.processors;

import org.torvenia.BulletDefinition;
import org.torvenia.EntityInstance;
import org.torvenia.IClickableProcessor;
import org.torvenia.IEntityData;
import org.torvenia.Map;
import org.torvenia.TowerDefinition;

public class CashPacketEntityProcessor implements IClickableProcessor {

    @Override
    public boolean clicked(EntityInstance entity, float x, float y) {

        BulletDefinition definition = (BulletDefinition) entity.getDefinition();
        boolean wasClicked = false;

        // A click within 2.5 times the definition's radius of the packet counts as collecting it.
        if (entity.distanceTo(x, y) < 2.5f * definition.radius) {
            Map map = entity.getMap();
            CashPacketEntityData cashData = entity.getData();
            map.increaseCash(cashData.getValue());
            entity.remove();
            wasClicked = true;
        }
        return wasClicked;
    }

    @Override
    public IEntityData create(EntityInstance entity) {

        CashPacketEntityData data = new CashPacketEntityData();
        // Each component is drawn from [-1, 1) independently and not normalised, so the flight
        // distance ranges from 0 to about 1.41 times the tower range.
        data.directionX = (float) (Math.random() * 2 - 1);
        data.directionY = (float) (Math.random() * 2 - 1);
        return data;
    }

    @Override
    public void process(EntityInstance entity, float dt) {
        CashPacketEntityData cashData = entity.getData();

        EntityInstance creator = cashData.getCreator();
        TowerDefinition creatorDefinition = (TowerDefinition) creator.getDefinition();

        cashData.time += dt;

        // moving the cash packet in the direction for 1.0 second
        // then for the remaining time it will be floating

        float kTime = Math.min(cashData.time, 1.0f);
        // Example: range 100, direction (0.5, -0.2) and time 0.5 give offset 50 and a position
        // (+25, -10) from the tower; after 1 s the offset stays at 100 and only the sine term
        // still moves it.
        float kOffset = kTime * creatorDefinition.range;
        float newX = creator.getPositionX() + cashData.directionX * kOffset;
        float newY = creator.getPositionY()
                + cashData.directionY * kOffset
                + 12 * (float) Math.sin(2 * (cashData.time - kTime));

        // Ensure that the cash packet will not get out of visible area
        newX = Math.min(Map.WIDTH, Math.max(0, newX));
        newY = Math.min(Map.HEIGHT, Math.max(0, newY));

        entity.setPosition(newX, newY);

        if (cashData.time > 20) {
            // the cash packet will be disappeared in 20 seconds
            entity.remove();
        }
    }
}
