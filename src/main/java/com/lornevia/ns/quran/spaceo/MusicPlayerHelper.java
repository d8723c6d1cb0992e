/*
 * Plays one audio source at a time through a single MediaPlayer and reports when playback ends.
 * setStreamSong and setStreamSong1 each release any previous player, build a new one, prepare the
 * given path and register the completion callback. payStreamSong then starts playback only if that
 * preparation succeeded. The two setters differ only in which listener the callback calls, the
 * field or the argument.
 */
package com.lornevia.ns.quran.spaceo;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Handler;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class MusicPlayerHelper {

	MediaPlayer mediaPlayer;
	/**
	 * True only after setDataSource and prepare both succeeded for the current player. It is set
	 * back to false on any failure.
	 */
	boolean isPreparing = false;

	public Context mContext;

	SuraComplitionListner mComplitionListner;

	public MusicPlayerHelper(Context context) {
		mContext = context;
	}

	public void setStreamSong(String pathStr, final SuraComplitionListner suraCompleteListener) {
		mComplitionListner = suraCompleteListener;
		if (mediaPlayer != null)
			mediaPlayer.release();
		mediaPlayer = getMediaPlayer(mContext);
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		prepare(pathStr);
		mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
			public void onCompletion(MediaPlayer arg0) {
				// Reads the field when playback completes, so it calls whichever listener was
				// stored last.
				mComplitionListner.onSuraCompletePaying();
			}
		});
	}

	public void setStreamSong1(String pathStr, final SuraComplitionListner suraCompleteListener) {
		mComplitionListner = suraCompleteListener;
		if (mediaPlayer != null)
			mediaPlayer.release();
		mediaPlayer = getMediaPlayer(mContext);
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		prepare(pathStr);
		mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
			public void onCompletion(MediaPlayer arg0) {
				// Calls the listener passed to this call, even if the field has changed since.
				suraCompleteListener.onSuraCompletePaying();
			}
		});
	}

	private void prepare(String pathStr) {
		try {
			mediaPlayer.setDataSource(pathStr);
			// prepare blocks the calling thread until the source is ready.
			mediaPlayer.prepare();
			isPreparing = true;
		} catch (Exception e) {
			isPreparing = false;
			e.printStackTrace();
		}
	}

	public void payStreamSong() {
		try {
			if (isPreparing)
				mediaPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * A player must already exist, because mediaPlayer is null before the first setStreamSong
	 * call. pausePlaying has the same requirement.
	 */
	public boolean isPlaying() {
		return mediaPlayer.isPlaying();
	}

	/**
	 * The player is released, but the reference is kept. A new setStreamSong call is needed before
	 * playing again.
	 */
	public void stopPlaying() {
		try {
			if (mediaPlayer != null) {
				mediaPlayer.stop();
				mediaPlayer.release();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void pausePlaying() {
		mediaPlayer.pause();
	}
	
	// Attaches a SubtitleController through reflection, where the platform provides one
	static MediaPlayer getMediaPlayer(Context context) {
		// Exceptions from the reflective steps below are swallowed, and the plain player is still
		// returned.
		MediaPlayer mp = new MediaPlayer();
		
		try {
			Class<?> cMediaTimeProvider = Class.forName( "android.media.MediaTimeProvider" );
			Class<?> cSubtitleController = Class.forName( "android.media.SubtitleController" );
			Class<?> iSubtitleControllerAnchor = Class.forName( "android.media.SubtitleController$Anchor" );
			Class<?> iSubtitleControllerListener = Class.forName( "android.media.SubtitleController$Listener" );
		
			// The controller is built with a null time provider and a null listener.
			Constructor constructor = cSubtitleController.getConstructor(new Class[]{Context.class, cMediaTimeProvider, iSubtitleControllerListener});
		
			Object subtitleInstance = constructor.newInstance(context, null, null);
		
			Field f = cSubtitleController.getDeclaredField("mHandler");
		
			f.setAccessible(true);
			try {
				// new Handler() binds to the calling thread's looper. Without a looper it throws,
				// and the outer catch handles that.
				f.set(subtitleInstance, new Handler());
			}
			catch (IllegalAccessException e) { return mp; }
			finally {
				// Restores the field's access flag whether or not the set succeeded.
				f.setAccessible(false);
			}
		
			Method setsubtitleanchor = mp.getClass().getMethod("setSubtitleAnchor", cSubtitleController, iSubtitleControllerAnchor);
		
			// Attaches the controller with a null anchor.
			setsubtitleanchor.invoke(mp, subtitleInstance, null);
		}
		catch (Exception e) {} // do nothing
		
		return mp;
	}

	/**
	 * Callback fired when the prepared source plays to its end.
	 */
	public interface SuraComplitionListner {
		public void onSuraCompletePaying();

	}
}
