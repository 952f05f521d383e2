package com.dravitor;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.minotix.AdTwigLibrary.AdTwigLibrary;
import com.dravitor.pojos.Plan;
import com.dravitor.pojos.SeccionBuscador;
import com.dravitor.utilidades.PlanesAdapter;
import com.dravitor.utilidades.SeccionesParser;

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
 * Lists the first plans of one category for the city stored in preferences. Images are loaded in a
 * second pass, so titles and summaries appear first.
 */
public class DetalleCategoria extends Activity implements View.OnClickListener{
	
	private ListView lstPlanes;
	private TextView lblNombreCategoria;
	private Spinner spnSeccionesBuscador;
	private Button btnVolver, btnBuscar;
	private ArrayList<Plan> planes;
	private PlanesAdapter arrayAdapter;
	private ArrayList<SeccionBuscador> seccionesBuscador;
	private ArrayAdapter<SeccionBuscador> seccionesBuscadorArrayAdapter;
	private EditText txtFiltro;
	private String idCategoria, nombreCategoria, textoMas, idCiudad;
	private String AdTwigLocation = null;
	private SharedPreferences preferences;
	private Animation scale;
	private GoogleAnalyticsTracker tracker;
	private AdTwigLibrary adTwig;
	private LinearLayout advertiseLayout;
	private final int WAITING = 0;
	private boolean working = false;
	private HttpURLConnection conn = null;
	private InputStream is = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detalle_categoria);
		tracker = GoogleAnalyticsTracker.getInstance();
		// Tracking starts here and is stopped in onDestroy.
		tracker.start("UA-XXXXXXX-X", this);
		preferences = getSharedPreferences("preferencias_planb", MODE_PRIVATE);
		
		// The launching intent must carry extras, and idCategoria in particular is used later with
		// no null check.
		idCategoria = getIntent().getExtras().getString("idcategoria");
		nombreCategoria = getIntent().getExtras().getString("nombrecategoria");
		idCiudad = getIntent().getExtras().getString("idciudad");
		// Only these exact category names get an ad space. Any other name leaves AdTwigLocation
		// null, which skips the ad block in initGUI.
		if(nombreCategoria != null && nombreCategoria.length() > 0){
			if(nombreCategoria.equals("Restaurantes")){
				AdTwigLocation = "3";
			}else if(nombreCategoria.equals("Rumba")){
				AdTwigLocation = "5";
			}else if(nombreCategoria.equals("Planes")){
				AdTwigLocation = "6";
			}else if(nombreCategoria.equals("Cine")){
				AdTwigLocation = "7";
			}else if(nombreCategoria.equals("Artes")){
				AdTwigLocation = "8";
			}else if(nombreCategoria.equals("Música")){
				AdTwigLocation = "9";
			}
		}
		
		initGUI();
		callWebService();
	}	
	
	@Override
	protected void onDestroy() {
		// Clearing working ends the image loop once its current download finishes.
		working = false;
		tracker.stop();
		super.onDestroy();
	}
	
	/**
	 *  Se realizan las referencias desde los
	 *  controles u elementos de la interfaz
	 *  de usuario, se asignan listeners, 
	 *  adaptadores, textos y animaciones.
	 */
	private void initGUI(){
		advertiseLayout = (LinearLayout) findViewById(R.id.advertiseLayout);
		
		lstPlanes = (ListView) findViewById(R.id.lstPlanes);
		btnVolver = (Button) findViewById(R.id.btnVolver);
		lblNombreCategoria = (TextView) findViewById(R.id.lblNombreCategoria);
		spnSeccionesBuscador = (Spinner) findViewById(R.id.spnSeccionesBuscador);
		txtFiltro = (EditText) findViewById(R.id.txtFiltro);
		btnBuscar = (Button) findViewById(R.id.btnBuscar);
		
		lblNombreCategoria.setText(nombreCategoria);
		
		planes = new ArrayList<Plan>();
		planes.clear();
		arrayAdapter = new PlanesAdapter(getApplicationContext(), planes);
		lstPlanes.setAdapter(arrayAdapter);
		
		// Cuando el usuario toque un elemento de la
		// lista, se debe enviar a la activity
		// VistaDetallada del elemento tocado
		lstPlanes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,View view,final int position,long id) {
				// When idCategoria is not "12", the last row is the filler "more" row that
				// CallPlanB appends, so tapping it opens MasPlanesCategoria instead of a detail
				// view.
				if(position == planes.size()-1 && !idCategoria.equalsIgnoreCase("12")){
					Intent launcher = new Intent(getApplicationContext(), MasPlanesCategoria.class);
					launcher.putExtra("idcategoria", idCategoria);
					launcher.putExtra("nombrecategoria", nombreCategoria);
					launcher.putExtra("idciudad", idCiudad);
					startActivity(launcher);
				} else {
					Log.d("Errores", "GoogleAnalitycsUrl: "+planes.get(position).getUrlPlan()+"?device=android");
					tracker.trackPageView(planes.get(position).getUrlPlan()+"?device=android");
					Intent launcher = new Intent(getApplicationContext(), VistaDetalladaItem.class);
					launcher.putExtra("iditem", planes.get(position).getId());
					launcher.putExtra("idcategoria", idCategoria);
					launcher.putExtra("tituloItem", planes.get(position).getTitulo());
					launcher.putExtra("itemposition", position);
					launcher.putExtra("idciudad", idCiudad);
					ArrayList<String> ids = new ArrayList<String>();
					ids.clear();
					// The ids passed on leave out the filler row. With 5 plans plus the filler,
					// size is 6 and limite is 5. For category "12" there is no filler, so every
					// row is included.
					int limite = planes.size();
					if(!idCategoria.equalsIgnoreCase("12"))
						limite--;
					for(int i = 0; i < limite;i++)
						ids.add(planes.get(i).getId());
					launcher.putExtra("idsitems", ids);
					startActivity(launcher);
				}
			}
		});
		
		btnVolver.setOnClickListener(this);
		btnBuscar.setOnClickListener(this);
		
		SeccionesParser seccionesParser = new SeccionesParser(getApplicationContext());
		seccionesBuscador = seccionesParser.getSeccionesBuscador();
		seccionesBuscadorArrayAdapter = new ArrayAdapter<SeccionBuscador>(getApplicationContext(), android.R.layout.simple_spinner_item, seccionesBuscador);
		seccionesBuscadorArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnSeccionesBuscador.setAdapter(seccionesBuscadorArrayAdapter);
		
		//Cargamos la animacion del scale
		scale = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale);
		
		/** INICIO ZONA PUBLICITARIA **/
		
			// Si existe una ubicacion para la libreria AdTwig, verificamos si tenemos internet
			// inicializamos la libreria AdTwig
			if(AdTwigLocation != null && advertiseLayout != null && haveInternet()){
				
				adTwig = new AdTwigLibrary(getApplicationContext());
			
				adTwig.setKeyApp(getResources().getString(R.string.AdTwigKeyApp));
				adTwig.setSpace(AdTwigLocation);
				adTwig.setAdvertiseType(getResources().getString(R.string.AdTwigAdType));
				advertiseLayout.removeAllViews();
				adTwig.startAdTwig(advertiseLayout,0,0);
				
			}
			
		/** FIN ZONA PUBLICITARIA **/
		
	}// fin del metodo initGUI
	
	/**
	 *	Cargamos los planes a traves del web service
	 */
	private void callWebService(){
		// Without connectivity there is no request, no dialog and no textoMas. The list stays
		// empty and only a toast is shown.
		if(haveInternet()){
			// textoMas is set before the task starts, because doInBackground reads it for the
			// filler row.
			setTextoMas();
			final CallPlanB callPlanB = new CallPlanB();
			callPlanB.execute();
			showDialog(WAITING);
		} else {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 *	Devuelve true si tiene conexion de internet, false en otro caso
	 */
	private boolean haveInternet(){
		// getActiveNetworkInfo returns null when no network is active, and that counts as offline.
		NetworkInfo networkInfo = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return (networkInfo != null && networkInfo.isConnected());
	}
	
	/**
	 *  Asignamos al texto mas de acuerdo a la categoria
	 *  Ej: idcategoria = 3 (restaurantes) entonces el
	 *  textomas sera el texto de mas_restaurantes
	 */
	private void setTextoMas(){
		// Several ids share each text. An id that is not listed leaves textoMas null, and the
		// filler row then has no title.
		if(idCategoria.equalsIgnoreCase("4") || idCategoria.equalsIgnoreCase("29") || idCategoria.equalsIgnoreCase("38")){
			textoMas = getResources().getString(R.string.mas_cines);
		} else if (idCategoria.equalsIgnoreCase("14")) {
			textoMas = getResources().getString(R.string.mas_teatro);
		} else if (idCategoria.equalsIgnoreCase("155") || idCategoria.equalsIgnoreCase("155") || idCategoria.equalsIgnoreCase("34")) {
			textoMas = getResources().getString(R.string.mas_cultura);
		} else if (idCategoria.equalsIgnoreCase("5") || idCategoria.equalsIgnoreCase("27") || idCategoria.equalsIgnoreCase("36")) {
			textoMas = getResources().getString(R.string.mas_rumba);
		} else if (idCategoria.equalsIgnoreCase("3") || idCategoria.equalsIgnoreCase("26") || idCategoria.equalsIgnoreCase("37")) {
			textoMas = getResources().getString(R.string.mas_restaurantes);
		} else if (idCategoria.equalsIgnoreCase("9") || idCategoria.equalsIgnoreCase("28") || idCategoria.equalsIgnoreCase("35")) {
			textoMas = getResources().getString(R.string.mas_planes);
		} else if (idCategoria.equalsIgnoreCase("8") || idCategoria.equalsIgnoreCase("102") || idCategoria.equalsIgnoreCase("103")) {
			textoMas = getResources().getString(R.string.mas_musica);
		}
	}
	
	/**
	 *  Tarea asincrona en background para consumir el web service y crear los objetos java
	 *  de los planes de una categoria
	 *  publishProgress(plan) se encarga de notificar el progreso y actualizar la linea del
	 *  ListView
	 */
	private class CallPlanB extends AsyncTask<Void, Plan, Boolean>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			planes.clear();

			working=false;
			
			// This stops a previous ImageLoader. Clearing working ends its loop, and closing the
			// stream and connection releases the download it may still be reading.
			if(is!=null && conn!= null)	{
			
				try	{

					is.close();	
					conn.disconnect();	
				
				} catch (IOException e) {
					
					e.printStackTrace();
					
				}////// fin try/catch	
			
			}// fin si existe un flujo de datos descargando
			
		}////// fin onPreExecute		

		@Override
		protected Boolean doInBackground(Void... params) {
			
			// Nombre o tag del metodo o funcion que vamos a llamar
			final String METHOD_NAME = "ItemsSeccionCiudadXML";
			final String SOAP_ACTION = "http://tempuri.org/"+METHOD_NAME;
			
			// Creamos un objeto SoapObject con el namespace y el
			// nombre del metodo o funcion que vamos a llamar
			SoapObject request = new SoapObject("http://tempuri.org/", METHOD_NAME);
			
			// Property names are sent verbatim as element names of the SOAP request, so their
			// spelling is part of the call.
			request.addProperty("monstrarCOntenido", "0");
			
			// Ciudad guardada en las preferencias, Bogota por defecto
			request.addProperty("IdCiudad", preferences.getString("ciudad", "290"));
			
			request.addProperty("IdSeccion", idCategoria);
			
			SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			// With dotNet set, ksoap2 encodes the request in the form ASP.NET services expect.
			soapEnvelope.dotNet = true;
			soapEnvelope.setOutputSoapObject(request);
			AndroidHttpTransport httpTransport = new AndroidHttpTransport("http://service.example/ws/AplicacionFacebook.asmx");
			SoapObject itemsSeccion;
			try {
				httpTransport.call(SOAP_ACTION, soapEnvelope);
				SoapObject response = (SoapObject) soapEnvelope.bodyIn;
				// The item list sits two levels down: the first property of the body, then its
				// first property. Each child of it becomes one Plan.
				itemsSeccion = (SoapObject) ((SoapObject) response.getProperty(0)).getProperty(0);
				int cantidadPlanes = itemsSeccion.getPropertyCount();
				if(cantidadPlanes > 0) {
					int i = 0;
					// At most 5 items are published even when the service returns more; 12 items
					// yield rows 0 to 4 only. The do/while relies on the cantidadPlanes > 0 check
					// so that it never reads an empty list.
					do {
						Plan aux = new Plan((SoapObject) itemsSeccion.getProperty(i));					
						publishProgress(aux);
						i++;	
					} while(i < 5 && i < cantidadPlanes);
					// The filler row has id "0", an empty summary and textoMas as its title. It is
					// the last row that the item click handler checks for.
					if(!idCategoria.equalsIgnoreCase("12")){
						Plan relleno = new Plan();
						relleno.setId("0");
						relleno.setTitulo(textoMas);
						relleno.setResumen("");
						publishProgress(relleno);
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				return false;
			} catch (Exception e){
				e.printStackTrace();
				return false;
			}		
			return true;
		}

		@Override
		protected void onProgressUpdate(Plan... values) {
			super.onProgressUpdate(values);
			planes.add(values[0]);
			arrayAdapter.notifyDataSetChanged();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// A call that succeeds but returns zero items gets the same connectivity error toast
			// as a failed call.
			// ya se obtuvo la respuesta del webservice, eliminamos el cuadro de progreso
			removeDialog(WAITING);
			if(result && planes.size() > 0) {
				ImageLoader imageLoader = new ImageLoader();
				imageLoader.execute();
			} else {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_conectividad), Toast.LENGTH_SHORT).show();
			}
		}
		
	}// fin de CallPlanB
	
	/**
	 * 	Esta clase se crea para la carga de imagenes de la lista
	 * 	de planes, de este modo la carga de las imagenes se realiza de manera progresiva
	 * 	mostrando en un primer instante los titulos y resumenes para luego cargar las imagenes
	 */
	private class ImageLoader extends AsyncTask<Void, Bitmap, Void> {
		private int aux = 0;
		@Override
		protected Void doInBackground(Void... params) {
			working = true;
			int cantidadImagenes = planes.size();
			// working is cleared by onDestroy, by cancelling the dialog and by a new CallPlanB,
			// which ends the loop after the current image. A malformed URL or a failed request
			// publishes null for that row, so the next image still goes to its own row.
			for(int i=0; i < cantidadImagenes && working == true; i++) {
				Bitmap image = null;
				try {
					final URL imageURL = new URL(planes.get(i).getUrlImagen());
					conn = (HttpURLConnection) imageURL.openConnection();
					conn.setDoInput(true);
					conn.connect();
					is = conn.getInputStream();
					image = BitmapFactory.decodeStream(is);
				} catch (MalformedURLException e) {
				} catch (IOException e) {
					e.printStackTrace();
				} catch(NullPointerException e){
					e.printStackTrace();
				} finally {
					if(conn != null)
						conn.disconnect();
				}
				publishProgress(image);
			}

			return null;
		}
		
		@Override
		protected void onProgressUpdate(Bitmap... bitmap) {
			super.onProgressUpdate(bitmap);
			// Counted here on the UI thread, one per image received, so aux-1 is this image's row
			// even when the downloads run ahead.
			aux++;
			try{
				// A failed download or a stream that fails to decode gives null, and its row keeps
				// no image.
				if (bitmap[0] != null) {
					planes.get(aux-1).setImagen(bitmap[0]);
					if(arrayAdapter.getCount() > 0)
						arrayAdapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 *	Creamos el dialog de espera, en nuestro caso
	 *	utilizamos el cuadro que sale indicando que se estan cargando
	 *	los planes
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		ProgressDialog dialog = null;
		switch (id) {
		case WAITING:
			dialog = new ProgressDialog(this);
			dialog.setTitle("");
			dialog.setMessage(getResources().getString(R.string.cargando_planes));
			dialog.setIndeterminate(true);
			dialog.setCancelable(true);
			// Cancelling the loading dialog stops image loading and closes the screen.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
				@Override
				public void onCancel(DialogInterface dialog) {
					working = false;
					finish();
				}
			});
			break;
		}
		return dialog;
	}// fin onCreateDialog

	/**
	 * Evento onclick para los botones de buscar y volver
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btnBuscar:
			// Blank or whitespace-only input shakes the field instead of searching.
			final String filtro = txtFiltro.getText().toString().trim();
			if(filtro.length() > 0){
				findViewById(R.id.btnBuscar).startAnimation(scale);
				final Intent launcher = new Intent(getApplicationContext(), Buscador.class);
				launcher.putExtra("filtro", filtro);
				// The spinner position is passed rather than the SeccionBuscador. It is an index
				// into the list that SeccionesParser returned.
				launcher.putExtra("seccionbusqueda", spnSeccionesBuscador.getSelectedItemPosition());
				startActivity(launcher);
				txtFiltro.setText("");
			} else {
				final Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
				findViewById(R.id.txtFiltro).startAnimation(shake);
			}
			break;
		case R.id.btnVolver:
			findViewById(R.id.btnVolver).startAnimation(scale);
			finish();
			break;
		}
	}

}// fin clase DetalleCategoria
