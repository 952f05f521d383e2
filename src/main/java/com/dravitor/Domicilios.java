/*
 * Shows a list of places fetched from a SOAP web service for one specialty id, taken from the
 * launching intent, and one city id, taken from shared preferences. onCreate builds the list and
 * its adapter first, then callWebService checks connectivity, starts the background task and shows
 * a waiting dialog. The task parses each result element into a Sitio off the UI thread and
 * publishes it, so onProgressUpdate appends it to the shared list and refreshes the adapter on the
 * UI thread. Tapping a row records a tracker page view and opens a detail screen, passing that
 * row's fields as extras.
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
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.dravitor.pojos.Sitio;
import com.dravitor.utilidades.SitiosAdapter;

import java.io.IOException;
import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.AndroidHttpTransport;
import org.xmlpull.v1.XmlPullParserException;

public class Domicilios extends Activity implements View.OnClickListener {

	private ListView lstResultados;
	private Button btnVolver;
	private ArrayList<Sitio> sitios;
	private SitiosAdapter arrayAdapter;
	private Animation scale;
	private String idEspecialidad;
	/**
	 * Dialog id shared by showDialog, removeDialog and onCreateDialog; being a final field with a
	 * constant value, it can also serve as a switch case label.
	 */
	private final int WAITING = 0;
	private SharedPreferences preferences;
	private String idCiudad;
	private GoogleAnalyticsTracker tracker;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mas_planes_categoria_2);
		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.start("UA-XXXXXX-X", this);
		// The launching intent must carry extras, or getExtras() returns null and this line
		// throws.
		idEspecialidad = getIntent().getExtras().getString("idespecialidad");
		preferences = getSharedPreferences("preferencias_planb", MODE_PRIVATE);
		// "290" is used when no city has been saved under "ciudad".
		idCiudad = preferences.getString("ciudad", "290");
		initGUI();
		// initGUI must run first: the task clears sitios and notifies arrayAdapter, and both are
		// created there.
		callWebService();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with tracker.start in onCreate.
		tracker.stop();
	}

	private void initGUI() {
		btnVolver = (Button) findViewById(R.id.btnVolver);
		lstResultados = (ListView) findViewById(R.id.lstResultados);
		// The task later adds to this same list and then notifies the adapter, which is how rows
		// appear.
		sitios = new ArrayList<Sitio>();
		sitios.clear();
		arrayAdapter = new SitiosAdapter(getApplicationContext(), sitios);
		lstResultados.setAdapter(arrayAdapter);
		lstResultados.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parentAdapter, View vista, int position, long id) {
				// position indexes sitios directly, matching the adapter's row order.
				Log.d("Errores", "GoogleAnalitycsUrl: " + sitios.get(position).getUrl() + "?device=android");
				tracker.trackPageView(sitios.get(position).getUrl() + "?device=android");
				Intent launcher = new Intent(getApplicationContext(), VistaDetalladaDomicilio.class);
				Sitio aux = sitios.get(position);
				launcher.putExtra("sitio", aux.getNombre());
				launcher.putExtra("direccion", aux.getDireccion());
				launcher.putExtra("telefono", aux.getTelefonos());
				launcher.putExtra("email", aux.getEmail());
				launcher.putExtra("horario", aux.getHorario());
				launcher.putExtra("urlimagen", aux.getUrlImagen());
				launcher.putExtra("resumen", aux.getResumen());
				startActivity(launcher);
			}
		});
		btnVolver.setOnClickListener(this);
		scale = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale);
	}

	private void callWebService() {
		if (haveInternet()) {
			CallPlanB callPlanB = new CallPlanB();
			callPlanB.execute();
			// The dialog is removed in onPostExecute, whether the call succeeded or failed.
			showDialog(WAITING);
		} else {
			Toast.makeText(this.getApplicationContext(), this.getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
		}
	}

	private boolean haveInternet() {
		ConnectivityManager internetConnection = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = internetConnection.getActiveNetworkInfo();
		// No active network, or one that is not yet connected, both count as offline.
		if (networkInfo == null || !networkInfo.isConnected()){
			return false;
		}
		return true;
	}

	/**
	 * Takes no input, publishes one Sitio at a time as progress, and returns whether the call and
	 * parsing finished without an exception.
	 */
	private class CallPlanB extends AsyncTask<Void, Sitio, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread, so a repeated run starts from an empty list instead of adding
			// to old rows.
			sitios.clear();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			SoapObject request = new SoapObject("http://tempuri.org/", "DomiciliosCiudadXML");
			request.addProperty("idEspecialidad", idEspecialidad);
			request.addProperty("IdCiudad", idCiudad);
			// Only the first page of results is ever requested.
			request.addProperty("Pagina", "1");
			// dotNet makes the envelope follow .NET ASMX conventions.
			SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			soapEnvelope.dotNet = true;
			soapEnvelope.setOutputSoapObject(request);
			AndroidHttpTransport transport = new AndroidHttpTransport("http://www.service.example/ws/AplicacionFacebook.asmx");
			try {
				transport.call("http://tempuri.org/DomiciliosCiudadXML", soapEnvelope);
				// The reply is unwrapped three levels, each time through child 0, and each child
				// of the innermost object is one place; an unexpected shape throws a cast or index
				// exception, caught below as a failure.
				SoapObject resultantesGral = (SoapObject) soapEnvelope.bodyIn;
				SoapObject respuesta = (SoapObject) resultantesGral.getProperty(0);
				SoapObject resultadoBusqueda = (SoapObject) respuesta.getProperty(0);
				SoapObject resultados = (SoapObject) resultadoBusqueda.getProperty(0);
				int cantidadPlanes = resultados.getPropertyCount();
				// With zero results nothing is published and the task still returns true, so the
				// list stays empty without an error toast.
				if (cantidadPlanes > 0) {
					for (int i = 0; i < cantidadPlanes; i++) {
						final Sitio aux = new Sitio((SoapObject) resultados.getProperty(i));
						// sitios is never touched here; each Sitio is handed to onProgressUpdate
						// on the UI thread.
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
		protected void onProgressUpdate(Sitio... values) {
			// Each publishProgress call passes exactly one Sitio, hence index 0.
			sitios.add(values[0]);
			arrayAdapter.notifyDataSetChanged();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// The waiting dialog is removed here, on the UI thread. Any caught exception ends with a
			// connectivity toast.
			removeDialog(WAITING);
			if (result == false) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_conectividad), Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case WAITING:
			ProgressDialog dialog = new ProgressDialog(this);
			dialog.setTitle("");
			dialog.setMessage(getResources().getString(R.string.cargando_domicilios));
			dialog.setIndeterminate(true);
			// Cancelling the dialog finishes the whole activity rather than just hiding the
			// dialog.
			dialog.setCancelable(true);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface arg0) {
					finish();
				}
			});
			return dialog;
		}
		// Ids other than WAITING get no dialog.
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnVolver:
			// The animation is started and finish() is called right after, in the same handler.
			findViewById(R.id.btnVolver).startAnimation(scale);
			finish();
			break;
		}
	}

}
