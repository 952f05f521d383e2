/*
 * Displays Item objects as resultado_row_2 rows holding a title and the item's summary text, with
 * no image.
 */
package com.dravitor.utilidades;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dravitor.R;
import com.dravitor.pojos.Item;

import java.util.ArrayList;

public class ResultadosAdapter2 extends ArrayAdapter<Item> {
	
	public ResultadosAdapter2(Context context, ArrayList<Item> items) {
		super(context, R.layout.resultado_row_2, items);
		
		this.inflater = LayoutInflater.from(context);
	}

	// ------------------------------------------------------------------------ 
	
	private LayoutInflater inflater = null;
	
	// ------------------------------------------------------------------------ 
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		TextView text = null;
		TextView descripcion = null;
		
		// A recycled convertView comes from this same layout, so only a missing one is inflated.
		// Both text fields are set on every call, so no text from an earlier item remains.
		if (convertView == null)
			convertView = this.inflater.inflate(R.layout.resultado_row_2, parent, false);
		
		view = convertView;
	
		text = (TextView) view.findViewById(R.id.lblTitulo);
		text.setText(getItem(position).getTitulo());
		
		descripcion = (TextView) view.findViewById(R.id.lblDescripcion);
		// The description label takes the item's getSumario value.
		descripcion.setText(getItem(position).getSumario());
		
		return view;
	}
}
