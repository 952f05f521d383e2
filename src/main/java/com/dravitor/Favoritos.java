/*
 * Lists the favourite plans stored in the local database, lets the user open one or delete it from
 * a long-press menu, and loads their images in the background. initGUI runs in onCreate and again
 * in onRestart, so coming back to this screen rereads the database and builds a new adapter.
 * Opening a favourite sends its id, title, list position and the ids of every favourite in list
 * order to the detail screen. When a network is connected, ImageLoader downloads each item's image
 * in list order and sets it on the matching item as it arrives.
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
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.dravitor.persistence.DbHelper;
import com.dravitor.pojos.PlanDetallado;
import com.dravitor.utilidades.FavoritosAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class Favoritos extends Activity {

	private DbHelper dbHelper;
	private ArrayList<PlanDetallado> favoritos;
	private ListView lstFavoritos;
	private FavoritosAdapter arrayAdapter;
	/**
	 * Item id of the single context-menu entry, matched in onContextItemSelected.
	 */
	private final int BORRAR_FAVORITO = 0;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favoritos);
		initGUI();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Rebuilding here makes the list reflect the database again after another activity has
		// been in front.
		initGUI();
	}

	private void initGUI() {
		lstFavoritos = (ListView) findViewById(R.id.lstFavoritos);
		dbHelper = new DbHelper(getApplicationContext());
		favoritos = dbHelper.getFavoritos();
		// A null result from getFavoritos is treated as having no favourites: a toast is shown and
		// the list is left empty.
		if (favoritos == null) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_favoritos), Toast.LENGTH_SHORT).show();
			favoritos = new ArrayList<PlanDetallado>();
			favoritos.clear();
		}

		arrayAdapter = new FavoritosAdapter(getApplicationContext(), favoritos);
		lstFavoritos.setAdapter(arrayAdapter);
		lstFavoritos.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Intent launcher = new Intent(getApplicationContext(), VistaDetalladaFavorito.class);
				launcher.putExtra("iditem", favoritos.get(position).getId());
				launcher.putExtra("tituloItem", favoritos.get(position).getTitulo());
				launcher.putExtra("itemposition", position);
				ArrayList<String> ids = new ArrayList<String>();
				ids.clear();
				
				// Ids are collected in list order, so itemposition indexes idsitems at the tapped
				// item's id; for example, tapping the third row sends position 2, and idsitems[2]
				// is that row's id.
				for (int i = 0, limite = favoritos.size(); i < limite; i++) {
					ids.add(favoritos.get(i).getId());
				}
				launcher.putExtra("idsitems", ids);
				startActivity(launcher);
			}
		});
		// A long press on a row then opens the menu built in onCreateContextMenu.
		registerForContextMenu(lstFavoritos);
		// Offline, no loader starts and items keep whatever image they already had.
		if (haveInternet()) {
			ImageLoader imageLoader = new ImageLoader();
			imageLoader.execute();
		}
	}

	private boolean haveInternet() {
		ConnectivityManager internetConnection = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = internetConnection.getActiveNetworkInfo();
		if (networkInfo == null || !networkInfo.isConnected()) {
			return false;
		}
		return true;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(this.getResources().getString(R.string.opciones));
		menu.add(Menu.NONE, BORRAR_FAVORITO, Menu.NONE, this.getResources().getString(R.string.borrar_favorito));
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		switch (item.getItemId()) {
		case BORRAR_FAVORITO:
			DbHelper dbHelper = new DbHelper(getApplicationContext());
			// The row is removed from the list only after the database delete reports success, so
			// list and database stay aligned.
			boolean resultado = dbHelper.deleteFavorito(favoritos.get(menuInfo.position).getId());
			if (resultado) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.favorito_eliminado), Toast.LENGTH_SHORT).show();
				favoritos.remove(menuInfo.position);
				arrayAdapter.notifyDataSetChanged();
			} else {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.favorito_no_eliminado), Toast.LENGTH_LONG).show();
			}
			break;
		}
		// true is returned for every item, marking the selection as handled.
		return true;
	}

	private class ImageLoader extends AsyncTask<Void, Bitmap, Void> {

		/**
		 * Counts images received on the UI thread; onProgressUpdate writes each bitmap to index
		 * aux - 1 of lista.
		 */
		private int aux = 0;

		/**
		 * The favourites as they were when loading started, taken on the UI thread: a delete or a
		 * reload changes favoritos meanwhile.
		 */
		private final ArrayList<PlanDetallado> lista = new ArrayList<PlanDetallado>(favoritos);

		@Override
		protected Void doInBackground(Void... params) {
			for (int i = 0, cantidadImagenes = lista.size(); i < cantidadImagenes; i++) {
				URL imageURL;
				HttpURLConnection conn = null;
				Bitmap image = null;
				try {
					imageURL = new URL(lista.get(i).getUrlImagen());
					conn = (HttpURLConnection) imageURL.openConnection();
					conn.setDoInput(true);
					conn.connect();
					InputStream is = conn.getInputStream();
					// decodeStream returns null when the data is not a decodable image; the
					// connection is closed in finally on every path.
					image = BitmapFactory.decodeStream(is);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (conn != null)
						conn.disconnect();
				}
				// A failed download publishes null, so the next image still goes to its own item.
				publishProgress(image);
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Bitmap... bitmap) {
			super.onProgressUpdate(bitmap);
			// aux counts updates, so the third update gives aux 3 and sets index 2, matching the
			// third download.
			aux++;
			try {
				// lista holds the same PlanDetallado objects as the adapter's list, so setting the
				// image here changes the shown item; errors such as an index out of range are
				// ignored.
				lista.get(aux - 1).setImagen(bitmap[0]);
				arrayAdapter.notifyDataSetChanged();
			} catch (Exception e) {

			}
		}

	}
}
