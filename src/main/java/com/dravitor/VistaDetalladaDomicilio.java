/*
 * Fills a detail screen from string extras of the launching intent, closes it through a back
 * button that first plays a scale animation, and shows an AdTwig ad placement. onCreate sets the
 * layout, then initGUI finds the views, copies the extras into the labels and configures the ad
 * object. Every onResume then relies on the ad object and layout set there.
 */
package com.dravitor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minotix.AdTwigLibrary.AdTwigLibrary;

public class VistaDetalladaDomicilio extends Activity implements View.OnClickListener {
	
	private TextView lblNombre,
	lblDireccion,
	lblTelefono,
	lblEmail,
	lblResumen,
	lblHorario;
	private Button btnVolver;
	private Animation scale;
	private AdTwigLibrary adTwig;
	private LinearLayout advertiseLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.vista_detallada_domicilio);
		
		initGUI();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		advertiseLayout.removeAllViews();
		// Emptying the layout first means each resume starts the ads in an empty container, not on
		// top of views left by an earlier one.
		adTwig.startAdTwig(advertiseLayout, 0, 0);
	}
	
	private void initGUI(){
		lblNombre = (TextView)findViewById(R.id.lblNombreSitio);
		
		lblDireccion = (TextView)findViewById(R.id.lblDireccion);
		lblTelefono = (TextView)findViewById(R.id.lblTelefono);
		lblEmail = (TextView)findViewById(R.id.lblEmail);
		lblResumen = (TextView)findViewById(R.id.lblResumen);
		lblHorario = (TextView)findViewById(R.id.lblHorario);

		btnVolver = (Button)findViewById(R.id.btnVolver);
		advertiseLayout = (LinearLayout)findViewById(R.id.advertiseDetailDomiciliosLayout);
		
		//se obtienen los parametros pasados por el intent que inyecto esta vista
		Intent intent = getIntent();
		//se usa el get extras para extraer los datos de la ventana pasada
		lblNombre.setText(intent.getExtras().getString("sitio"));
		// The launching intent must carry extras, since getExtras() is used directly; a key
		// missing from them gives null, which TextView shows as empty text.
		lblDireccion.setText(intent.getExtras().getString("direccion"));
		lblTelefono.setText(intent.getExtras().getString("telefono"));
		lblEmail.setText(intent.getExtras().getString("email"));
		lblResumen.setText(intent.getExtras().getString("resumen"));
		lblHorario.setText(intent.getExtras().getString("horario"));
		
		
		//se define el onClickListener para cada boton
		btnVolver.setOnClickListener(this);
		
		// Loaded once and reused on every click.
		scale = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale);
		
		// Key, space and ad type come from string resources and are set here, before onResume
		// starts the ads.
		adTwig = new AdTwigLibrary(getApplicationContext());	
		adTwig.setKeyApp(getResources().getString(R.string.AdTwigKeyApp));
		adTwig.setSpace(getResources().getString(R.string.AdTwigLocationDetail));
		adTwig.setAdvertiseType(getResources().getString(R.string.AdTwigAdType));
		
		
	}
	
	

	@Override
	public void onClick(View v) {
		//use el scale para cada boton
		switch (v.getId()) {
		case R.id.btnVolver:
			findViewById(R.id.btnVolver).startAnimation(scale);
			// finish() runs right after the animation is started, without waiting for it to end.
			finish();
			break;

		default:
			break;
		}
		
	}

}
