/*
 * Tests the "more plans" screen reached from the last row of a category's plan list, for cinemas
 * in the default city and for restaurants in Medellín. The flow goes from a Categorias button to
 * DetalleCategoria, then to MasPlanesCategoria, and from there to a plan's detail or to
 * MasPlanesCategoria2's search results.
 */
package com.dravitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.dravitor.pojos.Item;

import org.junit.Test;

public class MasPlanesCategoriaTest extends PruebaBase {

	/**
	 * Taps a category button on the tab currently shown, then taps the last row of the
	 * DetalleCategoria list, which must open MasPlanesCategoria. Otherwise siguiente throws an
	 * AssertionError naming the activity that was started.
	 */
	private static MasPlanesCategoria masPlanes(Main main, int boton) {
		tocar(main.getCurrentActivity(), boton);
		DetalleCategoria detalle = siguiente(DetalleCategoria.class);
		ListView lista = (ListView) detalle.findViewById(R.id.lstPlanes);
		tocarFila(lista, lista.getCount() - 1);
		return siguiente(MasPlanesCategoria.class);
	}

	@Test
	public void unaSalaDeCineAbreSuDetalle() {
		MasPlanesCategoria salas = masPlanes(iniciarMain(), R.id.btnCine);
		assertEquals("Salas de cine en ", textoDe(salas, R.id.lblMasPlanesCtg));
		// No city was chosen, so the screen shows Bogotá.
		assertEquals("Bogotá", textoDe(salas, R.id.lblNombreCategoria));
		ListView lista = (ListView) salas.findViewById(R.id.lstMasPlanes);
		assertEquals(2, lista.getCount());
		// The row view is built through the adapter, so its tagName text can be read without
		// laying the list out.
		assertEquals("Cinemateca de Bogotá", ((TextView) lista.getAdapter().getView(1, null, lista).findViewById(R.id.tagName)).getText().toString());
		tocarFila(lista, 1);
		VistaDetalladaItem sala = siguiente(VistaDetalladaItem.class);
		assertEquals("Cinemateca de Bogotá", textoDe(sala, R.id.lblTitulo));
		assertTrue(textoDe(sala, R.id.lblContenido).contains("cine colombiano"));
	}

	@Test
	public void unaEtiquetaBuscaEnLaSeccionDeLaCategoriaYLaCiudad() {
		Main main = iniciarMain();
		// elegirCiudad taps the city on tab 3 and comes back to tab 0, so masPlanes taps the
		// button on Categorias.
		elegirCiudad(main, R.id.btnMedellin);
		MasPlanesCategoria etiquetas = masPlanes(main, R.id.btnRestaurantes);
		assertEquals("Restaurantes", textoDe(etiquetas, R.id.lblNombreCategoria));
		tocarFila((ListView) etiquetas.findViewById(R.id.lstMasPlanes), 0);
		MasPlanesCategoria2 resultados = siguiente(MasPlanesCategoria2.class);
		ListView lista = (ListView) resultados.findViewById(R.id.lstResultados);
		assertEquals(1, lista.getCount());
		assertEquals("Pizzería Olivia", ((Item) lista.getItemAtPosition(0)).getTitulo());
		tocarFila(lista, 0);
		assertEquals("Pizzería Olivia", textoDe(siguiente(VistaDetalladaItem.class), R.id.lblTitulo));
	}
}
