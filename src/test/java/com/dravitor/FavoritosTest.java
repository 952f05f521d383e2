package com.dravitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.dravitor.pojos.PlanDetallado;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class FavoritosTest extends PruebaBase {

	@Test
	public void dosFavoritosSeVenAlVolverSeBorraUnoYSeAbreElOtro() {
		Main main = iniciarMain();
		Favoritos favoritos = (Favoritos) pestana(main, 2);
		assertEquals(texto(R.string.no_favoritos), ultimoToast());
		ListView lista = (ListView) favoritos.findViewById(R.id.lstFavoritos);
		assertEquals(0, lista.getCount());

		tocar(pestana(main, 0), R.id.btnRestaurantes);
		controlMain.pause().stop();
		DetalleCategoria categoria = siguiente(DetalleCategoria.class);
		tocarFila((ListView) categoria.findViewById(R.id.lstPlanes), 0);
		VistaDetalladaItem detalle = siguiente(VistaDetalladaItem.class);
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

		disponer(main);
		lista.getChildAt(0).performLongClick();
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(texto(R.string.borrar_favorito), menu.getListView().getAdapter().getItem(0).toString());
		shadowOf(menu).clickOnItem(0);
		esperar();
		assertEquals(texto(R.string.favorito_eliminado), ultimoToast());
		assertEquals(1, lista.getCount());
		assertEquals("Mar y Tierra", ((PlanDetallado) lista.getItemAtPosition(0)).getTitulo());

		tocarFila(lista, 0);
		VistaDetalladaFavorito favorito = siguiente(VistaDetalladaFavorito.class);
		assertEquals("Mar y Tierra", textoDe(favorito, R.id.lblTitulo));
		assertEquals(View.GONE, favorito.findViewById(R.id.btnFavorito).getVisibility());
		assertEquals(160, ((BitmapDrawable) ((ImageView) favorito.findViewById(R.id.imgFoto)).getDrawable()).getBitmap().getWidth());
		tocar(favorito, R.id.btnNext);
		assertEquals("Mar y Tierra", textoDe(favorito, R.id.lblTitulo));
		tocar(favorito, R.id.btnCompartir);
		Intent elegir = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Intent enviar = elegir.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("http://www.service.example/planes/142", enviar.getStringExtra(Intent.EXTRA_TEXT));
	}
}
