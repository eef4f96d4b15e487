/*
 * Renderer whose render call draws nothing, so any entity given it stays unseen on screen.
 */
package org.torvenia.renderers;

import org.torvenia.EntityInstance;
import org.torvenia.IEntityRenderer;
import org.torvenia.RenderContext;

public class InvisibleRenderer implements IEntityRenderer {
    @Override
    public void render(RenderContext renderContext, EntityInstance instance) {
	// render, but do nothing
    }
}
