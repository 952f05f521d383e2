/*
 * Picks each city in the Ciudades tab and checks four things. Its code is stored as ciudad in the
 * preferencias_planb preferences, and a toast confirms the change. The Categorias tab then shows
 * that city's guide and background, and PlanesDeHoy shows its name and one of its plans.
 */
package com.dravitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.ListView;

import com.dravitor.pojos.Plan;

import org.junit.Test;

public class CiudadesTest extends PruebaBase {

	@Test
	public void cadaCiudadGuardaSuCodigoYLasPestanasLaSiguen() {
		Main main = iniciarMain();
		// The PlanesDeHoy instance is taken once; getting the same instance after each switch
		// shows the tab is updated in place, not recreated.
		PlanesDeHoy planesDeHoy = (PlanesDeHoy) pestana(main, 1);
		// The arrays pair by index: Medellín 278, Cali 127, Bogotá 290, so the loop ends back on
		// Bogotá.
		int[] botones = { R.id.btnMedellin, R.id.btnCali, R.id.btnBogota };
		String[] codigos = { "278", "127", "290" };
		int[] guias = { R.string.guia_medellin, R.string.guia_cali, R.string.guia_bogota };
		int[] fondos = { R.drawable.bghomemedellin, R.drawable.bghomecali, R.drawable.bghomebogota };
		int[] nombres = { R.string.medellin, R.string.cali, R.string.bogota };
		String[] planes = { "Parque Lleras de noche", "Salsa en Tin Tin Deo", "Theatron" };
		for (int i = 0; i < 3; i++) {
			Ciudades ciudades = (Ciudades) pestana(main, 3);
			tocar(ciudades, botones[i]);
			assertEquals(codigos[i], main.getSharedPreferences("preferencias_planb", Context.MODE_PRIVATE)
					.getString("ciudad", null));
			assertEquals(texto(R.string.ciudad_actualizada), ultimoToast());

			Categorias categorias = (Categorias) pestana(main, 0);
			assertEquals(texto(guias[i]), textoDe(categorias, R.id.lblGuia));
			assertEquals(fondos[i], shadowOf(categorias.findViewById(R.id.lnrFondoCiudad).getBackground()).getCreatedFromResId());

			assertEquals(planesDeHoy, pestana(main, 1));
			assertEquals(texto(nombres[i]), textoDe(planesDeHoy, R.id.lblCiudad));
			ListView lista = (ListView) planesDeHoy.findViewById(R.id.lstPlanes);
			// The plan only has to appear somewhere in the list; its position is not checked.
			boolean encontrado = false;
			for (int j = 0; j < lista.getCount(); j++)
				encontrado |= planes[i].equals(((Plan) lista.getItemAtPosition(j)).getTitulo());
			assertTrue(planes[i], encontrado);
		}
	}
}
