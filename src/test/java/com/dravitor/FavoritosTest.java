/*
 * Tests the favorites tab of Main, filled either by tapping the favorite button on a plan's detail
 * screen or by writing rows straight through DbHelper. Each test walks the app with PruebaBase's
 * helpers, which wait for the app's tasks and the main looper after every tap. The tests then
 * check how many rows the list has, which rows got an image, the delete item of the long-press
 * menu, and the favorite's own detail screen. Servidor.imagenesRetenidas is static and shared, so
 * a test that sets it must count it down and clear it before it ends.
 */
package com.dravitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.dravitor.persistence.DbHelper;
import com.dravitor.pojos.PlanDetallado;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.CountDownLatch;

import servidor.Servidor;

public class FavoritosTest extends PruebaBase {

	@Test
	public void dosFavoritosSeVenAlVolverSeBorraUnoYSeAbreElOtro() {
		Main main = iniciarMain();
		// Tab index 2 is Favoritos, as MainTest also expects.
		Favoritos favoritos = (Favoritos) pestana(main, 2);
		// With no favorites saved, opening the tab shows the no_favoritos toast and an empty list.
		assertEquals(texto(R.string.no_favoritos), ultimoToast());
		ListView lista = (ListView) favoritos.findViewById(R.id.lstFavoritos);
		assertEquals(0, lista.getCount());

		tocar(pestana(main, 0), R.id.btnRestaurantes);
		// Main is paused and stopped while the category and detail activities run, as it is when
		// they cover it. restart().resume() brings it back before the tab is read again, and the
		// test then expects the tab to show both new rows.
		controlMain.pause().stop();
		DetalleCategoria categoria = siguiente(DetalleCategoria.class);
		tocarFila((ListView) categoria.findViewById(R.id.lstPlanes), 0);
		VistaDetalladaItem detalle = siguiente(VistaDetalladaItem.class);
		// The first tap saves the plan the detail opened on, Next moves on, and the second tap
		// saves that next plan, which gives two favorites.
		tocar(detalle, R.id.btnFavorito);
		tocar(detalle, R.id.btnNext);
		tocar(detalle, R.id.btnFavorito);
		controlMain.restart().resume();
		esperar();

		favoritos = (Favoritos) pestana(main, 2);
		lista = (ListView) favoritos.findViewById(R.id.lstFavoritos);
		assertEquals(2, lista.getCount());
		for (int i = 0; i < 2; i++)
			assertNotNull(((PlanDetallado) lista.getItemAtPosition(i)).getImagen());

		// A ListView creates its row views only during layout, so without this the list has no
		// child and getChildAt(0) is null.
		disponer(main);
		lista.getChildAt(0).performLongClick();
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		// The first entry of the long-press menu must be the delete entry, because the next step
		// clicks item 0.
		assertEquals(texto(R.string.borrar_favorito), menu.getListView().getAdapter().getItem(0).toString());
		shadowOf(menu).clickOnItem(0);
		esperar();
		assertEquals(texto(R.string.favorito_eliminado), ultimoToast());
		assertEquals(1, lista.getCount());
		// Row 0 was the first plan saved, so only the second remains, and its share link ends in
		// 142.
		assertEquals("Mar y Tierra", ((PlanDetallado) lista.getItemAtPosition(0)).getTitulo());

		tocarFila(lista, 0);
		VistaDetalladaFavorito favorito = siguiente(VistaDetalladaFavorito.class);
		assertEquals("Mar y Tierra", textoDe(favorito, R.id.lblTitulo));
		assertEquals(View.GONE, favorito.findViewById(R.id.btnFavorito).getVisibility());
		assertEquals(160, ((BitmapDrawable) ((ImageView) favorito.findViewById(R.id.imgFoto)).getDrawable()).getBitmap().getWidth());
		// Only one favorite is left, so Next is expected to stay on the same plan.
		tocar(favorito, R.id.btnNext);
		assertEquals("Mar y Tierra", textoDe(favorito, R.id.lblTitulo));
		tocar(favorito, R.id.btnCompartir);
		// Sharing starts a chooser that wraps the ACTION_SEND intent, so the link is read from its
		// EXTRA_INTENT.
		Intent elegir = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Intent enviar = elegir.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("http://www.service.example/planes/142", enviar.getStringExtra(Intent.EXTRA_TEXT));
	}

	/**
	 * Saves favorites straight into the database, bypassing the app's screens. Each row is {id,
	 * image file name}, and its title becomes "Plan " plus the id. The image URL points to
	 * Servidor's /imagenes/ handler, which serves files from stubs/imagenes and answers 404 for a
	 * name that is not there.
	 */
	private static void guardar(String[][] planes) {
		DbHelper db = new DbHelper(RuntimeEnvironment.getApplication());
		for (String[] p : planes) {
			PlanDetallado plan = new PlanDetallado();
			plan.setId(p[0]);
			plan.setTitulo("Plan " + p[0]);
			plan.setContenido("");
			plan.setUrl("http://www.service.example/planes/" + p[0]);
			plan.setUrlImagen("http://www.service.example/imagenes/" + p[1]);
			db.addFavorito(plan);
		}
	}

	@Test
	public void unaImagenQueFallaDejaLaDelSiguienteEnSuFila() {
		guardar(new String[][] { { "120", "sin_imagen.png" }, { "121", "plan_azul.png" } });
		ListView lista = (ListView) pestana(iniciarMain(), 2).findViewById(R.id.lstFavoritos);
		// Row 0's image download fails, so it must stay null, and the second plan's image must not
		// slide up into row 0.
		assertNull(((PlanDetallado) lista.getItemAtPosition(0)).getImagen());
		assertNotNull(((PlanDetallado) lista.getItemAtPosition(1)).getImagen());
	}

	@Test
	public void borrarUnoMientrasLleganLasImagenesNoLasCambiaDeFila() {
		guardar(new String[][] { { "121", "plan_azul.png" }, { "122", "plan_verde.png" } });
		// While this latch is set, Servidor.imagen blocks every image request, so the delete below
		// happens before any image arrives.
		Servidor.imagenesRetenidas = new CountDownLatch(1);
		ListView lista;
		try {
			// Favoritos is built on its own, not as a tab of Main.
			Favoritos favoritos = Robolectric.buildActivity(Favoritos.class).setup().get();
			lista = (ListView) favoritos.findViewById(R.id.lstFavoritos);
			disponer(favoritos);
			lista.getChildAt(0).performLongClick();
			shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		} finally {
			Servidor.imagenesRetenidas.countDown();
			Servidor.imagenesRetenidas = null;
		}
		// This waits for the released downloads to finish, so each image has landed in whatever
		// row it was assigned to.
		esperar();
		assertEquals(1, lista.getCount());
		// plan_verde keeps its 100 wide; plan_azul would be scaled to 135
		assertEquals(100, ((PlanDetallado) lista.getItemAtPosition(0)).getImagen().getWidth());
	}
}
