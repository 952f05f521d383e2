/*
 * Checks the ad library against the server the tests run with. Each ad space must yield one view
 * whose kind depends on the ad, and a click must raise Servidor's count for that ad and start a
 * VIEW intent for its link. libreria builds a configured library, anuncio starts it on a new
 * container and insists on exactly one child, and clicAbreElEnlace checks the click. Listing,
 * splash and carousel modes are covered too, including the carousel falling back to the image and
 * name it was given.
 */
package com.dravitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minotix.AdTwigLibrary.AdTwigLibrary;
import com.minotix.AdTwigLibrary.utils.GifMovieView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import servidor.Servidor;

public class AnunciosTest extends PruebaBase {

	/**
	 * Every library here uses the app's key and ad type from resources; only the space changes
	 * between calls.
	 */
	private static AdTwigLibrary libreria(String espacio) {
		AdTwigLibrary adTwig = new AdTwigLibrary(RuntimeEnvironment.getApplication());
		adTwig.setKeyApp(texto(R.string.AdTwigKeyApp));
		adTwig.setSpace(espacio);
		adTwig.setAdvertiseType(texto(R.string.AdTwigAdType));
		return adTwig;
	}

	/**
	 * Fails unless the ad produced exactly one child, so callers can cast getChildAt(0) directly.
	 */
	private static LinearLayout anuncio(String espacio, int ancho, int alto) {
		LinearLayout contenedor = new LinearLayout(RuntimeEnvironment.getApplication());
		libreria(espacio).startAdTwig(contenedor, ancho, alto);
		esperar();
		assertEquals(1, contenedor.getChildCount());
		return contenedor;
	}

	/** Clicks the ad's view: the stand-in counts the hit and the link opens. */
	private static void clicAbreElEnlace(View vista, String idPublicidad, String enlace) {
		// The count is read before the click, so the check holds whatever earlier clicks added.
		int clics = Servidor.clics(idPublicidad);
		vista.performClick();
		esperar();
		assertEquals(clics + 1, Servidor.clics(idPublicidad));
		Intent abrir = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, abrir.getAction());
		assertEquals(enlace, abrir.getDataString());
	}

	@Test
	public void imagenGifYTextoConSuClic() {
		// Space 1 gives a 320-wide bitmap in an ImageView capped at the 300 passed in, with
		// adjustViewBounds keeping its proportions.
		ImageView imagen = (ImageView) anuncio("1", 300, 40).getChildAt(0);
		assertEquals(320, ((BitmapDrawable) imagen.getDrawable()).getBitmap().getWidth());
		assertEquals(300, imagen.getMaxWidth());
		assertTrue(imagen.getAdjustViewBounds());
		clicAbreElEnlace(imagen, "11", "http://www.anunciante.example/cafe");

		// With width and height 0, the GIF view's layout params come out at 320 by 50.
		GifMovieView gif = (GifMovieView) anuncio("4", 0, 0).getChildAt(0);
		assertEquals(320, gif.getLayoutParams().width);
		assertEquals(50, gif.getLayoutParams().height);
		clicAbreElEnlace(gif, "12", "http://www.anunciante.example/festival");

		// Space 2 gives a text ad: an inflated layout with adText and the btn_enlace image, and
		// the whole layout takes the click.
		View texto = anuncio("2", 0, 0).getChildAt(0);
		assertEquals("Reserva tu hotel con descuento", ((TextView) texto.findViewById(R.id.adText)).getText().toString());
		assertEquals(R.drawable.btn_enlace, shadowOf(((ImageView) texto.findViewById(R.id.adImage)).getDrawable()).getCreatedFromResId());
		clicAbreElEnlace(texto, "13", "http://www.anunciante.example/hoteles");
	}

	@Test
	public void porTituloYDePantallaCompleta() {
		LinearLayout contenedor = new LinearLayout(RuntimeEnvironment.getApplication());
		AdTwigLibrary adTwig = libreria("1");
		adTwig.setCriteria("FESTIVAL.");
		adTwig.startListingAdTwig(contenedor, 0, 0);
		esperar();
		assertTrue(contenedor.getChildAt(0) instanceof GifMovieView);
		// A criterion with a space reaches the service whole: "de verano", not "de"
		adTwig.setCriteria("De Verano");
		adTwig.startListingAdTwig(contenedor, 0, 0);
		esperar();
		// The second listing lands at index 1, so listing adds to the container without clearing
		// it.
		assertTrue(contenedor.getChildAt(1) instanceof GifMovieView);

		// Splash heights and request types pair by index: 800 gives 22, 600 gives 23, 300 gives
		// 24. The log is cleared each turn, so get(0) is this request.
		int[] altos = { 800, 600, 300 };
		String[] tipos = { "22", "23", "24" };
		for (int i = 0; i < 3; i++) {
			ShadowLog.clear();
			LinearLayout pantalla = new LinearLayout(RuntimeEnvironment.getApplication());
			libreria("1").startSplashAdTwig(pantalla, altos[i]);
			assertEquals(320, ((BitmapDrawable) pantalla.getBackground()).getBitmap().getWidth());
			assertTrue(ShadowLog.getLogsForTag("Errores").get(0).msg.contains("tipoPauta=" + tipos[i] + "&"));
		}
	}

	@Test
	public void carruselConSuAnuncioOLoDadoYSuClic() {
		Context c = RuntimeEnvironment.getApplication();
		ImageView imagen = new ImageView(c);
		TextView nombre = new TextView(c);
		AdTwigLibrary adTwig = libreria("1");
		adTwig.startCarrouselAdTwig(imagen, nombre, R.drawable.img_preview, "Plan B");
		esperar();
		assertEquals("Café de Colombia", nombre.getText().toString());
		assertEquals(320, ((BitmapDrawable) imagen.getDrawable()).getBitmap().getWidth());
		// setIconCarrouselHit counts a hit for the ad the carousel is showing, 11.
		int clics = Servidor.clics("11");
		adTwig.setIconCarrouselHit();
		esperar();
		assertEquals(clics + 1, Servidor.clics("11"));

		// For space 99 the views keep the resource and name passed to the call.
		libreria("99").startCarrouselAdTwig(imagen, nombre, R.drawable.img_preview, "Plan B");
		esperar();
		assertEquals("Plan B", nombre.getText().toString());
		assertEquals(R.drawable.img_preview, shadowOf(imagen.getDrawable()).getCreatedFromResId());
	}
}
