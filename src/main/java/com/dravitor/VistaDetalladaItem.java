/*
 * Fetches one plan from a SOAP web service by id and shows its title, text and picture, with Prev
 * and Next paging through the ids passed in the launching intent. callWebService starts a
 * CallPlanB task and shows a cancelable progress dialog. On success, CallPlanB fills the labels
 * and starts an ImageLoader. The volatile working flag is shared by both tasks: CallPlanB clears
 * it before each new request and sets it again before starting a loader. planDetallado, conn and
 * is are fields that both background threads and the UI thread touch. Share and favorite act on
 * whatever plan was loaded last.
 */
package com.dravitor;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.minotix.AdTwigLibrary.AdTwigLibrary;
import com.dravitor.persistence.DbHelper;
import com.dravitor.pojos.PlanDetallado;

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

public class VistaDetalladaItem extends Activity implements View.OnClickListener {

	private String tituloItem;
	private ImageView imgFoto;
	private Button btnVolver, btnNext, btnPrev, btnCompartir, btnFavorito;
	private ArrayList<String> ids;

	/**
	 * Dialog id used together by showDialog, onCreateDialog and removeDialog.
	 */
	private final int WAITING = 0;
	private int itemPosition;
	private Animation scale;
	/**
	 * Volatile because it is written on the UI thread and read on the ImageLoader's background
	 * thread.
	 */
	private volatile boolean working = false;
	/**
	 * Left set by the last image download, so the next CallPlanB can close them before it sends
	 * its request.
	 */
	private HttpURLConnection conn = null;
	private InputStream is = null;
	/**
	 * Assigned on CallPlanB's background thread and read on the UI thread in onPostExecute and
	 * onClick.
	 */
	private PlanDetallado planDetallado;

	private AdTwigLibrary adTwig;
	private LinearLayout advertiseLayout;

	private TextView lblTitulo, lblContenido;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vista_detallada_item);

		// Obtener datos del Item
		tituloItem = getIntent().getExtras().getString("tituloItem");
		ids = getIntent().getExtras().getStringArrayList("idsitems");
		itemPosition = getIntent().getExtras().getInt("itemposition");

		// Labels and the ad layout must exist before any task callback writes to them.
		initGUI();
		// Validar conectividad
		callWebService();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Inicializa la publicidad
		advertiseLayout.removeAllViews();
		// Old ad views are cleared first, so each resume shows a single ad.
		adTwig.startAdTwig(advertiseLayout, 0, 0);
	}

	/**
	 * Inicializa la interfaz gráfica.
	 */
	private void initGUI() {
		lblTitulo = (TextView) findViewById(R.id.lblTitulo);
		lblContenido = (TextView) findViewById(R.id.lblContenido);
		imgFoto = (ImageView) findViewById(R.id.imgFoto);
		btnVolver = (Button) findViewById(R.id.btnVolver);
		btnNext = (Button) findViewById(R.id.btnNext);
		btnPrev = (Button) findViewById(R.id.btnPrev);
		btnCompartir = (Button) findViewById(R.id.btnCompartir);
		btnFavorito = (Button) findViewById(R.id.btnFavorito);

		// The title from the intent stays on screen until a successful response replaces it.
		lblTitulo.setText(tituloItem);

		advertiseLayout = (LinearLayout) findViewById(R.id.advertiseDetailLayout);

		btnVolver.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		btnPrev.setOnClickListener(this);
		btnCompartir.setOnClickListener(this);
		btnFavorito.setOnClickListener(this);

		scale = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale);
		// Configurar la publicidad
		adTwig = new AdTwigLibrary(getApplicationContext());
		// Propiedades con información de la publicidad
		adTwig.setKeyApp(getResources().getString(R.string.AdTwigKeyApp));
		adTwig.setSpace(getResources().getString(R.string.AdTwigLocationDetail));
		adTwig.setAdvertiseType(getResources().getString(R.string.AdTwigAdType));
	}

	/**
	 * Llama al webservice que retorna el plan requerido dado su id
	 * */
	private void callWebService() {
		// With no connection no request is sent, and the labels keep what they already show.
		if (haveInternet()) {
			// A new task is made on each call, because an AsyncTask instance runs only once.
			CallPlanB call = new CallPlanB();
			call.execute();
			// CallPlanB's onPostExecute dismisses the dialog.
			showDialog(WAITING);
		} else {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Verifica si hay internet
	 */
	private boolean haveInternet() {
		NetworkInfo info = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		ProgressDialog pd = null;
		// Only WAITING builds a dialog; any other id returns null.
		switch (id) {
		case WAITING:
			pd = new ProgressDialog(this);
			pd.setTitle("");
			pd.setMessage(getResources().getString(R.string.cargando_item));
			pd.setIndeterminate(true);
			pd.setCancelable(true);
			pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// Cancelling the progress dialog, for example with Back, closes the whole
					// activity.
					finish();
				}
			});
			break;
		}
		return pd;
	}

	/**
	 * Escucha los eventos click de cada botón
	 */
	@Override
	public void onClick(View v) {
		Intent i = null;
		DbHelper db = null;
		switch (v.getId()) {
		case R.id.btnVolver:
			findViewById(R.id.btnVolver).startAnimation(scale);
			finish();
			break;
		case R.id.btnPrev:
			findViewById(R.id.btnPrev).startAnimation(scale);
			// Recargar anuncio
			advertiseLayout.removeAllViews();
			adTwig.startAdTwig(advertiseLayout, 0, 0);
			itemPosition--;
			// Wraps backwards; with 4 ids, position 0 becomes -1 and then 3.
			if (itemPosition < 0) {
				itemPosition = ids.size() - 1;
			}
			callWebService();
			// The preview shows while the request runs; a successful ImageLoader replaces it
			// later.
			imgFoto.setImageResource(R.drawable.img_preview);
			break;
		case R.id.btnNext:
			findViewById(R.id.btnNext).startAnimation(scale);
			// Recargar anuncio
			advertiseLayout.removeAllViews();
			adTwig.startAdTwig(advertiseLayout, 0, 0);
			itemPosition++;
			// Wraps forwards; with 4 ids, position 3 becomes 4 and then 0.
			if (itemPosition >= ids.size()) {
				itemPosition = 0;
			}
			callWebService();
			imgFoto.setImageResource(R.drawable.img_preview);
			break;
		case R.id.btnCompartir:
			findViewById(R.id.btnCompartir).startAnimation(scale);
			// Compartir
			i = new Intent(android.content.Intent.ACTION_SEND);
			i.setType("text/plain");
			// Share and favorite read planDetallado, which is null until a response brings a plan
			// and after one brings none.
			if (planDetallado == null)
				break;
			i.putExtra(android.content.Intent.EXTRA_TEXT, planDetallado.getUrl());
			startActivity(Intent.createChooser(i, getResources().getString(R.string.compartir)));
			break;
		case R.id.btnFavorito:
			findViewById(R.id.btnFavorito).startAnimation(scale);
			if (planDetallado == null)
				break;
			db = new DbHelper(getApplicationContext());
			// Checks the database first, so a plan that is already saved gets a notice instead of
			// a duplicate insert.
			PlanDetallado det = db.getFavorito(planDetallado.getId());
			if (det == null) {// Insertar plan como favorito
				
				long success = db.addFavorito(planDetallado);
				// addFavorito's result is treated as a failure when it is -1.
				if (success > -1) {
					Toast.makeText(getApplicationContext(),
							getResources().getString(R.string.favorito_added), Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(getApplicationContext(),
							getResources().getString(R.string.favorito_error), Toast.LENGTH_LONG)
							.show();
				}
			} else {
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.plan_ya_favorito), Toast.LENGTH_SHORT)
						.show();
			}
			break;
		}
	}

	/**
	 * Tarea asíncrona.
	 */
	private class CallPlanB extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			// Parar hilo de imagen: set here on the UI thread, before an earlier ImageLoader can
			// deliver its image over the item that is being requested.
			working = false;
		}

		@Override
		protected Boolean doInBackground(Void... arg0) {
			// Runs on the background thread and ends the stream and connection of an earlier image
			// download before the new request is sent.
			if (is != null && conn != null) {
				try {
					is.close();
					conn.disconnect();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Inicializar Soap
			SoapObject request = new SoapObject("http://tempuri.org/", "GetItem");
			// Agregar parametros de entrada
			request.addProperty("monstrarCOntenido", "1");
			// The item is chosen by the id at itemPosition, read when the task runs.
			request.addProperty("IdItem", ids.get(itemPosition));
			// Envelope de salida
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			// ksoap2 flag that makes the envelope use .NET-style encoding for the service.
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			// Transporte
			AndroidHttpTransport transport = new AndroidHttpTransport(
					"http://soap-service.example/ws/AplicacionFacebook.asmx");
			SoapObject items;
			try {
				// The SOAP action is the namespace followed by the method name.
				transport.call("http://tempuri.org/GetItem", envelope);
				// Obtener respuesta
				items = (SoapObject) envelope.bodyIn;
				// Respuesta parseada
				SoapObject result = (SoapObject) items.getProperty(0);
				SoapObject planes = (SoapObject) result.getProperty(0);
				int cantidadPlanes = planes.getPropertyCount();
				// With zero plans there is no plan for this id: planDetallado is cleared and the
				// task fails.
				if (cantidadPlanes > 0) {
					SoapObject plan = (SoapObject) planes.getProperty(0);
					// Crear el POJO
					planDetallado = new PlanDetallado(plan);
				} else {
					planDetallado = null;
					return false;
				}
			} catch (IOException e) {
				e.printStackTrace();
				// Any failure returns false, so onPostExecute shows the connectivity toast instead
				// of reading planDetallado.
				return false;
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				return false;
			}
			catch(Exception e){
				e.printStackTrace();
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// removeDialog also discards the dialog, so the next showDialog builds a fresh one
			// through onCreateDialog.
			removeDialog(WAITING);
			if (result) {
				lblTitulo.setText(planDetallado.getTitulo());
				lblContenido.setText(planDetallado.getContenido());
				// The ad layout is made visible only after a plan has loaded.
				advertiseLayout.setVisibility(View.VISIBLE);
				// Must be set before execute, otherwise the new loader's doInBackground would skip
				// the download.
				working = true;
				final ImageLoader loader = new ImageLoader();
				loader.execute();
			} else {
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.error_conectividad), Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * Inicia un hilo y descarga la imagen desde una URL.
	 */
	private class ImageLoader extends AsyncTask<Void, Void, Bitmap> {

		@Override
		protected Bitmap doInBackground(Void... params) {
			
			// CallPlanB clears this flag when another item is requested, so a loader that has not
			// started yet downloads nothing and one that finishes late shows nothing.
			Bitmap d = null;
			if (working) {
				try {
					// The URL is read from planDetallado when the download starts, so it belongs
					// to the plan loaded last.
					URL url = new URL(planDetallado.getUrlImagen());
					conn = (HttpURLConnection) url.openConnection();
					conn.setDoInput(true);
					conn.connect();
					is = conn.getInputStream();
					d = BitmapFactory.decodeStream(is);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (NullPointerException e){
					e.printStackTrace();	
				} finally {
					// The finally block disconnects after both success and failure.
					if (conn != null)
						conn.disconnect();
				}
			}
			return d;

		}

		@Override
		protected void onPostExecute(Bitmap result) {
			if (result != null && working){
				imgFoto.setImageBitmap(result);
			}
			
		}
	}
}
