/*
 * Builds the app's main tab screen with four tabs, each given a label, an icon and an intent
 * naming the activity shown inside it: categories, today's plans, favourites and cities. Each
 * constant string serves as both the tab's tag and its visible label.
 */
package com.dravitor;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.TabHost;

public class Main extends TabActivity {

	private final String CATEGORIAS = "Categorias";
	private final String PLANES = "Planes de Hoy";
	private final String FAVORITOS = "Favoritos";
	private final String CIUDADES = "Ciudades";
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        // Tabs appear in the order they are added below.
        TabHost tabHost = getTabHost();
        
        // TAB CATEGORIAS
        Intent laucher = new Intent(this, Categorias.class);
        Resources resources = getResources();
        // The same string is used for the tab spec's tag and its indicator label, so a change to
        // the constant changes both.
        tabHost.addTab(tabHost.newTabSpec(CATEGORIAS).setIndicator(CATEGORIAS,
    					  resources.getDrawable(R.drawable.categorias))
    					  .setContent(laucher));
        
        //TAB PLANES
        laucher = new Intent(this, PlanesDeHoy.class);
        resources = getResources();
        tabHost.addTab(tabHost.newTabSpec(PLANES).setIndicator(PLANES,
		  resources.getDrawable(R.drawable.planesdehoy))
		  .setContent(laucher));
        
      //TAB Favoritos
        laucher = new Intent(this, Favoritos.class);
        resources = getResources();
        tabHost.addTab(tabHost.newTabSpec(FAVORITOS).setIndicator(FAVORITOS,
		  resources.getDrawable(R.drawable.favoritos))
		  .setContent(laucher));
        
        // The cities tab is added last, making it the rightmost tab.
        laucher = new Intent(this, Ciudades.class);
        resources = getResources();
        tabHost.addTab(tabHost.newTabSpec(CIUDADES).setIndicator(CIUDADES,
		  resources.getDrawable(R.drawable.ciudades))
		  .setContent(laucher));
        
    }
}
