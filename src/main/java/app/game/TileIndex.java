/*
 * A mutable tile number, zero until set; TileLayer keeps one per map cell, or null for an empty
 * cell.
 */
package app.game;

public final class TileIndex
{
	private int index;
	
	public TileIndex() { this.index = 0; }
	
	public final void setIndex( int index ) { this.index = index; }
	
	public final int getIndex() { return this.index; }
}
