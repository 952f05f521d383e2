/*
 * Shows a home screen chosen by the city stored in the "ciudad" preference and turns button taps
 * into navigation. Most category buttons choose a category id that depends on the city, then open
 * the category screen with that id, the category name and the city. The delivery button opens a
 * different screen. The hotel button runs a Buscador search with the city's hotel string, and the
 * search button sends the typed text. Background and guide label follow the stored city, which is
 * rechecked in onResume; an ad block is restarted there if one was set up.
 */
package com.dravitor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.minotix.AdTwigLibrary.AdTwigLibrary;
import com.dravitor.constantes.DatosIntents;

public class Categorias extends Activity implements View.OnClickListener {

	private LinearLayout lnrFondoCiudad;
	private TextView lblGuia;
	private Button btnRestaurantes;
	private Button btnRumba;
	private Button btnCine;
	private Button btnCultura;
	private Button btnPlanes;
	private Button btnDomicilios;
	private Button btnMusica;
	private Button btnHoteles;
	private Button btnTeatro;
	private Button btnBuscar;
	private EditText txtFiltro;
	private Animation scale;
	private SharedPreferences preferences;

	/**
	 * Set by onClick for the tapped category and read right after by verPlanesCategoria or
	 * verEspecialidadesDomicilios.
	 */
	private String idCategoria;
	/**
	 * City value last applied to the background and label; compared with the stored preference on
	 * each resume.
	 */
	private String ciudad;
	private String nombreCategoria;
	private AdTwigLibrary adTwig;
	private LinearLayout advertiseLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.categorias);
		initGUI();
		if(!haveInternet())
			Toast.makeText(
					getApplicationContext(),
					getResources().getString(R.string.no_internet),
					Toast.LENGTH_LONG).show();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// On the first resume after onCreate the values match. Later resumes reapply the
		// background and label only if the stored city has changed.
		if (!ciudad.equalsIgnoreCase(preferences.getString("ciudad", "290"))) {
			ciudad = preferences.getString("ciudad", "290");
			setCiudad();
		}
		// adTwig exists only if there was a connection when initGUI ran, so a screen created
		// offline never shows ads. The layout is cleared before each start.
		if(haveInternet() && adTwig != null){
			advertiseLayout.removeAllViews();
			adTwig.startAdTwig(advertiseLayout, 0, 0);
		}
	}

	private void initGUI() {
		lnrFondoCiudad = (LinearLayout) findViewById(R.id.lnrFondoCiudad);
		lblGuia = (TextView) findViewById(R.id.lblGuia);
		btnCine = (Button) findViewById(R.id.btnCine);
		btnCultura = (Button) findViewById(R.id.btnCultura);
		btnDomicilios = (Button) findViewById(R.id.btnDomicilios);
		btnRumba = (Button) findViewById(R.id.btnRumba);
		btnRestaurantes = (Button) findViewById(R.id.btnRestaurantes);
		btnPlanes = (Button) findViewById(R.id.btnPlanes);
		btnMusica = (Button) findViewById(R.id.btnMusica);
		btnHoteles = (Button) findViewById(R.id.btnHoteles);
		btnTeatro = (Button) findViewById(R.id.btnTeatro);
		btnBuscar = (Button) findViewById(R.id.btnBuscar);
		advertiseLayout = (LinearLayout) findViewById(R.id.advertiseLayout);

		btnCine.setOnClickListener(this);
		btnCultura.setOnClickListener(this);
		btnDomicilios.setOnClickListener(this);
		btnRumba.setOnClickListener(this);
		btnRestaurantes.setOnClickListener(this);
		btnPlanes.setOnClickListener(this);
		btnMusica.setOnClickListener(this);
		btnHoteles.setOnClickListener(this);
		btnTeatro.setOnClickListener(this);
		btnBuscar.setOnClickListener(this);

		txtFiltro = (EditText) findViewById(R.id.txtFiltro);

		preferences = getSharedPreferences("preferencias_planb",
				Context.MODE_PRIVATE);
		ciudad = preferences.getString("ciudad", "290");

		setCiudad();
		scale = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.scale);
		
		// The ad is configured here and started in onResume, which follows onCreate.
		if(haveInternet()){
			adTwig = new AdTwigLibrary(getApplicationContext());
			adTwig.setKeyApp(getResources().getString(R.string.AdTwigKeyApp));
			adTwig.setSpace(getResources().getString(R.string.AdTwigLocationHome));
			adTwig.setAdvertiseType(getResources().getString(R.string.AdTwigAdType));
		}
	}

	/**
	 * Any value other than "290" or "278" falls to the third branch, so an unknown city still gets
	 * a background and label.
	 */
	private void setCiudad() {
		if (ciudad.equalsIgnoreCase("290")) {
			lnrFondoCiudad.setBackgroundResource(R.drawable.bghomebogota);
			lblGuia.setText(getResources().getString(R.string.guia_bogota));
		} else if (ciudad.equalsIgnoreCase("278")) {
			lnrFondoCiudad.setBackgroundResource(R.drawable.bghomemedellin);
			lblGuia.setText(getResources().getString(R.string.guia_medellin));
		} else {
			lnrFondoCiudad.setBackgroundResource(R.drawable.bghomecali);
			lblGuia.setText(getResources().getString(R.string.guia_cali));
		}
	}

	private void verPlanesCategoria() {
		Intent verPlanesCategoria = new Intent(getApplicationContext(),
				DetalleCategoria.class);
		verPlanesCategoria.putExtra("idcategoria", idCategoria);
		verPlanesCategoria.putExtra("nombrecategoria", nombreCategoria);
		verPlanesCategoria.putExtra("idciudad", ciudad);
		startActivity(verPlanesCategoria);
	}

	/**
	 * Unlike verPlanesCategoria, this sends no city, only the category id and name.
	 */
	private void verEspecialidadesDomicilios() {
		Intent verEspecialidadesDomicilios = new Intent(getApplicationContext(),
				MasPlanesCategoria.class);
		verEspecialidadesDomicilios.putExtra("idcategoria", idCategoria);
		verEspecialidadesDomicilios.putExtra("nombrecategoria", nombreCategoria);
		startActivity(verEspecialidadesDomicilios);
	}
	
	private boolean haveInternet() {
		ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo i = connec.getActiveNetworkInfo();
		if (i == null || !i.isConnected()) {
			return false;
		} else
			return true;
	}
	
	/**
	 * One scale animation instance is shared by every button.
	 */
	private void animarBoton(int boton) {
		findViewById(boton).startAnimation(scale);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBuscar:
			// The text is trimmed, so a field holding only spaces counts as empty and shakes
			// instead of searching.
			String filtro = txtFiltro.getText().toString().trim();
			if (filtro.length() > 0) {
				animarBoton(R.id.btnBuscar);
				Intent enviarFiltro = new Intent(getApplicationContext(),
						Buscador.class);
				enviarFiltro.putExtra("filtro", filtro);
				// Every section: the first entry of Buscador's section list.
				enviarFiltro.putExtra("seccionbusqueda", DatosIntents.TODAS_LAS_CATEGORIAS);
				startActivity(enviarFiltro);
				// Cleared after launching, so the box is empty when the user comes back.
				txtFiltro.setText("");
			} else {
				Animation shake = AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.shake);
				findViewById(R.id.txtFiltro).startAnimation(shake);
			}
			return;
		// Each category case sets idCategoria by city and breaks to the verPlanesCategoria call at
		// the end; e.g. with ciudad "278", btnCine sets "29" and opens the category screen with
		// idciudad "278".
		case R.id.btnCine:
			animarBoton(R.id.btnCine);
			if (ciudad.equalsIgnoreCase("290"))
				idCategoria = "4";
			else if (ciudad.equalsIgnoreCase("278"))
				idCategoria = "29";
			else
				idCategoria = "38";
			nombreCategoria = getResources().getString(R.string.cine);
			break;
		case R.id.btnCultura:
			animarBoton(R.id.btnCultura);
			// Cultura uses "155" for both "290" and "278", and "34" for any other city.
			if (ciudad.equalsIgnoreCase("290"))
				idCategoria = "155";
			else if (ciudad.equalsIgnoreCase("278"))
				idCategoria = "155";
			else
				idCategoria = "34";
			nombreCategoria = getResources().getString(R.string.cultura);
			break;
		case R.id.btnDomicilios:
			animarBoton(R.id.btnDomicilios);
			if (ciudad.equalsIgnoreCase("290"))
				idCategoria = "32";
			else if (ciudad.equalsIgnoreCase("278"))
				idCategoria = "101";
			else
				idCategoria = "101";
			nombreCategoria = getResources().getString(R.string.domicilios);
			verEspecialidadesDomicilios();
			// Returns here so delivery does not also reach verPlanesCategoria.
			return;
		case R.id.btnRumba:
			animarBoton(R.id.btnRumba);
			if (ciudad.equalsIgnoreCase("290"))
				idCategoria = "5";
			else if (ciudad.equalsIgnoreCase("278"))
				idCategoria = "27";
			else
				idCategoria = "36";
			nombreCategoria = getResources().getString(R.string.rumba);
			break;
		case R.id.btnRestaurantes:
			animarBoton(R.id.btnRestaurantes);
			if (ciudad.equalsIgnoreCase("290"))
				idCategoria = "3";
			else if (ciudad.equalsIgnoreCase("278"))
				idCategoria = "26";
			else
				idCategoria = "37";
			nombreCategoria = getResources().getString(R.string.restaurantes);
			break;
		case R.id.btnPlanes:
			animarBoton(R.id.btnPlanes);
			if (ciudad.equalsIgnoreCase("290"))
				idCategoria = "9";
			else if (ciudad.equalsIgnoreCase("278"))
				idCategoria = "28";
			else
				idCategoria = "35";
			nombreCategoria = getResources().getString(R.string.planes);
			break;
		case R.id.btnMusica:
			animarBoton(R.id.btnMusica);
			if (ciudad.equalsIgnoreCase("290"))
				idCategoria = "8";
			else if (ciudad.equalsIgnoreCase("278"))
				idCategoria = "102";
			else
				idCategoria = "103";
			nombreCategoria = getResources().getString(R.string.musica);
			break;
		case R.id.btnHoteles:
			animarBoton(R.id.btnHoteles);
			// Hotels skip the category screen: the city's hotel string goes to Buscador as the
			// filter, and Buscador turns on its hotel ad space for exactly these three strings.
			String criterio_hoteles;
			
			if (ciudad.equalsIgnoreCase("290"))
				criterio_hoteles = getResources().getString(R.string.hoteles_bogota);
			else if (ciudad.equalsIgnoreCase("278"))
				criterio_hoteles = getResources().getString(R.string.hoteles_medellin);
			else
				criterio_hoteles = getResources().getString(R.string.hoteles_cali);
			
			Intent enviarFiltro = new Intent(getApplicationContext(), Buscador.class);
			enviarFiltro.putExtra("filtro", criterio_hoteles);
			enviarFiltro.putExtra("seccionbusqueda", DatosIntents.TODAS_LAS_CATEGORIAS);
			startActivity(enviarFiltro);
			return;
		case R.id.btnTeatro:
			animarBoton(R.id.btnTeatro);
			// Theatre uses "14" for every city.
			idCategoria = "14";
			nombreCategoria = getResources().getString(R.string.teatro);
			break;
		}
		verPlanesCategoria();
	}

}
