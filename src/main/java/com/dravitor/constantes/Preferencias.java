/*
 * Declares two string constants, named for a preferences store and its city entry.
 */
package com.dravitor.constantes;

import android.app.Activity;

public final class Preferencias extends Activity {
	public static final String PREFERENCIAS_PLANB = "preferencias_planb";

	public static final String CIUDAD = "ciudad";
	
}
