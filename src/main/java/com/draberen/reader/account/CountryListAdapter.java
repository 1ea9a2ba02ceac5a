/*
 * Feeds a sorted country list to a PinnedHeaderListView. Rows show a letter header only on entries
 * marked firstInSection, and a check mark on the entry whose name equals the selected name. As the
 * list scrolls, onScroll finds the row under the pinned header and asks the view to update it. The
 * view then calls getPinnedHeaderState and configurePinnedHeader, which share the headerText
 * field.
 */
package com.draberen.reader.account;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.draberen.reader.R;

import java.util.List;

public class CountryListAdapter extends BaseAdapter implements AbsListView.OnScrollListener, ListAdapter,
		PinnedHeaderListView.PinnedHeaderAdapter {
	protected final LayoutInflater inflater;

	private List<Country> countries;

	private String selectedCountryName;

	private AbsListView.OnScrollListener onScrollListener;

	/**
	 * Pinned header's text view, captured in configurePinnedHeader and read by
	 * getPinnedHeaderState and onScroll; it stays null until a header is configured with a
	 * non-zero alpha.
	 */
	private TextView headerText;

	public CountryListAdapter(List<Country> countries, LayoutInflater inflater) {
		this.countries = countries;
		this.inflater = inflater;

	}

	public String getSelectedCountryName() {
		return selectedCountryName;
	}

	public void setSelectedCountryName(String countryName) {
		this.selectedCountryName = countryName;
	}

	@Override
	public int getCount() {
		return countries == null ? 0 : countries.size();
	}

	@Override
	public Object getItem(int position) {
		return countries == null ? null : countries.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		if (convertView == null) {
			rowView = inflater.inflate(R.layout.accounts_country_item, null);
		}
		final Country country = countries.get(position);
		if (country != null) {
			View headerParent = rowView.findViewById(R.id.header_parent);
			TextView headerText = (TextView) rowView.findViewById(R.id.letter_header);

			View checkView = rowView.findViewById(R.id.account_choose_country_selected_check);
			// Every listed country needs a non-null name here, since equals is called on it.
			if (country.name.equals(selectedCountryName)) {
				checkView.setVisibility(View.VISIBLE);
			} else {
				checkView.setVisibility(View.GONE);
			}

			if (country.firstInSection) {
				headerParent.setVisibility(View.VISIBLE);
				if (headerText != null) {
					headerText.setText(country.sectionLetter);
				}
			} else {
				headerParent.setVisibility(View.GONE);
			}

			TextView countryText = (TextView) rowView.findViewById(R.id.country_name);
			if (countryText != null) {
				countryText.setText(country.name);
			}
		}
		return rowView;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getPinnedHeaderState(AbsListView parent, int position) {
		if (countries == null) {
			return 0;
		}
		if (position <= 0) {
			return 1;
		}
		Country curCountry = countries.get(position);
		if (parent.getFirstVisiblePosition() == position || !curCountry.firstInSection) {
			return 1;
		}
		char ch1 = this.countries.get(position).sectionLetter.toCharArray()[0];
		// Relies on configurePinnedHeader having already set headerText with a non-empty text.
		char ch2 = headerText.getText().toString().toCharArray()[0];
		if (ch1 > ch2) {
			return 2;
		} else {
			return 3;
		}
	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		if (position < 0 || position >= countries.size()) {
			Log.i("SectionListAdapter", "ArrayIndexOutOfBoundsException: length=" + countries.size() + "; position="
					+ position);
			return;
		}
		// An alpha of zero leaves the header text as it was.
		if (alpha != 0) {
			String letters = this.countries.get(position).sectionLetter;
			headerText = (TextView) header.findViewById(R.id.header_text);
			headerText.setText(letters);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (onScrollListener != null) {
			onScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	public AbsListView.OnScrollListener getOnScrollListener() {
		return onScrollListener;
	}

	public void setOnScrollListener(AbsListView.OnScrollListener scrollListener) {
		this.onScrollListener = scrollListener;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (view instanceof PinnedHeaderListView) {
			// Probes the row lying 8 px above the header's bottom edge, centred horizontally: a
			// header 200 wide and 48 tall probes (100, 40). Before any header is configured it
			// falls back to firstVisibleItem.
			int centerItemPos = firstVisibleItem;
			if (headerText != null) {
				int centerPointY = headerText.getHeight() - 8;
				centerItemPos = view.pointToPosition(headerText.getWidth() / 2, centerPointY);
			}
			if (centerItemPos != AdapterView.INVALID_POSITION) {
				((PinnedHeaderListView) view).updatePinnedHeader(centerItemPos);
			}
		}
		// Forwards to the outside listener only after the pinned header has been updated.
		if (onScrollListener != null) {
			onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}

	}

}
