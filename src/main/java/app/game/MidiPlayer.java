package app.game;

import java.net.URL;

import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.Sequencer;


/**
 * Plays a MIDI sequence; a load failure is logged and leaves the sequencer null, making play a
 * no-op.
 */
public final class MidiPlayer
{
	private Sequence sequence = null;
	private Sequencer sequencer = null;
	private int loopCount = 0;

	public MidiPlayer( URL soundFile, int id ) 
	{
		// -1 here makes play loop without end.
		this.loopCount = -1;
		
		try
		{
			sequence = MidiSystem.getSequence( soundFile );
			sequencer = MidiSystem.getSequencer();
			sequencer.setSequence( sequence );
			sequencer.open();
		}
		catch( Exception e )
		{
			TileLayer.writeLog( "Erro no carregamento do som " + soundFile + "\n" );
		}
	}
	
	public final void play() 
	{
		if( sequencer != null ) 
		{
			if( this.loopCount >= 0 )
			{
				sequencer.setLoopCount( this.loopCount );
			}
			else
				sequencer.setLoopCount( -1 );
			
			sequencer.start();
		}
	}

	/**
	 * Throws if loading failed, since sequencer is then null.
	 */
	public final void rewind() 
	{
		sequencer.setTickPosition( 0 );
	}
        
	public final void dispose() 
	{ 
		sequence = null;
		// Calling dispose twice throws, because sequencer is null after the first call.
		sequencer.close();
		sequencer = null;
	}   
}
