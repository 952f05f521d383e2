/*
 * Follows the delivery path. The Domicilios button opens MasPlanesCategoria as a list of
 * specialties, and a specialty opens Domicilios with its Sitio entries. A place opens
 * VistaDetalladaDomicilio with each field in its own label and a text ad. The second test checks
 * that Cali requests with its own category id and gets its own places.
 */
package com.dravitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dravitor.pojos.Sitio;
import com.minotix.AdTwigLibrary.utils.GifMovieView;

import org.junit.Test;

public class DomiciliosTest extends PruebaBase {

	@Test
	public void especialidadesSitiosYElDetalleDeUno() {
		Main main = iniciarMain();
		tocar(main.getCurrentActivity(), R.id.btnDomicilios);
		MasPlanesCategoria especialidades = siguiente(MasPlanesCategoria.class);
		// Bogotá's delivery category is 32; Cali's, in the next test, is 101.
		assertEquals("32", especialidades.getIntent().getStringExtra("idcategoria"));
		assertEquals("Domicilios", textoDe(especialidades, R.id.lblNombreCategoria));
		assertTrue(((LinearLayout) especialidades.findViewById(R.id.advertiseLayout)).getChildAt(0) instanceof GifMovieView);
		ListView lista = (ListView) especialidades.findViewById(R.id.lstMasPlanes);
		assertEquals(3, lista.getCount());
		tocarFila(lista, 0);
		Domicilios sitios = siguiente(Domicilios.class);
		lista = (ListView) sitios.findViewById(R.id.lstResultados);
		assertEquals(2, lista.getCount());
		assertEquals("Jeno's Pizza Usaquén", ((Sitio) lista.getItemAtPosition(1)).getNombre());
		// After getView, row 1's img_foto holds the img_domicilios resource.
		ImageView imagen = (ImageView) lista.getAdapter().getView(1, null, lista).findViewById(R.id.img_foto);
		assertEquals(R.drawable.img_domicilios, shadowOf(imagen.getDrawable()).getCreatedFromResId());

		tocarFila(lista, 1);
		VistaDetalladaDomicilio sitio = siguiente(VistaDetalladaDomicilio.class);
		assertEquals("Jeno's Pizza Usaquén", textoDe(sitio, R.id.lblNombreSitio));
		assertEquals("Calle 119 # 6-10, Bogotá", textoDe(sitio, R.id.lblDireccion));
		assertEquals("601 555 0102", textoDe(sitio, R.id.lblTelefono));
		assertEquals("usaquen@jenos.example", textoDe(sitio, R.id.lblEmail));
		assertEquals("Pizzas familiares y combos.", textoDe(sitio, R.id.lblResumen));
		assertEquals("Lunes a domingo, 12:00 a 22:00", textoDe(sitio, R.id.lblHorario));
		// This screen's ad sits in advertiseDetailDomiciliosLayout, not advertiseLayout, and is
		// the text ad with adText.
		LinearLayout anuncio = (LinearLayout) sitio.findViewById(R.id.advertiseDetailDomiciliosLayout);
		assertEquals("Reserva tu hotel con descuento", ((TextView) anuncio.getChildAt(0).findViewById(R.id.adText)).getText().toString());
		tocar(sitio, R.id.btnVolver);
		assertTrue(sitio.isFinishing());
	}

	@Test
	public void otraCiudadPideSusSitiosConSuSeccion() {
		Main main = iniciarMain();
		tocar(elegirCiudad(main, R.id.btnCali), R.id.btnDomicilios);
		MasPlanesCategoria especialidades = siguiente(MasPlanesCategoria.class);
		assertEquals("101", especialidades.getIntent().getStringExtra("idcategoria"));
		// Cali's second specialty yields a single place.
		tocarFila((ListView) especialidades.findViewById(R.id.lstMasPlanes), 1);
		ListView lista = (ListView) siguiente(Domicilios.class).findViewById(R.id.lstResultados);
		assertEquals(1, lista.getCount());
		assertEquals("China Town Cali", ((Sitio) lista.getItemAtPosition(0)).getNombre());
	}
}
