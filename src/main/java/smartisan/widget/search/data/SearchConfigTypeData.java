/*
 * A parcelable entry within a search category, holding an identifier, names in three languages, an
 * order, click and image URLs, and a default flag. Two static tables, built once in the class
 * initializer, map identifiers to drawable resources: one backs getIconId and the other
 * getBoomIconId. An identifier missing from a table yields 0, which callers must treat as no icon.
 * The Parcel constructor reads fields in exactly the order writeToParcel writes them.
 */
package smartisan.widget.search.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

import smartisan.widget.R;

public class SearchConfigTypeData implements Parcelable {
	private String identifier;
	private String name;
	private String enName;
    private String twName;
	/**
	 * SearchConfigType's comparator sorts entries ascending by this value.
	 */
	private int order;
	private String clickUrl;
	private String imgUrl;
	private boolean defaultFlag;
	
	/**
	 * Keyed by identifier, filled once in the static block and shared by all instances.
	 */
	private final static Map<String, Integer> iconMap = new HashMap<String, Integer>();
	/**
	 * Holds the 16 iconMap keys mapped to a second set of drawables, plus one key iconMap lacks,
	 * for 17 entries in all.
	 */
	private final static Map<String, Integer> boomIconMap = new HashMap<String, Integer>();
	public SearchConfigTypeData() {
		super();
	}
	
	public String getIdentifier() {
		return identifier;
	}
	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}
	public int getIconId(){
		// The containsKey check avoids unboxing a null from get, which would throw
		// NullPointerException. A null identifier finds nothing and returns 0; for example,
		// "third_zhihu" returns its drawable while "foo" returns 0.
		if(!iconMap.containsKey(identifier))
			return 0;
		return iconMap.get(identifier);
	}
	
	public int getBoomIconId(){
		// For the one key found only in boomIconMap, getIconId returns 0 while this returns a
		// resource.
		if(!boomIconMap.containsKey(identifier))
			return 0;
		return boomIconMap.get(identifier);
	}

	public String getTwName() {
		return twName;
	}

	public void setTwName(String twName) {
		this.twName = twName;
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getEnName() {
		return enName;
	}
	public void setEnName(String enName) {
		this.enName = enName;
	}
	public int getOrder() {
		return order;
	}
	public void setOrder(int order) {
		this.order = order;
	}
	public String getClickUrl() {
		return clickUrl;
	}
	public void setClickUrl(String clickUrl) {
		this.clickUrl = clickUrl;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	
	public boolean isDefault() {
		return defaultFlag;
	}

	/**
	 * Several entries may set this; SearchConfigType.getDefaultData takes only the first in sorted
	 * order.
	 */
	public void setDefault(boolean isDefault) {
		this.defaultFlag = isDefault;
	}

	@Override
	public String  toString()
	{
		// twName is left out of the printed form.
		return String.format("{mIdentifier:%s,mName:%s,mEnName:%s,mOrder:%d,mClickUrl:%s,mImgUrl:%s,isDefault:%s}\n", identifier,name,enName,order,clickUrl,imgUrl,defaultFlag?"true":"false");
	}
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(identifier);
		dest.writeString(name);
		dest.writeString(enName);
		dest.writeString(twName);
		dest.writeInt(order);
		dest.writeString(clickUrl);
		dest.writeString(imgUrl);
		// The boolean is written as 1 or 0 because it is read back as an int.
		dest.writeInt(defaultFlag?1:0);
	}
	public static final Creator<SearchConfigTypeData> CREATOR = new Creator<SearchConfigTypeData>() {

		@Override
		public SearchConfigTypeData[] newArray(int size) {
			return new SearchConfigTypeData[size];
		}
		@Override
		public SearchConfigTypeData createFromParcel(Parcel in) {
			return new SearchConfigTypeData(in);
		}
	};
	/**
	 * Reads identifier, name, enName, twName, order, clickUrl, imgUrl and the flag in the order
	 * writeToParcel uses; adding a field means changing both methods in step.
	 */
	private SearchConfigTypeData(Parcel in)
	{
		identifier = in.readString();
		name = in.readString();
		enName = in.readString();
        twName = in.readString();
		order = in.readInt();
		clickUrl = in.readString();
		imgUrl = in.readString();
		// Any value other than 1 reads as false.
		defaultFlag = in.readInt()==1;
	}

	static {
        //search engine logo start
		iconMap.put("search_sogou", R.drawable.gloable_search_sogou);
		// Keys must match identifier values exactly, case included (baike_wikiEN, for example);
		// any other spelling makes getIconId return 0.
		iconMap.put("search_baidu", R.drawable.gloable_search_baidu);
		iconMap.put("search_google", R.drawable.gloable_search_google);
		iconMap.put("search_bing", R.drawable.gloable_search_bing);
		iconMap.put("search_360so", R.drawable.gloable_search_360so);
        //search engine logo end

		iconMap.put("dictionary_youdao", R.drawable.gloable_search_youdao);
		iconMap.put("dictionary_bing", R.drawable.gloable_search_bingdict);
		iconMap.put("dictionary_iciba", R.drawable.gloable_search_kingsoft);
		iconMap.put("dictionary_google", R.drawable.gloable_search_googletrans);

		iconMap.put("baike_baidu", R.drawable.gloable_search_baike);
		iconMap.put("baike_hudong", R.drawable.gloable_search_hudongdict);
		iconMap.put("baike_wikiEN", R.drawable.gloable_search_wiki_en);
		iconMap.put("baike_wikiCN", R.drawable.gloable_search_wiki_cn);

		iconMap.put("third_sogou", R.drawable.gloable_search_weixin);
		iconMap.put("third_weibo", R.drawable.gloable_search_weibo);
		iconMap.put("third_zhihu", R.drawable.gloable_search_zhihu);
		
		//相对于上面的iconMap，增加了搜索引擎search_toutiao
		boomIconMap.put("search_sogou", R.drawable.boom_win_search_sogou);
		// The drawables differ from iconMap's, so getIconId and getBoomIconId return different
		// resources for the same identifier.
		boomIconMap.put("search_baidu", R.drawable.boom_win_search_baidu);
		boomIconMap.put("search_google", R.drawable.boom_win_search_google);
		boomIconMap.put("search_bing", R.drawable.boom_win_search_bing);
		boomIconMap.put("search_360so", R.drawable.boom_win_search_360so);
		boomIconMap.put("search_toutiao", R.drawable.boom_win_search_toutiao);

		boomIconMap.put("dictionary_youdao", R.drawable.boom_win_search_youdao);
		boomIconMap.put("dictionary_bing", R.drawable.boom_win_search_bingdict);
		boomIconMap.put("dictionary_iciba", R.drawable.boom_win_search_kingsoft);
		boomIconMap.put("dictionary_google", R.drawable.boom_win_search_googletrans);

		boomIconMap.put("baike_baidu", R.drawable.boom_win_search_baike);
		boomIconMap.put("baike_hudong", R.drawable.boom_win_search_hudongdict);
		boomIconMap.put("baike_wikiEN", R.drawable.boom_win_search_wiki_en);
		boomIconMap.put("baike_wikiCN", R.drawable.boom_win_search_wiki_cn);

		boomIconMap.put("third_sogou", R.drawable.boom_win_search_weixin);
		boomIconMap.put("third_weibo", R.drawable.boom_win_search_weibo);
		boomIconMap.put("third_zhihu", R.drawable.boom_win_search_zhihu);
	}
}
