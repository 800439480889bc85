/*
 * Draws part of an image onto a graphics target, or copies a transformed region of an image.
 */
package unnamed;

public interface SpriteRenderer {

	public abstract void drawRegion(Object g, Object image, int x_src, int y_src, int x_dest, int y_dest, int width, int height);
	public abstract Object copyRegion(Object image, int x, int y, int width, int height, byte transform);
}
