/*
 * Plays the game's sound effects through a shared SoundPool and its day or night background music
 * through a MediaPlayer, all held in static fields. init must run first, since it creates the pool
 * and the map from SoundEffect to loaded sample ids that playEffect and playLoop look up. Each
 * play or stop call also checks the matching GamePrefs flag, so turning a preference off silences
 * that kind of sound without touching the pool.
 */
package com.telsaza.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.telsaza.main.GamePrefs;
import com.telsaza.main.R;

import java.io.IOException;
import java.util.HashMap;

public final class SoundManager
{
	private static SoundPool soundPool;
	/**
	 * Holds only the effects loaded in init; an effect that was not loaded has no entry.
	 */
	private static HashMap soundIds;
	private static float effectVolume;
	private static float musicVolume;
	private static int loopStream;
	private static int lastEffectStream;
	/**
	 * Guards against starting a second Katushka loop while one is running; stopLoop clears it.
	 */
	private static boolean loopPlaying = false;
	private static MediaPlayer musicPlayer;

	public static void playLoop()
    {		
		if ( GamePrefs.katushkaEnabled )
		{
			if ( !loopPlaying )
			{
				loopPlaying = true;
				// Loop count -1 repeats the sample until stopLoop stops this stream by its saved
				// id.
				loopStream = soundPool.play(
					(Integer) soundIds.get( SoundEffect.Katushka ),
					effectVolume, effectVolume, 1, -1, 1 );
			}
		}
    }  
	
	@SuppressWarnings("deprecation")
	public static void playBackgroundMusic(Context aContext, boolean aDay)
    {
    	if (GamePrefs.musicEnabled)
    	{
    		if (aDay)
    		{
    			// Any earlier track is stopped and released first, so only one player exists at a
    			// time.
    			if (musicPlayer != null)
    			{
    				try { musicPlayer.stop(); } catch (Exception ex) {};
    				musicPlayer.release();
    			}
				musicPlayer = MediaPlayer.create(aContext, R.raw.day);
				musicPlayer.setVolume(musicVolume, musicVolume);
    			musicPlayer.setLooping(true);
				try { musicPlayer.prepare(); }
				catch (IllegalStateException e) { e.printStackTrace(); }
				catch (IOException e) { e.printStackTrace(); }
				try { musicPlayer.start(); } catch (Exception ex) {};
    		}
    		else 
    		{
    			if (musicPlayer != null)
    			{
    				try { musicPlayer.stop(); } catch (Exception ex) {};
    				musicPlayer.release();
    			}
				musicPlayer = MediaPlayer.create(aContext, R.raw.night);
				musicPlayer.setVolume(musicVolume, musicVolume);
    			musicPlayer.setLooping(true);
				try { musicPlayer.prepare(); }
				catch (IllegalStateException e) { e.printStackTrace(); }
				catch (IOException e) { e.printStackTrace(); }
				try { musicPlayer.start(); } catch (Exception ex) {};
    		}
    	}
    	else
    	{
			// With music off, any player is released and dropped, so a later enable creates a
			// fresh one.
			if (musicPlayer != null)
			{
				musicPlayer.release();
				musicPlayer = null;
			}
    	}
    }  

    public static void init( Context aContext, boolean aSounds, boolean aKatushka)
    {
    	musicVolume = 0.2f;
    	effectVolume = 1f;
    	soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 100);
    	soundIds = new HashMap();

    	if (aSounds)
    	{
	    	soundIds.put( SoundEffect.Message, soundPool.load(
	    			aContext, R.raw.message, 1 ) );    		

	    	soundIds.put( SoundEffect.Crash, soundPool.load(
	    			aContext, R.raw.breakspin, 1 ) );    		

	    	soundIds.put( SoundEffect.Pluh, soundPool.load(
	    			aContext, R.raw.plush, 1 ) );    		

	    	soundIds.put( SoundEffect.Pokl, soundPool.load(
	    			aContext, R.raw.poklpopl, 1 ) );    		

	    	soundIds.put( SoundEffect.SpinMah, soundPool.load(
	    			aContext, R.raw.spinmah, 1 ) );    		

	    	soundIds.put( SoundEffect.Click, soundPool.load(
	    			aContext, R.raw.click, 1 ) );    		

	    	soundIds.put( SoundEffect.DinDin, soundPool.load(
	    			aContext, R.raw.din, 1 ) );    		

	    	soundIds.put( SoundEffect.Fish, soundPool.load(
	    			aContext, R.raw.fish, 1 ) );    		

	    	soundIds.put( SoundEffect.CrashLes, soundPool.load(
	    			aContext, R.raw.leskabreak, 1 ) );    		

	    	soundIds.put( SoundEffect.Kassa, soundPool.load(
	    			aContext, R.raw.kassa, 1 ) );    		
    	}
    	// The Katushka sample is loaded only when aKatushka is set, independently of aSounds.
    	if ( aKatushka )
    	{
	    	soundIds.put( SoundEffect.Katushka, soundPool.load(
	    			aContext, R.raw.katushka, 1) );    		    		
    	}
    	// -1 marks that no effect has played yet; playEffect overwrites it with each new stream
    	// id.
    	lastEffectStream = -1;
    }
    
    public static void playEffect( SoundEffect aEffect )
    {
    	if (GamePrefs.effectsEnabled)
    	{
    		// Plays once (loop 0) at full effect volume; aEffect must have been loaded in init for
    		// the map lookup to yield an id.
    		lastEffectStream = soundPool.play(
    				(Integer) soundIds.get( aEffect ),
    				effectVolume, effectVolume, 1, 0, 1 );
    	}
    }

    public static void stopLoop()
    {
    	if ( GamePrefs.katushkaEnabled && loopPlaying )
		{
			loopPlaying = false;
			try { soundPool.stop(loopStream); } catch (Exception ex) {};
		}
    }
    
    public static void stopMusic()
    {
    	if (GamePrefs.musicEnabled && musicPlayer != null)
    	{
			try { musicPlayer.stop(); } catch (Exception ex) {};
			musicPlayer.release();
    	}
    }
    
    public static void release()
	{
		// Intentionally empty: the sound pool is not released here.
	}
}
