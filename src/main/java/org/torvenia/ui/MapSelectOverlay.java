/*
 * Shows one image per map id, from 0 to MAX_MAP_ID, in a single row over the menu background. A
 * click on a map passes its id to the listener set through setListener. That listener has to be
 * set before the first click, because clicked calls it without a null check.
 */
package org.torvenia.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Scaling;

import org.torvenia.GdxOneWorldContext;

/**
 * Shows every map side by side. Clicking one passes its id to the listener.
 */
public class MapSelectOverlay extends AbstractOverlay {
    /** Ratio of horizontal space each map occupies */
    final static float MAP_WIDTH_RATIO = 0.3f;

    public interface OnMapSelectedListener {
        void onMapSelected(short id);
    }

    private final OverlayManager mManager;
    private final Table mTable;
    private OnMapSelectedListener mListener;

    public MapSelectOverlay(OverlayManager manager) {
        mManager = manager;

        mTable = new Table();
        mTable.setBackground(new ViewportTextureRegionDrawable(manager.load("menu/menu.png")));
        mTable.setFillParent(true);
        mTable.center();

        // No row() is called, so every map sits in the same row. Three maps at a ratio of 0.3 take
        // 90 percent of the width before padding.
        for (short id = 0; id <= GdxOneWorldContext.MAX_MAP_ID; id++) {
            // A final copy of the id is needed, because the loop variable keeps changing after the
            // listener captures it.
            final short mapId = id;
            final Image map = new Image(new TextureRegionDrawable(manager.context.getMapTexture(id)), Scaling.fit);
            map.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    mListener.onMapSelected(mapId);
                }
            });

            // Maps are 1024x768, so the height is three quarters of the width.
            mTable.add(map).width(Value.percentWidth(MAP_WIDTH_RATIO, mTable)).height(Value.percentWidth(0.75f * MAP_WIDTH_RATIO, mTable)).pad(10f);
        }
    }

    public void setListener(OnMapSelectedListener listener) {
        mListener = listener;
    }

    @Override
    public void onBackPressed() {
        // Back returns to the main menu without choosing a map.
        mManager.application.openMainMenu();
    }

    @Override
    Actor getRootActor() {
        return mTable;
    }
}
