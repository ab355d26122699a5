/*
 * Keeps searchable content rows and queued analytics events in a local SQLite database, and
 * answers exact lookups and ranked keyword searches against them. onCreate makes three tables: the
 * content table, a backup twin with the same columns in the same order, and an event table. Each
 * search also rebuilds a scratch table, tempTable2. Bulk loads go through insertSearchContent in
 * one transaction, and backData and restoreData copy whole rows between the content table and its
 * twin by column position. Every public method is synchronized on the helper instance, and lookups
 * read columns by index in CREATE TABLE order.
 */
package com.mm.consumer.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.mm.consumer.model.SearchContentResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLiteOpenHelper opens the file lazily on the first getReadableDatabase or getWritableDatabase
 * call and runs onCreate or onUpgrade at that point.
 */
public class DbHelper extends SQLiteOpenHelper {
    private static String DATABASE_NAME = "MMConsumerDB";
    /**
     * When this number is higher than the one stored in an installed database, SQLiteOpenHelper
     * calls onUpgrade, which discards all content rows.
     */
    private static int DATABASE_VERSION = 4;
    private static String TABLE_NAME = "TblContent";
    private static String EVENT_TABLE_NAME = "AnalyticsEvent";
    /**
     * Used only as a column of the scratch table built in getSearchedData.
     */
    private static String PRIORTY = "PRIORTY";
    private static String SORTINDEX = "SORTINDEX";
    /**
     * Backup twin of TABLE_NAME, filled by backData and emptied by restoreData.
     */
    private static String TEMP_TABLE_NAME = "tempTable";
    private static String TYPE = "TYPE";
    private static String EVENT_NAME = "EVENT__NAME";
    private static String EVENT_PARAM_TITLE = "EVENT_PARAM_TITLE";
    private static String EVENT_PARAM_TYPE = "EVENT_PARAM_TYPE";
    private static String EVENT_PARAM_ID = "EVENT_PARAM_ID";
    private static final String TOPIC_NAME = "TOPIC_NAME";
    private static final String TOPIC_ID = "TOPIC_ID";
    private static final String SECTION_NAME = "SECTION_NAME";
    private static final String SECTION_ID = "SECTION_ID";
    private static final String CHAPTER_NAME = "CHAPTER_NAME";
    private static final String CHAPTER_ID = "CHAPTER_ID";
    private static final String TOPIC_URL = "TOPIC_URL";
    private static final String SYNONYMS = "SYNONYMS";
    private static final String KEYWORDS = "KEYWORDS";
    private static final String SUB_TOPIC_NAME = "SUB_TOPIC_NAME";
    private static final String SUB_TOPIC_ANCHOR = "SUB_TOPIC_ANCHOR";
    private static final String FIGURE_COPYRIGHT = "FIGURE_COPYRIGHT";
    private static final String FIGURE_DESCRIPTION = "FIGURE_DESCRIPTION";
    private static final String RELATED_TOPIC_NAME = "RELATED_TOPIC_NAME";
    private static final String RELATED_TOPIC_ID = "RELATED_TOPIC_ID";
    /**
     * Last column (index 17) of both content tables; insertSearchContent fills it, and the search
     * conditions read it, but no lookup copies it into DbData.
     */
    private static final String INT_KEYWORD_MATCH = "INT_KEYWORD_MATCH";

    SQLiteDatabase db;

    /**
     * The constructor only records the name and version; no database is opened or created here.
     */
    public DbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Table creation
    @Override
    public void onCreate(SQLiteDatabase db) {
        // This column order fixes the indexes 0 to 17 that every cursor.getString call below
        // relies on, so inserting a column anywhere but the end shifts every reader.
        String CREATE_TASK_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
                + TOPIC_NAME + " VARCHAR, " + TOPIC_ID + " VARCHAR, "
                + TYPE + " VARCHAR, " + SORTINDEX + " VARCHAR, "
                + SECTION_NAME + " VARCHAR, " + SECTION_ID + " VARCHAR, "
                + CHAPTER_NAME + " VARCHAR, " + CHAPTER_ID + " VARCHAR, "
                + TOPIC_URL + " VARCHAR, " + SYNONYMS + " VARCHAR, "
                + KEYWORDS + " VARCHAR, " + SUB_TOPIC_NAME + " VARCHAR, "
                + SUB_TOPIC_ANCHOR + " VARCHAR, " + FIGURE_COPYRIGHT + " VARCHAR, "
                + FIGURE_DESCRIPTION + " VARCHAR, " + RELATED_TOPIC_NAME + " VARCHAR, "
                + RELATED_TOPIC_ID + " VARCHAR, " + INT_KEYWORD_MATCH + " VARCHAR )";
        // Must list exactly the same columns in the same order as the content table, because
        // backData and restoreData copy with SELECT *, which matches columns by position, not by
        // name.
        String CREATE_TEMP_TABLE = "CREATE TABLE IF NOT EXISTS " + TEMP_TABLE_NAME + "("
                + TOPIC_NAME + " VARCHAR, " + TOPIC_ID + " VARCHAR, "
                + TYPE + " VARCHAR, " + SORTINDEX + " VARCHAR, "
                + SECTION_NAME + " VARCHAR, " + SECTION_ID + " VARCHAR, "
                + CHAPTER_NAME + " VARCHAR, " + CHAPTER_ID + " VARCHAR, "
                + TOPIC_URL + " VARCHAR, " + SYNONYMS + " VARCHAR, "
                + KEYWORDS + " VARCHAR, " + SUB_TOPIC_NAME + " VARCHAR, "
                + SUB_TOPIC_ANCHOR + " VARCHAR, " + FIGURE_COPYRIGHT + " VARCHAR, "
                + FIGURE_DESCRIPTION + " VARCHAR, " + RELATED_TOPIC_NAME + " VARCHAR, "
                + RELATED_TOPIC_ID + " VARCHAR " + "," + INT_KEYWORD_MATCH + " VARCHAR " + ")";
        // IF NOT EXISTS lets onUpgrade call this method again while the event table still exists
        // without the statement failing.
        db.execSQL(CREATE_TASK_TABLE);
        db.execSQL(CREATE_TEMP_TABLE);
        // Four columns, read back by position 0 to 3 in getAnalyticDatas.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + EVENT_TABLE_NAME + "(" + EVENT_NAME + " VARCHAR, "
                + EVENT_PARAM_TITLE + " VARCHAR, " + EVENT_PARAM_TYPE + " VARCHAR, " + EVENT_PARAM_ID + " VARCHAR )");
    }

    // Upgrading old version to new one
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Both content tables are dropped on every version change, whatever the old and new
        // numbers are; the event table is not dropped here, so onCreate's IF NOT EXISTS leaves it
        // and its rows in place.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + TEMP_TABLE_NAME);
        onCreate(db);
    }

    //Inserting all rows in one transaction; returns true if an error occurred.
    public synchronized boolean insertSearchContent(List<SearchContentResponse> searchContentResponses) {
        // The result means failure, not success: true is returned only when the catch block ran.
        boolean hasError = false;
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            // One transaction makes the bulk load all or nothing: insertOrThrow throws on the
            // first bad row, setTransactionSuccessful is skipped, and endTransaction rolls back
            // every earlier insert from this call. For example, if row 300 of 500 fails, the table
            // is unchanged and true is returned.
            db.beginTransaction();
            // An empty list commits an empty transaction and returns false; a null list throws
            // inside the try and is reported as an error.
            for (SearchContentResponse response : searchContentResponses) {
                ContentValues values = new ContentValues();
                values.put(TOPIC_NAME, response.getTopicTitle());
                values.put(TOPIC_ID, response.getTopicId());
                values.put(TYPE, response.getContentType());
                values.put(SORTINDEX, response.getSortIndex());
                values.put(SECTION_NAME, response.getSectionTitle());
                values.put(SECTION_ID, response.getSectionId());
                values.put(CHAPTER_NAME, response.getChapterTitle());
                values.put(CHAPTER_ID, response.getChapterId());
                values.put(TOPIC_URL, response.getTopicUrl());
                values.put(SYNONYMS, response.getSynonyms());
                values.put(KEYWORDS, response.getKeywords());
                values.put(SUB_TOPIC_NAME, response.getSubTopicTitle());
                values.put(SUB_TOPIC_ANCHOR, response.getSubTopicAnchor());
                values.put(FIGURE_COPYRIGHT, response.getFigureCopyRight());
                values.put(FIGURE_DESCRIPTION, response.getFigureDescription());
                values.put(RELATED_TOPIC_NAME, response.getRelatedTopicTitle());
                values.put(RELATED_TOPIC_ID, response.getRelatedTopicId());
                // The only write path that fills INT_KEYWORD_MATCH, the column that most search
                // tiers test first.
                values.put(INT_KEYWORD_MATCH, response.getIntKeywordMatch());
                db.insertOrThrow(TABLE_NAME, null, values);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            hasError = true;
            // The exception is logged and swallowed, so the return value is the caller's only
            // signal.
            Log.w("Exception", e.getMessage());
        } finally {
            db.endTransaction();
            // The connection is closed after every call, so the next method reopens it.
            db.close();
        }
        return hasError;
    }

    //Inserting single row
    public synchronized void insertIntoTable(String str_topicName, String str_topicId, String str_type, String str_sortIndex,
                                             String str_sectionTitle, String str_sectionId, String str_chapterTitle,
                                             String str_chapterId, String str_topicURL,
                                             String str_synonyms, String str_keywords, String str_subtopicName,
                                             String str_subtopicAnchor,
                                             String str_figuresCopyright, String str_figuresDescription,
                                             String str_relatedTopicName, String str_relatedTopicId) {

        // Writes one row with no transaction and no INT_KEYWORD_MATCH value. That column stays
        // NULL, and NULL never satisfies LIKE, so search can find such rows only through
        // TOPIC_NAME, SYNONYMS, KEYWORDS or SUB_TOPIC_NAME.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(TOPIC_NAME, str_topicName);
        values.put(TOPIC_ID, str_topicId);
        values.put(TYPE, str_type);
        values.put(SORTINDEX, str_sortIndex);
        values.put(SECTION_NAME, str_sectionTitle);
        values.put(SECTION_ID, str_sectionId);
        values.put(CHAPTER_NAME, str_chapterTitle);
        values.put(CHAPTER_ID, str_chapterId);
        values.put(TOPIC_URL, str_topicURL);
        values.put(SYNONYMS, str_synonyms);
        values.put(KEYWORDS, str_keywords);
        values.put(SUB_TOPIC_NAME, str_subtopicName);
        values.put(SUB_TOPIC_ANCHOR, str_subtopicAnchor);
        values.put(FIGURE_COPYRIGHT, str_figuresCopyright);
        values.put(FIGURE_DESCRIPTION, str_figuresDescription);
        values.put(RELATED_TOPIC_NAME, str_relatedTopicName);
        values.put(RELATED_TOPIC_ID, str_relatedTopicId);
        // The table declares no key, unique or NOT NULL constraint, so no conflict arises from the
        // schema and every call adds a row, duplicates included.
        db.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_IGNORE);
        db.close(); // Closing database connection
    }

    //Insert data into temp table from original table
    public synchronized void backData() {
        SQLiteDatabase db = this.getReadableDatabase();
        // Clearing first makes the backup an exact copy of the current content instead of adding
        // to an earlier backup.
        db.execSQL("DELETE FROM " + TEMP_TABLE_NAME + " ;");
        // Copies every row with all 18 columns by position. The connection is left open here.
        db.execSQL("insert into " + TEMP_TABLE_NAME + " select * from " + TABLE_NAME);
    }

    //Restore data into original table from temp table and delete data from temp table.
    public synchronized void restoreData() {
        SQLiteDatabase db = this.getReadableDatabase();
        // Appends the backup to whatever the content table holds. Restoring to exactly the
        // backed-up state needs the content table emptied first, for example with deleteTable;
        // otherwise rows appear twice.
        db.execSQL("insert into " + TABLE_NAME + " select * from " + TEMP_TABLE_NAME);
        // Emptying the backup afterwards means a second restoreData call adds nothing.
        db.execSQL("DELETE FROM " + TEMP_TABLE_NAME + " ;");
    }

    //Deleting all rows
    public synchronized void deleteTable() {
        SQLiteDatabase db = this.getReadableDatabase();
        // Removes rows but keeps the table and its schema; the backup and event tables are not
        // touched.
        db.execSQL("DELETE FROM " + TABLE_NAME + " ;");
    }

    //deleting a particular type data from the table.
    public synchronized void deleteAllType(String contentType) throws SQLException {
        // android.database.SQLException is unchecked, so the throws clause does not force callers
        // to catch it.
        SQLiteDatabase db = this.getWritableDatabase();
        // The type is bound as a parameter and compared with =, which is exact and case-sensitive:
        // deleteAllType("Figures") removes rows whose TYPE is exactly Figures, not "Medical
        // Figures".
        db.execSQL("DELETE FROM " + TABLE_NAME + " WHERE " + TYPE + " =?", new String[]{contentType});
        db.close();
    }

    //Getting Single Data
    public synchronized DbData getSingleData(String topicName) throws SQLException {
        // Never returns null. With no match it returns a DbData whose fields were never set; with
        // several matches each row overwrites the previous one, so the cursor's last row wins.
        SQLiteDatabase db = this.getReadableDatabase();
        DbData dbData = new DbData();
        // Surrounding whitespace is trimmed before the exact match; a null topicName throws
        // NullPointerException here.
        topicName = topicName.trim().replaceAll("'","\'");
        String CreateQuery = "SELECT * FROM " + TABLE_NAME + " WHERE TOPIC_NAME= ? AND " + TYPE + "=?";
        // Both values are bound parameters, and the type is fixed to the literal Medical Topics,
        // so rows of other types with the same name are ignored.
        Cursor cursor = db.rawQuery(CreateQuery, new String[] { topicName,"Medical Topics"});
        if (cursor.moveToFirst()) {
            do {
                dbData.setTopicName(cursor.getString(0));
                dbData.setTopicId(cursor.getString(1));
                dbData.setType(cursor.getString(2));
                dbData.setSortIndex(cursor.getString(3));
                dbData.setSectionName(cursor.getString(4));
                dbData.setSectionId(cursor.getString(5));
                dbData.setChapterName(cursor.getString(6));
                dbData.setChapterId(cursor.getString(7));
                dbData.setTopicUrl(cursor.getString(8));
                dbData.setSynonyms(cursor.getString(9));
                dbData.setKeywords(cursor.getString(10));
                dbData.setSubtopicName(cursor.getString(11));
                dbData.setSubtopicAnchor(cursor.getString(12));
                dbData.setFiguresCopyright(cursor.getString(13));
                dbData.setFiguresDescription(cursor.getString(14));
                dbData.setRelatedTopicName(cursor.getString(15));
                dbData.setRelatedTopicId(cursor.getString(16));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return dbData;
    }

    // Getting All Dbdata
    public synchronized ArrayList<DbData> getAllDbDetails() {
        // Full scan building one DbData per row in cursor order; an empty table gives an empty
        // list.
        ArrayList<DbData> dbDataList = new ArrayList<>();
        String query = "SELECT * FROM " + TABLE_NAME;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                DbData dbData = new DbData();
                dbData.setTopicName(cursor.getString(0));
                dbData.setTopicId(cursor.getString(1));
                dbData.setType(cursor.getString(2));
                dbData.setSortIndex(cursor.getString(3));
                dbData.setSectionName(cursor.getString(4));
                dbData.setSectionId(cursor.getString(5));
                dbData.setChapterName(cursor.getString(6));
                dbData.setChapterId(cursor.getString(7));
                dbData.setTopicUrl(cursor.getString(8));
                dbData.setSynonyms(cursor.getString(9));
                dbData.setKeywords(cursor.getString(10));
                dbData.setSubtopicName(cursor.getString(11));
                dbData.setSubtopicAnchor(cursor.getString(12));
                dbData.setFiguresCopyright(cursor.getString(13));
                dbData.setFiguresDescription(cursor.getString(14));
                dbData.setRelatedTopicName(cursor.getString(15));
                dbData.setRelatedTopicId(cursor.getString(16));
                dbDataList.add(dbData);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return dbDataList;
    }

    //Searched Data
    public synchronized ArrayList<DbData> getSearchedData(String searchString) {
        // Each fragment becomes a WHERE clause for one match tier. Per-token conditions are joined
        // with AND, so every word of the search must match for a row to qualify in that tier.
        String SingleFTSTABLEName = "";
        String SingleFTSTABLEName1 = "";
        String SingleFTSTABLEName2 = "";
        String SingleFTSTABLEName3 = "";
        String SingleFTSTABLEName4 = "";
        String SingleFTSTABLEName5 = "";

        int i = 0;

        // Splits on each single whitespace character, so "heart  attack" with two spaces gives
        // heart, an empty token and attack. The empty token yields like '%%', which matches any
        // non-null value.
        String[] tokens = searchString.split("\\s");

        for (String token : tokens) {
            // Escape quotes so the token stays inside the SQL string literal
            token = token.replace("'", "''");

            // Adds the separator only before the second and later tokens, so a one-word search has
            // no leading and.
            if (i > 0) {

                SingleFTSTABLEName += " and ";
                SingleFTSTABLEName1 += " and ";
                SingleFTSTABLEName3 += " and ";
                SingleFTSTABLEName4 += " and ";
                SingleFTSTABLEName5 += " and ";
                SingleFTSTABLEName2 += " and ";
            }
            // For "heart attack" this gives ( TOPIC_NAME like '%heart%' ) and ( TOPIC_NAME like
            // '%attack%' ). SQLite LIKE ignores case for ASCII letters.
            SingleFTSTABLEName += "( TOPIC_NAME like '%" + token
                    + "%' ) ";
            SingleFTSTABLEName1 += "( INT_KEYWORD_MATCH like '%" + token
                    + "%' ) ";
            SingleFTSTABLEName2 += "( INT_KEYWORD_MATCH like '%" + token + "%'"
                    + "TOPIC_NAME like '%" + token + "%' ) ";
            // Tier-2 fragment: for each token, either INT_KEYWORD_MATCH or SYNONYMS must contain
            // it.
            SingleFTSTABLEName3 += "( INT_KEYWORD_MATCH like '%" + token + "%' or "
                    + "SYNONYMS like '%" + token + "%' ) ";
            SingleFTSTABLEName4 += "( INT_KEYWORD_MATCH like '%" + token + "%' or "
                    + "KEYWORDS like '%" + token + "%' ) ";
            SingleFTSTABLEName5 += "( INT_KEYWORD_MATCH like '%" + token + "%' or "
                    + "SUB_TOPIC_NAME like '%" + token + "%' ) ";

            i++;
        }

        ArrayList<DbData> dbDataList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        // The scratch table is rebuilt on every search, and getSearchedDataWithFilter later reads
        // whatever the most recent search left in it.
        db.execSQL("DROP TABLE IF EXISTS tempTable2;");
        // Column order is name, id, type, url, tier, keyword tier, sort index; the positional
        // INSERT below fills it in that order.
        db.execSQL("CREATE TABLE tempTable2(TOPIC_NAME VARCHAR, TOPIC_ID VARCHAR, "
                + TYPE + " VARCHAR, "
                + TOPIC_URL + " VARCHAR, "
                + PRIORTY + " VARCHAR, "
                + " KPRIORTY VARCHAR, " + SORTINDEX + " INTEGER" + " )");
        // Five tier subqueries are unioned. Tier 1 matches TOPIC_NAME, tier 1 with keyword tier
        // 1.5 matches INT_KEYWORD_MATCH (both skip SORTINDEX 10 and 11), tier 2 matches keywords
        // or synonyms (skips SORTINDEX 1), tier 10 matches KEYWORDS, and tier 11 matches
        // SUB_TOPIC_NAME (skips SORTINDEX 9). The outer GROUP BY with Min keeps one row per topic
        // at its best tier: a topic hit by tiers 1 and 10 is stored with tier 1. The +0 forces
        // numeric ordering of the VARCHAR values.
        db.execSQL("insert into tempTable2 SELECT TOPIC_NAME,TOPIC_ID,TYPE,TOPIC_URL,Min(Prority) PRIORTY,Min(KPrority) KPRIORTY,Min(SortIndex) SORTINDEX from " +
                "(SELECT Topic_Name,Topic_ID,Type,TOPIC_URL,1 as Prority,1 as KPrority,SortIndex from " + TABLE_NAME + " where  "
                + SingleFTSTABLEName
                + " and SORTINDEX != 10 and SORTINDEX != 11 Group by Topic_Name,Type union SELECT Topic_Name,Topic_ID,Type,TOPIC_URL,1 as Prority,1.5 as KPrority,SortIndex from "
                + TABLE_NAME
                + " where  "
                + SingleFTSTABLEName1
                + "   and SORTINDEX != 10 and SORTINDEX != 11 Group by Topic_Name,Type "
                + "union SELECT Topic_Name,Topic_ID,Type,TOPIC_URL,2 as Prority,2 as KPrority,SortIndex from "
                + TABLE_NAME
                + " where  "
                + SingleFTSTABLEName3
                + "  and SORTINDEX !=1  Group by Topic_Name,Type "
                + "union SELECT Topic_Name,Topic_ID,Type,TOPIC_URL,10 as Prority,10 as KPrority,SortIndex from "
                + TABLE_NAME
                + " where  "
                + SingleFTSTABLEName4
                + "    GROUP BY TOPIC_NAME,TYPE "
                + "union SELECT Topic_Name,Topic_ID,Type,TOPIC_URL,11 as Prority,11 as KPrority,SortIndex from "
                + TABLE_NAME
                + " where  "
                + SingleFTSTABLEName5
                + " and SORTINDEX != 9 GROUP BY TOPIC_NAME,TYPE )"
                + " Group by Topic_Name,Topic_Id,Type Order by Prority+0,SortIndex+0,KPrority+0,Topic_Name");
        // The read has no ORDER BY of its own; only the first four columns are copied into DbData,
        // so tier and sort index stay in the table.
        Cursor cursor = db.rawQuery("select * from tempTable2 ", null);
        if (cursor.moveToFirst()) {
            do {
                DbData dbData = new DbData();
                dbData.setTopicName(cursor.getString(0));
                dbData.setTopicId(cursor.getString(1));
                dbData.setType(cursor.getString(2));
                dbData.setTopicUrl(cursor.getString(3));
                dbDataList.add(dbData);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return dbDataList;
    }


    //Searched Data with Filter
    public synchronized ArrayList<DbData> getSearchedDataWithFilter(String searchString, String type) {

        // Depends on tempTable2 from an earlier getSearchedData call. onCreate never creates that
        // table, so before the first search the query fails with no such table.
        ArrayList<DbData> dbDataList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        // Escape quotes so the type stays inside the SQL string literal
        if (type != null) type = type.replace("'", "''");
        // Substring, case-insensitive match on the type within the last search's results. A null
        // type is concatenated as the text null, giving the pattern '%null%'.
        Cursor cursor = db.rawQuery("select * from tempTable2 Where Type like '%" + type + "%'", null);
        if (cursor.moveToFirst()) {
            do {
                DbData dbData = new DbData();
                dbData.setTopicName(cursor.getString(0));
                dbData.setTopicId(cursor.getString(1));
                dbData.setType(cursor.getString(2));
                dbData.setTopicUrl(cursor.getString(3));
                // Index 4 of tempTable2 is the PRIORTY column, so this field receives the match
                // tier (1, 2, 10 or 11), not the stored sort index.
                dbData.setSortIndex(cursor.getString(4));
                dbDataList.add(dbData);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return dbDataList;
    }

    //Getting all topic names
    public synchronized ArrayList<String> getAllNames() {
        // Returns column 0 of every row in cursor order, with duplicates and nulls kept as they
        // are.
        ArrayList<String> dbData = new ArrayList<>();
        String query = "SELECT * FROM " + TABLE_NAME;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                dbData.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return dbData;
    }

    //Getting Single Data
    public synchronized DbData getSingleDataWithFigureTitle(String figureTitle) throws SQLException {
        SQLiteDatabase db = this.getReadableDatabase();
        DbData dbData = new DbData();
        // A null figureTitle throws NullPointerException at trim.
        figureTitle = figureTitle.trim().replaceAll("'","\'");
        // The title is used as a LIKE pattern with no wildcards added. It therefore matches the
        // whole name, ignoring ASCII case, and any % or _ in the title still acts as a wildcard.
        // TYPE must contain Figures, Images or 3D Models.
        String CreateQuery = "SELECT * FROM " + TABLE_NAME + " WHERE TOPIC_NAME like ? AND ( " + TYPE + " like ? OR " + TYPE + " like ?  OR " + TYPE + " like ? )";
        Cursor cursor = db.rawQuery(CreateQuery, new String[] { figureTitle, "%Figures%", "%Images%", "%3D Models%"});
        // As in getSingleData, each matching row overwrites the fields, so the last row the cursor
        // returns wins, and no match gives an unfilled DbData.
        if (cursor.moveToFirst()) {
            do {
                dbData.setTopicName(cursor.getString(0));
                dbData.setTopicId(cursor.getString(1));
                dbData.setType(cursor.getString(2));
                dbData.setSortIndex(cursor.getString(3));
                dbData.setSectionName(cursor.getString(4));
                dbData.setSectionId(cursor.getString(5));
                dbData.setChapterName(cursor.getString(6));
                dbData.setChapterId(cursor.getString(7));
                dbData.setTopicUrl(cursor.getString(8));
                dbData.setSynonyms(cursor.getString(9));
                dbData.setKeywords(cursor.getString(10));
                dbData.setSubtopicName(cursor.getString(11));
                dbData.setSubtopicAnchor(cursor.getString(12));
                dbData.setFiguresCopyright(cursor.getString(13));
                dbData.setFiguresDescription(cursor.getString(14));
                dbData.setRelatedTopicName(cursor.getString(15));
                dbData.setRelatedTopicId(cursor.getString(16));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return dbData;
    }

    //Getting Single Data with topicId of any type.
    public synchronized DbData getSingleDataWithTopicIDCW(String str_topicID) throws SQLException {
        // Matches the id with no type filter. If one id has rows of several types, the last row
        // the cursor returns fills the result, and with no ORDER BY that row is not fixed.
        SQLiteDatabase db = this.getReadableDatabase();
        DbData dbData = new DbData();
        str_topicID = str_topicID.trim().replaceAll("'","\'");
        String CreateQuery = "SELECT * FROM " + TABLE_NAME + " WHERE TOPIC_ID= ?";
        Cursor cursor = db.rawQuery(CreateQuery, new String[] {str_topicID});
        if (cursor.moveToFirst()) {
            do {
                dbData.setTopicName(cursor.getString(0));
                dbData.setTopicId(cursor.getString(1));
                dbData.setType(cursor.getString(2));
                dbData.setSortIndex(cursor.getString(3));
                dbData.setSectionName(cursor.getString(4));
                dbData.setSectionId(cursor.getString(5));
                dbData.setChapterName(cursor.getString(6));
                dbData.setChapterId(cursor.getString(7));
                dbData.setTopicUrl(cursor.getString(8));
                dbData.setSynonyms(cursor.getString(9));
                dbData.setKeywords(cursor.getString(10));
                dbData.setSubtopicName(cursor.getString(11));
                dbData.setSubtopicAnchor(cursor.getString(12));
                dbData.setFiguresCopyright(cursor.getString(13));
                dbData.setFiguresDescription(cursor.getString(14));
                dbData.setRelatedTopicName(cursor.getString(15));
                dbData.setRelatedTopicId(cursor.getString(16));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return dbData;
    }

    //Getting Single Data with topicId of only medical topic type.
    public synchronized DbData getSingleDataWithTopicID(String str_topicID) throws SQLException {
        SQLiteDatabase db = this.getReadableDatabase();
        DbData dbData = new DbData();
        str_topicID = str_topicID.trim().replaceAll("'","\'");
        // Same lookup as getSingleDataWithTopicIDCW, but the type literal is written into the SQL,
        // so only Medical Topics rows can match.
        String CreateQuery = "SELECT * FROM " + TABLE_NAME + " WHERE TOPIC_ID= ? AND TYPE = 'Medical Topics'";
        Cursor cursor = db.rawQuery(CreateQuery, new String[] {str_topicID});
        if (cursor.moveToFirst()) {
            do {
                dbData.setTopicName(cursor.getString(0));
                dbData.setTopicId(cursor.getString(1));
                dbData.setType(cursor.getString(2));
                dbData.setSortIndex(cursor.getString(3));
                dbData.setSectionName(cursor.getString(4));
                dbData.setSectionId(cursor.getString(5));
                dbData.setChapterName(cursor.getString(6));
                dbData.setChapterId(cursor.getString(7));
                dbData.setTopicUrl(cursor.getString(8));
                dbData.setSynonyms(cursor.getString(9));
                dbData.setKeywords(cursor.getString(10));
                dbData.setSubtopicName(cursor.getString(11));
                dbData.setSubtopicAnchor(cursor.getString(12));
                dbData.setFiguresCopyright(cursor.getString(13));
                dbData.setFiguresDescription(cursor.getString(14));
                dbData.setRelatedTopicName(cursor.getString(15));
                dbData.setRelatedTopicId(cursor.getString(16));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return dbData;
    }

    //Insert analytics event to SQLite.
    public synchronized void insertEvent(AnalyticsData analyticsData) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            // A one-row transaction; on failure the event is logged and dropped, and the caller is
            // not told.
            db.beginTransaction();

            ContentValues values = new ContentValues();
            values.put(EVENT_NAME, analyticsData.getEventName());
            values.put(EVENT_PARAM_TITLE, analyticsData.getEventParamTitle());
            values.put(EVENT_PARAM_TYPE, analyticsData.getEventParamType());
            values.put(EVENT_PARAM_ID, analyticsData.getEventParamId());
            db.insertOrThrow(EVENT_TABLE_NAME, null, values);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.w("Exception", e);
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    // Get list of analytics events from database.
    public synchronized ArrayList<AnalyticsData> getAnalyticDatas() {
        // Reads every queued event without removing any; deleteEventTable is a separate call. Rows
        // inserted between the two calls are deleted without having been read.
        ArrayList<AnalyticsData> analyticsDataList = new ArrayList<>();
        String query = "SELECT * FROM " + EVENT_TABLE_NAME;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                AnalyticsData analyticsData = new AnalyticsData();
                analyticsData.setEventName(cursor.getString(0));
                analyticsData.setEventParamTitle(cursor.getString(1));
                analyticsData.setEventParamType(cursor.getString(2));
                analyticsData.setEventParamId(cursor.getString(3));
                analyticsDataList.add(analyticsData);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return analyticsDataList;
    }

    // Delete all analytics event from database.
    public synchronized void deleteEventTable() {
        SQLiteDatabase db = this.getReadableDatabase();
        // Clears all events while keeping the table; the connection is left open.
        db.execSQL("DELETE FROM " + EVENT_TABLE_NAME + " ;");
    }
}
