package com.dravitor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import servidor.Servidor;

/**
 * Starts the stand-in servers and runs the app's AsyncTasks on real threads that the tests can
 * wait for.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PruebaBase {

	private static final ExecutorService HILOS = Executors.newCachedThreadPool();
	private static final AtomicInteger PENDIENTES = new AtomicInteger();

	@Before
	public void prepararServidorYTareas() throws Exception {
		Servidor.iniciar();
		ShadowPausedAsyncTask.overrideExecutor(tarea -> {
			PENDIENTES.incrementAndGet();
			HILOS.execute(() -> {
				try {
					tarea.run();
				} finally {
					PENDIENTES.decrementAndGet();
				}
			});
		});
	}

	/** Runs the main looper until no task is pending and nothing is left to do on it. */
	protected static void esperar() {
		long limite = System.currentTimeMillis() + 20000;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			if (PENDIENTES.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle())
				return;
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		} while (System.currentTimeMillis() < limite);
		throw new AssertionError("Las tareas no terminaron");
	}

	/** Leaves the device with no active network. */
	protected static void sinInternet() {
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	protected static String texto(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	protected static String ultimoToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The text a TextView of the activity shows. */
	protected static String textoDe(Activity actividad, int id) {
		return ((TextView) actividad.findViewById(id)).getText().toString();
	}

	/** Chooses a city on the Ciudades tab and goes back to Categorias. */
	protected static Categorias elegirCiudad(Main main, int boton) {
		tocar(pestana(main, 3), boton);
		return (Categorias) pestana(main, 0);
	}

	/** Lays the screen out at 360x640, as the device shows it. */
	protected static View disponer(Activity actividad) {
		View pantalla = actividad.getWindow().getDecorView();
		pantalla.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
		pantalla.layout(0, 0, 360, 640);
		return pantalla;
	}

	/** Taps a view of the activity and waits for what it started. */
	protected static void tocar(Activity actividad, int id) {
		actividad.findViewById(id).performClick();
		esperar();
	}

	/** Taps a row of a list as a user would. */
	protected static void tocarFila(ListView lista, int posicion) {
		View fila = lista.getAdapter().getView(posicion, null, lista);
		lista.performItemClick(fila, posicion, lista.getAdapter().getItemId(posicion));
		esperar();
	}

	/** Main's controller, to take it to the background and back. */
	protected static ActivityController<Main> controlMain;

	/** Main, started as the launcher starts it, with its tasks done. */
	protected static Main iniciarMain() {
		controlMain = Robolectric.buildActivity(Main.class).setup();
		esperar();
		return controlMain.get();
	}

	/** Selects a tab and returns its activity. */
	protected static Activity pestana(Main main, int indice) {
		main.getTabHost().setCurrentTab(indice);
		esperar();
		return main.getCurrentActivity();
	}

	/** The next activity the app started, started in its turn with its tasks done. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T siguiente(Class<T> clase) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null || !clase.getName().equals(intent.getComponent().getClassName()))
			throw new AssertionError("Se esperaba " + clase.getSimpleName() + " y se inicio " + intent);
		T actividad = Robolectric.buildActivity(clase, intent).setup().get();
		esperar();
		return actividad;
	}
}
