/*
 * Plays MP3 audio through the JLayer decoder, from a resource path, from a stream, or by voicing
 * text one character at a time from per-pinyin clips. Every playSound overload leads into the
 * stream version. That version opens a bitstream and an audio device, decodes frames through play
 * and decodeFrame, and closes both in finally. The static NO_SOUND flag stops playTextSound and
 * playSound(String).
 */
package com.px.view;

import com.chen.pinyin.PinyinDb;
import com.chen.pinyin.PinyinMp3;
import com.chen.util.IOTool;
import com.chen.util.Log;

import java.io.InputStream;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.JavaLayerException;
import javazoom.jl.decoder.SampleBuffer;
import javazoom.jl.player.AudioDevice;
import javazoom.jl.player.JavaSoundAudioDevice;

public class MPlayer {
	private static final String TAG="MPlayer";
	public static boolean NO_SOUND=false;
	
	public static boolean playTextSound(String txt){
		if(NO_SOUND||txt==null)
			return false;
		Log.d(TAG, "playTextSound %s", txt);
		int size=txt.length();
		char c;
		for(int i=0;i<size;i++){
			c=txt.charAt(i);
			switch(c){
				case ' ':
				case '，':
				case ',':
					// Spaces and commas become a 100 ms pause and sentence punctuation a 200 ms
					// pause instead of a sound.
					IOTool.safeSleep(100);
					break;
				case '。':
				case '!':
				case '?':
					IOTool.safeSleep(200);
					break;
				default:{
					int index=PinyinDb.getPinyinIndex(c);
					InputStream in=PinyinMp3.getMp3(index);
					if(in!=null) {
						// Each character clip is read for 12 frames, but only frames 3 to 12 are
						// sent to the device, skipping the first two.
						playSound(in,3, 12);
						IOTool.safeClose(in);
					}else
						Log.w(TAG, "not found sound %s", String.valueOf(txt.charAt(i)));
				}
			}
		}
		return true;
	}
	
	public static boolean playSound(String url) {
		if(NO_SOUND)
			return false;
		try{
			Log.d(TAG, "playSound %s", url);
			InputStream in=MPlayer.class.getResourceAsStream(url);
			if(in!=null) {
				try{
					return playSound(in);
				}finally {
					in.close();
				}
			}else
				Log.w(TAG, "not found sound %s",url);
		}catch(Throwable e){
			Log.e(TAG, e);
		}
		return false;
	}
	
	public static boolean playSound(InputStream in) {
		return playSound(in, 0, Integer.MAX_VALUE);
	}
	
	public static boolean playSound(InputStream raw,int start,int count) {
		if(raw!=null) {
			Bitstream bitstream = null;
			AudioDevice audio = null;
			try {
			    bitstream = new Bitstream(raw);
				audio = new JavaSoundAudioDevice();
		        Decoder decoder = new Decoder();
		        audio.open(decoder);
				return play(audio, bitstream, decoder, start, count);
			} catch (Throwable e) {
				Log.e(TAG, e);
			}finally {
		        close(audio, bitstream);
			}
		}
		return false;
	}
	
	
    private static boolean play(AudioDevice audio,Bitstream bitstream,Decoder decoder,int startFrame, int frames)  {
        
        boolean ret=true;
        int frame = 0;

        try {
	        // frames counts every frame read, skipped or played, so start 3 and count 12 decode
	        // frames 1 to 12 and write 3 to 12. The loop also stops when decodeFrame returns false
	        // at the end of the stream.
	        while (frames-- > 0 && ret){
	        	frame++;
	             boolean needDecode=frame>=startFrame;
		         ret = decodeFrame(audio,bitstream,decoder,needDecode);
	        }
        } catch (Throwable ex) {
        	Log.e(TAG, ex);
        	return false;
        }

        Log.d(TAG, "frame=%d startFrame=%d frames=%d",frame,startFrame,frames);
        // Flush lets buffered samples play out before close; the result is true even when the
        // stream ended before the count was reached.
        audio.flush();
        return true;
	}

	protected static boolean decodeFrame(AudioDevice audio,Bitstream bitstream,Decoder decoder,boolean play) throws JavaLayerException {
        try {
	        Header h = bitstream.readFrame();
	        if (h == null) 
	        	return false;
	
	        SampleBuffer output = (SampleBuffer) decoder.decodeFrame(h, bitstream);
	
	        if (play) {
	        	audio.write(output.getBuffer(), 0, output.getBufferLength());
	        }
	
	        bitstream.closeFrame();
        } catch (RuntimeException ex) {
            // Runtime failures are wrapped so that play handles them like decoder errors and
            // returns false.
            throw new JavaLayerException("Exception decoding audio frame", ex);
        }
        return true;
    }

	private static void close(AudioDevice audio, Bitstream bitstream) {
		if (audio != null) {
		    try {
		        audio.close();
		    } catch (Throwable e) {
		        Log.e(TAG, e);
		    }
		}
		if (bitstream != null) {
		    try {
		        bitstream.close();
		    } catch (Throwable e) {
		    	Log.e(TAG, e);
		    }
		}
	}
}
