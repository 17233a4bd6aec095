/*
 * Holds one custom permission name as a string constant, grouped under a nested permission class.
 */
package com.torrania.medicontrol;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "aegirsystem.app.permission.C2D_MESSAGE";
	}
}
