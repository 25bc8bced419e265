/*
 * Opens songs.db with two tables that have the same columns, Song and SearchSong, and creates both
 * from one column definition. AddSearchSongList writes only to SearchSong. Both actor lookups
 * share getByActor and differ only in the table they read, and getByActor reads cursor columns by
 * index. COLUMNS and COLUMN_TYPES must therefore list the same columns in the same order.
 */
package com.belviTec.AmitabhBachchan.DataBase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belviTec.AmitabhBachchan.GetterSetter.Song;

import java.util.ArrayList;

/**
 * The app's song table, and the cache of songs that searches brought from the server.
 */
public class MySQLiteHelper extends SQLiteOpenHelper
{
    private static final String DATABASE_NAME = "songs.db";
    private static final int DATABASE_VERSION = 1;
    public static final String TABLE_SONG = "Song";
    public static final String TABLE_SEARCH_SONG = "SearchSong";
    /**
     * This is the order in which getByActor reads columns: index 0 is SId and index 12 is Actors.
     * Reordering this array means changing every getInt and getString index below.
     */
    private static final String[] COLUMNS = {"SId", "MId", "SongName", "Release_date", "Artist", "Lyrics", "Modified_date", "Update_date", "Song_modify_date", "Movie_name", "Langugae", "Music", "Actors"};
    /**
     * Making SId the INTEGER PRIMARY KEY turns it into the rowid, so a second row with the same
     * SId conflicts.
     */
    private static final String COLUMN_TYPES = "(SId INTEGER PRIMARY KEY, MId INTEGER, SongName TEXT, Release_date TEXT, Artist TEXT, Lyrics TEXT, Modified_date TEXT, Update_date TEXT, Song_modify_date TEXT, Movie_name TEXT, Langugae TEXT, Music TEXT, Actors TEXT)";

    public MySQLiteHelper(Context context)
    {
        // onCreate runs only when the file does not exist yet. A higher version would call
        // onUpgrade, which does nothing, so changed columns would not reach an existing database.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL("CREATE TABLE " + TABLE_SONG + COLUMN_TYPES);
        db.execSQL("CREATE TABLE " + TABLE_SEARCH_SONG + COLUMN_TYPES);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Only version 1 exists.
    }

    /**
     * Caches a song from the server. A song that comes again replaces its row.
     */
    public void AddSearchSongList(int SId, int MId, String SongName, String Release_date, String Artist, String Lyrics, String Modified_date, String Update_date, String Song_modify_date, String Movie_name, String Langugae, String Music, String Actors)
    {
        ContentValues values = new ContentValues();
        values.put("SId", SId);
        values.put("MId", MId);
        values.put("SongName", SongName);
        values.put("Release_date", Release_date);
        values.put("Artist", Artist);
        values.put("Lyrics", Lyrics);
        values.put("Modified_date", Modified_date);
        values.put("Update_date", Update_date);
        values.put("Song_modify_date", Song_modify_date);
        values.put("Movie_name", Movie_name);
        values.put("Langugae", Langugae);
        values.put("Music", Music);
        values.put("Actors", Actors);
        // With CONFLICT_REPLACE, caching SId 5 twice deletes the first row and keeps one row
        // holding the newest values.
        getWritableDatabase().insertWithOnConflict(TABLE_SEARCH_SONG, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public ArrayList<Song> getSongByActor(String word)
    {
        return getByActor(TABLE_SONG, word);
    }

    public ArrayList<Song> getSearchSongByActor(String word)
    {
        return getByActor(TABLE_SEARCH_SONG, word);
    }

    /**
     * The rows of the table whose actors contain the word.
     */
    private ArrayList<Song> getByActor(String table, String word)
    {
        ArrayList<Song> songs = new ArrayList<Song>();
        // The word matches anywhere inside Actors, so "Sen" finds "Karan Dev, Meera Sen". SQLite's
        // LIKE ignores ASCII case by default. A row with null Actors never matches, and there is
        // no ORDER BY.
        Cursor cursor = getReadableDatabase().query(table, COLUMNS, "Actors LIKE ?", new String[]{"%" + word + "%"}, null, null, null);
        // The cursor starts before the first row, so a query with no matches returns an empty list
        // and never null.
        while (cursor.moveToNext())
        {
            Song son = new Song();
            son.SId = cursor.getInt(0);
            son.MId = cursor.getInt(1);
            son.SongName = cursor.getString(2);
            son.Release_date = cursor.getString(3);
            son.Artist = cursor.getString(4);
            son.Lyrics = cursor.getString(5);
            son.Modified_date = cursor.getString(6);
            son.Update_date = cursor.getString(7);
            son.Song_modify_date = cursor.getString(8);
            son.Movie_name = cursor.getString(9);
            son.Langugae = cursor.getString(10);
            son.Music = cursor.getString(11);
            son.Actors = cursor.getString(12);
            songs.add(son);
        }
        // Only the cursor is closed, and the helper's database stays open for later calls.
        cursor.close();
        return songs;
    }
}
