/*
 * A mutable int, zero until set; Sprite uses arrays of them as animation frames.
 */
package app.game;

public final class IntValue
{
	private int value;
	
	public IntValue() { this.value = 0; }
	
	public final void setValue( int value ) { this.value = value; }

	public final int getValue() { return this.value; }
}
