package org.torvenia.ui;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;

/*
*  Draws the texture scaled to fill the slot, keeping its aspect ratio
*  and centering it.
*
* */
class ViewportTextureRegionDrawable extends BaseDrawable {

    private TextureRegion mRegion;

    ViewportTextureRegionDrawable(TextureRegion region) {
        mRegion = region;
    }

    @Override
    public void draw(Batch batch, float x, float y, float width, float height) {
        super.draw(batch, x, y, width, height);

        // calculate the scale factor
        Texture texture = mRegion.getTexture();

        float fW = width / mRegion.getRegionWidth();
        float fH = height / mRegion.getRegionHeight();

        // Max means the image covers the whole slot and overflows it along one axis. For example,
        // a 100x50 region in a 200x200 slot gives scale 4 and a size of 400x200. Then x0 is -100,
        // so it overhangs 100 on each side.
        float scale = Math.max(fW, fH);

        // new scaled size
        float w = mRegion.getRegionWidth()*scale;
        float h = mRegion.getRegionHeight()*scale;

        // offset of the texture inside the slot
        float x0 = width/2 - 0.5f*w;
        float y0 = height/2 - 0.5f*h;

        batch.draw(texture, x + x0, y + y0, w, h);

    }

}
