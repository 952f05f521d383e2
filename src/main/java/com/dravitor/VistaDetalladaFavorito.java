/*
 * Shows one saved favorite read from the local database and lets the user step through the list of
 * favorite ids passed in the launching intent. onCreate reads the ids and start position, builds
 * the screen in initGUI and then calls callWebService. callWebService loads the favorite at
 * itemPosition from DbHelper, fills the labels and, when a network is connected, starts an
 * ImageLoader to fetch its picture. Prev and Next move itemPosition with wrap-around and reload.
 * The ad view is restarted on each resume, and on each Prev or Next when there is more than one
 * id.
 */
package com.dravitor;

import android.app.Activity;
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

public class VistaDetalladaFavorito extends Activity implements View.OnClickListener {

	private String tituloItem;
	private ImageView imgFoto;
	private Button btnVolver, btnNext, btnPrev, btnCompartir, btnFavorito;
	/**
	 * Ids of the favorites to page through; itemPosition indexes this list and the wrap logic in
	 * onClick keeps it between 0 and size - 1.
	 */
	private ArrayList<String> ids;

	private int itemPosition;
	private Animation scale;
	private boolean working = false;
	/**
	 * Written by the ImageLoader on its background thread and disconnected in its finally block.
	 */
	private HttpURLConnection conn = null;
	private InputStream is = null;
	private PlanDetallado favorito;

	private AdTwigLibrary adTwig;
	private LinearLayout advertiseLayout;

	private TextView lblTitulo, lblContenido;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vista_detallada_item);

		// Obtener datos del Item
		tituloItem = getIntent().getExtras().getString("tituloItem");
		// The list must be non-empty and itemposition a valid index, because callWebService reads
		// ids.get(itemPosition) straight away.
		ids = getIntent().getExtras().getStringArrayList("idsitems");
		itemPosition = getIntent().getExtras().getInt("itemposition");

		// initGUI has to run first, since callWebService writes into the labels it looks up.
		initGUI();
		callWebService();
	}

	@Override
	protected void onResume() {
		super.onResume();
		advertiseLayout.setVisibility(View.VISIBLE);
		// Old ad views are cleared before starting a new ad, so repeated resumes do not stack ads
		// in the layout.
		advertiseLayout.removeAllViews();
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

		advertiseLayout = (LinearLayout) findViewById(R.id.advertiseDetailLayout);

		// The item already comes from the favorites table, so the add-to-favorites button is
		// hidden, though it still gets a listener below.
		btnFavorito.setVisibility(View.GONE);

		lblTitulo.setText(tituloItem);

		btnVolver.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		btnPrev.setOnClickListener(this);
		btnCompartir.setOnClickListener(this);
		btnFavorito.setOnClickListener(this);

		// A single scale animation is loaded once and reused by every button.
		scale = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale);

		// Configurar la publicidad
		adTwig = new AdTwigLibrary(getApplicationContext());
		// Propiedades con información de la publicidad
		adTwig.setKeyApp(getResources().getString(R.string.AdTwigKeyApp));
		adTwig.setSpace(getResources().getString(R.string.AdTwigLocationDetail));
		adTwig.setAdvertiseType(getResources().getString(R.string.AdTwigAdType));
	}

	/**
	 * Carga desde la base de datos el favorito con id específico
	 * */
	private void callWebService() {
		// Despite its name, this method reads only the local database; the network is used only
		// for the image.
		DbHelper db = new DbHelper(getApplicationContext());
		favorito = db.getFavorito(ids.get(itemPosition));
		lblTitulo.setText(favorito.getTitulo());
		lblContenido.setText(favorito.getContenido());
		// With no connection no loader starts, so imgFoto keeps its current image, which is the
		// preview after Prev or Next.
		if (haveInternet()) {
			// A new task is made on each call, because an AsyncTask instance can be executed only
			// once.
			final ImageLoader loader = new ImageLoader();
			loader.execute();
		}
	}

	/**
	 * Verifica si hay internet
	 */
	private boolean haveInternet() {
		NetworkInfo info = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		// A null NetworkInfo means there is no active network at all, which counts as offline.
		if (info == null || !info.isConnected()) {
			return false;
		} else {
			return true;
		}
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
			if (ids.size() > 1) {
				advertiseLayout.removeAllViews();
				adTwig.startAdTwig(advertiseLayout, 0, 0);
			}
			itemPosition--;
			// Wraps backwards; with 3 ids, position 0 becomes -1 and then 2.
			if (itemPosition < 0) {
				itemPosition = ids.size() - 1;
			}
			callWebService();
			// This runs before the loader's onPostExecute, which is also on the main thread. A
			// successful download of the new favorite therefore replaces this preview.
			imgFoto.setImageResource(R.drawable.img_preview);
			break;
		case R.id.btnNext:
			findViewById(R.id.btnNext).startAnimation(scale);
			// Recargar anuncio
			if (ids.size() > 1) {
				advertiseLayout.removeAllViews();
				adTwig.startAdTwig(advertiseLayout, 0, 0);
			}
			itemPosition++;
			// Wraps forwards; with 3 ids, position 2 becomes 3 and then 0.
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
			// Shares the link of the favorite shown now, which the last callWebService stored in
			// favorito.
			i.putExtra(android.content.Intent.EXTRA_TEXT, favorito.getUrl());
			startActivity(Intent.createChooser(i, getResources().getString(R.string.compartir)));
			break;
		case R.id.btnFavorito:
			findViewById(R.id.btnFavorito).startAnimation(scale);
			db = new DbHelper(getApplicationContext());
			// Looks the id up first, so an existing favorite gets a notice instead of a second
			// insert.
			PlanDetallado det = db.getFavorito(favorito.getId());
			if (det == null) {// Insertar plan como favorito							
				long success = db.addFavorito(favorito);
				// addFavorito's result is treated as a failure when it is -1.
				if (success > -1) {
					Toast.makeText(getApplicationContext(),
							getResources().getString(R.string.favorito_added), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplicationContext(),
							getResources().getString(R.string.favorito_error), Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.plan_ya_favorito), Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	/**
	 * Inicia un hilo y descarga la imagen desde una URL.
	 */
	private class ImageLoader extends AsyncTask<Void, Void, Bitmap> {

		/**
		 * The favorite shown when the loader was made; Prev and Next replace favorito meanwhile.
		 */
		private final PlanDetallado plan = favorito;

		@Override
		protected Bitmap doInBackground(Void... params) {
			working = true;
			Bitmap d = null;
			if (working) {
				try {
					// The URL comes from the captured plan, not from favorito; any failure is
					// logged and leaves d null.
					URL url = new URL(plan.getUrlImagen());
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
				} catch (Exception e){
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
			// A failed download returns null, so the preview image stays, and the image of a
			// favorite left by Prev or Next is not shown over the current one.
			if (result != null && plan == favorito){
				imgFoto.setImageBitmap(result);
			}
			
		}
	}
}
