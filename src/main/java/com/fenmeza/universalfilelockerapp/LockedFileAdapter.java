/*
 * Shows each stored locked-file record as one row of a list, with the record's actualname as the
 * row text, inside the row view that ArrayAdapter builds from the given layout resource.
 */
package com.fenmeza.universalfilelockerapp;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class LockedFileAdapter extends ArrayAdapter<MyFileInDatabase> {

	public LockedFileAdapter(Context context, int resource,
			List<MyFileInDatabase> files) {
		super(context, resource, files);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast holds only while the resource's root view is a TextView, because this
		// constructor gives ArrayAdapter no separate text view id.
		TextView row = (TextView) super.getView(position, convertView, parent);
		row.setText(getItem(position).getActualname());
		return row;
	}
}
