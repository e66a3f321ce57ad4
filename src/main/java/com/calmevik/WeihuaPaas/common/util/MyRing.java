/*
 * Plays sounds through one shared static MediaPlayer and one shared SoundPool. mediaStart and
 * playSystemMusic first stop any existing player, then build a new one, choose the audio stream by
 * device model, prepare it and start it. On any failure they release the player and leave the
 * field null, and stop() tears the player down. Short sounds go through the pool, where
 * getLoadPool caches resource-to-sound ids so each resource is loaded once and poolPayler plays
 * from that cache.
 */
package com.calmevik.WeihuaPaas.common.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;

import com.calmevik.WeihuaPaas.interfaces.WeiHuaPaaSInterface;

import java.util.HashMap;

public class MyRing {
	  private static MediaPlayer player;
	  private static SoundPool pool;
	  /**
	   * Maps a resource id to its SoundPool sound id; loadPool fills it.
	   */
	  private static HashMap<Integer, Integer> poolHashMap = new HashMap<Integer,Integer>();
	  /**
	   * Returns the existing player even if it was created for another resource.
	   */
	  public synchronized static MediaPlayer getMedia(Context context,int resId){
	        if(player == null)
	        {
	            player = MediaPlayer.create(context, resId);
	        }
	        return player;
	    }
	  public static void mediaStart(Context context,int resId,boolean IsLoop){
		  if (player!=null) {
			stop(context);
		}
		  player = new MediaPlayer();
		  try {
			  AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			  // One specific Build.MODEL value plays on the music stream with ringtone mode; every
			  // other model uses the ring stream with normal mode.
			  if(Build.MODEL.equals("GT-N7108D")){
				  player.setAudioStreamType(AudioManager.STREAM_MUSIC);
				  audioManager.setMode(AudioManager.MODE_RINGTONE);
		        }else{
		        	player.setAudioStreamType(AudioManager.STREAM_RING);
		        	audioManager.setMode(AudioManager.MODE_NORMAL);
		        }
			// The resource URI is built on a fixed package name, with resId as the path.
			player.setDataSource(context,Uri.parse("android.resource://com.weihua.superphone/" + resId));
		} catch (Exception e) {
			e.printStackTrace();
			// A player without a source can't play: it is released instead of started.
			player.release();
			player = null;
			return;
		}
		  player.setLooping(IsLoop);
		  try {
			player.prepare();
		} catch (Exception e) {
			e.printStackTrace();
			player.release();
			player = null;
			return;
		}
		  player.start();
	  }
	  public static void stop(Context context){
	        if(player != null)
	        {
	            player.stop();
	            player.reset();
	            player.release();
	            player = null;
	        }
	    }
	  
	  public static SoundPool getPool(){
		  if (pool==null) {
			  // Allows up to 10 simultaneous streams on the system stream.
			  pool= new SoundPool(10, AudioManager.STREAM_SYSTEM, 10);
		  }
		  return pool;
	  }
	  public static int loadPool(Context context,int resId){
		  try {
			  if (pool==null) {
				  pool= new SoundPool(10, AudioManager.STREAM_SYSTEM, 10);
			  }
			  int soundId=pool.load(context, resId, 1);
			  poolHashMap.put(resId, soundId);
			  return soundId;
		} catch (Exception e) {
			return -1;
		}
		
	  }
//	  获取声音ID
	  public static int getLoadPool(Context context,int resId){
		  if (pool==null) {
			  pool= new SoundPool(10, AudioManager.STREAM_SYSTEM, 10);
		  }
		  if (poolHashMap.containsKey(resId)) {
			  return poolHashMap.get(resId);
		  }else{
			  int soundId=loadPool(context,resId);
			  try {
				// A fresh load runs asynchronously, so the 300 ms pause gives it time before the
				// caller plays; cached ids return at once. A failed load returns -1 and is not
				// cached.
				Thread.sleep(300);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			  return soundId;
		  }
		  
	  }
	  
	  public static void poolPayler(Context context,int resId){
		 int soundId=getLoadPool(context, resId);
		if (soundId!=-1) {
			// Plays once at full volume on both channels, with priority 0, no loop and normal
			// rate.
			pool.play(soundId, 1, 1, 0, 0 ,1);
		}
	  }
	  public static void playSystemMusic(Context context){
		  if (player!=null) {
			stop(context);
		}
		  player = new MediaPlayer();
			try {
				// Uses the user's default ringtone, which loops until stop is called.
				player.setDataSource(context,RingtoneManager.getActualDefaultRingtoneUri(context,RingtoneManager.TYPE_RINGTONE));
			} catch (Exception e) {
				// No default ringtone: the player is released instead of started.
				player.release();
				player = null;
				return;
			}
			AudioManager audioManager = (AudioManager)WeiHuaPaaSInterface.getAppContext().getSystemService(Context.AUDIO_SERVICE);
	        if(Build.MODEL.equals("GT-N7108D")){
	        	player.setAudioStreamType(AudioManager.STREAM_MUSIC);
	        	audioManager.setMode(AudioManager.MODE_RINGTONE);
	        }else{
	        	player.setAudioStreamType(AudioManager.STREAM_RING);
	        	audioManager.setMode(AudioManager.MODE_NORMAL);
	        }
			player.setLooping(true);
			try {
				player.prepare();
			} catch (Exception e) {
				e.printStackTrace();
				player.release();
				player = null;
				return;
			}
			player.start();
	  }
}
