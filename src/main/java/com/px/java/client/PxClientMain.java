/*
 * Starts the client through a PatchClassLoader that uses patches in db/clientPatch and the build
 * version, then runs ClientMainTask with an argument array ordered as its compare method reads it.
 * main starts without debug and exits afterwards; the two Comparator entry points start with debug
 * on.
 */
package com.px.java.client;

import com.chen.patch.PatchClassLoader;
import com.px.client.info.ClientBuild;

import java.io.File;
import java.util.Comparator;

public class PxClientMain {
	private static final String TAG = "PxClientMain";

	private static void startClient(boolean createLog, boolean debug) {
		File dbFile = new File("db");
		dbFile.mkdir();
		String patchPath = new File(dbFile, "clientPatch").getAbsolutePath();
		PatchClassLoader loader = new PatchClassLoader(
				PxClientMain.class.getClassLoader(),
				patchPath,
				ClientBuild.version,
				"client_",
				"PATCH_KEY_000000",
				debug
		);
		loader.run("com.px.java.client.ClientMainTask",
				new Object[]{null, false, createLog, dbFile.getAbsolutePath(), "clientRunLog"});
	}

	public static void startServer(Comparator<Object> cmp) {
		startClient(true, true);
	}

	public static void main(String[] args) {
		startClient(true, false);
		System.exit(0);
	}

	public static void startClient(Comparator<Object> cmp) {
		startClient(true, true);
	}
}
