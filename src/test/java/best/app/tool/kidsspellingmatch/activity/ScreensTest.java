/*
 * Checks the screens around the game: the launcher menu's buttons, the category list and its tap,
 * the back images, and the achievements list. Started activities are not launched. Robolectric
 * records each intent, and clickAndGetStarted returns the next one. checkedAchievements builds a
 * new AchievementsActivity on every call, so the adapter reads the scores the test has just
 * written through its own DatabaseHelper.
 */
package best.app.tool.kidsspellingmatch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import best.app.tool.kidsspellingmatch.R;
import best.app.tool.kidsspellingmatch.db.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private Intent clickAndGetStarted(Activity activity, int id) {
        // Robolectric records the started intent instead of opening the screen.
        // getNextStartedActivity gives null when the click started nothing.
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    private List<Integer> checkedAchievements() {
        // A new activity is built on each call, so its adapter sees the scores written since the
        // last call.
        AchievementsActivity activity = Robolectric.buildActivity(AchievementsActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.achievements_listview);
        ListAdapter adapter = list.getAdapter();
        // The list always has 32 rows, whatever the scores are.
        assertEquals(32, adapter.getCount());
        List<Integer> checked = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Passing null as convertView builds a fresh row each time, so no row's state carries
            // over from another.
            ImageView box = adapter.getView(i, null, list).findViewById(R.id.iv_checkbox);
            // A row counts as checked only when its box drawable was made from checkbox_checked.
            // The result keeps list order.
            if (shadowOf(box.getDrawable()).getCreatedFromResId() == R.drawable.checkbox_checked)
                checked.add(i);
        }
        return checked;
    }

    @Test
    public void launcherMenuOpensEachScreen() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher is resolved from the manifest rather than named, so the test also proves
        // the menu is the launch screen.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity menu = Robolectric.buildActivity(launcher, launch).setup().get();

        Intent play = clickAndGetStarted(menu, R.id.btn_play);
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("Play", play.getStringExtra("Activity"));
        assertEquals(BrowseActivity.class.getName(), clickAndGetStarted(menu, R.id.btn_browse).getComponent().getClassName());
        assertEquals(AchievementsActivity.class.getName(), clickAndGetStarted(menu, R.id.btn_achievements).getComponent().getClassName());
    }

    @Test
    public void browseListsEveryCategoryAndOpensTheTappedOne() throws InterruptedException {
        BrowseActivity browse = Robolectric.buildActivity(BrowseActivity.class).setup().get();
        ListView list = browse.findViewById(R.id.cat_listview);
        // One row per category in the data file.
        assertEquals(20, list.getAdapter().getCount());

        View row = list.getAdapter().getView(2, null, list);
        ImageView image = row.findViewById(R.id.cat_image);
        // Polls up to 50 times. Idling the main looper runs any posted result, and the real 20 ms
        // sleep gives work on other threads time to finish.
        for (int i = 0; i < 50 && image.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(20);
        }
        assertNotNull(image.getDrawable());

        // Position 2 is the third row. The intent carries Cat_Id 3 because category ids start at
        // 1.
        list.performItemClick(row, 2, 2);
        Intent intent = shadowOf(browse).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(3, intent.getIntExtra("Cat_Id", 0));
        assertEquals("Browse", intent.getStringExtra("Activity"));
    }

    @Test
    public void backImagesCloseTheirScreens() {
        Activity[] screens = {Robolectric.buildActivity(BrowseActivity.class).setup().get(),
                Robolectric.buildActivity(AchievementsActivity.class).setup().get(),
                Robolectric.buildActivity(PlayActivity.class, new Intent().putExtra("Activity", "Browse").putExtra("Cat_Id", 5)).setup().get()};
        for (Activity screen : screens) {
            screen.findViewById(R.id.iv_back).performClick();
            // finish() marks the activity as finishing at once, which is what isFinishing reports.
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void achievementsAreCheckedAsTheScoresEarnThem() {
        // With fresh data no score is above 0, so no row is checked.
        assertEquals(Arrays.asList(), checkedAchievements());
        DatabaseHelper db = new DatabaseHelper(app);
        db.setScoreCount("Completed", 12);
        db.setScoreCount("Fruits", 5);
        db.setScoreCount("Birds", 2);
        // Completed 12 checks rows 0 to 3. Completed alone never checks past row 10, as the next
        // test shows, so rows 11 and 13 come from the category scores.
        assertEquals(Arrays.asList(0, 1, 2, 3, 11, 13), new ArrayList<>(new TreeSet<>(checkedAchievements())));
    }

    @Test
    public void achievementTiersFollowTheCompletedCount() {
        DatabaseHelper db = new DatabaseHelper(app);
        db.setScoreCount("Completed", 1);
        assertEquals(Arrays.asList(0), checkedAchievements());
        db.setScoreCount("Completed", 150);
        // The eleven rows 0 to 10 follow the Completed count. Without category scores, rows 11 to
        // 31 stay unchecked.
        assertEquals(Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10), checkedAchievements());
    }
}
