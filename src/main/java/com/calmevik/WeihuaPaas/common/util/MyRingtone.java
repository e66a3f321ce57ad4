package com.calmevik.WeihuaPaas.common.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import com.calmevik.weihua.sua.MyAudioMng;

import java.io.FileDescriptor;
import java.io.IOException;

/**
 * Wraps one MediaPlayer. The source, stream type, volume and looping are kept in fields so every
 * reopen applies them again.
 */
public class MyRingtone {
    private static String TAG = "MyRingtone";

    private Context mContext;
    private MediaPlayer mAudio;
    private AudioManager mAudioManager;
    private Uri mUri;
    private FileDescriptor mFileDescriptor;
    private AssetFileDescriptor mAssetFileDescriptor;
    private boolean mLooping = false;
    private float m_leftVolme = -1,m_rightVolme = -1;
    private int mStreamType = AudioManager.STREAM_RING;
    MyRingtone(Context context){
          mContext = context;
          mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
          // Each new instance sets the audio mode and full volume before any source is opened.
          MyAudioMng.setAudioMode(AudioManager.MODE_RINGTONE);
          setStreamToVolme();
    }
    /**
     * Set the stream type for this ringtone. If a player is already open,
     * it is reopened with the new stream type.
     * @param streamType The audio stream type to be used
     */
    public void setStreamType(int streamType) {
       mStreamType = streamType;
       if (mAudio != null) {
           try {
               openMediaPlayer();
           } catch(IOException e) {
               Log.w(TAG, "Couldn't set the stream type", e);
           }
       }
    }
    void setStreamToVolme(){
    	 m_leftVolme = 1;
         m_rightVolme = m_leftVolme;
         setVolume(m_leftVolme, m_rightVolme);
    }
    /**
     * Gets the stream type for this ringtone.
     *
     * @return The audio stream type used
     */
    public int getStreamType() {
       return mStreamType;
    }

    /**
     * Releases any old player, then takes the first source set in the order Uri, FileDescriptor,
     * AssetFileDescriptor. Throws if none is set, and then leaves no player. Volume, stream and
     * looping are applied before prepare.
     */
    private void openMediaPlayer() throws IOException {
           // Reclaim old MediaPlayer
           if (mAudio != null) {
               mAudio.release();
           }

           mAudio = new MediaPlayer();
           try {
               if (mUri != null) {
                   mAudio.setDataSource(mContext, mUri);
               } else if (mFileDescriptor != null) {
                   mAudio.setDataSource(mFileDescriptor);
               } else if (mAssetFileDescriptor != null) {
                   // A negative declared length means the whole file, so offset and length are not
                   // passed.
                   if (mAssetFileDescriptor.getDeclaredLength() < 0) {
                       mAudio.setDataSource(mAssetFileDescriptor.getFileDescriptor());
                   } else {
                       mAudio.setDataSource(
                               mAssetFileDescriptor.getFileDescriptor(),
                               mAssetFileDescriptor.getStartOffset(),
                               mAssetFileDescriptor.getDeclaredLength());
                   }
               } else {
                   throw new IOException("No data source set.");
               }
               // -1 means no volume was set, so the player keeps its default.
               if(m_leftVolme>-1&&m_rightVolme>-1){
            	   mAudio.setVolume(m_leftVolme, m_rightVolme);
               }
               mAudio.setAudioStreamType(mStreamType);
               mAudio.setLooping(mLooping);
               mAudio.prepare();
           } catch (IOException | RuntimeException e) {
               // A player that failed to open is released, so none is left unprepared.
               mAudio.release();
               mAudio = null;
               throw e;
           }
    }

    /**
     * Earlier sources are not cleared, so a Uri set before still takes priority over this
     * descriptor.
     */
    void open(FileDescriptor fd) throws IOException {
           mFileDescriptor = fd;
           openMediaPlayer();
    }

    void open(AssetFileDescriptor fd) throws IOException {
           mAssetFileDescriptor = fd;
           openMediaPlayer();
    }

    void open(Uri uri) throws IOException {
           mUri = uri;
           openMediaPlayer();
    }

    /**
     * Opens the player lazily. If that fails, play is silent. It also stays silent while the
     * stream volume is 0.
     */
    public void play() {
           if (mAudio == null) {
               try {
                   openMediaPlayer();
               } catch(Exception e) {
                   Log.e(TAG, "play() caught ", e);
                   mAudio = null;
               }
           }

           if (mAudio != null && mAudioManager.getStreamVolume(mStreamType) != 0) {
               mAudio.start();
           }
    }

    /**
     * Releases the player; the next play() reopens from the stored source.
     */
    public void stop() {
           if (mAudio != null) {
               mAudio.stop();
               try {
                   mAudio.reset();
               } catch (Exception e) {
               }
               try {
                   mAudio.release();
               } catch (Exception e) {
               }
               mAudio = null;
           }
    }

    public boolean isPlaying() {
           return mAudio != null && mAudio.isPlaying();
    }
    /**
     * Returns whether this ringtone is looping.
     *
     * @return true if the ringtone is looping
     */
    public boolean isLooping() {
       return mLooping;
    }
    /**
     * Sets whether this ringtone is looping.
     *
     * @param looping true to loop the ringtone
     */
   public void setLoop(boolean looping) {
       mLooping = looping;
       if (mAudio != null) {
           mAudio.setLooping(mLooping);
       }
   }
   /**
    * Sets the volume on this MediaPlayer.
    *  @param leftVolume  Left volume scalar
    * @param rightVolume Right volume scalar
    */
   public void setVolume(float leftVolume, float rightVolume) {
       m_leftVolme = leftVolume;
       m_rightVolme = rightVolume;
       if (mAudio != null) {
           mAudio.setVolume(leftVolume, rightVolume);
       }
   }
   public MediaPlayer getMediaPlayer(){
 	  if (mAudio!=null) {
         return mAudio;
      }
 	return null;
   }
   public static MyRingtone getRingtone(Context context, Uri uri) {
       return getRingtone(context, uri, -1);
   }
   /**
    * A negative streamType keeps STREAM_RING. Returns null on failure instead of throwing. Stream
    * type is set before open, so no reopen happens.
    */
   public static MyRingtone getRingtone(Context context, Uri uri, int streamType) {
       try {
    	   MyRingtone r = new MyRingtone(context);
           if(streamType >= 0) {
               r.setStreamType(streamType);
           }
           r.open(uri);
           return r;
       } catch (Exception ex) {
           Log.e(TAG, "Failed to open ringtone " + uri, ex);
       }

       return null;
   }
   public static MyRingtone getRingtone(Context context, FileDescriptor fd) {
       return getRingtone(context, fd, -1);
   }
   public static MyRingtone getRingtone(Context context, FileDescriptor fd, int streamType) {
       try {
    	   MyRingtone r = new MyRingtone(context);
           if(streamType >= 0) {
               r.setStreamType(streamType);
           }
           r.open(fd);
           return r;
       } catch (Exception ex) {
           Log.e(TAG, "Failed to open ringtone FileDescriptor");
       }

       return null;
   }
}
