/*
 * Shows Plan items in plan_row rows with title, summary and image. A row is inflated only when the
 * ListView has none to recycle, and every field is rebound on each call. There is a single view
 * type, so every item is drawn the same way whatever its id.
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

public class PlanesDeHoyAdapter extends ArrayAdapter<Plan>{
	public PlanesDeHoyAdapter(Context context, ArrayList<Plan> items) {
		super(context, R.layout.plan_row, items);
		
		this.inflater = LayoutInflater.from(context);
	}

	// ------------------------------------------------------------------------ 
	
	private LayoutInflater inflater = null;
	
	// ------------------------------------------------------------------------ 
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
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
		
		// Setting img_preview when no bitmap exists overwrites any image left on a recycled row by
		// an earlier item.
		if (getItem(position).getImagen() != null)
			imgImagen.setImageBitmap(getItem(position).getImagen());
		else
			imgImagen.setImageResource(R.drawable.img_preview);
		
		return view;
	}
}
