/*
 * Tests VistaDetalladaItem, the screen for a single plan. It checks what the screen shows,
 * Prev/Next moves through the list of ids it was given, sharing, and saving a favorite. Most tests
 * reach it by the path a user takes, tapping the restaurants button and then the first row of the
 * category list. One test builds the intent by hand, mixing an id with no plan and one with a
 * plan, to check that nothing is shared or saved for an id with no plan.
 */
package com.dravitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dravitor.persistence.DbHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

public class VistaDetalladaItemTest extends PruebaBase {

	/** The first restaurant of Bogotá, opened from its category's list. */
	private static VistaDetalladaItem abrir() {
		tocar(iniciarMain().getCurrentActivity(), R.id.btnRestaurantes);
		tocarFila((ListView) siguiente(DetalleCategoria.class).findViewById(R.id.lstPlanes), 0);
		return siguiente(VistaDetalladaItem.class);
	}

	@Test
	public void muestraElPlanYPasaAlAnteriorYAlSiguiente() {
		VistaDetalladaItem detalle = abrir();
		assertEquals("Trattoria de la Plaza", textoDe(detalle, R.id.lblTitulo));
		// The content joins the plan's text and its address on separate lines, so newlines are
		// removed before comparing.
		assertEquals("Cocina del norte de Italia.Calle 69A # 5-09, Bogotá",
				textoDe(detalle, R.id.lblContenido).replace("\n", ""));
		assertEquals(160, ((BitmapDrawable) ((ImageView) detalle.findViewById(R.id.imgFoto)).getDrawable()).getBitmap().getWidth());
		LinearLayout anuncio = (LinearLayout) detalle.findViewById(R.id.advertiseDetailLayout);
		assertEquals(View.VISIBLE, anuncio.getVisibility());
		// The ad layout's first child carries the ad text returned for this screen.
		assertEquals("Reserva tu hotel con descuento", ((TextView) anuncio.getChildAt(0).findViewById(R.id.adText)).getText().toString());

		tocar(detalle, R.id.btnPrev);
		assertEquals("Mar y Tierra", textoDe(detalle, R.id.lblTitulo));
		tocar(detalle, R.id.btnNext);
		assertEquals("Trattoria de la Plaza", textoDe(detalle, R.id.lblTitulo));
		// The asserts expect two Next taps from Trattoria de la Plaza to come back to it, as with
		// a list of these two plans going round.
		tocar(detalle, R.id.btnNext);
		tocar(detalle, R.id.btnNext);
		assertEquals("Trattoria de la Plaza", textoDe(detalle, R.id.lblTitulo));
	}

	@Test
	public void compartirYFavoritoUnaSolaVez() {
		VistaDetalladaItem detalle = abrir();
		tocar(detalle, R.id.btnCompartir);
		Intent elegir = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, elegir.getAction());
		Intent enviar = elegir.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, enviar.getAction());
		// The shared text is the plan's own URL, which for plan 141 ends in /planes/141.
		assertEquals("http://www.service.example/planes/141", enviar.getStringExtra(Intent.EXTRA_TEXT));

		DbHelper db = new DbHelper(RuntimeEnvironment.getApplication());
		assertNull(db.getFavorito("141"));
		tocar(detalle, R.id.btnFavorito);
		assertEquals(texto(R.string.favorito_added), ultimoToast());
		assertNotNull(db.getFavorito("141"));
		// A second tap on the same plan only shows plan_ya_favorito. The table still holds one
		// row, and that row keeps the plan's full content.
		tocar(detalle, R.id.btnFavorito);
		assertEquals(texto(R.string.plan_ya_favorito), ultimoToast());
		assertEquals(1, db.getFavoritos().size());
		assertTrue(db.getFavorito("141").getContenido().startsWith("Cocina del norte"));
	}

	@Test
	public void unIdSinPlanLoDiceYNoComparteNiGuardaOtro() {
		// The list holds "999", for which Servidor.item returns no Item, followed by "141".
		// itemposition 0 starts the screen on the id that has no plan.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VistaDetalladaItem.class).putExtra("tituloItem", "Plan")
				.putExtra("itemposition", 0).putStringArrayListExtra("idsitems", new ArrayList<String>(Arrays.asList("999", "141")));
		VistaDetalladaItem detalle = Robolectric.buildActivity(VistaDetalladaItem.class, intent).setup().get();
		esperar();
		assertEquals(texto(R.string.error_conectividad), ultimoToast());
		// The id with no plan gives only the error toast. No dialog with id 0 is left showing.
		assertNull(shadowOf(detalle).getDialogById(0));
		tocar(detalle, R.id.btnCompartir);
		tocar(detalle, R.id.btnFavorito);
		// Neither share nor favorite started anything for the id with no plan.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// After a plan was shown, an id without one leaves nothing of it to share or keep
		tocar(detalle, R.id.btnNext);
		assertEquals("Trattoria de la Plaza", textoDe(detalle, R.id.lblTitulo));
		// Next from the last id goes back to "999". The error toast shows again, and the asserts
		// that follow expect nothing of plan 141 to be kept for sharing or saving.
		tocar(detalle, R.id.btnNext);
		assertEquals(texto(R.string.error_conectividad), ultimoToast());
		tocar(detalle, R.id.btnFavorito);
		assertNull(new DbHelper(RuntimeEnvironment.getApplication()).getFavorito("141"));
		tocar(detalle, R.id.btnCompartir);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
