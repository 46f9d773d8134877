/*
 * Checks DatabaseHelper against the bundled data file and its score storage. Every category and
 * item must be readable in file order, and every item must have a matching drawable. Scores must
 * start at 0, be replaced rather than added to, and be readable through a second helper on the
 * same file.
 */
package best.app.tool.kidsspellingmatch.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {
    @Test
    public void lookUpsFollowTheDataFile() {
        // The first query makes the database and loads it from the asset.
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        List<String> names = db.getCategoryNames();
        assertEquals(20, names.size());
        assertEquals("Alphabets", names.get(0));
        // The last category name is lowercase in the data file, and the name is stored exactly as
        // written.
        assertEquals("planets", names.get(19));
        assertEquals(names.size(), db.getCategoryIds().size());
        assertEquals(5, db.getCategoryId("People At Work"));
        assertEquals("People At Work", db.getCategoryName(5));
        // There are 20 categories, so id 21 has no row.
        assertNull(db.getCategoryName(21));
        Context app = RuntimeEnvironment.getApplication();
        for (int id : db.getCategoryIds()) {
            // Each category has more than five items, so the five items in a round are a
            // selection.
            assertTrue(db.getItemNames(id).size() > 5);
            // PlayActivity shows each item through the drawable named after it.
            for (String item : db.getItemNames(id))
                assertTrue(item, app.getResources().getIdentifier(item.replaceAll("\\s+", "").toLowerCase(), "drawable", app.getPackageName()) != 0);
        }
        // Underscores are kept in item names, so this item's drawable is cricket_sports.
        assertTrue(db.getItemNames(10).contains("Cricket_sports"));
    }

    @Test
    public void scoresStartAtZeroAndSurviveANewHelper() {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        assertEquals(0, db.getScoreCount("Completed"));
        db.setScoreCount("Completed", 3);
        db.setScoreCount("Completed", 4);
        // A second helper on the same file reads 4, not 7, which shows the count was replaced
        // rather than added to.
        assertEquals(4, new DatabaseHelper(RuntimeEnvironment.getApplication()).getScoreCount("Completed"));
        assertEquals(0, db.getScoreCount("Fruits"));
    }
}
