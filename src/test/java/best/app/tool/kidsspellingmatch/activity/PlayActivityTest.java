/*
 * Drives PlayActivity under Robolectric with real touch events. start builds the activity from an
 * intent holding a mode and a category id. drag sends down, move and up events to the bg view at
 * image centres, converted into the drawing bitmap's space. twin finds the bottom image that
 * matches a top image by tag, and playRound uses it to make a set number of wrong drags before
 * matching all five pairs, which ends the round with a dialog. Victory sounds are counted through
 * ShadowMediaPlayer's create listener, and scores are read back through DatabaseHelper from the
 * same database file.
 */
package best.app.tool.kidsspellingmatch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import best.app.tool.kidsspellingmatch.R;
import best.app.tool.kidsspellingmatch.db.DatabaseHelper;
import best.app.tool.kidsspellingmatch.utils.MatchItApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class PlayActivityTest {
    /**
     * Filled in creation order, so its size is the number of players made and each entry shows
     * whether playback started.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private DatabaseHelper db;
    private PlayActivity play;

    @Before
    public void setUp() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // ShadowMediaPlayer rejects a data source it has no MediaInfo for. This registers the
        // victory sound with a 500 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + pkg + "/" + R.raw.victory),
                new ShadowMediaPlayer.MediaInfo(500, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // Robolectric gives each test fresh app data, so every score starts at 0 unless a test
        // sets it first.
        db = new DatabaseHelper(RuntimeEnvironment.getApplication());
    }

    private void start(String mode, int catId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayActivity.class)
                .putExtra("Activity", mode).putExtra("Cat_Id", catId);
        // setup runs the activity through create, start and resume. Idling the looper then runs
        // the work the activity posted while starting.
        play = Robolectric.buildActivity(PlayActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ImageView image(int index) {
        // Indexes 0 to 4 are the top row and 5 to 9 the bottom row.
        return play.findViewById(new int[]{R.id.iv_image1, R.id.iv_image2, R.id.iv_image3, R.id.iv_image4,
                R.id.iv_image5, R.id.iv_image6, R.id.iv_image7, R.id.iv_image8, R.id.iv_image9, R.id.iv_image10}[index]);
    }

    /** Centre of an image in the drawing bitmap's space, which lies the 25dp bar above the screen's. */
    private float[] centre(int index) {
        int[] location = new int[2];
        image(index).getLocationOnScreen(location);
        // Converts 25 dp to pixels, rounded. For example, at density 1 an image at screen y 100
        // with height 40 gives 100 - 25 + 20 = 95.
        int bar = (int) (25 * play.getResources().getDisplayMetrics().density + 0.5f);
        return new float[]{location[0] + image(index).getWidth() / 2f, location[1] - bar + image(index).getHeight() / 2f};
    }

    private void touch(int action, float[] at) {
        // Both times are 0, so the activity sees each gesture only through its action and
        // position.
        play.findViewById(R.id.bg).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0], at[1], 0));
    }

    /**
     * A drag is a single move step that ends on the target's centre.
     */
    private void drag(int from, int to) {
        touch(MotionEvent.ACTION_DOWN, centre(from));
        touch(MotionEvent.ACTION_MOVE, centre(to));
        touch(MotionEvent.ACTION_UP, centre(to));
    }

    /**
     * Tags hold drawable ids, as assertFivePairsOf checks, so equal tags mean the same item.
     */
    private int twin(int top) {
        for (int i = 5; i < 10; i++)
            if (image(i).getTag().equals(image(top).getTag()))
                return i;
        throw new AssertionError("no twin for " + top);
    }

    private void playRound(int mistakes) {
        for (int m = 0; m < mistakes; m++)
            drag(0, twin(0) == 5 ? 6 : 5);
        for (int i = 0; i < 5; i++)
            drag(i, twin(i));
    }

    private Set<Integer> drawableIds(int catId) {
        Set<Integer> ids = new HashSet<>();
        for (String name : db.getItemNames(catId))
            ids.add(play.getResources().getIdentifier(name.replaceAll("\\s+", "").toLowerCase(), "drawable", play.getPackageName()));
        return ids;
    }

    private void assertFivePairsOf(int catId) {
        Set<Object> top = new HashSet<>();
        Set<Object> bottom = new HashSet<>();
        for (int i = 0; i < 5; i++) {
            top.add(image(i).getTag());
            bottom.add(image(i + 5).getTag());
        }
        // Five distinct tags on top, and the same set below, means five pairs with no repeated
        // item.
        assertEquals(5, top.size());
        assertEquals(top, bottom);
        assertTrue(drawableIds(catId).containsAll(top));
    }

    private boolean starred(Dialog dialog, int id) {
        // The layout shows an earned star by giving its view a drawable, so null means unearned.
        return ((ImageView) dialog.findViewById(id)).getDrawable() != null;
    }

    private String text(Dialog dialog, int id) {
        TextView view = dialog.findViewById(id);
        // Gives null for a hidden view, so an award that is not shown can be asserted with
        // assertNull.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    @Test
    public void chosenCategoryShowsFiveItemsAndTheirTwins() {
        start("Browse", 2);
        // Category 2 is Fruits, and the title adds "Match " in front of its name.
        assertEquals("Match Fruits", ((TextView) play.findViewById(R.id.tv_title)).getText().toString());
        assertFivePairsOf(2);
        assertEquals(View.VISIBLE, image(0).getVisibility());
        // For picture categories the word views stay hidden.
        assertEquals(View.INVISIBLE, play.findViewById(R.id.tv_image1).getVisibility());
    }

    @Test
    public void categoryOneShowsWordsInTheTopRow() {
        start("Browse", 1);
        TextView word = play.findViewById(R.id.tv_image1);
        // In category 1 the top row shows words instead of pictures: the image is hidden and the
        // text holds an item name.
        assertEquals(View.INVISIBLE, image(0).getVisibility());
        assertEquals(View.VISIBLE, word.getVisibility());
        assertTrue(db.getItemNames(1).contains(word.getText().toString()));
    }

    @Test
    public void playPicksARandomCategory() {
        start("Play", 0);
        String title = ((TextView) play.findViewById(R.id.tv_title)).getText().toString();
        // Recovers the chosen category by taking the "Match " prefix off the title.
        int catId = db.getCategoryId(title.substring("Match ".length()));
        // The data file has 20 categories with ids 1 to 20.
        assertTrue(catId >= 1 && catId <= 20);
        assertFivePairsOf(catId);
    }

    @Test
    public void dragToTheTwinLeavesOneLineAndPlaysVictory() {
        start("Browse", 3);
        drag(0, twin(0));
        // lineList holds the lines drawn so far, one per distinct matched pair.
        assertEquals(1, play.lineList.size());
        assertEquals(1, players.size());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        // The same pair again, either way round, is not a second match.
        drag(0, twin(0));
        drag(twin(0), 0);
        assertEquals(1, play.lineList.size());
        // A drag to another item is no match and plays nothing.
        drag(1, twin(0));
        assertEquals(1, play.lineList.size());
        // There are three players after four drags. The wrong drag made none, so each repeat of
        // the matched pair made one, even though neither repeat added a line.
        assertEquals(3, players.size());
    }

    @Test
    public void soundOffPlaysNothing() {
        // Written before start, so the activity begins the round with sound off.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("sound", false).commit();
        start("Browse", 3);
        drag(0, twin(0));
        assertEquals(1, play.lineList.size());
        assertTrue(players.isEmpty());
    }

    @Test
    public void tapSpeaksTheItemAndSwapsTheHints() {
        TextToSpeech tts = MatchItApplication.getInstance().getTextToSpeech();
        // Calls the stored listener with SUCCESS so that MatchItApplication's onInit runs and sets
        // the language.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(Locale.US, shadowOf(tts).getCurrentLanguage());
        start("Browse", 4);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(play);
        assertEquals(View.VISIBLE, play.findViewById(R.id.iv_indication).getVisibility());

        touch(MotionEvent.ACTION_DOWN, centre(7));
        // A down and an up at the same point with no move is a tap.
        touch(MotionEvent.ACTION_UP, centre(7));
        // id_name_map turns an image's tag back into the item name that is spoken.
        assertEquals(play.id_name_map.get(image(7).getTag()), shadowOf(tts).getLastSpokenText());
        // Advances the main looper's clock by one second, so the delayed hint change runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Drag to Match it", ((TextView) play.findViewById(R.id.tv_indication)).getText().toString());
        // The default given here is true, so reading false proves the activity stored the flag.
        assertFalse(prefs.getBoolean("Tap", true));

        drag(0, twin(0));
        assertEquals(View.GONE, play.findViewById(R.id.iv_indication).getVisibility());
        assertFalse(prefs.getBoolean("Drag", true));
    }

    @Test
    public void tapOnAWordSpeaksTheWord() {
        start("Browse", 1);
        TextToSpeech tts = MatchItApplication.getInstance().getTextToSpeech();
        // The word's position comes from the hidden image in the same slot. INVISIBLE views are
        // still laid out, so their location is valid.
        touch(MotionEvent.ACTION_DOWN, centre(2));
        touch(MotionEvent.ACTION_UP, centre(2));
        assertEquals(((TextView) play.findViewById(R.id.tv_image3)).getText().toString(), shadowOf(tts).getLastSpokenText());
    }

    @Test
    public void fifthMatchEndsTheRoundWithThreeStarsAndSavesTheCounts() {
        start("Browse", 2);
        playRound(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(starred(dialog, R.id.iv_star3));
        // A clean first round raises both the overall count and this category's count to 1.
        assertEquals(1, db.getScoreCount("Completed"));
        assertEquals(1, db.getScoreCount("Fruits"));
        assertEquals("Completed First Game", text(dialog, R.id.tv_award1));
        assertEquals("Perfect First Game", text(dialog, R.id.tv_award2));
    }

    @Test
    public void starsAndAwardsFollowMistakesAndMilestones() {
        // Preset so that this round makes the fifth completed game.
        db.setScoreCount("Completed", 4);
        start("Browse", 2);
        playRound(1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(starred(dialog, R.id.iv_star2));
        assertFalse(starred(dialog, R.id.iv_star3));
        assertEquals("Completed 5 Games", text(dialog, R.id.tv_award1));
        assertNull(text(dialog, R.id.tv_award2));
        // One mistake makes the round imperfect, so the Fruits count is not raised.
        assertEquals(0, db.getScoreCount("Fruits"));

        dialog.findViewById(R.id.btn_playagain).performClick();
        // Three mistakes give one star. Completed is now 6, so no milestone award shows.
        playRound(3);
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(starred(dialog, R.id.iv_star1));
        assertFalse(starred(dialog, R.id.iv_star2));
        assertNull(text(dialog, R.id.tv_award1));

        // A fifth perfect round of a category earns its award; Perfect First Game came once only.
        db.setScoreCount("Fruits", 4);
        // Records Perfect First Game as already won before this clean round.
        PreferenceManager.getDefaultSharedPreferences(play).edit().putBoolean("perfect_first", true).commit();
        dialog.findViewById(R.id.btn_playagain).performClick();
        playRound(0);
        assertEquals("Perfect 5 Fruits Games", text(ShadowDialog.getLatestDialog(), R.id.tv_award1));
    }

    @Test
    public void playAgainStartsAFreshRound() {
        start("Play", 0);
        playRound(2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_playagain).performClick();
        // Play Again dismisses the dialog and clears every line before the new round.
        assertFalse(dialog.isShowing());
        assertTrue(play.lineList.isEmpty());
        String title = ((TextView) play.findViewById(R.id.tv_title)).getText().toString();
        assertFivePairsOf(db.getCategoryId(title.substring("Match ".length())));
        // Mistakes were reset, so a clean round earns three stars.
        playRound(0);
        // Three stars here depend on the two earlier mistakes having been cleared.
        assertTrue(starred(ShadowDialog.getLatestDialog(), R.id.iv_star3));
    }
}
