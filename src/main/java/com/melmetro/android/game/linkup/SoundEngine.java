/*
 * Plays short effects and looping background music: the constructor loads nine raw clips into a
 * SoundPool and maps each SOUND_ constant to the pool's sound ID. playSound and the named helpers
 * play one clip at the music stream's current volume. Music goes through a single MediaPlayer that
 * playMusic replaces, with stopMusic releasing the previous one. Two flags gate sound and music
 * separately, and setEnableMusic also starts or stops music at once.
 */
package com.melmetro.android.game.linkup;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.util.HashMap;
import java.util.Random;

class SoundEngine {

    public static final int SOUND_EXPLOSION = 1;
    public static final int SOUND_CLICK = 2;
    public static final int SOUND_COUNTDOWN = 3;
    public static final int SOUND_HINT = 4;
    public static final int SOUND_DEADLINK = 5;
    public static final int SOUND_TIMEOUT = 6;
    public static final int SOUND_SELECT = 7;
    public static final int SOUND_DONE = 8;
    public static final int SOUND_START = 9;
    
    private Context mContext;

    private SoundPool soundPool;
    /**
     * Maps SOUND_ constants to the IDs that SoundPool.load returns; playSound looks its argument
     * up here.
     */
    private HashMap<Integer, Integer> soundPoolMap;

	private AudioManager mAudioManager;
	
	private MediaPlayer mPlayer;

    private boolean mEnableSound;
    private boolean mEnableMusic;

    SoundEngine(Context context) {
        this.mContext = context;
        mEnableSound = true;
        mEnableMusic = true;
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);        
        initSounds();
    }

    private void initSounds() {
        // Up to five clips may play at once on the music stream; the last argument is the source
        // quality.
        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        soundPoolMap = new HashMap<Integer, Integer>();

        soundPoolMap.put(SOUND_EXPLOSION, soundPool.load(mContext, R.raw.sound_explosion, 1));
        soundPoolMap.put(SOUND_CLICK, soundPool.load(mContext, R.raw.sound_click, 1));
        soundPoolMap.put(SOUND_COUNTDOWN, soundPool.load(mContext, R.raw.sound_countdown, 1));
        soundPoolMap.put(SOUND_HINT, soundPool.load(mContext, R.raw.sound_hint, 1));
        soundPoolMap.put(SOUND_DEADLINK, soundPool.load(mContext, R.raw.sound_deadlink, 1));
        soundPoolMap.put(SOUND_TIMEOUT, soundPool.load(mContext, R.raw.sound_timeout, 1));
        soundPoolMap.put(SOUND_SELECT, soundPool.load(mContext, R.raw.sound_select, 1));
        soundPoolMap.put(SOUND_DONE, soundPool.load(mContext, R.raw.sound_done, 1));
        soundPoolMap.put(SOUND_START, soundPool.load(mContext, R.raw.sound_start, 1));
    }

    public void playSound(int sound) {
    	if (mEnableSound) {
    		// Scales playback by the music stream's own volume, e.g. level 6 of 15 gives 0.4 on
    		// both channels.
    		float streamVolumeCurrent = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            float streamVolumeMax = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        	float volume = streamVolumeCurrent / streamVolumeMax;
        	// Priority 1 and loop 0 play the clip once at the normal rate of 1.
        	soundPool.play(soundPoolMap.get(sound), volume, volume, 1, 0, 1f);
        }
    }

    public void playMusic(int music) {
    	if (mEnableMusic)
    	{
	    	// Releases any current player first so only one track plays and no earlier player
	    	// stays unreleased.
	    	stopMusic();
	    	// music is a raw resource ID such as the R.raw.music_ entries.
	    	mPlayer = MediaPlayer.create(mContext, music);
	    	mPlayer.setLooping(true);
	    	mPlayer.start();
    	}
    }
    
    void stopMusic() {
        // Releasing and then nulling makes repeated calls harmless.
        if ( mPlayer != null ) mPlayer.release();
        mPlayer = null;
    }

    public void setEnableSound(boolean enabled)
    {
    	mEnableSound = enabled;
    }
    
    public void setEnableMusic(boolean enabled)
    {
    	mEnableMusic = enabled;
    	
    	// Enabling starts a random track at once; disabling stops the current one.
    	if ( enabled )
    	{
    		playRandomMusic();
    	}
    	else
    	{
    		stopMusic();
    	}
    }
    
    public void menuBackgroundMusic()
    {
    	// Uses a fixed menu track, still gated by mEnableMusic through playMusic.
    	playMusic(R.raw.music_six_little_ducks);
    }
    
    public void playRandomMusic() {
    	// Stops the current track even when music is disabled, in which case playMusic then starts
    	// nothing.
    	stopMusic();
    	
    	Random random = new Random();
    	
    	// nextInt(10) gives 0..9, matching the ten cases, so a track is always chosen.
    	int rnd = random.nextInt(10);

    	switch(rnd) {
    	
    	case 0:
    		playMusic(R.raw.music_twelve_days_of_christmas);
    		break;
    		
    	case 1:
    		playMusic(R.raw.music_do_you_ears_hang_low);
    		break;
    		
    	case 2:
    		playMusic(R.raw.music_if_all_the_raindrops);
    		break;
    		
    	case 3:
    		playMusic(R.raw.music_oh_susanna);
    		break;
    		
    	case 4:
    		playMusic(R.raw.music_old_macdonald_a_farm);
    		break;
    		
    	case 5:
    		playMusic(R.raw.music_wheels_on_the_bus);
    		break;
    		
    	case 6:
    		playMusic(R.raw.music_o_sole_mio);
    		break;
    		
    	case 7:
    		playMusic(R.raw.music_itsy_bitsy_spider);
    		break;
    		
    	case 8:
    		playMusic(R.raw.music_baa_baa_black_sheep);
    		break;
    		
    	case 9:
    		playMusic(R.raw.music_oh_my_darling_clementine);
    		break;
    	}   	
    }
    
    /**
     * Each named helper maps one game event to its SOUND_ constant, and all are gated by
     * mEnableSound.
     */
    public void explode() {
    	playSound(SOUND_EXPLOSION);
    }
    
    public void click() {
    	playSound(SOUND_CLICK);
    }

	public void countdown() {
    	playSound(SOUND_COUNTDOWN);
	}

	public void hint() {
    	playSound(SOUND_HINT);
	}

	public void deadlink() {
    	playSound(SOUND_DEADLINK);
	}

	public void timeout() {
    	playSound(SOUND_TIMEOUT);
	}

	public void select() {
    	playSound(SOUND_SELECT);
	}

	public void done() {
    	playSound(SOUND_DONE);
	}
	
	public void start() {
    	playSound(SOUND_START);
	}
}
