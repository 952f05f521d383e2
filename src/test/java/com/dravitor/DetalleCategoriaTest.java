/*
 * Checks DetalleCategoria for each of the seven category buttons in each of the three cities. For
 * each it checks the category id received, the title, and a plan list ending in a more row. It
 * also checks whether an ad shows for that category's space. The other tests work from Bogotá's
 * Rumba: opening a plan row and the more row, an empty and a filled search, and the back button. A
 * last test checks that one image failing to load leaves only its own plan without an image.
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
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dravitor.pojos.Plan;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

public class DetalleCategoriaTest extends PruebaBase {

	/**
	 * BOTONES, NOMBRES, MAS and ESPACIOS pair by button index, and the columns of secciones in the
	 * first test follow the same order.
	 */
	private static final int[] BOTONES = { R.id.btnCine, R.id.btnCultura, R.id.btnRumba, R.id.btnRestaurantes,
			R.id.btnPlanes, R.id.btnMusica, R.id.btnTeatro };
	private static final int[] NOMBRES = { R.string.cine, R.string.cultura, R.string.rumba, R.string.restaurantes,
			R.string.planes, R.string.musica, R.string.teatro };
	private static final int[] MAS = { R.string.mas_cines, R.string.mas_cultura, R.string.mas_rumba,
			R.string.mas_restaurantes, R.string.mas_planes, R.string.mas_musica, R.string.mas_teatro };

	/** The ad space of each category; Teatro has none. */
	private static final String[] ESPACIOS = { "7", "8", "5", "3", "6", "9", null };

	@Test
	public void cadaCategoriaDeCadaCiudadListaSusPlanesYSuAnuncio() {
		Main main = iniciarMain();
		int[] ciudades = { R.id.btnBogota, R.id.btnMedellin, R.id.btnCali };
		// Category ids per city, in rows Bogotá, Medellín, Cali. Teatro is 14 in all three, and
		// Bogotá and Medellín share 155 for Cultura.
		String[][] secciones = { { "4", "155", "5", "3", "9", "8", "14" }, { "29", "155", "27", "26", "28", "102", "14" },
				{ "38", "34", "36", "37", "35", "103", "14" } };
		for (int c = 0; c < 3; c++) {
			Categorias categorias = elegirCiudad(main, ciudades[c]);
			for (int b = 0; b < BOTONES.length; b++) {
				tocar(categorias, BOTONES[b]);
				DetalleCategoria detalle = siguiente(DetalleCategoria.class);
				// The category id doubles as the assertion message, so a failure shows which case
				// broke.
				String caso = secciones[c][b];
				assertEquals(caso, detalle.getIntent().getStringExtra("idcategoria"));
				assertEquals(caso, texto(NOMBRES[b]), textoDe(detalle, R.id.lblNombreCategoria));
				ListView lista = (ListView) detalle.findViewById(R.id.lstPlanes);
				assertTrue(caso, lista.getCount() >= 2);
				// The last entry is a Plan titled with the category's more text, so one real plan
				// plus that row makes the minimum of two.
				assertEquals(caso, texto(MAS[b]), ((Plan) lista.getItemAtPosition(lista.getCount() - 1)).getTitulo());
				LinearLayout anuncio = (LinearLayout) detalle.findViewById(R.id.advertiseLayout);
				assertEquals(caso, ESPACIOS[b] == null ? 0 : 1, anuncio.getChildCount());
				// The newest URL_REQUEST_ADTWIG entry must end with this category's space. For
				// Teatro no entry is checked, since no ad view is expected.
				List<ShadowLog.LogItem> pedidos = ShadowLog.getLogsForTag("URL_REQUEST_ADTWIG");
				if (ESPACIOS[b] != null)
					assertTrue(caso, pedidos.get(pedidos.size() - 1).msg.endsWith("&espacio=" + ESPACIOS[b]));
			}
		}
	}

	@Test
	public void cincoPlanesConImagenYLaFilaMasYSusToques() {
		Categorias categorias = (Categorias) iniciarMain().getCurrentActivity();
		tocar(categorias, R.id.btnRumba);
		DetalleCategoria detalle = siguiente(DetalleCategoria.class);
		ListView lista = (ListView) detalle.findViewById(R.id.lstPlanes);
		// Rumba in Bogotá gives five plans plus the more row, six rows in all, and each of the
		// five has a loaded image.
		assertEquals(6, lista.getCount());
		for (int i = 0; i < 5; i++)
			assertNotNull(((Plan) lista.getItemAtPosition(i)).getImagen());
		// Row 5 is built through the adapter directly to reach its lblMas text.
		assertEquals(texto(R.string.mas_rumba), ((TextView) lista.getAdapter().getView(5, null, lista).findViewById(R.id.lblMas)).getText().toString());
		LinearLayout anuncio = (LinearLayout) detalle.findViewById(R.id.advertiseLayout);
		assertTrue(anuncio.getChildAt(0) instanceof ImageView);

		tocarFila(lista, 2);
		Intent plan = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(VistaDetalladaItem.class.getName(), plan.getComponent().getClassName());
		assertEquals("133", plan.getStringExtra("iditem"));
		assertEquals(2, plan.getIntExtra("itemposition", -1));
		// idsitems holds only the five plan ids; the more row is left out.
		assertEquals(Arrays.asList("131", "132", "133", "134", "135"), plan.getStringArrayListExtra("idsitems"));

		// The more row opens MasPlanesCategoria for the same category instead of a plan.
		tocarFila(lista, 5);
		Intent mas = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MasPlanesCategoria.class.getName(), mas.getComponent().getClassName());
		assertEquals("5", mas.getStringExtra("idcategoria"));

		// The filter is still empty here, so the first tap only animates it. After text is typed,
		// spinner position 2 travels as seccionbusqueda.
		EditText filtro = (EditText) detalle.findViewById(R.id.txtFiltro);
		tocar(detalle, R.id.btnBuscar);
		assertFalse(shadowOf(filtro).getAnimations().isEmpty());
		filtro.setText("salsa");
		((Spinner) detalle.findViewById(R.id.spnSeccionesBuscador)).setSelection(2);
		tocar(detalle, R.id.btnBuscar);
		Intent buscar = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Buscador.class.getName(), buscar.getComponent().getClassName());
		assertEquals(2, buscar.getIntExtra("seccionbusqueda", -1));

		tocar(detalle, R.id.btnVolver);
		assertTrue(detalle.isFinishing());
	}

	@Test
	public void unaImagenQueFallaDejaLasDemasEnSuFila() {
		tocar(iniciarMain().getCurrentActivity(), R.id.btnCultura);
		ListView lista = (ListView) siguiente(DetalleCategoria.class).findViewById(R.id.lstPlanes);
		// The image for plan 120 fails, leaving getImagen null, yet the next two rows still get
		// theirs.
		assertEquals("120", ((Plan) lista.getItemAtPosition(0)).getId());
		assertNull(((Plan) lista.getItemAtPosition(0)).getImagen());
		// plan_azul is scaled to 135 wide, plan_verde keeps its 100
		assertEquals(135, ((Plan) lista.getItemAtPosition(1)).getImagen().getWidth());
		assertEquals(100, ((Plan) lista.getItemAtPosition(2)).getImagen().getWidth());
	}
}
