/*
 * Exposes native MP4 routines through a lazily created shared object; loading the class first
 * loads three native libraries, which the native methods need before they can run.
 */
package com.mobile.common.ffmpeg;

import com.mobile.common.util.L;

public class Mp4V2API {
	public static Mp4V2API instance = null;
	
	
	public static Mp4V2API GetInstance()
    {
        if(instance == null)
            instance = new Mp4V2API();
        return instance;
    }
	
	  static {
    	L.e("zcc -- loadLibrary1");
        // If any library is missing, System.loadLibrary throws and class initialization fails.
        System.loadLibrary("mp4v2");
        System.loadLibrary("tdmp4v2");
        System.loadLibrary("Mp4V2JNIAPI");
        L.e("zcc -- loadLibrary2");
    }
  
	  public native int Mp4v2_sdv_to_mp4(String input, String output);
	  public native int Mp4v2_td_mp4_fwrite(String filename, int offset, int len, String filename2);
	  public native int Mp4v2_td_mp4_fread(String filename, int offset, int len, String filename2);
	  public native int td_mp4_stat(String input, String output);
}
