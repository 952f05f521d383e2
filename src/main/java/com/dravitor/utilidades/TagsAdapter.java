/*
 * Shows each Tag as one tag_row row with its name in the tagName text view, reusing a recycled row
 * when the list passes one in.
 */
package com.dravitor.utilidades;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dravitor.R;
import com.dravitor.pojos.Tag;

import java.util.ArrayList;

public class TagsAdapter extends ArrayAdapter<Tag> {
	public TagsAdapter(Context context, ArrayList<Tag> items) {
		super(context, R.layout.tag_row, items);
		// The field's null initializer runs right after super(), before this line, so the inflater
		// assigned here is the one that stays.
		this.inflater = LayoutInflater.from(context);
	}

	// ------------------------------------------------------------------------ 
	
	private LayoutInflater inflater = null;
	
	// ------------------------------------------------------------------------ 
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView nombre = null;

		// Only a missing row is inflated; a recycled row already has the tag_row layout, so only
		// its text changes.
		if (convertView == null)
			convertView = this.inflater.inflate(R.layout.tag_row, parent, false);
		
		nombre = (TextView) convertView.findViewById(R.id.tagName);
		nombre.setText(getItem(position).getNombre());
		
		return convertView;
	}
}
