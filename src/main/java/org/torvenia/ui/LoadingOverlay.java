package org.torvenia.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Value;

/**
 * Shows the progress of the asset manager while the assets load. It loads nothing through the
 * manager itself: a synchronous load would wait for every asset queued before it.
 */
public class LoadingOverlay extends AbstractOverlay {
    private final Table mTable;
    private final ProgressBar mProgressBar;
    private final Label mLabel;

    public LoadingOverlay(OverlayManager manager) {
        mTable = new Table(manager.getSkin());
        mTable.setFillParent(true);

        mProgressBar = new ProgressBar(0f, 1f, 0.01f, false, manager.getSkin());
        mLabel = new Label("", manager.getSkin());
        setProgress(0f);

        mTable.center();
        mTable.add(mProgressBar).width(Value.percentWidth(0.6f, mTable));
        mTable.row();
        mTable.add(mLabel).padTop(15f);
    }

    /**
     * @param progress The loaded part, from 0 to 1
     */
    public void setProgress(float progress) {
        mProgressBar.setValue(progress);
        mLabel.setText("Loading " + (int) (progress * 100) + "%");
    }

    @Override
    Actor getRootActor() {
        return mTable;
    }
}
