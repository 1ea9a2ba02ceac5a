/*
 * Owns the app's single SQLite database. It creates the full set of tables and views on first
 * open, migrates older schemas one version step at a time, and drops and rebuilds everything on a
 * downgrade. It also offers query, insert, replace, update and delete wrappers, most of them
 * synchronized on the helper, plus transactional bulk and batch writes. Each wrapper opens the
 * database through the helper, so creation or migration runs on the first read or write.
 * clearAllData empties the cache tables, trims the remote entries, and then prunes articles and
 * websites that nothing references any more.
 */
package com.draberen.reader.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.draberen.reader.ReaderApplication;
import com.draberen.reader.ReaderApplication_;
import com.draberen.reader.activities.AccountUpdateActivity;
import com.draberen.reader.provider.schema.AllWebsitesIndexView;
import com.draberen.reader.provider.schema.ArticleIndexView;
import com.draberen.reader.provider.schema.CategoryIndexView;
import com.draberen.reader.provider.schema.RecommendViews;
import com.draberen.reader.provider.schema.SublistViews;
import com.draberen.reader.provider.schema.WebsiteIndexView;
import com.draberen.reader.utils.CommonUtils;
import com.draberen.reader.utils.PreferencesUtils;

public class ReaderDatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Single shared helper, created on first use inside getInstance while the class lock is held.
	 */
	private static ReaderDatabaseHelper instance;

	/**
	 * SQLiteOpenHelper compares DB_VER with the version stored in this file. It calls onCreate for
	 * a new file, onUpgrade when DB_VER is higher and onDowngrade when it is lower.
	 */
	private static final String DB_NAME = "reader.db";
	// database version
	private static final int DB_VER = 13;

	/**
	 * Table names are concatenated straight into SQL strings throughout, so each one must stay a
	 * plain identifier. SQLite ignores identifier case, so "Categories" and "categories" name the
	 * same table.
	 */
	private static final String TABLE_ARTICLES = "articles";
	private static final String TABLE_TIMELINE = "timeline";
	private static final String TABLE_CATEGORIES = "Categories";
	private static final String TABLE_WEBSITES = "Websites";
	private static final String TABLE_HISTORY = "history";
	private static final String TABLE_RECOMMEND = "recommend";
	private static final String TABLE_SITE_CATE = "site_cate_relation";
	private static final String TABLE_COLLECTION = "collection";
	private static final String TABLE_SUBLIST = "sublist";

	private static final String TABLE_CONTENT_INDEX = "category_index";
	private static final String TABLE_WEBSITE_INDEX = "website_index";
	private static final String TABLE_ALL_WEBSITES_INDEX = "all_websites_index";
	private static final String TABLE_ARTICLE_INDEX = "article_index";
	/**
	 * This table and its view are created in two places, createCategoryTimeline and the end of
	 * onCreate, and both copies must define the same schema.
	 */
	private static final String TABLE_CATEGORY_TIMELINE = "category_timeline";

	/**
	 * Holds the application context rather than the caller's context, so the long-lived instance
	 * is not tied to a short-lived component. Synchronized so that two threads cannot each create
	 * a helper.
	 */
	public synchronized static ReaderDatabaseHelper getInstance(Context context) {

		if (instance == null) {
			instance = new ReaderDatabaseHelper(context.getApplicationContext());
		}

		return instance;
	}

	/**
	 * Private, so getInstance is the only way to obtain a helper.
	 */
	private ReaderDatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VER);
	}

	/**
	 * A downgrade does not migrate anything: every table is dropped, including history, collection
	 * and sublist, and the current schema is rebuilt empty.
	 */
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		dropAllAndRecreate(db);
	}

	/**
	 * Example: with oldVersion 6 and newVersion 13, execution enters at case 6 and runs
	 * markSubscribedWebsites, addUniqueConstraints, addVideoColumns, migrateData,
	 * addPreviewImageBigColumn and then the account check. If a step throws, it logs, leaves its
	 * own transaction unmarked so that step is not committed, and returns, so no later step runs.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// each step falls through to the next one until newVersion is reached
		switch (oldVersion) {
			// Each step first checks newVersion, so an upgrade that targets an intermediate
			// version stops exactly there.
			case 1: // version 1
				if (newVersion <= 1) {
					return;
				}

				db.beginTransaction();
				try {

					dropTimelineTrigger(db);

					db.setTransactionSuccessful();
				} catch (Throwable e) {
					Log.e("DatabaseHelper", e.getMessage(), e);
					return;
				} finally {
					db.endTransaction();
				}

			// Builds the same category_timeline table and view that onCreate creates for fresh
			// installs.
			case 2: // version 2
				if (newVersion <= 2) {
					return;
				}

				db.beginTransaction();
				try {

					createCategoryTimeline(db);

					db.setTransactionSuccessful();
				} catch (Throwable e) {
					Log.e("DatabaseHelper", e.getMessage(), e);
					return;
				} finally {
					db.endTransaction();
				}
			// Versions 3 and 4 share one step, so both go straight to adding the is_local columns.
			case 3:
			case 4:
				if (newVersion <= 4) {
					return;
				}

				db.beginTransaction();
				try {

					addLocalFlagColumns(db);

					db.setTransactionSuccessful();
				} catch (Throwable e) {
					Log.e("DatabaseHelper", e.getMessage(), e);
					return;
				} finally {
					db.endTransaction();
				}
			// This step must come after the sublist table has been rebuilt, since the view is
			// recreated from SublistViews over that table.
			case 5:
				if (newVersion <= 5) {
					return;
				}

				db.beginTransaction();
				try {

					recreateSublistView(db);

					db.setTransactionSuccessful();
				} catch (Throwable e) {
					Log.e("DatabaseHelper", e.getMessage(), e);
					return;
				} finally {
					db.endTransaction();
				}
			// Relies on sublist.sid already holding website ids. The websites column is_subscribed
			// is TEXT, so it receives the value 1 stored in a text column.
			case 6:
				if (newVersion <= 6) {
					return;
				}

				db.beginTransaction();
				try {

					markSubscribedWebsites(db);

					db.setTransactionSuccessful();
				} catch (Throwable e) {
					Log.e("DatabaseHelper", e.getMessage(), e);
					return;
				} finally {
					db.endTransaction();
				}
			// Rebuilding with unique (sid,is_local) and (aid,is_local) collapses any existing
			// duplicates, as recreateTable explains.
			case 7:
				if (newVersion <= 7) {
					return;
				}

				db.beginTransaction();
				try {

					addUniqueConstraints(db);

					db.setTransactionSuccessful();
				} catch (Throwable e) {
					Log.e("DatabaseHelper", e.getMessage(), e);
					return;
				} finally {
					db.endTransaction();
				}
			case 8:
				if (newVersion <= 8) {
					return;
				}

				db.beginTransaction();
				try {

					addVideoColumns(db);

					db.setTransactionSuccessful();
				} catch (Throwable e) {
					Log.e("DatabaseHelper", e.getMessage(), e);
					return;
				} finally {
					db.endTransaction();
				}
			// Unlike the other steps, this one runs outside any transaction opened here and has no
			// catch, so an exception from migrateData propagates out of onUpgrade.
			case 9:
				if (newVersion <= 9) {
					return;
				}

				CommonUtils.migrateData();

			case 10:

				if (newVersion <= 10) {
					return;
				}

				db.beginTransaction();
				try {

					addPreviewImageBigColumn(db);

					db.setTransactionSuccessful();
				} catch (Throwable e) {
					Log.e("DatabaseHelper", e.getMessage(), e);
					return;
				} finally {
					db.endTransaction();
				}

			// This is the last step. It starts AccountUpdateActivity only when the "account"
			// preference is non-empty, then leaves the switch.
			case 11:
				if (!TextUtils.isEmpty(PreferencesUtils.getString2(ReaderApplication.getContext(), "account"))) {
					AccountUpdateActivity.start(ReaderApplication.getContext());
				}
				break;

			// Any oldVersion not listed, 12 or above, has no steps here and returns without
			// changes.
			default:
				return;
		}
	}

	/**
	 * IF EXISTS makes this a no-op when the trigger is already gone, such as after the fresh
	 * schema from onCreate.
	 */
	private void dropTimelineTrigger(SQLiteDatabase db) {
		db.execSQL("drop TRIGGER IF EXISTS trigger_delete_timeline;");
	}

	private void createCategoryTimeline(SQLiteDatabase db) {
		// The composite primary key lets one article appear under several categories but only once
		// per category.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_CATEGORY_TIMELINE + "(aid TEXT,cate_id TEXT, PRIMARY KEY(aid,cate_id));");
		// Rows appear only where an article's site_id matches a website id and its aid is in
		// category_timeline, since the WHERE clause acts as an inner join. The aliases a_url,
		// w_url, a_sort and w_sort keep apart the same-named columns that the trailing * would
		// otherwise clash on.
		db.execSQL("CREATE VIEW IF NOT EXISTS view_category_timeline AS SELECT ta.url as a_url, tb.url as w_url, ta.sort as a_sort, tb.sort as w_sort, * FROM " + TABLE_ARTICLES + " AS ta, " + TABLE_WEBSITES + " AS tb, " + TABLE_CATEGORY_TIMELINE + " AS tc WHERE ta.site_id = tb.id AND ta.aid = tc.aid");
	}

	/**
	 * Only the listed columns are copied, so every copied row gets is_local 0 from the column
	 * default, and the UPDATE below then overwrites it. Each row becomes 0 when the call to b()
	 * returns true and 1 otherwise.
	 */
	private void addLocalFlagColumns(SQLiteDatabase db) {
		recreateTable(db, TABLE_SUBLIST, "sid,sort_id",
				"CREATE TABLE IF NOT EXISTS " + TABLE_SUBLIST + "(_id INTEGER PRIMARY KEY,sid TEXT,sort_id TEXT,is_local INTEGER DEFAULT 0);");
		db.execSQL("UPDATE " + TABLE_SUBLIST + " SET is_local = " + (com.bytedance.sdk.account.c.e.a(ReaderApplication.getContext()).b() ? "0" : "1"));

		recreateTable(db, TABLE_COLLECTION, "aid,sort_id",
				"CREATE TABLE IF NOT EXISTS " + TABLE_COLLECTION + "(_id INTEGER PRIMARY KEY,aid TEXT,sort_id INTEGER,is_local INTEGER DEFAULT 0);");
		db.execSQL("UPDATE " + TABLE_COLLECTION + " SET is_local = " + (com.bytedance.sdk.account.c.e.a(ReaderApplication.getContext()).b() ? "0" : "1"));
	}

	/**
	 * Dropping first is needed because CREATE VIEW IF NOT EXISTS would keep the old definition.
	 */
	private void recreateSublistView(SQLiteDatabase db) {
		db.execSQL("drop VIEW IF EXISTS view_sublist;");
		db.execSQL(SublistViews.sublistViewSql);
	}

	private void markSubscribedWebsites(SQLiteDatabase db) {
		// DISTINCT does not change the result of the IN test; a website whose id appears in
		// sublist several times is updated once.
		db.execSQL("UPDATE " + TABLE_WEBSITES + " SET is_subscribed = 1 WHERE id in (select distinct(sid) from " + TABLE_SUBLIST + ");");
	}

	/**
	 * Copying with INSERT OR REPLACE into the new unique tables keeps one row per key. For
	 * example, two sublist rows with sid "7" and is_local 0 end up as the later-copied row alone.
	 */
	private void addUniqueConstraints(SQLiteDatabase db) {
		recreateTable(db, TABLE_SUBLIST, "sid,sort_id,is_local",
				"CREATE TABLE IF NOT EXISTS " + TABLE_SUBLIST + "(_id INTEGER PRIMARY KEY,sid TEXT,sort_id TEXT,is_local INTEGER DEFAULT 0, CONSTRAINT uq_website UNIQUE (sid,is_local));");
		recreateTable(db, TABLE_COLLECTION, "aid,sort_id,is_local",
				"CREATE TABLE IF NOT EXISTS " + TABLE_COLLECTION + "(_id INTEGER PRIMARY KEY,aid TEXT,sort_id INTEGER,is_local INTEGER DEFAULT 0, CONSTRAINT uq_article UNIQUE (aid,is_local));");
	}

	/**
	 * ALTER TABLE ADD COLUMN fails if the column already exists. Each step is therefore reached
	 * only for databases older than the version that added it.
	 */
	private void addPreviewImageBigColumn(SQLiteDatabase db) {
		db.execSQL("ALTER TABLE " + TABLE_ARTICLES + " ADD COLUMN preview_image_big TEXT");
	}

	/**
	 * Each ALTER is a separate statement, but all five run inside the caller's transaction, so a
	 * failure part-way leaves no video columns committed.
	 */
	private void addVideoColumns(SQLiteDatabase db) {
		db.execSQL("ALTER TABLE " + TABLE_ARTICLES + " ADD COLUMN video_vid TEXT");
		db.execSQL("ALTER TABLE " + TABLE_ARTICLES + " ADD COLUMN video_pid TEXT");
		db.execSQL("ALTER TABLE " + TABLE_ARTICLES + " ADD COLUMN video_duration INTEGER");
		db.execSQL("ALTER TABLE " + TABLE_ARTICLES + " ADD COLUMN video_image TEXT");
		db.execSQL("ALTER TABLE " + TABLE_ARTICLES + " ADD COLUMN video_count INTEGER");
	}

	/**
	 * Renames the old table, creates the new one under the original name, copies only the named
	 * columns, then drops the copy. _id is not in the column lists used here, so copied rows
	 * receive fresh _id values. Any conflict with a new unique constraint is resolved by REPLACE,
	 * which deletes the earlier row. The column list must name columns present in both the old and
	 * new tables, or the INSERT fails.
	 */
	private void recreateTable(SQLiteDatabase db, String table, String columns, String createTableSql) {

		// A leftover table with this name from an interrupted earlier run would make the RENAME
		// fail.
		String tempTableName = table + "_temp";
		db.execSQL("ALTER TABLE " + table + " RENAME TO " + tempTableName);
		db.execSQL(createTableSql);
		db.execSQL("INSERT OR REPLACE INTO " + table + " (" + columns + ")  SELECT " + columns + " FROM " + tempTableName);
		db.execSQL("DROP TABLE IF EXISTS " + tempTableName);
	}

	/**
	 * Builds the newest schema directly, including every column and constraint that onUpgrade adds
	 * step by step. A change here usually needs a matching upgrade step, and the reverse also
	 * holds.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// table article
		final StringBuilder articleCreateStr = new StringBuilder();
		// aid is UNIQUE, so replace() on an aid that is already stored deletes the old row and
		// inserts the new one with a new _id.
		articleCreateStr.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_ARTICLES)
				.append("(")
				.append("_id INTEGER PRIMARY KEY,")
				.append("aid TEXT UNIQUE,")
				.append("thumbnail TEXT,")
				.append("title TEXT,")
				.append("summary TEXT,")
				.append("content TEXT,")
				.append("read_count INTEGER,")
				.append("url TEXT,")
				.append("site_id TEXT,")
				.append("collect_count INTEGER,")
				.append("origin_url TEXT,")
				.append("pub_time TEXT,")
				.append("is_recommend INTEGER,")
				.append("sort INTEGER,")
				.append("preview_image_big TEXT,")
				.append("preview_image_1 TEXT,")
				.append("preview_image_2 TEXT,")
				.append("preview_image_3 TEXT,")
				.append("md5 TEXT,")
				.append("article_status TEXT,")
				.append("video_vid TEXT,")
				.append("video_pid TEXT,")
				.append("video_duration INTEGER,")
				.append("video_image TEXT,")
				.append("video_count INTEGER);");
		// The views below read these tables, so the tables have to be created first.
		db.execSQL(articleCreateStr.toString());

		// table timeline
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_TIMELINE + "("
				+ "_id INTEGER PRIMARY KEY,"
				+ "aid TEXT UNIQUE"
				+ ");");

		// table collect
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_COLLECTION + "("
				+ "_id INTEGER PRIMARY KEY,"
				+ "aid TEXT,"
				+ "sort_id INTEGER,"
				+ "is_local INTEGER DEFAULT 0,"
				+ " CONSTRAINT uq_article UNIQUE (aid,is_local)"
				+ ");");

		// table category
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_CATEGORIES + "("
				+ "_id INTEGER PRIMARY KEY,"
				+ "cid TEXT UNIQUE,"
				+ "name TEXT,"
				+ "sort TEXT,"
				+ "icon_uri TEXT,"
				+ "status TEXT,"
				+ "brief TEXT,"
				+ "updated_at TEXT,"
				+ "created_at TEXT"
				+ ");");

		// table website
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_WEBSITES + "("
				+ "_id INTEGER PRIMARY KEY,"
				+ "id TEXT UNIQUE,"
				+ "name TEXT,"
				+ "keyword TEXT,"
				+ "url TEXT,"
				+ "pic TEXT,"
				+ "brief TEXT,"
				+ "cid TEXT,"
				+ "article_num TEXT,"
				+ "order_num TEXT,"
				+ "source TEXT,"
				+ "status TEXT,"
				+ "sort TEXT,"
				+ "created_time TEXT,"
				+ "updated_time TEXT,"
				+ "rss_url TEXT,"
				+ "pk TEXT,"
				+ "rss_update_time TEXT,"
				+ "latest_article_id TEXT,"
				+ "is_recommend TEXT,"
				+ "is_subscribed TEXT"
				+ ");");

		// table relation
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_SITE_CATE + "("
				+ "wid TEXT,"
				+ "cid TEXT,"
				+ "PRIMARY KEY(wid"
				+ ",cid)"
				+ ");");

		// table history
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_HISTORY + "("
				+ "_id INTEGER PRIMARY KEY,"
				+ "aid TEXT UNIQUE,"
				+ "uid TEXT,"
				+ "check_time TEXT,"
				+ "read_count INTEGER"
				+ ");");

		// table recommend
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_RECOMMEND + "("
				+ "_id INTEGER PRIMARY KEY,"
				+ "id TEXT,"
				+ "type TEXT"
				+ ");");

		// table subscribe
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_SUBLIST + "("
				+ "_id INTEGER PRIMARY KEY,"
				+ "sid TEXT,"
				+ "sort_id TEXT,"
				+ "is_local INTEGER DEFAULT 0,"
				+ " CONSTRAINT uq_website UNIQUE (sid,is_local)"
				+ ");");

		// table category index
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_CONTENT_INDEX + "("
				+ "_id INTEGER PRIMARY KEY,"
				+ "cid TEXT UNIQUE"
				+ ");");

		// table website index
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_WEBSITE_INDEX + "("
				+ "wid TEXT,"
				+ "cid TEXT,"
				+ "sync_time LONG,"
				+ " PRIMARY KEY(wid"
				+ ",cid)"
				+ ");");

		// table all websites index
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_ALL_WEBSITES_INDEX + "("
				+ "_id TEXT PRIMARY KEY,"
				+ "wid TEXT UNIQUE"
				+ ");");

		// table article index
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_ARTICLE_INDEX + "("
				+ "aid TEXT,"
				+ "sid TEXT,"
				+ " PRIMARY KEY(aid"
				+ ",sid)"
				+ ");");

		// view timeline
		db.execSQL("CREATE VIEW IF NOT EXISTS view_timeline AS "
				+ "SELECT ta.url as a_url, tb.url as w_url, ta.sort as a_sort, tb.sort as w_sort, * "
				+ "FROM " + TABLE_ARTICLES + " AS ta, " + TABLE_WEBSITES
				+ " AS tb, " + TABLE_TIMELINE + " AS tc "
				+ "WHERE ta.site_id = tb.id " + "AND ta.aid = tc.aid");

		// view history
		db.execSQL("CREATE VIEW IF NOT EXISTS view_history AS "
				+ "SELECT ta.url as a_url, tb.url as w_url, ta.sort as a_sort, tb.sort as w_sort,"
				+ " tc.read_count as H_read_count, * "
				+ "FROM " + TABLE_ARTICLES + " AS ta, " + TABLE_WEBSITES
				+ " AS tb, " + TABLE_HISTORY + " AS tc "
				+ "WHERE ta.site_id = tb.id " + "AND ta.aid = tc.aid");

		// view site_cate relation
		db.execSQL("CREATE VIEW IF NOT EXISTS view_site_cate AS "
				+ "SELECT ta.name as w_name, ta.brief as w_brief, ta.cid as w_cid, ta.sort as w_sort,"
				+ " ta.status as w_status, tb.cid as c_cid, tb.name as c_name, tb.sort as c_sort, tb.status as c_status,"
				+ " tb.brief as c_brief,  * FROM " + TABLE_WEBSITES + " AS ta"
				+ " LEFT JOIN " + TABLE_SITE_CATE + " AS tr"
				+ " ON ta.id = tr.wid"
				+ " LEFT JOIN " + TABLE_CATEGORIES + " AS tb"
				+ " ON tr.cid = tb.cid");

		// view collection
		db.execSQL("CREATE VIEW IF NOT EXISTS view_collection AS "
				+ "SELECT ta.url as a_url, tb.url as w_url, ta.sort as a_sort, tb.sort as w_sort, * "
				+ "FROM " + TABLE_ARTICLES + " AS ta, " + TABLE_WEBSITES
				+ " AS tb, " + TABLE_COLLECTION + " AS tc "
				+ "WHERE ta.site_id = tb.id " + "AND ta.aid = tc.aid order by CAST(sort_id AS DECIMAL) DESC, _id DESC");

		// Recommend views
		db.execSQL(RecommendViews.recommendBannerViewSql);
		// The view SQL comes from schema classes. The names dropped in dropAllAndRecreate must
		// match the names those classes create.
		db.execSQL(RecommendViews.recommendSiteViewSql);
		db.execSQL(RecommendViews.recommendSiteListViewSql);
		db.execSQL(RecommendViews.recommendCategoryViewSql);

		// Sublist view
		db.execSQL(SublistViews.sublistViewSql);

		// View category index
		db.execSQL(CategoryIndexView.categoryIndexViewSql);

		// View website index
		db.execSQL(WebsiteIndexView.websiteIndexViewSql);

		// View all website_index
		db.execSQL(AllWebsitesIndexView.allWebsitesIndexViewSql);

		// View article with website
		db.execSQL("CREATE VIEW IF NOT EXISTS view_article_with_website AS "
				+ "SELECT ta.url as a_url, tb.url as w_url, ta.sort as a_sort, tb.sort as w_sort, * "
				+ "FROM " + TABLE_ARTICLES + " AS ta, " + TABLE_WEBSITES + " AS tb "
				+ "WHERE ta.site_id = tb.id");

		// View article index
		db.execSQL(ArticleIndexView.articleIndexViewSql);

		// Same statements as createCategoryTimeline. New installs get the table here, and older
		// databases get it through the version 2 upgrade.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_CATEGORY_TIMELINE + "(aid TEXT,cate_id TEXT, PRIMARY KEY(aid,cate_id));");
		db.execSQL("CREATE VIEW IF NOT EXISTS view_category_timeline AS SELECT ta.url as a_url, tb.url as w_url, ta.sort as a_sort, tb.sort as w_sort, * FROM " + TABLE_ARTICLES + " AS ta, " + TABLE_WEBSITES + " AS tb, " + TABLE_CATEGORY_TIMELINE + " AS tc WHERE ta.site_id = tb.id AND ta.aid = tc.aid");
	}

	/**
	 * Every table is dropped before onCreate runs. Because onCreate uses IF NOT EXISTS, any object
	 * left undropped keeps its old definition.
	 */
	private void dropAllAndRecreate(SQLiteDatabase db) {

		db.execSQL("drop TABLE IF EXISTS " + TABLE_ARTICLES + ";");
		db.execSQL("drop TABLE IF EXISTS " + TABLE_TIMELINE + ";");
		db.execSQL("drop TABLE IF EXISTS " + TABLE_COLLECTION + ";");
		db.execSQL("drop table IF EXISTS " + TABLE_CATEGORIES + ";");
		db.execSQL("drop table IF EXISTS " + TABLE_WEBSITES + ";");
		db.execSQL("drop TABLE IF EXISTS " + TABLE_SITE_CATE + ";");
		db.execSQL("drop TABLE IF EXISTS " + TABLE_HISTORY + ";");
		db.execSQL("drop TABLE IF EXISTS " + TABLE_RECOMMEND + ";");
		db.execSQL("drop TABLE IF EXISTS " + TABLE_SUBLIST + ";");
		db.execSQL("drop TABLE IF EXISTS " + TABLE_CONTENT_INDEX + ";");
		db.execSQL("drop TABLE IF EXISTS " + TABLE_WEBSITE_INDEX + ";");
		db.execSQL("drop TABLE IF EXISTS " + TABLE_ALL_WEBSITES_INDEX + ";");
		db.execSQL("drop TABLE IF EXISTS " + TABLE_ARTICLE_INDEX + ";");
		db.execSQL("drop TABLE IF EXISTS " + TABLE_CATEGORY_TIMELINE + ";");

		db.execSQL("drop VIEW IF EXISTS view_timeline;");
		db.execSQL("drop VIEW IF EXISTS view_history;");
		db.execSQL("drop VIEW IF EXISTS view_site_cate;");
		db.execSQL("drop VIEW IF EXISTS view_collection;");
		db.execSQL("drop VIEW IF EXISTS view_category_timeline;");

		db.execSQL("drop VIEW IF EXISTS view_recommend_banner;");
		db.execSQL("drop VIEW IF EXISTS view_recommend_category;");
		db.execSQL("drop VIEW IF EXISTS view_recommend_site;");
		db.execSQL("drop VIEW IF EXISTS view_recommend_site_list;");

		db.execSQL("drop VIEW IF EXISTS view_sublist;");

		db.execSQL("drop VIEW IF EXISTS view_category_index;");
		db.execSQL("drop VIEW IF EXISTS view_website_index;");
		db.execSQL("drop VIEW IF EXISTS view_all_websites_index;");
		db.execSQL("drop VIEW IF EXISTS view_article_index;");

		db.execSQL("drop VIEW IF EXISTS view_article_with_website;");

		// The trigger is dropped in case the database still has it from version 1. onCreate does
		// not recreate it.
		db.execSQL("drop TRIGGER IF EXISTS trigger_delete_timeline;");

		// Recreating right away leaves the schema valid in the same open, so callers never see
		// missing tables.
		onCreate(db);
	}

	/**
	 * Articles, websites, history, collection and sublist are not wiped here. Collection and
	 * sublist are only trimmed through the two Dao calls. Articles and websites are then pruned by
	 * deleteOrphans, which reads history, collection and sublist, so it must run after those
	 * calls.
	 */
	private void clearCachedData(SQLiteDatabase db) {

		db.execSQL("DELETE FROM " + TABLE_TIMELINE + ";");
		db.execSQL("DELETE FROM " + TABLE_CATEGORIES + ";");
		db.execSQL("DELETE FROM " + TABLE_SITE_CATE + ";");
		db.execSQL("DELETE FROM " + TABLE_RECOMMEND + ";");
		db.execSQL("DELETE FROM " + TABLE_CONTENT_INDEX + ";");
		db.execSQL("DELETE FROM " + TABLE_WEBSITE_INDEX + ";");
		db.execSQL("DELETE FROM " + TABLE_ALL_WEBSITES_INDEX + ";");
		db.execSQL("DELETE FROM " + TABLE_ARTICLE_INDEX + ";");
		// These calls use the application instance, not the db passed in.
		SublistDao.deleteRemote(ReaderApplication_.getInstance());
		CollectionDao.deleteRemote(ReaderApplication_.getInstance());
		deleteOrphans(db);
	}

	/**
	 * Runs the statements one by one with no enclosing transaction, so a failure part-way leaves
	 * the earlier deletes in place.
	 */
	public void clearAllData() {
		SQLiteDatabase db = getWritableDatabase();
		clearCachedData(db);
	}

	/**
	 * Passes null for groupBy, having and limit and delegates to the synchronized query below.
	 */
	public Cursor queryOrdered(String tableName, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {

		getReadableDatabase();
		return query(tableName, projection, selection, selectionArgs, null, null, sortOrder, null);
	}

	/**
	 * The returned Cursor reads the database lazily, and the caller must close it. The
	 * synchronized lock covers only the creation of the cursor, not the reads from it.
	 */
	public synchronized Cursor query(String table, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy, String limit) {

		SQLiteDatabase db = getReadableDatabase();
		return db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
	}

	/**
	 * SQLiteDatabase.replace returns the new row id, or -1 on error. On a unique conflict it
	 * deletes the clashing row first.
	 */
	public synchronized long replace(String table, ContentValues values) {

		SQLiteDatabase db = getWritableDatabase();
		return db.replace(table, null, values);
	}

	/**
	 * Constraint violations are swallowed and turned into -1, so a duplicate aid in a UNIQUE
	 * column returns -1 and no exception reaches the caller.
	 */
	public synchronized long insert(String table, ContentValues values) {

		SQLiteDatabase db = getWritableDatabase();
		try {
			return db.insertOrThrow(table, null, values);
		} catch (SQLException e) {
			return -1;
		}
	}

	/**
	 * All three bulk entry points share bulkWrite and differ only in the replace flag and
	 * nullColumnHack.
	 */
	public int replaceAll(String table, ContentValues[] bulkValues) {

		return bulkWrite(table, null, bulkValues, true);
	}

	public int insertAll(String table, ContentValues[] bulkValues) {

		return bulkWrite(table, null, bulkValues, false);
	}

	public int replaceAllWhere(String table, String nullColumnHack, ContentValues[] bulkValues) {

		return bulkWrite(table, nullColumnHack, bulkValues, true);
	}

	/**
	 * Writes all rows in one transaction, replacing or inserting them; returns
	 * the number of rows processed, or 0 if the transaction failed.
	 */
	private synchronized int bulkWrite(String table, String nullColumnHack,
			ContentValues[] bulkValues, boolean replace) {

		// The result counts rows attempted, not rows written. For example, three rows inserted
		// where one breaks a unique constraint still return 3, because that failure is caught per
		// row and the loop continues. Any other exception skips setTransactionSuccessful, so the
		// whole batch is rolled back and 0 is returned.
		SQLiteDatabase db = getWritableDatabase();
		int count = 0;
		try {
			db.beginTransaction();
			// A null bulkValues throws here, inside the try, and also yields 0.
			for (ContentValues values : bulkValues) {

				if (replace) {
					db.replace(table, nullColumnHack, values);
				} else {
					try {
						db.insertOrThrow(table, nullColumnHack, values);
					} catch (SQLException e) {
					}
				}

				count++;
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			count = 0;
		} finally {
			try {
				// endTransaction commits only if setTransactionSuccessful was reached. Otherwise
				// it rolls back every row written in this call.
				db.endTransaction();
			} catch (Exception ex) {

			}
		}

		return count;
	}

	/**
	 * Returns the number of rows SQLite reports as changed. A null whereClause updates every row.
	 */
	public synchronized int update(String table, ContentValues values, String whereClause, String[] whereArgs) {

		SQLiteDatabase db = getWritableDatabase();

		return db.update(table, values, whereClause, whereArgs);
	}

	/**
	 * A null whereClause deletes every row in the table.
	 */
	public synchronized int delete(String table, String whereClause, String[] whereArgs) {

		SQLiteDatabase db = getWritableDatabase();
		return db.delete(table, whereClause, whereArgs);
	}

	/**
	 * whereArgs[i] is paired with whereClauses[i]. If whereArgs is shorter, the index error is
	 * caught and everything is rolled back. The result counts clauses executed, not rows deleted,
	 * so two clauses that each remove five rows give 2.
	 */
	public synchronized int deleteBatch(final String table,
			final String[] whereClauses, final String[][] whereArgs) {

		SQLiteDatabase db = getWritableDatabase();
		int result = 0;
		try {
			db.beginTransaction();
			for (int i = 0; i < whereClauses.length; i++) {
				db.delete(table, whereClauses[i], whereArgs[i]);
				result++;
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			result = 0;
		} finally {
			try {
				db.endTransaction();
			} catch (Exception ex) {

			}
		}

		return result;
	}

	/**
	 * Either all statements commit or none do. A failure is printed and not rethrown, so callers
	 * cannot tell success from rollback.
	 */
	protected void executeStatements(String[] statements) {

		SQLiteDatabase db = getWritableDatabase();
		try {
			db.beginTransaction();
			for (String sql : statements) {
				db.execSQL(sql);
			}

			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				db.endTransaction();
			} catch (Exception ex) {

			}
		}
	}

	/**
	 * Articles go first so that their site_id values no longer protect websites. A website whose
	 * only articles were just removed is then deleted too, unless sublist names it. Under SQL NOT
	 * IN rules, if a subquery returns a NULL the condition is never true, and that statement
	 * deletes nothing.
	 */
	private void deleteOrphans(SQLiteDatabase db) {
		db.execSQL("DELETE FROM " + TABLE_ARTICLES + " WHERE aid not in (select distinct(aid) from history) AND aid not in (select distinct(aid) from collection);");
		db.execSQL("DELETE FROM " + TABLE_WEBSITES + " WHERE id not in (select distinct(site_id) from articles) AND id not in (select distinct(sid) from sublist);");
	}
}
