// Stand-in for the FFmpeg native library (com.mobile.common.ffmpeg.FFmpegAPI): hands the command line
// on to Debian's `ffmpeg` command and reports its exit code on the main looper.
package com.mobile.common.ffmpeg;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

public class FFmpegAPI {

	/**
	 * args[0] is the program name ("ffmpeg"); the rest are its arguments.
	 */
	public static void exec(final String[] args, final OnExecListener listener) {
		Thread thread = new Thread() {
			@Override
			public void run() {
				int ret;
				try {
					ProcessBuilder builder = new ProcessBuilder(args);
					builder.redirectErrorStream(true);
					builder.redirectOutput(ProcessBuilder.Redirect.DISCARD);
					Process process = builder.start();
					// No one answers ffmpeg's questions, as inside the library.
					process.getOutputStream().close();
					ret = process.waitFor();
				} catch (IOException e) {
					ret = -1;
				} catch (InterruptedException e) {
					ret = -1;
				}
				final int result = ret;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						listener.onExecuted(result);
					}
				});
			}
		};
		thread.setDaemon(true);
		thread.start();
	}

	public interface OnExecListener {
		void onExecuted(int ret);
	}
}
