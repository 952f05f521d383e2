/*
 * Feeds Plan items to a ListView using two row layouts. Ordinary plans get plan_row with title,
 * summary and image. A plan whose id equals "0" (ignoring case) is drawn as a single-label row
 * from ultima_fila_lista that shows its title. getItemViewType picks the layout, and getView
 * builds or rebinds the row to match it.
 */
package com.dravitor.utilidades;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravitor.R;
import com.dravitor.pojos.Plan;

import java.util.ArrayList;

public class PlanesAdapter extends ArrayAdapter<Plan>{
	private final int ITEM_NORMAL = 0;
	private final int MAS = 1;
	
	public PlanesAdapter(Context context, ArrayList<Plan> items) {
		super(context, R.layout.plan_row, items);
		this.inflater = LayoutInflater.from(context);
	}

	// ------------------------------------------------------------------------ 
	
	private LayoutInflater inflater = null;
	
	// ------------------------------------------------------------------------ 
	
	@Override
	public int getViewTypeCount() {
		// Reporting two types makes the ListView keep separate recycle pools, so getView only
		// receives a convertView inflated from the layout of the same type.
		return 2;
	}
	
	// ------------------------------------------------------------------------ 
	
	@Override
	public int getItemViewType(int position) {
		int tipo = ITEM_NORMAL;
		
		// For example, an item with id "0" yields MAS (1), and any other id yields ITEM_NORMAL
		// (0).
		if (getItem(position).getId().equalsIgnoreCase("0"))
			tipo = MAS;
		
		return tipo;
	}
	
	// ------------------------------------------------------------------------ 
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;

		if (getItemViewType(position) == MAS) {
			TextView lblMas = null;
			
			if (convertView == null)
				convertView = this.inflater.inflate(R.layout.ultima_fila_lista, parent, false);
			
			view = convertView;
			
			lblMas = (TextView) view.findViewById(R.id.lblMas);
			
			lblMas.setText(getItem(position).getTitulo());
		}
		else {
			TextView titulo = null;
			TextView resumen = null;
			ImageView imgImagen = null;
			
			if (convertView == null)
				convertView = this.inflater.inflate(R.layout.plan_row, parent, false);
			
			view = convertView;
			
			titulo = (TextView) view.findViewById(R.id.lblNombre);
			resumen = (TextView) view.findViewById(R.id.lblDescripcion);
			imgImagen = (ImageView) view.findViewById(R.id.img_foto);
			
			titulo.setText(getItem(position).getTitulo());
			resumen.setText(getItem(position).getResumen());
			
			// When there is no bitmap, the recycled row is reset to img_preview, so an image from
			// an earlier item never stays on screen.
			if (getItem(position).getImagen() != null)
				imgImagen.setImageBitmap(getItem(position).getImagen());
			else
				imgImagen.setImageResource(R.drawable.img_preview);
		}
		
		return view;
	}
}
