/*
 * A parcelable search category: a type string, an order that GloableSearchConfig sorts categories
 * by, a mode, and a list of SearchConfigTypeData entries kept sorted by their own order.
 * getDefaultData returns the entry flagged as default, or the first entry when none is flagged.
 * The checked flag is neither parceled nor printed, so it is false again after unparceling.
 */
package smartisan.widget.search.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * gloable Search Config Type
 *
 */
public class SearchConfigType implements Parcelable {
	private String type;
	private int order;
	private int mode;
	private List<SearchConfigTypeData> datas;

    private boolean checked = false;
	
	public SearchConfigType() {
		super();
	}
	/**
	 * Reads type, order, mode and then the typed list, matching writeToParcel; the list is created
	 * here so it is non-null afterwards.
	 */
	private SearchConfigType(Parcel in) {
		type = in.readString();
		order = in.readInt();
		mode = in.readInt();
		if(datas == null)
			datas = new ArrayList<>();
		in.readTypedList(datas, SearchConfigTypeData.CREATOR);
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public int getOrder() {
		return order;
	}
	public void setOrder(int order) {
		this.order = order;
	}
	public List<SearchConfigTypeData> getDatas() {
		return datas;
	}
	public SearchConfigTypeData getDefaultData(){
		if(datas == null)
			return null;
		// Returns the first flagged entry in list order; after setDatas, that is the flagged entry
		// with the lowest order.
		for(SearchConfigTypeData data : datas)
		{
			if(data.isDefault())
				return data;
		}
		//no default config,return first
		Log.e("SearchConfigType", "not find default value for type="+type);
		// With an empty list no entry matches and get(0) throws IndexOutOfBoundsException, so
		// callers need at least one entry.
		return datas.get(0);
	}
	public void setDatas(List<SearchConfigTypeData> datas) {
		this.datas = datas;
		// Sorts the caller's list in place by data order; a null list is stored as is.
		if(this.datas != null)
			Collections.sort(this.datas, comparator);
	}
	public int getMode() {
		return mode;
	}
	public void setMode(int mode) {
		this.mode = mode;
	}

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

	@Override
	public String  toString()
	{
		StringBuffer buf = new StringBuffer();
		if(datas != null)
			for(SearchConfigTypeData  data : getDatas())
				buf.append(data.toString()+"\n");
		return String.format("{mType:%s,mOrder:%d,mMode:%d,mdatas:[%s]}\n", type,order,mode,buf);
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(type);
		dest.writeInt(order);
		dest.writeInt(mode);
		dest.writeTypedList(datas);
	}
	
	public static final Creator<SearchConfigType> CREATOR = new Creator<SearchConfigType>() {
		@Override
		public SearchConfigType[] newArray(int size) {
			return new SearchConfigType[size];
		}
		@Override
		public SearchConfigType createFromParcel(Parcel in) {
			return new SearchConfigType(in);
		}
	};
	
	private static Comparator<SearchConfigTypeData> comparator = new Comparator<SearchConfigTypeData>() {
		@Override
		public int compare(SearchConfigTypeData lhs, SearchConfigTypeData rhs) {
			if(lhs.getOrder()<rhs.getOrder())
				return -1;
			else if(lhs.getOrder()>rhs.getOrder())
				return 1;
			else 
				return 0;
		}
	};

}
