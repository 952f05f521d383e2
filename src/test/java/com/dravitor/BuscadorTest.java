/*
 * Checks the search screen through the app's own flow: from Categorias, from a category's detail
 * with a section picked in the spinner, and from the hotels button. Each result is read back as
 * its list of ids. ids reads Item ids in list order, so each assertion fixes both the content and
 * the sort.
 */
package com.dravitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.dravitor.pojos.Item;
import com.minotix.AdTwigLibrary.utils.GifMovieView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BuscadorTest extends PruebaBase {

	private static List<String> ids(Buscador buscador) {
		ListView lista = (ListView) buscador.findViewById(R.id.lstResultados);
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < lista.getCount(); i++)
			ids.add(((Item) lista.getItemAtPosition(i)).getId());
		return ids;
	}

	@Test
	public void lasTresOrdenacionesYUnResultado() {
		Categorias categorias = (Categorias) iniciarMain().getCurrentActivity();
		((EditText) categorias.findViewById(R.id.txtFiltro)).setText("salsa");
		tocar(categorias, R.id.btnBuscar);
		Buscador buscador = siguiente(Buscador.class);
		// Relevance order shows first. Newest, then oldest, then relevance reorder the same three
		// results, and the last tap shows relevance order comes back rather than staying as
		// before.
		assertEquals(Arrays.asList("131", "136", "134"), ids(buscador));
		tocar(buscador, R.id.btnMasNuevos);
		assertEquals(Arrays.asList("134", "131", "136"), ids(buscador));
		tocar(buscador, R.id.btnMasViejos);
		assertEquals(Arrays.asList("136", "131", "134"), ids(buscador));
		tocar(buscador, R.id.btnRelevancia);
		assertEquals(Arrays.asList("131", "136", "134"), ids(buscador));

		// Opening row 1 passes its id, its position and all ids in the order shown.
		tocarFila((ListView) buscador.findViewById(R.id.lstResultados), 1);
		Intent plan = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(VistaDetalladaItem.class.getName(), plan.getComponent().getClassName());
		assertEquals("136", plan.getStringExtra("iditem"));
		assertEquals(1, plan.getIntExtra("itemposition", -1));
		assertEquals(Arrays.asList("131", "136", "134"), plan.getStringArrayListExtra("idsitems"));
	}

	@Test
	public void desdeUnaCategoriaBuscaEnLaSeccionDelSelectorYLaCiudad() {
		Main main = iniciarMain();
		tocar(elegirCiudad(main, R.id.btnCali), R.id.btnMusica);
		DetalleCategoria detalle = siguiente(DetalleCategoria.class);
		((EditText) detalle.findViewById(R.id.txtFiltro)).setText("Salsa");
		((Spinner) detalle.findViewById(R.id.spnSeccionesBuscador)).setSelection(2);
		tocar(detalle, R.id.btnBuscar);
		assertEquals(Arrays.asList("331", "332"), ids(siguiente(Buscador.class)));
	}

	@Test
	public void hotelesBuscaLosDeLaCiudadConSuAnuncio() {
		Main main = iniciarMain();
		tocar(elegirCiudad(main, R.id.btnMedellin), R.id.btnHoteles);
		Buscador buscador = siguiente(Buscador.class);
		// The hotels button sends the city's hotel text from resources as the filter, not typed
		// text.
		assertEquals(texto(R.string.hoteles_medellin), buscador.getIntent().getStringExtra("filtro"));
		assertEquals(Arrays.asList("252"), ids(buscador));
		LinearLayout anuncio = (LinearLayout) buscador.findViewById(R.id.advertiseLayout);
		assertTrue(anuncio.getChildAt(0) instanceof GifMovieView);
	}
}
