/*
 * Shows the sub-entries ("tags") of one category received from the starting intent, loads them
 * from a SOAP web service and routes a tapped entry to one of three screens depending on the
 * category id. onCreate reads the extras, then initGUI builds the header, the list, the click
 * routing and an optional ad. callWebService then starts CallPlanB, which clears the shared tags
 * list and fetches the entries off the UI thread. It hands them one at a time to the UI thread,
 * where they are appended and the adapter refreshed. A progress dialog covers the load; cancelling
 * it closes the screen.
 */
package com.dravitor;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.minotix.AdTwigLibrary.AdTwigLibrary;
import com.dravitor.pojos.Tag;
import com.dravitor.utilidades.TagsAdapter;

import java.io.IOException;
import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.AndroidHttpTransport;
import org.xmlpull.v1.XmlPullParserException;

public class MasPlanesCategoria extends Activity implements View.OnClickListener {
	private LinearLayout advertiseLayout;
	private ListView lstMasPlanes;
	private Button btnVolver;
	private TextView lblNombreCategoria, lblMasPlanesCtg;
	private ArrayList<Tag> tags;
	private TagsAdapter arrayAdapter;
	/**
	 * Dialog id used by showDialog, onCreateDialog and removeDialog; all three must use the same
	 * value.
	 */
	private final int WAITING = 0;
	private String idCategoria, idCiudad, nombreCategoria;
	private Animation scale;
	private AdTwigLibrary adTwig;
	/**
	 * Ad space id given to the ad library; it stays null for every other category, and initGUI
	 * then skips the ad setup entirely.
	 */
	private String AdTwigLocation = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mas_planes_categoria);
		
		// Precondition: the starting intent must carry extras, since getExtras() returns null when
		// there are none, and "idcategoria" must be non-null because initGUI calls equals on it.
		idCategoria = this.getIntent().getExtras().getString("idcategoria");
		nombreCategoria = this.getIntent().getExtras()
				.getString("nombrecategoria");
		idCiudad = this.getIntent().getExtras().getString("idciudad");

		// Only the "Domicilios" category shows an ad space
		if (nombreCategoria != null && nombreCategoria.length() > 0
				&& nombreCategoria.equals("Domicilios"))
			AdTwigLocation = "4";

		// initGUI must run before callWebService because the task's onPreExecute and
		// onProgressUpdate use the tags list and adapter created there.
		initGUI();
		callWebService();
	}

	private void initGUI() {
		advertiseLayout = (LinearLayout)findViewById(R.id.advertiseLayout);
		lstMasPlanes = (ListView) findViewById(R.id.lstMasPlanes);
		btnVolver = (Button) findViewById(R.id.btnVolver);
		lblNombreCategoria = (TextView) findViewById(R.id.lblNombreCategoria);
		lblMasPlanesCtg = (TextView) findViewById(R.id.lblMasPlanesCtg);

		// Four fixed category ids replace the header with a fixed prefix and city name; any other
		// id shows the category name passed in.
		if (idCategoria.equals("4")) { 
			lblMasPlanesCtg.setText("Salas de cine en ");
			lblNombreCategoria.setText("Bogotá");
		} else if (idCategoria.equals("38")) {
			lblMasPlanesCtg.setText("Salas de cine en ");
			lblNombreCategoria.setText("Cali");
		} else if (idCategoria.equals("29")) {
			lblMasPlanesCtg.setText("Salas de cine en ");
			lblNombreCategoria.setText("Medellín");
		} else if (idCategoria.equals("14")) {
			lblMasPlanesCtg.setText("Teatros en ");
			lblNombreCategoria.setText("Bogotá");
		} else {
			lblNombreCategoria.setText(nombreCategoria);
		}

		tags = new ArrayList<Tag>();
		tags.clear();
		// The adapter wraps the same list object the task fills, so adding to tags and calling
		// notifyDataSetChanged is what makes rows appear.
		arrayAdapter = new TagsAdapter(getApplicationContext(), tags);
		lstMasPlanes.setAdapter(arrayAdapter);
		lstMasPlanes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Three routes: the four ids with fixed headers open the detail view, "32" and
				// "101" open Domicilios with the tag id, and any other id opens
				// MasPlanesCategoria2 with the category name and the tapped tag's name as search
				// text.
				if (idCategoria.equalsIgnoreCase("4")
						|| idCategoria.equalsIgnoreCase("14")
						|| idCategoria.equalsIgnoreCase("29")
						|| idCategoria.equalsIgnoreCase("38")) {
					Intent intent = new Intent(getApplicationContext(),
							VistaDetalladaItem.class);
					// position indexes tags directly, which holds because the list shows exactly
					// the tags list in order.
					intent.putExtra("iditem", tags.get(position).getId());
					intent.putExtra("idcategoria", idCategoria);
					intent.putExtra("tituloItem", tags.get(position).getNombre());

					intent.putExtra("itemposition", position);

					// Sends the ids of every loaded tag in list order next to the clicked
					// position; with 5 tags, tapping the third sends itemposition 2 and all 5 ids.
					ArrayList<String> ids = new ArrayList<String>();
					ids.clear();
					int limite = tags.size();
					for (int i = 0; i < limite; i++)
						ids.add(tags.get(i).getId());

					intent.putExtra("idsitems", ids);

					startActivity(intent);
				} else if (idCategoria.equalsIgnoreCase("32")
						|| idCategoria.equalsIgnoreCase("101")
						|| idCategoria.equalsIgnoreCase("101")) {
					Intent intent = new Intent(getApplicationContext(),
							Domicilios.class);
					intent.putExtra("idespecialidad", tags.get(position)
							.getId());
					startActivity(intent);

				} else {
					Intent intent = new Intent(getApplicationContext(),
							MasPlanesCategoria2.class);
					intent.putExtra("nombrecategoria", nombreCategoria);
					intent.putExtra("texto", tags.get(position).getNombre());
					startActivity(intent);
				}
			}
		});

		btnVolver.setOnClickListener(this);

		scale = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.scale);

		// The ad is shown only when a space id is set, the layout has the ad container and a
		// network is connected at creation time; otherwise the container is left untouched.
		if (AdTwigLocation != null) {
			if ((advertiseLayout != null) && haveInternet()) {
				adTwig = new AdTwigLibrary(getApplicationContext());
				adTwig.setKeyApp(getResources().getString(
						R.string.AdTwigKeyApp));
				adTwig.setSpace(AdTwigLocation);
				adTwig.setAdvertiseType(getResources().getString(
						R.string.AdTwigAdType));
				// The container is emptied before the library attaches its own view to it.
				advertiseLayout.removeAllViews();
				adTwig.startAdTwig(advertiseLayout,0,0);
			}
		}
	}

	private void callWebService() {
		// Without a connection only a toast is shown: no task runs, no dialog opens and the list
		// stays empty.
		if (haveInternet()) {
			CallPlanB callPlanB = new CallPlanB();
			callPlanB.execute();
			// execute runs onPreExecute on the UI thread before it returns, so the list is already
			// cleared when the dialog appears; onPostExecute removes the dialog.
			showDialog(WAITING);
		} else {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.no_internet),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * True only when there is an active network that reports itself connected;
	 * getActiveNetworkInfo returns null when no network is active.
	 */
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
			// Cancelling the dialog, for example with the back key, finishes the whole activity
			// instead of only hiding the dialog.
			progressDialog.setCancelable(true);
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					MasPlanesCategoria.this.finish();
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
			// The scale animation is started and the activity finished right away.
			findViewById(R.id.btnVolver).startAnimation(scale);
			finish();
		}
		}
	}

	/**
	 * Fetches the tags of idCategoria in the background and delivers each one to the UI thread
	 * separately; the Boolean result tells onPostExecute whether the call succeeded.
	 */
	private class CallPlanB extends AsyncTask<Void, Tag, Boolean> {
		private final String NAMESPACE = "http://tempuri.org/";
		private final String URL = "http://www.servicio-planes.example/ws/AplicacionFacebook.asmx";
		private final String SOAP_ACTION = "http://tempuri.org/TagsSeccion";
		private final String METHOD_NAME = "TagsSeccion";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			tags.clear();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

			request.addProperty("IdSeccion", idCategoria);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);

			// ksoap2's dotNet flag makes the request serialize in the form ASMX services expect.
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);

			AndroidHttpTransport transport = new AndroidHttpTransport(URL);

			try {
				transport.call(SOAP_ACTION, envelope);

				// Expected response shape: body, then its first property, then that property's
				// first property, whose children are each one tag; any exception from a different
				// shape lands in the last catch and reports failure.
				SoapObject response = (SoapObject) envelope.bodyIn;
				SoapObject resBody = (SoapObject) response.getProperty(0);
				SoapObject resTag = (SoapObject) resBody.getProperty(0);

				Tag aux;
				SoapObject itemTag;
				int cantidadPlanes = resTag.getPropertyCount();

				if (cantidadPlanes > 0) {
					for (int i = 0; i < cantidadPlanes; i++) {
						itemTag = (SoapObject) resTag.getProperty(i);
						aux = new Tag(itemTag);
						// Each tag goes to onProgressUpdate on the UI thread, so tags is only
						// changed there; with 3 children the list grows to 1, then 2, then 3 rows.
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
		protected void onProgressUpdate(Tag... values) {
			super.onProgressUpdate(values);
			// publishProgress is called with one tag at a time, so values[0] is its only element.
			tags.add(values[0]);
			arrayAdapter.notifyDataSetChanged();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// The dialog is removed here, on the UI thread. A successful call with zero tags leaves
			// the list empty and shows no message.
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
