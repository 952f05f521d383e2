/*
 * Checks the Categorias tab as Main first opens it. With no city chosen it shows Bogotá's guide,
 * background and one image ad. Its buttons and search field start the next screens with the
 * expected extras.
 */
package com.dravitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class CategoriasTest extends PruebaBase {

	@Test
	public void inicioConBogotaSuGuiaYElAnuncio() {
		Categorias categorias = (Categorias) iniciarMain().getCurrentActivity();
		assertEquals(texto(R.string.guia_bogota), textoDe(categorias, R.id.lblGuia));
		assertEquals(R.drawable.bghomebogota, shadowOf(categorias.findViewById(R.id.lnrFondoCiudad).getBackground()).getCreatedFromResId());
		LinearLayout anuncio = (LinearLayout) categorias.findViewById(R.id.advertiseLayout);
		assertEquals(1, anuncio.getChildCount());
		assertNotNull(((ImageView) anuncio.getChildAt(0)).getDrawable());

		tocar(categorias, R.id.btnRumba);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(DetalleCategoria.class.getName(), intent.getComponent().getClassName());
		// Rumba in Bogotá maps to category 5 and city code 290.
		assertEquals("5", intent.getStringExtra("idcategoria"));
		assertEquals("290", intent.getStringExtra("idciudad"));
	}

	@Test
	public void laBusquedaVaciaSacudeElCampoYLaOtraAbreElBuscador() {
		Categorias categorias = (Categorias) iniciarMain().getCurrentActivity();
		EditText filtro = (EditText) categorias.findViewById(R.id.txtFiltro);
		// A filter of only spaces counts as empty: the field gets an animation and no activity
		// starts.
		filtro.setText("   ");
		tocar(categorias, R.id.btnBuscar);
		assertFalse(shadowOf(filtro).getAnimations().isEmpty());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// Surrounding spaces are trimmed before the filter is sent, section 0 is used, and the
		// field is cleared afterwards.
		filtro.setText(" salsa ");
		tocar(categorias, R.id.btnBuscar);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Buscador.class.getName(), intent.getComponent().getClassName());
		assertEquals("salsa", intent.getStringExtra("filtro"));
		assertEquals(0, intent.getIntExtra("seccionbusqueda", -1));
		assertTrue(filtro.getText().length() == 0);
	}
}
