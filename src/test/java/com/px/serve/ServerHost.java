package com.px.serve;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The server's PC start: Main, run in the Android runtime Robolectric gives, since the server's
 * start path uses Android classes (android.util.SparseArray, android.graphics.Typeface) whose
 * native side only a host has. The pom's "server" execution runs it in the folder it is started
 * from; it is no test (surefire does not pick up its name) and serves until the process ends.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerHost {
	@Test
	public void run() {
		new Main().run();
	}
}
