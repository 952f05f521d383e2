package com.dravitor;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.Toast;

/**
 * Lets the user pick a city. Each button stores its id under "ciudad" in "preferencias_planb",
 * which DetalleCategoria reads when it requests plans.
 */
public class Ciudades extends Activity implements View.OnClickListener{

	private Button btnBogota, btnMedellin, btnCali;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	private Animation scale;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ciudades);
		initGUI();
	}

	/**
	 * Asignamos las referencias a la interfaz de usuario, tambien 
	 * agregamos los eventos onClick a los elementos interactivos
	 */
	private void initGUI(){
		btnBogota 	= (Button) findViewById(R.id.btnBogota);
		btnMedellin = (Button) findViewById(R.id.btnMedellin);
		btnCali 	= (Button) findViewById(R.id.btnCali);
		
		btnBogota.setOnClickListener(this);
		btnMedellin.setOnClickListener(this);
		btnCali.setOnClickListener(this);
		
		scale = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale);
		
	}

	/**
	 * Esta función se utiliza para obtener una referencia a
	 * las preferencias compartidas y a su editor
	 */
	private void openPreferences(){
		preferences = getSharedPreferences("preferencias_planb", MODE_PRIVATE);
		editor = preferences.edit();
	}
	
	/**
	 * Esta función se utiliza para guardar los cambios en las preferencias compartidas
	 * y mostrar un mensaje de confirmación
	 */
	private void closePreferences(){
		// commit writes synchronously, so the choice is saved before the confirmation toast
		// appears.
		editor.commit();
		Toast.makeText(getApplicationContext(), R.string.ciudad_actualizada, Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btnBogota:
			findViewById(R.id.btnBogota).startAnimation(scale);
			openPreferences();
			// A fresh editor is opened on each click. "290" is also the default that
			// DetalleCategoria falls back to when no city has been chosen.
			editor.putString("ciudad", "290");
			closePreferences();
			break;
		case R.id.btnMedellin:
			findViewById(R.id.btnMedellin).startAnimation(scale);
			openPreferences();
			editor.putString("ciudad", "278");
			closePreferences();
			break;
		case R.id.btnCali:
			findViewById(R.id.btnCali).startAnimation(scale);
			openPreferences();
			editor.putString("ciudad", "127");
			closePreferences();
			break;
		}
	}
	
}
