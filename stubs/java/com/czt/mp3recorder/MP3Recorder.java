/*
 * Stand-in for mp3recorder's MP3Recorder (com.czt.mp3recorder), which can't be had: the microphone and
 * the LAME encoder are a device. While recording, a background thread writes silent MPEG-1 Layer III
 * frames (48 kHz mono, 32 kbit/s: 96 bytes per 24 ms frame) to the file, as many as the recording time
 * on the system clock (SystemClock.elapsedRealtime) covers, so players and the upload see a valid MP3
 * file of the recording's length. The recorded sound is silence, so its volume is 0.
 */
package com.czt.mp3recorder;

import android.os.SystemClock;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MP3Recorder {
    private static final String TAG = "MP3Recorder";
    private static final int FRAME_MILLIS = 24;
    /** Header FFFB 14 C0: MPEG-1 Layer III, no CRC, 32 kbit/s, 48 kHz, no padding, mono; the rest zero = silence. */
    private static final byte[] SILENT_FRAME = new byte[96];

    static {
        SILENT_FRAME[0] = (byte) 0xFF;
        SILENT_FRAME[1] = (byte) 0xFB;
        SILENT_FRAME[2] = (byte) 0x14;
        SILENT_FRAME[3] = (byte) 0xC0;
    }

    private final File mRecordFile;
    private volatile boolean mIsRecording = false;
    private Thread mWriter;

    public MP3Recorder(File recordFile) {
        mRecordFile = recordFile;
    }

    public void start() throws IOException {
        if (mIsRecording) {
            return;
        }
        final FileOutputStream out = new FileOutputStream(mRecordFile);
        final long startTime = SystemClock.elapsedRealtime();
        mIsRecording = true;
        mWriter = new Thread("mp3-recorder") {
            @Override
            public void run() {
                long written = 0;
                try {
                    boolean recording = true;
                    while (recording) {
                        // Read the flag before the clock, so the last pass covers the time up to stop().
                        recording = mIsRecording;
                        long frames = (SystemClock.elapsedRealtime() - startTime) / FRAME_MILLIS;
                        for (; written < frames; written++) {
                            out.write(SILENT_FRAME);
                        }
                        if (recording) {
                            Thread.sleep(FRAME_MILLIS);
                        }
                    }
                } catch (IOException | InterruptedException e) {
                    Log.e(TAG, "write failed: " + e);
                } finally {
                    try {
                        out.close();
                    } catch (IOException e) {
                        Log.e(TAG, "close failed: " + e);
                    }
                }
            }
        };
        mWriter.start();
    }

    public int getVolume() {
        return 0;
    }

    /** Stops recording; the file is complete when this returns. */
    public void stop() {
        mIsRecording = false;
        if (mWriter != null) {
            try {
                mWriter.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            mWriter = null;
        }
    }
}
