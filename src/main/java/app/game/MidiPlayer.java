/*
 * Loads a MIDI sequence from a URL into the system sequencer and opens it during construction.
 * play starts playback with the stored loop count, rewind moves back to tick zero, and dispose
 * closes the sequencer. Any failure while loading is written to the log and leaves sequencer null,
 * which makes play, rewind and dispose skip the sequencer.
 */
package app.game;

import java.net.URL;

import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.Sequencer;


public final class MidiPlayer
{
	private Sequence sequence = null;
	private Sequencer sequencer = null;
	private int loopCount = 0;

	public MidiPlayer( URL soundFile, int id ) 
	{
		this.loopCount = Sequencer.LOOP_CONTINUOUSLY;
		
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
			sequencer = null;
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
				sequencer.setLoopCount( Sequencer.LOOP_CONTINUOUSLY );
			
			sequencer.start();
		}
	}

	/**
	 * Like play, a no-op if loading failed.
	 */
	public final void rewind() 
	{
		if( sequencer != null ) sequencer.setTickPosition( 0 );
	}
        
	public final void dispose() 
	{ 
		sequence = null;
		if( sequencer != null ) sequencer.close();
		sequencer = null;
	}   
}
