/*
 * Holds one lazily created SoundPool and AudioManager for the app, used to read the ringer mode
 * and to play the system key click sound.
 */
package com.uzmap.pkg.device;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.util.SparseIntArray;

import com.evdavex.keyboard.SystemServices;

public final class SoundEffectPlayer {
	
	private final SoundPool soundPool;
	private final SparseIntArray soundIds = new SparseIntArray();
	private final Context context;
	private AudioManager audioManager;
	
	private static SoundEffectPlayer instance;
	
	
	/**
	 * Allows up to five streams at once. Before Lollipop the pool is built with the music stream
	 * type; on later versions it is built with media usage attributes.
	 */
	private SoundEffectPlayer(Context context) {
		this.context = context.getApplicationContext();
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		} else {
			SoundPool.Builder builder = new SoundPool.Builder();
			builder.setMaxStreams(5);
			AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
			attrBuilder.setUsage(AudioAttributes.USAGE_MEDIA);
			attrBuilder.setContentType(AudioAttributes.CONTENT_TYPE_MUSIC);
			builder.setAudioAttributes(attrBuilder.build());
			soundPool = builder.build();
		}
	}
	
	public static SoundEffectPlayer getInstance(Context context) {
		if (instance == null) {
			instance = new SoundEffectPlayer(context);
		}
		return instance;
	}
	
	/**
	 * Creates the shared instance if needed, so the first context passed here or to getInstance is
	 * the one that is kept.
	 */
	public static int getRingerMode(Context context) {
		SoundEffectPlayer player = getInstance(context);
		AudioManager am = player.getAudioManager();
		int ringerMode = am.getRingerMode();
		return ringerMode;
	}
	
	private AudioManager getAudioManager() {
		if (audioManager == null) {
			audioManager = SystemServices.getAudioManager(context);
		}
		return audioManager;
	}
	
	/** 点击的时候播放系统默认声音 */
	public void playClickSound() {
		// Exceptions from playing the effect are printed and swallowed, so a click never fails the
		// caller.
		try {
			getAudioManager().playSoundEffect(AudioManager.FX_KEY_CLICK);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
}
