package org.torvenia.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Scaling;

/**
 * Abstract overlay for a menu. Provides functionality to transition to another menu.
 */
public abstract class AbstractMenuOverlay extends AbstractOverlay {
    /** Ratio of horizontal space buttons occupy */
    final static float BUTTON_WIDTH_RATIO = 0.4f;
    /** Ratio of horizontal space title occupies */
    final static float TITLE_WIDTH_RATIO = 0.6f;

    /** Padding on each side (for buttons) */
    final static Value PADDING_LEFT = new Value.Fixed(50f);
    final static Value PADDING_RIGHT = PADDING_LEFT;
    final static Value PADDING_TOP = new Value.Fixed(15f);
    final static Value PADDING_BOTTOM = PADDING_TOP;

    final static Value SPEAKER_BUTTON_SIZE = new Value.Fixed(100f);
    final static Value SPEAKER_BUTTON_PADD = new Value.Fixed(150f);

    /** Gap between headline and buttons */
    final static Value HEADLINE_GAP = new Value.Fixed(25f);

    private final OverlayManager mManager;
    private boolean mSlideIn;
    private final Table mTable;
    private final Table mButtons;

    public AbstractMenuOverlay(final OverlayManager manager) {
        mManager = manager;

        // The title's scaling is fit, so the image keeps its proportions inside the cell.
        Image title = new Image();
        title.setDrawable(manager.loadDrawable("menu/title.png"));
        title.setScaling(Scaling.fit);

        // initTable runs inside this constructor, before the subclass's field initialisers and
        // constructor body. It must not rely on subclass fields.
        mButtons = new Table();

        // build table
        initTable(mButtons);

        // figure out aspect ratio of title from image
        float aspectRatio = title.getDrawable().getMinHeight() / title.getDrawable().getMinWidth();

        mTable = new Table();
        mTable.center(); // center elements
        // Height follows width. For example, a 600x200 title has ratio 1/3, so on a 1000-wide
        // table it is 600 wide and 200 high.
        mTable.add(title).width(Value.percentWidth(TITLE_WIDTH_RATIO, mTable)).height(Value.percentWidth(aspectRatio * TITLE_WIDTH_RATIO, mTable));
        mTable.row().padTop(HEADLINE_GAP);
        // The buttons take at least 40% of the table width.
        mTable.add(mButtons).minWidth(Value.percentWidth(BUTTON_WIDTH_RATIO, mTable));

        // set background
        mTable.setBackground(new ViewportTextureRegionDrawable(manager.load("menu/menu.png")));

        // fill this screen
        mTable.setFillParent(true);

        // music toggle
        final ImageButton button = new ImageButton(getManager().loadDrawable("ui/speaker_off.png"), getManager().loadDrawable("ui/speaker_off.png"), getManager().loadDrawable("ui/speaker_on.png"));
        // The checked image is speaker_on, so checked means music is enabled. The button starts in
        // the current setting.
        button.setChecked(manager.application.isMusicEnabled());
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The button's own listener was added first and has already toggled the state, so
                // isChecked holds the new value.
                getManager().application.setMusicEnabled(button.isChecked());
            }
        });

        mTable.right();
        // The speaker button goes in the same row as the buttons table, after it.
        mTable.add(button).maxSize(SPEAKER_BUTTON_SIZE).padBottom(SPEAKER_BUTTON_PADD);
    }

    /**
     * Call this method from a button listener to transition to the next menu overlay.
     *
     * @param overlay The new overlay to slide to
     */
    final protected void slideToMenu(final AbstractMenuOverlay overlay) {
        // Set on the target before switching, so its onShow knows to slide in.
        overlay.mSlideIn = true;

        // move out current menu, then switch to the next menu
        mButtons.addAction(Actions.sequence(
                Actions.moveBy(-Gdx.graphics.getWidth(), 0f, 0.33f /* 330ms */),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // switch after animation is done
                        getManager().setOverlay(overlay);
                    }
                })
        ));
    }

    @Override
    final void onShow(AbstractOverlay prev) {
        // if we slide to this menu from another menu
        if (mSlideIn && (prev instanceof AbstractMenuOverlay)) {
            // init off screen (by one screen in positive x direction)
            mButtons.setVisible(false);
            // The buttons stay hidden until the instant move off screen has run, so they are never
            // drawn at their final spot before sliding in.
            float width = Gdx.graphics.getWidth();

            // and then move in
            mButtons.addAction(Actions.sequence(
                    Actions.moveBy(width, 0f, 0f),
                    Actions.show(),
                    Actions.moveBy(-width, 0f, 0.33f /* 330ms */)
            ));
        }
    }

    protected final OverlayManager getManager() {
        return mManager;
    }

    @Override
    final Actor getRootActor() {
        return mTable;
    }

    /**
     * Override to initialize a table to show when this menu comes up.
     *
     * @param table The table to show
     */
    protected abstract void initTable(Table table);
}
