/*
 * Drawable that draws a texture region spinning about the centre of its slot at 180 degrees per
 * second, with the angle kept between 0 and 360.
 */
package org.torvenia.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;

/*
*   This is a Drawable that rotates when rendered.
*
* */
class RotatingTextureRegionDrawable extends BaseDrawable {

    private float mRotation;
    private final TextureRegion mRegion;

    RotatingTextureRegionDrawable(TextureRegion region) {
        mRegion = region;
    }

    @Override
    public void draw(Batch batch, float x, float y, float width, float height) {
        super.draw(batch, x, y, width, height);

        // The angle advances on every draw call, e.g. 3 degrees at a 1/60 s frame delta.
        mRotation += Gdx.graphics.getDeltaTime()*180;
        mRotation %= 360;

        batch.draw(mRegion, x, y,
                width/2, height/2,
                width, height,
                1, 1, mRotation);
    }

}
