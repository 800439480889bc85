package unnamed;

/**
 * Callers pass the source x and y, then the destination x and y, then the width and height.
 */
public interface SpriteRenderer {

	public abstract void drawRegion(Object g, Object sprite, int ri, int rj, int i, int j, int w, int h);
	public abstract Object copyRegion(Object sprite, int i, int j, int w, int h, byte trans);
}
