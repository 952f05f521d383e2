/*
 * Searches for items matching a text chosen on the previous screen within one category section,
 * shows them in a list and opens the detail view for a tapped item. onCreate reads the category
 * name and search text, maps the name to a section search parameter through SeccionesParser and
 * opens the shared preferences. initGUI builds the list and button. callWebService then starts
 * CallPlanB, which sends the search to a SOAP service and appends each returned item on the UI
 * thread. A progress dialog covers the load, and cancelling it closes the screen.
 */
package com.dravitor;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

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

public class MasPlanesCategoria2 extends Activity implements View.OnClickListener {
	private ListView lstResultados;
	private Button btnVolver;
	private ResultadosAdapter2 arrayAdapter;
	private ArrayList<Item> items;
	/**
	 * Sections from SeccionesParser, used here only to map the category name to the search
	 * parameter.
	 */
	private ArrayList<SeccionBuscador> seccionesBuscador;
	private final int WAITING = 0;
	private String nombreCategoria, texto, parametroSeccion;
	private SharedPreferences preferences;
	private Animation scale;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mas_planes_categoria_2);

		nombreCategoria = this.getIntent().getExtras()
				.getString("nombrecategoria");
		texto = this.getIntent().getExtras().getString("texto");

		SeccionesParser secciones = new SeccionesParser(getApplicationContext());
		seccionesBuscador = secciones.getSeccionesBuscador();

		// Find the search parameter of the section matching the category name
		for (int i = 0; i < seccionesBuscador.size(); i++) {
			if (seccionesBuscador.get(i).getNombre()
					.equalsIgnoreCase(nombreCategoria)) {
				parametroSeccion = seccionesBuscador.get(i).getParametro();
				break;
			}
		}

		// Read later in doInBackground for the city id, so it must be set before callWebService
		// starts the task.
		preferences = getSharedPreferences("preferencias_planb",
				MODE_PRIVATE);
		// initGUI must run before callWebService because the task uses the items list and adapter
		// created there.
		initGUI();
		callWebService();
	}

	private void initGUI() {
		lstResultados = (ListView) findViewById(R.id.lstResultados);
		btnVolver = (Button) findViewById(R.id.btnVolver);

		items = new ArrayList<Item>();
		items.clear();
		arrayAdapter = new ResultadosAdapter2(getApplicationContext(), items);
		lstResultados.setAdapter(arrayAdapter);

		lstResultados.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getApplicationContext(),
						VistaDetalladaItem.class);
				// position indexes items directly, which holds because the list shows exactly the
				// items list in order.
				intent.putExtra("iditem", items.get(position).getId());
				intent.putExtra("itemposition", position);
				intent.putExtra("tituloItem", items.get(position).getTitulo());

				// All loaded ids go along in list order; with 4 items, tapping the last sends
				// itemposition 3 and all 4 ids.
				ArrayList<String> ids = new ArrayList<String>();
				ids.clear();
				int limite = items.size();
				for (int i = 0; i < limite; i++)
					ids.add(items.get(i).getId());

				intent.putExtra("idsitems", ids);

				startActivity(intent);
			}
		});

		btnVolver.setOnClickListener(this);

		scale = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.scale);
	}

	private void callWebService() {
		// Without a connection only a toast is shown, no task runs and the list stays empty.
		if (haveInternet()) {
			CallPlanB callPlanB = new CallPlanB();
			callPlanB.execute();
			// onPreExecute has already cleared items when execute returns; onPostExecute removes
			// this dialog.
			showDialog(WAITING);
		} else {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.no_internet),
					Toast.LENGTH_LONG).show();
		}
	}

	private boolean haveInternet() {
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo info = connManager.getActiveNetworkInfo();

		if (info == null || !info.isConnected())
			return false;
		else
			return true;
	}

	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case WAITING: {
			ProgressDialog progressDialog = new ProgressDialog(this);
			progressDialog.setTitle("");
			progressDialog.setMessage(getResources().getString(
					R.string.cargando_planes));
			progressDialog.setIndeterminate(true);
			// Cancelling the dialog finishes the activity instead of only hiding the dialog.
			progressDialog.setCancelable(true);
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					MasPlanesCategoria2.this.finish();
				}
			});
			dialog = progressDialog;
		}
		}
		return dialog;
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnVolver: {
			findViewById(R.id.btnVolver).startAnimation(scale);
			finish();
		}
		}
	}

	/**
	 * Runs the search in the background and passes each result item to the UI thread separately;
	 * the Boolean result tells onPostExecute whether the call succeeded.
	 */
	private class CallPlanB extends AsyncTask<Void, Item, Boolean> {
		private final String NAMESPACE = "http://tempuri.org/";
		private final String URL = "http://www.servicio-planes.example/ws/AplicacionFacebook.asmx";
		private final String SOAP_ACTION = "http://tempuri.org/ResultadoItemsXML";
		private final String METHOD_NAME = "ResultadoItemsXML";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			items.clear();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

			// Only the first result page is requested; the tag name from the previous screen goes
			// in "Filtro" while "Texto" is sent empty.
			request.addProperty("Pagina", "1");
			request.addProperty("Filtro", texto);
			request.addProperty("Seccion", parametroSeccion);
			request.addProperty("Texto", "");
			request.addProperty("TipoRefinamiento", "1");
			// City id from the saved "ciudad" preference, or "290" when none has been stored.
			request.addProperty("IdCiudad", preferences.getString("ciudad","290"));

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);

			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);

			AndroidHttpTransport transport = new AndroidHttpTransport(URL);

			try {
				transport.call(SOAP_ACTION, envelope);

				// Expected response shape is three nested first properties below the body, whose
				// children are each one item; a different shape throws and ends in the last catch
				// with false.
				SoapObject response = (SoapObject) envelope.bodyIn;
				SoapObject resBody = (SoapObject) response.getProperty(0);
				SoapObject resBusquedaItemXML = (SoapObject) resBody
						.getProperty(0);
				SoapObject resBusquedaItem = (SoapObject) resBusquedaItemXML
						.getProperty(0);

				Item aux;
				SoapObject itemBusqueda;
				int cantidadPlanes = resBusquedaItem.getPropertyCount();

				if (cantidadPlanes > 0) {
					for (int i = 0; i < cantidadPlanes; i++) {
						itemBusqueda = (SoapObject) resBusquedaItem
								.getProperty(i);
						aux = new Item(itemBusqueda);
						// Each item goes to onProgressUpdate on the UI thread, so items is only
						// changed there and the list fills row by row.
						publishProgress(aux);
					}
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
			// publishProgress is called with one item at a time, so values[0] is its only element.
			items.add(values[0]);
			arrayAdapter.notifyDataSetChanged();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// The dialog is removed here, on the UI thread. Zero results leave the list empty and
			// show no message.
			removeDialog(WAITING);
			if (result == false) {
				Toast.makeText(
						getApplicationContext(),
						getResources().getString(R.string.error_conectividad),
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
