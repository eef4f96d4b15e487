/*
 * Full-screen waiting overlay: a table filled to its parent shows the loading image over the menu
 * background, with a button below it to stop searching for games. The button and the back key both
 * open the main menu and tell the lobby to stop looking for games, so cancelling by either route
 * gives the same result.
 */
package org.torvenia.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Simple overlay that shows the "connecting..." icon with a cancel button.
 */
public class ConnectingOverlay extends AbstractOverlay {
    private final OverlayManager mManager;
    private final Table mTable;

    public ConnectingOverlay(OverlayManager manager) {
        mManager = manager;

        mTable = new Table(manager.getSkin());
        mTable.setBackground(new ViewportTextureRegionDrawable(manager.load("menu/menu.png")));
        mTable.setFillParent(true);

        // show connecting image
        final Image img = new Image();
        img.setDrawable(new RotatingTextureRegionDrawable(manager.load("menu/loading.png")));

        // cancel button
        final TextButton backButton = new TextButton("Cancel looking for players", manager.getSkin());
        // Padding on the label's cell enlarges the touch area: 15 above and below, 50 left and
        // right.
        backButton.getLabelCell().pad(15f, 50f, 15f, 50f); // for easier pressing
        backButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                mManager.application.openMainMenu();
                mManager.application.getLobby().stopLookingForGames();
            }
        });

        mTable.center();
        // The image gets a fixed 400 by 400 size, whatever the texture's own dimensions are.
        mTable.add(img).width(400f).height(400f);
        mTable.row();
        mTable.add(backButton).padTop(15f);
    }

    @Override
    public final void onBackPressed() {
        // same as cancel
        mManager.application.getLobby().stopLookingForGames();
        mManager.application.openMainMenu();
    }

    @Override
    public void dispose() {
        super.dispose();
    }

    @Override
    public Actor getRootActor() {
        return mTable;
    }
}
