/*
 * Binds a list of PlanDetallado items to rows inflated from favorito_row, showing each item's
 * title and its bitmap or a fallback preview drawable. The ListView calls getView for each visible
 * position, and the inflater made in the constructor is reused for every new row.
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
import com.dravitor.pojos.PlanDetallado;

import java.util.ArrayList;

public class FavoritosAdapter extends ArrayAdapter<PlanDetallado>{
	public FavoritosAdapter(Context context, ArrayList<PlanDetallado> items) {
		super(context, R.layout.favorito_row, items);
		this.inflater = LayoutInflater.from(context);
	}

	// ------------------------------------------------------------------------ 
	
	private LayoutInflater inflater = null;
	
	// ------------------------------------------------------------------------ 
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		TextView titulo = null;
		ImageView imgImagen = null;

		// A row is inflated only when the list offers none to recycle; a recycled row already has
		// the favorito_row layout, so its views are just rebound.
		if (convertView == null)
			convertView = this.inflater.inflate(R.layout.favorito_row, parent, false);
		
		view = convertView;
		
		titulo = (TextView) view.findViewById(R.id.lblNombre);
		imgImagen = (ImageView) view.findViewById(R.id.img_foto);
		
		titulo.setText(getItem(position).getTitulo());
		
		if (getItem(position).getImagen() != null)
			imgImagen.setImageBitmap(getItem(position).getImagen());
		else
			imgImagen.setImageResource(R.drawable.img_preview);
		
		return view;
	}
}
