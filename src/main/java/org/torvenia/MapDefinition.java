package org.torvenia;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import org.torvenia.renderers.WeakTextureReference;

/**
 * The map definition defines the size, the path, the money settings and the background of a map.
 *
 * @see GdxOneWorldContext
 */
public class MapDefinition {
  
	/**
     * The map texture.
     */
    public WeakTextureReference mapImage;
    /**
     * The start money.
     */
    public int mapStartMoney;
    /**
     * The map round finished money.
     */
    public int mapRoundFinishedMoney;
    /**
     * The leaderboard of the map.
     */
    public String mapLeaderboard;
    /**
     * The map path.
     */
    public MapPath mapPath;
    /**
     * The width of the map in pixels.
     */
    public final int width;
    /**
     * The height of the map in pixels.
     */
    public final int height;
    /**
     * This shader is used for the background.
     */
    public ShaderProgram backgroundShader;

    /**
     * The default constructor. The map width is set to {@link org.torvenia.Map#WIDTH} and the height is
     * set to {@link org.torvenia.Map#HEIGHT}.
     */
    public MapDefinition() {
        // Every definition gets the fixed map size that Map uses for bounds and drawing.
        this.width = Map.WIDTH;
        this.height = Map.HEIGHT;
    }

    /**
     * This method set the {@link org.torvenia.MapDefinition#backgroundShader} to the given {@code provider}.
     *
     * @param provider the provider
     * @return {@code this}
     */
    public MapDefinition setBackgroundShader(ShaderProgram provider) {
        // A null shader makes Map.render draw the background texture plainly. Returns this so
        // calls can be chained.
        this.backgroundShader = provider;
        return this;
    }
}
