/*
 * Main menu overlay that fills the inherited button table with three padded text buttons and
 * routes their clicks to the application. Deathmatch goes through map selection before a
 * single-player game is started. Join Multiplayer hands over to the application directly, and Your
 * Ranking slides to a ranking overlay. The back key asks for confirmation before the application
 * is finished.
 */
package org.torvenia.ui;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class MenuOverlay extends AbstractMenuOverlay {

    public MenuOverlay(OverlayManager manager) {
        super(manager);
    }

    @Override
    protected void initTable(Table buttons) {

        final OverlayManager manager = getManager();
        TextButton singlePlayerButton = new TextButton("Deathmatch", manager.getSkin());
        singlePlayerButton.getLabelCell().pad(PADDING_TOP, PADDING_LEFT, PADDING_BOTTOM, PADDING_RIGHT);

        TextButton multiplayerButton = new TextButton("Join Multiplayer", manager.getSkin());
        multiplayerButton.getLabelCell().pad(PADDING_TOP, PADDING_LEFT, PADDING_BOTTOM, PADDING_RIGHT);

        TextButton rankingButton = new TextButton("Your Ranking", manager.getSkin());
        rankingButton.getLabelCell().pad(PADDING_TOP, PADDING_LEFT, PADDING_BOTTOM, PADDING_RIGHT);

        singlePlayerButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The game is not started here; map selection calls back with the chosen map id,
                // which the lobby turns into a single-player game that is then started.
                manager.application.openMapSelection(new MapSelectOverlay.OnMapSelectedListener() {
                    @Override
                    public void onMapSelected(short id) {
                        manager.application.startGame(manager.application.getLobby().createSinglePlayer(id));
                    }
                });
            }
        });

        rankingButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                slideToMenu(new RankingMenuOverlay(getManager()));
            }
        });

        multiplayerButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                manager.application.startMultiPlayer();
            }
        });


        buttons.add(singlePlayerButton).expandX().fillX();
        buttons.row();
        // Unlike the first row's expandX(), expand() here also claims spare vertical space for
        // these cells.
        buttons.add(multiplayerButton).expand().fillX();
        buttons.row();
        buttons.add(rankingButton).expand().fillX();
    }

    @Override
    public void onBackPressed() {
        // Quitting only happens through the Yes button of the confirmation dialog; No just closes
        // it.
        getManager().askForQuitGame(new Runnable() {
            @Override
            public void run() {
                getManager().application.finishApplication();
            }
        });

    }


}
