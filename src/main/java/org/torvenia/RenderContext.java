package org.torvenia;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.badlogic.gdx.utils.BooleanArray;
import com.badlogic.gdx.utils.Logger;

/**
 * Holds the SpriteBatch and ShapeRenderer used for drawing and provides access to them, including clipping and an
 * optional overlay circle.
 */
public class RenderContext {
	private final SpriteBatch batch;
	private final ShapeRenderer shapeRenderer;
	// data for ShapeRenderer
	private float circleR;
	private float circleG;
	private float circleB;
	private float circleA;
	private float circleX;
	private float circleY;
	private float circleRadius;
	// Camera reference, is used for calculating the scissors
	private Camera mCamera;
	private final Rectangle mClippingRect;
	private final Rectangle mTmpRect;
	// Whether each open beginClip pushed its scissors; an empty area pushes none.
	private final BooleanArray mClipsPushed;
	private final Vector3 mTmpA;
	private final Vector3 mTmpB;
	private final Logger LOGGER;

	public RenderContext() {
		batch = new SpriteBatch();
		shapeRenderer = new ShapeRenderer();
		mClippingRect = new Rectangle();
		mTmpRect = new Rectangle();
		mClipsPushed = new BooleanArray();
		mTmpA = new Vector3();
		mTmpB = new Vector3();
		LOGGER = new Logger("RenderContext");
	}

	public void drawEffect(ParticleEffect effect) {
		effect.draw(batch);
	}

	/**
	 * Sets the shader used by the sprite batch.
	 *
	 * @param shader The shader to use
	 */
	public void setShader(ShaderProgram shader) {
		batch.setShader(shader);
	}

	public void drawTexture(TextureRegion region, float x0, float y0, float w, float h) {
		batch.draw(region, x0, y0, w, h);
	}

	/**
	 * Maps a point through the batch transform and projection to window pixels, assuming the
	 * viewport covers the whole window. Example: normalized x of -1 becomes 0 and +1 becomes the
	 * width; z moves from [-1, 1] to [0, 1].
	 */
	private void project(final Vector3 v) {
		v.prj(batch.getTransformMatrix());
		v.prj(batch.getProjectionMatrix());
		float viewportX = 0.0f;
		float viewportY = 0.0f;
		float viewportWidth = Gdx.graphics.getWidth();
		float viewportHeight = Gdx.graphics.getHeight();
		v.x = viewportWidth * (v.x + 1) / 2 + viewportX;
		v.y = viewportHeight * (v.y + 1) / 2 + viewportY;
		v.z = (v.z + 1) / 2;
	}

	public void drawText(final BitmapFont font, final String text, float x, float y) {
		font.draw(batch, text, x, y);
	}

	/**
	 * Culling happens in window pixels against mClippingRect, so the clipping rectangle and the
	 * projected bounds must use the same space.
	 */
	public void drawSprite(final Sprite sprite) {
		// Only draw the sprite if its projected bounds overlap the clipping rectangle
		mTmpRect.set(sprite.getBoundingRectangle());
		mTmpA.set(mTmpRect.getX()                       , mTmpRect.getY()                        , 0.0f);
		mTmpB.set(mTmpRect.getX() + mTmpRect.getWidth() , mTmpRect.getY() + mTmpRect.getHeight() , 0.0f);
		project(mTmpA);
		project(mTmpB);
		mTmpRect.set(mTmpA.x, mTmpA.y, mTmpB.x-mTmpA.x, mTmpB.y-mTmpA.y);
		if (mClippingRect.overlaps(mTmpRect)) {
			sprite.draw(batch);
		}
	}

	public void dispose() {
		batch.dispose();
		shapeRenderer.dispose();
	}

	/**
	 * Both renderers get the same transform so that sprites and the overlay circle line up.
	 */
	public void setTransformMatrix(final Matrix4 transformationMatrix) {
		batch.setTransformMatrix(transformationMatrix);
		shapeRenderer.setTransformMatrix(transformationMatrix);
	}

	/**
	 * Calculates the scissors for the given area and pushes them onto the scissor stack.
	 */
	public void beginClip(float x, float y, float w, float h) {
		Rectangle scissors = new Rectangle();
		mClippingRect.set(x, y, w, h);
		// mCamera must already be set through setCamera. The area is given in batch coordinates
		// and converted to pixel scissors.
		ScissorStack.calculateScissors(mCamera, batch.getTransformMatrix() , mClippingRect, scissors);
		mClipsPushed.add(ScissorStack.pushScissors(scissors));
		// While a clip is active, culling falls back to the full window and the scissors do the
		// actual clipping. Every beginClip needs a matching endClip.
		mClippingRect.set(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
	}

	public void endClip() {
		if (mClipsPushed.pop()) {
			ScissorStack.popScissors();
		}
		// With the clip ended, culling falls back to the full window again.
		mClippingRect.set(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
	}

	public void setCamera(final Camera camera) {
		this.mCamera = camera;
		// The combined matrix serves as the projection for both renderers. The camera itself is
		// kept for the scissor calculation.
		final Matrix4 projectionMatrix = camera.combined;
		this.batch.setProjectionMatrix(projectionMatrix);
		shapeRenderer.setProjectionMatrix(projectionMatrix);
	}

	public void setCircle(float x, float y, float radius,
			float r, float g, float b, float a) {
		circleR = r;
		circleG = g;
		circleB = b;
		circleA = a;
		circleX = x;
		circleY = y;
		circleRadius = radius;
	}

	public void begin() {
		batch.begin();
		// The overlay is cleared each frame, so setCircle must be called between begin and end for
		// the circle to appear.
		circleRadius = 0;
		mClippingRect.set(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

	}

	public void end() {
		// The batch is ended before the shape renderer starts, so the circle is drawn on top of
		// all sprites.
		batch.end();
		// this will be only true when setCircle() was called with a positive radius
		if (circleRadius > 0) {
			Gdx.gl.glEnable(GL20.GL_BLEND);
			// using Blend mode GL_SRC_ALPHA GL_ONE_MINUS_SRC_ALPHA for the translucent overlay
			Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
			shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
			shapeRenderer.setColor(circleR, circleG, circleB, circleA);
			shapeRenderer.circle(circleX, circleY, circleRadius);
			shapeRenderer.end();
			Gdx.gl.glDisable(GL20.GL_BLEND);
		}
	}

}
