/*
 * Checks that Main's TabHost has four tabs, each with its title, an icon and its own activity
 * class, with Categorias selected first.
 */
package com.dravitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.Test;

public class MainTest extends PruebaBase {

	@Test
	public void cuatroPestanasConIconoYActividadPropia() {
		Main main = iniciarMain();
		TabWidget pestanas = main.getTabHost().getTabWidget();
		assertEquals(4, pestanas.getTabCount());
		assertEquals("Categorias", main.getTabHost().getCurrentTabTag());
		assertTrue(main.getCurrentActivity() instanceof Categorias);
		String[] nombres = { "Categorias", "Planes de Hoy", "Favoritos", "Ciudades" };
		Class<?>[] clases = { Categorias.class, PlanesDeHoy.class, Favoritos.class, Ciudades.class };
		for (int i = 0; i < 4; i++) {
			View indicador = pestanas.getChildTabViewAt(i);
			assertEquals(nombres[i], ((TextView) indicador.findViewById(android.R.id.title)).getText().toString());
			assertNotNull(((ImageView) indicador.findViewById(android.R.id.icon)).getDrawable());
			// pestana selects the tab and waits. Because of the empty shadows in
			// com.dravitor.sombras, the real TabActivity starts the tab's activity.
			assertEquals(clases[i], pestana(main, i).getClass());
		}
	}
}
