/*
 * Keeps the app's data in one SQLite file: a category table and an item table, filled once from a
 * text asset, and a score table of named counters. The tables are built and loaded in onCreate,
 * which SQLiteOpenHelper runs inside a transaction the first time any getReadableDatabase or
 * getWritableDatabase call finds no file. Every lookup goes through the helpers strings and
 * number, which read column 0 of a cursor and close it before returning. Scores are written by
 * replacing the whole row, so callers read a count, change it and write it back.
 */
package best.app.tool.kidsspellingmatch.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the categories and their items, loaded from assets/categories.txt when the database is
 * made, and the score counts saved under a name ("Completed" or a category's name).
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "match.db";
    /**
     * onCreate runs only when no file exists and onUpgrade is empty, so changes to the asset or
     * schema never reach a database that is already there.
     */
    private static final int DATABASE_VERSION = 1;
    /**
     * Kept so onCreate can open the asset. The constructor itself opens nothing.
     */
    private final Context context;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Ids are given explicitly from the file order, not generated. Because name is UNIQUE, a
        // repeated category line makes execSQL throw an SQLException.
        db.execSQL("CREATE TABLE category (id INTEGER PRIMARY KEY, name TEXT NOT NULL UNIQUE)");
        // There is no foreign key; cat_id simply holds a category id. AUTOINCREMENT ids rise in
        // insertion order, so ORDER BY id returns items in file order.
        db.execSQL("CREATE TABLE item (id INTEGER PRIMARY KEY AUTOINCREMENT, cat_id INTEGER NOT NULL, name TEXT NOT NULL)");
        // One row per name, which is either "Completed" or a category name.
        db.execSQL("CREATE TABLE score (name TEXT PRIMARY KEY, count INTEGER NOT NULL)");
        // Each line is "Category: item, item, ..."; categories take ids 1, 2, ... in file order.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("categories.txt"), "UTF-8"))) {
            String line;
            int catId = 0;
            while ((line = reader.readLine()) != null) {
                // A blank line is skipped before catId is increased, so blank lines leave no gaps
                // in the ids.
                if (line.trim().isEmpty())
                    continue;
                // The limit of 2 splits only at the first colon. For example, "Fruits: Apple,
                // Pear" gives the category "Fruits" and the items "Apple" and "Pear". A non-blank
                // line with no colon has no parts[1], and reading it throws.
                String[] parts = line.split(":", 2);
                catId++;
                db.execSQL("INSERT INTO category (id, name) VALUES (?, ?)", new Object[]{catId, parts[0].trim()});
                // split drops trailing empty strings, so a final comma adds nothing. An empty
                // entry between two commas is stored as an empty name.
                for (String item : parts[1].split(",")) {
                    db.execSQL("INSERT INTO item (cat_id, name) VALUES (?, ?)", new Object[]{catId, item.trim()});
                }
            }
        } catch (IOException e) {
            // The exception leaves onCreate before its transaction is committed, so no tables are
            // kept and the next open runs onCreate again.
            throw new IllegalStateException("Cannot read categories.txt", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Ordered by id, so index i here lines up with index i of getCategoryIds and holds id i + 1.
     */
    public List<String> getCategoryNames() {
        return strings("SELECT name FROM category ORDER BY id", null);
    }

    public List<Integer> getCategoryIds() {
        List<Integer> ids = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery("SELECT id FROM category ORDER BY id", null)) {
            while (c.moveToNext())
                ids.add(c.getInt(0));
        }
        return ids;
    }

    /** Returns 0 when no category has that name. */
    public int getCategoryId(String name) {
        // The result can never be mistaken for a real id, because the first id given is 1.
        return number("SELECT id FROM category WHERE name = ?", name);
    }

    /** Returns null when no category has that id. */
    public String getCategoryName(int id) {
        // The id is bound as text. The integer affinity of the column turns it back into a number,
        // so the comparison matches.
        List<String> names = strings("SELECT name FROM category WHERE id = ?", new String[]{String.valueOf(id)});
        return names.isEmpty() ? null : names.get(0);
    }

    public List<String> getItemNames(int catId) {
        // An unknown catId returns an empty list, not null.
        return strings("SELECT name FROM item WHERE cat_id = ? ORDER BY id", new String[]{String.valueOf(catId)});
    }

    /** Returns 0 when nothing is saved under that name yet. */
    public int getScoreCount(String name) {
        return number("SELECT count FROM score WHERE name = ?", name);
    }

    public void setScoreCount(String name, int count) {
        // INSERT OR REPLACE overwrites the count under this name rather than adding to it. For
        // example, setting 3 and then 4 leaves 4.
        getWritableDatabase().execSQL("INSERT OR REPLACE INTO score (name, count) VALUES (?, ?)", new Object[]{name, count});
    }

    /**
     * args may be null when the query has no placeholders. The cursor is closed on every path by
     * try-with-resources.
     */
    private List<String> strings(String sql, String[] args) {
        List<String> result = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery(sql, args)) {
            while (c.moveToNext())
                result.add(c.getString(0));
        }
        return result;
    }

    /**
     * Reads only the first row. A stored 0 and a missing row both give 0.
     */
    private int number(String sql, String arg) {
        try (Cursor c = getReadableDatabase().rawQuery(sql, new String[]{arg})) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }
}
