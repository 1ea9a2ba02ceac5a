/*
 * Adapts a list of countries to rows of the shared country item layout, showing only the name and
 * hiding that layout's section header; item ids equal positions.
 */
package com.draberen.reader.account;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draberen.reader.R;

import java.util.List;

public class SearchResultAdapter extends BaseAdapter
{
    private List<Country> countries;
    private LayoutInflater inflater;

    public SearchResultAdapter(Context ctx, LayoutInflater inflater, List<Country> data)
    {
        this.inflater = inflater;
        countries = data;
    }

    public int getCount()
    {
        return countries.size();
    }

    public Object getItem(int position)
    {
        return countries.get(position);
    }

    public long getItemId(int paramInt)
    {
        return paramInt;
    }

    /**
     * Reuses convertView when given. The section header is hidden on every bind, so a recycled row
     * never shows one, and the name is set only when that view exists.
     */
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
            convertView = inflater.inflate(R.layout.accounts_country_item, null);

        Country country = countries.get(position);

        if (country != null)
        {
            View parentHeader = convertView.findViewById(R.id.header_parent);
            TextView sectionLetter = (TextView)convertView.findViewById(R.id.letter_header);
            parentHeader.setVisibility(View.GONE);

            TextView nameView = (TextView)convertView.findViewById(R.id.country_name);
            if (nameView != null)
                nameView.setText(country.name);
        }
        return convertView;
    }

    /**
     * Every row is enabled, so any result can be clicked.
     */
    public boolean isEnabled(int position)
    {
        return true;
    }
}
