package de.quararo.msapp.googleplay.Adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import de.quararo.msapp.googleplay.Models.CountryModel;

import java.util.ArrayList;

/**
 * Country spinner of the registration and profile screens. Row i shows the name of items.get(i),
 * so a selected position indexes the same list the screens read the country id from. The row
 * layout's root is the TextView.
 */
public class CountriesSpinnerAdapter extends ArrayAdapter<CountryModel> {

    public CountriesSpinnerAdapter(Context context, int resource, ArrayList<CountryModel> items) {
        super(context, resource, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds only while the row layout's root is a TextView. ArrayAdapter first fills
        // it with the item's toString().
        TextView row = (TextView) super.getView(position, convertView, parent);
        // Overwrites that text with the country name. The position is the same index into items
        // that the screens read the id from.
        row.setText(getItem(position).getName());
        return row;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) super.getDropDownView(position, convertView, parent);
        row.setText(getItem(position).getName());
        return row;
    }
}
