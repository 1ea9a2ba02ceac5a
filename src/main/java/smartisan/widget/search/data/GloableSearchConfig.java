/*
 * A parcelable search configuration holding an id, a version and a list of SearchConfigType
 * entries sorted by their order. The list is sorted in place when set. The Parcel constructor
 * reads id, version and then the typed list in the same order writeToParcel writes them, so the
 * two must change together.
 */
package smartisan.widget.search.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GloableSearchConfig implements Parcelable {
	private int version; //version
	private int id; //config id
	private List<SearchConfigType> configTypes; //global search type list

	public int getVersion() {
		return version;
	}
	public void setVersion(int version) {
		this.version = version;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public List<SearchConfigType> getConfigTypes() {
		return configTypes;
	}
	public void setConfigTypes(List<SearchConfigType> configTypes) {
		this.configTypes = configTypes;
		// Sorts the caller's own list in place, so its order changes too; for example, orders
		// 3,1,2 become 1,2,3. A null list is stored as is.
		if(this.configTypes != null)
			Collections.sort(this.configTypes, comparator);
	}

	@Override
	public String  toString()
	{
		StringBuffer buf = new StringBuffer();
		if(configTypes != null)
			for(SearchConfigType  type : getConfigTypes())
				buf.append(type.toString()+"\n");
		// Prints version and each type, but not id.
		return String.format("{version:%s,configs[\n%s]}", version, buf);
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeInt(version);
		dest.writeTypedList(configTypes);
	}
	
	public static final Creator<GloableSearchConfig> CREATOR = new Creator<GloableSearchConfig>() {
		@Override
		public GloableSearchConfig[] newArray(int size) {
			return new GloableSearchConfig[size];
		}
		@Override
		public GloableSearchConfig createFromParcel(Parcel in) {
			return new GloableSearchConfig(in);
		}
	};
	private GloableSearchConfig(Parcel in) {
		id = in.readInt();
		version = in.readInt();
		// configTypes is always null at this point, so a fresh list is made and readTypedList
		// fills it, leaving a non-null list after unparceling.
		if(configTypes == null)
			configTypes = new ArrayList<SearchConfigType>();
		in.readTypedList(configTypes, SearchConfigType.CREATOR);
	}
	
	/**
	 * Ascending by order; equal orders return 0 and Collections.sort is stable, so ties keep their
	 * input positions.
	 */
	private static Comparator<SearchConfigType> comparator = new Comparator<SearchConfigType>() {
		@Override
		public int compare(SearchConfigType lhs, SearchConfigType rhs) {
			if(lhs.getOrder()<rhs.getOrder())
				return -1;
			else if(lhs.getOrder()>rhs.getOrder())
				return 1;
			else 
				return 0;
		}
	};
	public GloableSearchConfig() {
		super();
	}
}
