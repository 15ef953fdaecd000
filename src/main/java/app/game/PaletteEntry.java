/*
 * Pairs a map color with the tile index it stands for; TileLayer.loadMap matches pixel RGB against
 * color to find that index.
 */
package app.game;

import java.awt.Color;

public final class PaletteEntry
{
	private int index;
	private Color color;
	
	public PaletteEntry( int index, Color color )
	{
		this.index = index;
		this.color = color;
	}

	public final Color getColor() { return this.color; }

	public final int getIndex() { return this.index; }
}
