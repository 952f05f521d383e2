/*
 * Checks that each screen that calls the service copes when the call cannot succeed. With no
 * connection it shows the no_internet toast. With Servidor.falla set to a fault, or to a reply of
 * another shape, it shows error_conectividad, has no wait dialog and stays open. pantallas lists
 * the screens with the extras each needs, and pantallaClase turns an intent back into its activity
 * class for Robolectric. A favorite saved beforehand must still open without a connection.
 */
package com.dravitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.dravitor.persistence.DbHelper;
import com.dravitor.pojos.PlanDetallado;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import servidor.Servidor;

public class ErroresTest extends PruebaBase {

	/**
	 * Servidor.falla is static, so it is reset after every test to keep one test's failure mode
	 * out of the next.
	 */
	@After
	public void sinFalla() {
		Servidor.falla = null;
	}

	/** Every screen that calls the service, with the extras its caller gives it. */
	private static Intent[] pantallas() {
		android.content.Context c = RuntimeEnvironment.getApplication();
		return new Intent[] { new Intent(c, PlanesDeHoy.class),
				new Intent(c, DetalleCategoria.class).putExtra("idcategoria", "5").putExtra("nombrecategoria", "Rumba").putExtra("idciudad", "290"),
				new Intent(c, MasPlanesCategoria.class).putExtra("idcategoria", "5").putExtra("nombrecategoria", "Rumba"),
				new Intent(c, MasPlanesCategoria2.class).putExtra("nombrecategoria", "Rumba").putExtra("texto", "Salsa"),
				new Intent(c, Buscador.class).putExtra("filtro", "salsa").putExtra("seccionbusqueda", 0),
				new Intent(c, Domicilios.class).putExtra("idespecialidad", "1"),
				new Intent(c, VistaDetalladaItem.class).putExtra("iditem", "131").putExtra("tituloItem", "Noche de salsa")
						.putExtra("itemposition", 0).putStringArrayListExtra("idsitems", new ArrayList<String>(Arrays.asList("131"))) };
	}

	@Test
	public void sinInternetCadaPantallaLoDiceYSigueAbierta() {
		// The favorite is saved through DbHelper before the connection is cut, so the Favoritos
		// tab has one row to show.
		DbHelper db = new DbHelper(RuntimeEnvironment.getApplication());
		PlanDetallado plan = new PlanDetallado();
		plan.setId("131");
		plan.setTitulo("Noche de salsa");
		plan.setContenido("Orquesta en vivo");
		plan.setUrlImagen("http://www.service.example/imagenes/plan_morado.png");
		plan.setUrl("http://www.service.example/planes/131");
		db.addFavorito(plan);
		// The connection is cut before Main starts, so even the first screen meets it.
		sinInternet();

		Main main = iniciarMain();
		assertEquals(texto(R.string.no_internet), ultimoToast());
		assertFalse(main.getCurrentActivity().isFinishing());
		for (Intent intent : pantallas()) {
			// Toasts are reset per screen so ultimoToast reports this screen's toast, not an
			// earlier one.
			ShadowToast.reset();
			// setup() drives the activity through create, start and resume before the checks.
			Activity pantalla = Robolectric.buildActivity(pantallaClase(intent), intent).setup().get();
			esperar();
			assertEquals(intent.getComponent().getShortClassName(), texto(R.string.no_internet), ultimoToast());
			assertFalse(pantalla.isFinishing());
		}

		Favoritos favoritos = (Favoritos) pestana(main, 2);
		assertEquals(1, ((ListView) favoritos.findViewById(R.id.lstFavoritos)).getCount());
		tocarFila((ListView) favoritos.findViewById(R.id.lstFavoritos), 0);
		VistaDetalladaFavorito detalle = siguiente(VistaDetalladaFavorito.class);
		assertEquals("Orquesta en vivo", textoDe(detalle, R.id.lblContenido));
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> pantallaClase(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void unaFallaOUnaRespuestaDeOtraFormaQuitanLaEsperaYLoDicen() {
		// Both kinds of failure must produce the same toast.
		for (String falla : new String[] { "fault", "forma" }) {
			Servidor.falla = falla;
			for (Intent intent : pantallas()) {
				ShadowToast.reset();
				Activity pantalla = Robolectric.buildActivity(pantallaClase(intent), intent).setup().get();
				esperar();
				String nombre = falla + " " + intent.getComponent().getShortClassName();
				assertEquals(nombre, texto(R.string.error_conectividad), ultimoToast());
				// Dialog 0 must come back null: removed or never created, not merely hidden.
				assertNull(nombre, shadowOf(pantalla).getDialogById(0));
				assertFalse(nombre, pantalla.isFinishing());
			}
		}
	}
}
