package com.cyvavex.opedelitel;

public final class Manifest {
	public static final class permission {
		/**
		 * Full permission name, prefixed with the app package name com.cyvavex.opedelitel.
		 */
		public static final String C2D_MESSAGE = "com.cyvavex.opedelitel.permission.C2D_MESSAGE";
	}
}
