package com.dravitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.dravitor.pojos.Plan;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class PlanesDeHoyTest extends PruebaBase {

	@Test
	public void losPlanesDeHoyConSusImagenesYUnoAbreSuDetalle() {
		PlanesDeHoy planesDeHoy = (PlanesDeHoy) pestana(iniciarMain(), 1);
		ListView lista = (ListView) planesDeHoy.findViewById(R.id.lstPlanes);
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < lista.getCount(); i++) {
			Plan plan = (Plan) lista.getItemAtPosition(i);
			ids.add(plan.getId());
			// Plan 120's image is missing on the server; the next rows keep their own
			if (plan.getId().equals("120")) {
				assertNull(plan.getImagen());
				continue;
			}
			assertNotNull(plan.getId(), plan.getImagen());
			// Images above 110x80 are scaled to 135x80; smaller ones are kept.
			int ancho = plan.getImagen().getWidth(), alto = plan.getImagen().getHeight();
			assertTrue(plan.getId(), ancho == 135 && alto == 80 || ancho == 100 && alto == 70);
		}
		// Plans that run today are listed; those that ended in 2020 are not, nor other cities'.
		assertTrue(ids.contains("101") && ids.contains("120") && ids.contains("152"));
		assertFalse(ids.contains("103") || ids.contains("162") || ids.contains("201"));

		tocarFila(lista, 1);
		Intent plan = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(VistaDetalladaItem.class.getName(), plan.getComponent().getClassName());
		assertEquals(ids.get(1), plan.getStringExtra("iditem"));
		assertEquals(ids, plan.getStringArrayListExtra("idsitems"));
	}
}
