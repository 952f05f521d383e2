package com.dravitor;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.dravitor.pojos.Plan;
import com.dravitor.utilidades.PlanesDeHoyAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.AndroidHttpTransport;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Shows today's plans for the city kept under "ciudad" in preferences ("290" when unset). The list
 * fills as the service answers, then a second task loads each plan's image.
 */
public class PlanesDeHoy extends Activity{
	
	private ArrayList<Plan> planes;
	private ListView lstPlanes;
	private PlanesDeHoyAdapter arrayAdapter;
	private SharedPreferences preferences;
	private String ciudad;
	private TextView lblCiudad;
	private GoogleAnalyticsTracker tracker;
	private boolean paused = false;
	/**
	 * Dialog id handled by onCreateDialog. It is shown while plans load.
	 */
	private final int WAITING = 0;
	private boolean working = false;
	private HttpURLConnection conn = null;
	private InputStream is = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.planes);
		tracker = GoogleAnalyticsTracker.getInstance();
		// Started once per activity instance and stopped in onDestroy.
		tracker.start("UA-000000-0", this);
		
		initGUI();
		
		callWebService();	
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		tracker.stop();
	}
	
	@Override
	protected void onResume() {
		 super.onResume();
		 
		 // A city changed elsewhere forces a fresh load and a relabel.
		 if (!ciudad.equalsIgnoreCase(preferences.getString("ciudad", "290"))) {
			ciudad=preferences.getString("ciudad", "290");
			
			callWebService();
			
			// The adapter is notified so the previous city's rows vanish before the new ones
			// arrive.
			planes.clear();
			arrayAdapter.notifyDataSetChanged();
			
			setCiudad();
			
		} else
		
		if (haveInternet() && planes.size()<1 && paused) {
			callWebService();
		}
	}
	
	
	
	@Override
	protected void onPause() {
		super.onPause();
		paused = true;
	}
	private void initGUI(){
		lstPlanes = (ListView) findViewById(R.id.lstPlanes);
		lblCiudad = (TextView) findViewById(R.id.lblCiudad);
		planes = new ArrayList<Plan>();
		planes.clear();
		// The adapter wraps this same list instance. planes must be changed in place (clear/add),
		// never reassigned, or the list view stops seeing updates.
		arrayAdapter = new PlanesDeHoyAdapter(getApplicationContext(), planes);
		//se asigna el adaptador
		lstPlanes.setAdapter(arrayAdapter);
		//se configura el listener de cada item de la lista
		lstPlanes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Log.d("Errores", "GoogleAnalitycsUrl: "+ planes.get(position).getUrlPlan()+"?device=android");
				tracker.trackPageView(planes.get(position).getUrlPlan()+"?device=android");
				Intent launcher = new Intent(getApplicationContext(), VistaDetalladaItem.class);
				launcher.putExtra("iditem", planes.get(position).getId());
				launcher.putExtra("tituloItem", planes.get(position).getTitulo());
				launcher.putExtra("itemposition", position);
				//enviar la lista con todos los ids
				ArrayList<String> ids = new ArrayList<String>();
				ids.clear();
				// The ids go in list order, so "itemposition" indexes into "idsitems" for stepping
				// between items.
				for (int i = 0, max = planes.size(); i < max; i++) {
					ids.add(planes.get(i).getId());
				}
				launcher.putExtra("idsitems", ids);
				startActivity(launcher);
			}
		});
		
		//obtencion de las preferencias del usuario
		preferences = getSharedPreferences("preferencias_planb", MODE_PRIVATE);
		//seteo de el tipo de ciudad seleccionada
		ciudad = preferences.getString("ciudad", "290");
		//se actualizan los textos con el nombre de la ciudad
		setCiudad();
		
	}
	private void setCiudad(){
		//se chequea el valor de la ciudad; cualquier valor desconocido se muestra como Cali
				if (ciudad.equalsIgnoreCase("290")) {
					lblCiudad.setText(R.string.bogota);
				}else if (ciudad.equalsIgnoreCase("278")) {
					lblCiudad.setText(R.string.medellin);
				}else {
					lblCiudad.setText(R.string.cali);
				}
		
	}
	/**
	 * The dialog is removed in onPostExecute, whatever the result.
	 */
	private void callWebService(){
		if(haveInternet()){
			CallPlanB callPlanB = new CallPlanB();
			callPlanB.execute();
			showDialog(WAITING);
			
		}else{
			//aviso de que no hay internet
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
			
		}	
	}
	private boolean haveInternet(){
		ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		//si las dos condiciones coinciden, entonces si hay internet
		if((info!=null)&&(info.isConnected()))
			return true;
		else
			return false;
	}
	
	/**
	 * Progress values are single plans published one by one, so rows appear while parsing
	 * continues.
	 */
	private class CallPlanB extends AsyncTask <Void, Plan, Boolean>{
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			//se eliminan cualquier referencia anterior
			planes.clear();
			// Clearing working ends a running ImageLoader loop at its next check. The last image
			// stream and connection are closed here.
			working=false;
			if (is!=null && conn != null) {
				try {
					is.close();
					conn.disconnect();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		@Override
		protected Boolean doInBackground(Void... params) {
			SoapObject request = new SoapObject("http://tempuri.org/", "PlanesHoyCiudadXML");
			request.addProperty("monstrarCOntenido", "1");
			// The city is read from preferences rather than from the ciudad field.
			request.addProperty("IdCiudad", preferences.getString("ciudad", "290"));
			
			SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			// Needed for the .NET ASMX service's element and namespace style.
			soapEnvelope.dotNet=true;
			soapEnvelope.setOutputSoapObject(request);
			
			AndroidHttpTransport transport = new AndroidHttpTransport("http://www.guia-eventos.example/ws/AplicacionFacebook.asmx");
			try {
				transport.call("http://tempuri.org/PlanesHoyCiudadXML", soapEnvelope);
				
				
				// Expected shape is body, then property 0 (diffgram), then property 0 (items), and
				// each child of items is one plan. A different shape throws a cast or index error,
				// and the catch below turns that into false.
				SoapObject bodyContent = (SoapObject) soapEnvelope.bodyIn;
				SoapObject diffgram = (SoapObject) bodyContent.getProperty(0);
				SoapObject itemsSeccion = (SoapObject) diffgram.getProperty(0);
				
				int cantidadPlanes = itemsSeccion.getPropertyCount();
				if (cantidadPlanes>0) {
					Plan aux = null;
					for (int i = 0; i < cantidadPlanes; i++){
						aux = new Plan((SoapObject) itemsSeccion.getProperty(i));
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
			
			//si llego aca es porque funciono la comunicacion
			return true;
		}
		
		@Override
		protected void onProgressUpdate(Plan... values) {
			planes.add(values[0]);
			arrayAdapter.notifyDataSetChanged();
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			//cancela el mensaje de esperar a que buscar
			removeDialog(WAITING);
			if(result){
				//si cumplio correctamente el webservice entonces cargue las imagenes
				ImageLoader imageLoader = new ImageLoader();
				imageLoader.execute();
			}else{
				//aviso de error al consumir el web service
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_conectividad), Toast.LENGTH_SHORT).show();
			}
			
		}
		
		
	}
	
	
	//cargador de imagenes de manera concurrente
	//AsyncTask <Void, Bitmap, Void> donde Void es el tipo de los parametros del doInBackground
	//Bitmap dice que tipo de dato se va a recibir en el onProgressUpdate 
	//Void significa que tipo de dato se va a recibir en el onPostExecute
	private class ImageLoader extends AsyncTask <Void, Bitmap, Void>{
		
		/**
		 * Counts images received on the UI thread. onProgressUpdate uses aux-1 as the index in lista.
		 */
		private int aux = 0;
		
		/**
		 * The plans as they were when loading started, taken on the UI thread: a change of city
		 * clears and refills planes meanwhile.
		 */
		private final ArrayList<Plan> lista = new ArrayList<Plan>(planes);
		
		@Override
		protected Void doInBackground(Void... params) {
			
			
			working=true;
			//se descargan todas las imagenes de los planes
			int cantidadImagenes = lista.size();
			//se descarga cada imagen
			for (int i = 0; i < cantidadImagenes && working; i++) {
				Bitmap image = null;
				try {
					URL imageURL = new URL(lista.get(i).getUrlImagen());
					// Kept in fields so a new CallPlanB can close them from onPreExecute.
					conn = (HttpURLConnection)imageURL.openConnection();
					conn.setDoInput(true);
					conn.connect();
					is = conn.getInputStream();
					
					image = BitmapFactory.decodeStream(is);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
				// A failed download and undecodable data both publish null, so each image keeps
				// its own plan.
				publishProgress(image);
			}
			
			
			
			return null;
		}
		
		@Override
		protected void onProgressUpdate(Bitmap... values) {
			super.onProgressUpdate(values);
			aux++;
			try {
				lista.get(aux-1).setImagen(values[0]);
				// Skips the redraw when the list has already been cleared.
				if (arrayAdapter.getCount()>0) {
					arrayAdapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		
		
	}
	
	 @Override
	 protected Dialog onCreateDialog(int id) {
		    Dialog dialog = null;

		    switch (id) {
		    case WAITING:
		      ProgressDialog progressDialog = new ProgressDialog(this);

		      
		      progressDialog.setTitle("");
		      
		      progressDialog.setMessage(getResources().getString(R.string.cargando_planes));
		      
		      progressDialog.setIndeterminate(true);
		      // Cancelling the wait, for example with back, closes the whole activity.
		      progressDialog.setCancelable(true);

		      progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialogInterface) {
					finish();
				}
			});
		      dialog = progressDialog;
		      break;

		    default:
		      dialog = null;
		    }

		    return dialog;
		  }
	
	
	
	
}
