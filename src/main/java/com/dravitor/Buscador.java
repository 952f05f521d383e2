/*
 * Runs a search screen. It reads a filter and a section index from the launching intent. A
 * background task sends them to a SOAP service along with the chosen ordering and the stored city,
 * and each returned item is added to the list as it arrives. The three ordering buttons set an
 * ordering code and rerun the search, cancelling any task still under way. Tapping a result opens
 * the detail screen with the ids of every loaded result. A filter equal to one of the three hotel
 * strings also starts an ad block.
 */
package com.dravitor;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.minotix.AdTwigLibrary.AdTwigLibrary;
import com.dravitor.pojos.Item;
import com.dravitor.pojos.SeccionBuscador;
import com.dravitor.utilidades.ResultadosAdapter2;
import com.dravitor.utilidades.SeccionesParser;

import java.io.IOException;
import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.AndroidHttpTransport;
import org.xmlpull.v1.XmlPullParserException;

public class Buscador extends Activity implements View.OnClickListener {

	/**
	 * Index into seccionesBuscador; that entry's parameter is sent as the Seccion value of every
	 * request.
	 */
	private int seccion_seleccionada;
	private String filtro;
	/**
	 * Ordering code sent as TipoRefinamiento: "1" from btnRelevancia, "2" from btnMasNuevos, "3"
	 * from btnMasViejos; it starts at "1".
	 */
	private String refinamiento;
	private SharedPreferences preferences;

	private ArrayList<SeccionBuscador> seccionesBuscador;
	/**
	 * Result list handed to the adapter. It is cleared when a search starts, and each add in
	 * onProgressUpdate is followed by notifyDataSetChanged.
	 */
	private ArrayList<Item> items;

	private ListView lstResultados;
	private Button btnRelevancia;
	private Button btnMasNuevos;
	private Button btnMasViejos;

	private ResultadosAdapter2 arrayAdapter;
	private final int WAITING = 0;
	/**
	 * The search under way; a new ordering cancels it so its results don't mix with the new ones.
	 */
	private CallPlanB callPlanB;
	
	private AdTwigLibrary adTwig;
	private LinearLayout advertiseLayout;
	/**
	 * Stays null unless the filter matches a hotel string; initGUI sets up the ad only when this
	 * is set.
	 */
	private String AdTwigLocation = null;
	private GoogleAnalyticsTracker tracker;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buscador);
		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.start("UA-XXXXXXX-X", this);
		

		seccion_seleccionada = getIntent().getExtras().getInt(
				"seccionbusqueda");
		filtro = getIntent().getExtras().getString("filtro");
		preferences = getSharedPreferences("preferencias_planb",
				Context.MODE_PRIVATE);
		refinamiento = "1";
		// This check must run before initGUI, because initGUI reads AdTwigLocation.
		if (filtro != null && filtro.length() > 0) {
			if (filtro.equals(getResources().getString(R.string.hoteles_bogota))
					|| filtro.equals(getResources().getString(R.string.hoteles_medellin))
					|| filtro.equals(getResources().getString(R.string.hoteles_cali))) {
				
				// Ad space for hotel searches
				AdTwigLocation = "10";
				
			}
		}
		initGUI();
		callWebService();
	}

	private void initGUI() {
		advertiseLayout = (LinearLayout) findViewById(R.id.advertiseLayout);
		lstResultados = (ListView) findViewById(R.id.lstResultados);
		btnRelevancia = (Button) findViewById(R.id.btnRelevancia);
		btnMasNuevos = (Button) findViewById(R.id.btnMasNuevos);
		btnMasViejos = (Button) findViewById(R.id.btnMasViejos);

		SeccionesParser seccionesParser = new SeccionesParser(
				getApplicationContext());
		seccionesBuscador = seccionesParser.getSeccionesBuscador();

		items = new ArrayList<Item>();
		items.clear();
		arrayAdapter = new ResultadosAdapter2(getApplicationContext(), items);
		lstResultados.setAdapter(arrayAdapter);

		lstResultados.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Log.d("Errores", "GoogleAnalitycsUrl: " + items.get(position).getUrlItem() + "?device=android");
				tracker.trackPageView(items.get(position).getUrlItem() + "?device=android");
				Intent enviarPlan = new Intent(getApplicationContext(),
						VistaDetalladaItem.class);
				enviarPlan
						.putExtra("iditem", items.get(position).getId());
				enviarPlan.putExtra("tituloItem", items
						.get(position).getTitulo());
				enviarPlan.putExtra("itemposition", position);
				enviarPlan.putExtra("idcategoria", "-1");
				enviarPlan.putExtra("idciudad", "");
				// Collects the ids of every loaded result in list order and sends them with the
				// tapped position; e.g. tapping the third of five results sends itemposition 2 and
				// five ids.
				ArrayList<String> ids = new ArrayList<String>();
				ids.clear();
				int limite = items.size();
				for (int i = 0; i < limite; i++) {
					ids.add(items.get(i).getId());
				}
				enviarPlan.putExtra("idsitems", ids);
				startActivity(enviarPlan);

			}
		});

		btnRelevancia.setOnClickListener(this);
		btnMasNuevos.setOnClickListener(this);
		btnMasViejos.setOnClickListener(this);
		
		// All three conditions must hold at creation: a hotel filter, an ad layout in the view,
		// and a connection.
		if(AdTwigLocation != null){
			if(advertiseLayout != null){
				if(haveInternet()){
					adTwig =  new AdTwigLibrary(getApplicationContext());
					adTwig.setKeyApp(getResources().getString(R.string.AdTwigKeyApp));
					adTwig.setSpace(AdTwigLocation);
					adTwig.setAdvertiseType(getResources().getString(R.string.AdTwigAdType));
					advertiseLayout.removeAllViews();
					adTwig.startAdTwig(advertiseLayout, 0, 0);
				}
			}
		}

	}

	private void callWebService() {
		// Without a connection nothing is cancelled or started, so the previous results stay and
		// only a toast appears.
		if (haveInternet()) {
			if (callPlanB != null)
				callPlanB.cancel(true);
			// execute runs onPreExecute synchronously, so the list is cleared before the dialog
			// shows.
			callPlanB = new CallPlanB();
			callPlanB.execute();
			showDialog(WAITING);
		} else {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.no_internet),
					Toast.LENGTH_LONG).show();
		}
	}

	private boolean haveInternet() {
		ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo i = connec.getActiveNetworkInfo();
		if (i == null || !i.isConnected()) {
			return false;
		} else
			return true;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		ProgressDialog waitingDialog;
		switch (id) {
		case WAITING:
			waitingDialog = new ProgressDialog(this);
			waitingDialog.setTitle("");
			waitingDialog.setMessage(getResources().getString(
					R.string.cargando_planes));
			waitingDialog.setIndeterminate(true);
			// Cancelling the waiting dialog closes the whole screen.
			waitingDialog.setCancelable(true);
			waitingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface arg0) {
					finish();
				}
			});
			return waitingDialog;

		}
		return null;
	}

	@Override
	public void onClick(View v) {
		// Only the three ordering buttons reach here with a known id; any other id returns without
		// searching. E.g. btnMasNuevos sets "2", and the next request carries TipoRefinamiento
		// "2".
		switch (v.getId()) {
		case R.id.btnRelevancia:
			refinamiento = "1";
			break;
		case R.id.btnMasNuevos:
			refinamiento = "2";
			break;
		case R.id.btnMasViejos:
			refinamiento = "3";
			break;
		default:
			return;
		}
		callWebService();
	}

	/**
	 * Sends one search request off the UI thread and hands each parsed Item to the UI thread
	 * through publishProgress. It returns false on any exception, so that onPostExecute shows the
	 * connectivity toast.
	 */
	private class CallPlanB extends AsyncTask<Void, Item, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			items.clear();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Modelo del request
			SoapObject request = new SoapObject("http://tempuri.org/",
					"ResultadoItemsXML");

			// Parametros
			request.addProperty("Pagina", "1");
			request.addProperty("Filtro", filtro);
			request.addProperty("Seccion", seccionesBuscador.get(
					seccion_seleccionada).getParametro());
			// Pagina is fixed at "1" and Texto is empty, so each search asks only for the first
			// page; requests differ by filter, section, ordering and city.
			request.addProperty("Texto", "");
			request.addProperty("TipoRefinamiento", refinamiento);
			// Uses the same "ciudad" preference and default "290" that Categorias reads.
			request.addProperty("IdCiudad", preferences.getString("ciudad",
					"290"));

			// Objeto de comunicacion
			SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			soapEnvelope.dotNet = true;

			// Asignar el body
			soapEnvelope.setOutputSoapObject(request);

			// Transporte
			AndroidHttpTransport transport = new AndroidHttpTransport(
					"http://www.service.example/ws/AplicacionFacebook.asmx");

			// Ejecucion
			try {
				// The item list sits three SoapObject levels under bodyIn, taking property 0 at
				// each level. A reply of another shape makes a cast or getProperty throw, and the
				// catch-all below then returns false.
				transport.call(
						"http://tempuri.org/ResultadoItemsXML",
						soapEnvelope);
				// Resultados
				SoapObject busquedaItemsPlanB = (SoapObject) ((SoapObject) ((SoapObject) ((SoapObject) soapEnvelope.bodyIn)
						.getProperty(0)).getProperty(0)).getProperty(0);

				// Interpretar
				int cantidadPlanes = busquedaItemsPlanB.getPropertyCount();

				// Each child of that node becomes one Item and is published as soon as it is
				// built. Zero children publishes nothing and still returns true.
				if (cantidadPlanes > 0) {
					int i = 0;
					do {
						Item aux = new Item((SoapObject) busquedaItemsPlanB
								.getProperty(i));
						publishProgress(aux);
						i++;
					} while (i < cantidadPlanes);
				}

			} catch (IOException e) {
				e.printStackTrace();
				return false;
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				return false;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}

			return true;
		}

		@Override
		protected void onProgressUpdate(Item... values) {
			super.onProgressUpdate(values);
			// Items already queued by a cancelled search are dropped.
			if (isCancelled())
				return;
			items.add(values[0]);
			arrayAdapter.notifyDataSetChanged();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Runs on the UI thread, after showDialog, whatever the result.
			removeDialog(WAITING);
			if (!result) {
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.error_conectividad),
						Toast.LENGTH_SHORT).show();
			}
		}

	}

}
