/*
 * Runs one round of a matching game: five pictures, or five words for category 1, sit in a top row
 * and the same five items, shuffled, in a bottom row, and the player drags a line from each item
 * to its twin. onCreate loads a category's items from the database through prepareData, fills both
 * rows through setImages, and measures every slot's screen rectangle after layout before it
 * installs onTouch on the full-screen overlay image that holds the drawn lines. onTouch records
 * each gesture's start and end, speaks the touched item on short gestures, compares the two
 * touched drawables, and keeps the confirmed lines and a mismatch count. After five distinct
 * matches, showPopup awards stars and milestone badges, storing counters in the database and flags
 * in preferences, and its play-again button starts the cycle again. The speech engine is only held
 * between onResume and onPause.
 */
package best.app.tool.kidsspellingmatch.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import best.app.tool.kidsspellingmatch.R;
import best.app.tool.kidsspellingmatch.db.DatabaseHelper;
import best.app.tool.kidsspellingmatch.utils.Line;
import best.app.tool.kidsspellingmatch.utils.MatchItApplication;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class PlayActivity extends AppCompatActivity implements View.OnTouchListener {

    /**
     * Badge images indexed by award: 0 to 10 for the completed-game milestones in showPopup, 11
     * for the first perfect game, and cat_id + 11 for five perfect games in one category.
     */
    private int[] achievementsImages = {R.drawable.a1, R.drawable.a2, R.drawable.a3, R.drawable.a4, R.drawable.a5, R.drawable.a6,
                                R.drawable.a7, R.drawable.a8, R.drawable.a9, R.drawable.a10, R.drawable.a11, R.drawable.a12,
                                R.drawable.a13, R.drawable.a14, R.drawable.a15, R.drawable.a16, R.drawable.a17, R.drawable.a18,
                                R.drawable.a19, R.drawable.a20, R.drawable.a21, R.drawable.a22, R.drawable.a23, R.drawable.a24,
                                R.drawable.a25, R.drawable.a26, R.drawable.a27, R.drawable.a28, R.drawable.a29, R.drawable.a30,
                                R.drawable.a31, R.drawable.a32};

    ImageView imageView;
    Bitmap bitmap;
    Paint paint;
    Canvas canvas;
    /**
     * Screen density, used to turn the 25 dp bar offset into pixels.
     */
    private float scale;

    private InterstitialAd interstitialAd;
    private SharedPreferences sharedPreferences;
    private Typeface typeface;
    private MediaPlayer mediaPlayer;
    private String activity_mode;
    private DatabaseHelper db;
    private int cat_id;
    private ObjectAnimator tapHintAnimator, dragHintAnimator;
    private ImageView iv_back, iv_indication;
    private TextView tv_title, tv_indication;
    /**
     * Pixel height taken off both the overlay bitmap and the slot rectangles; set in onCreate
     * after the layout runnables are posted but before they run.
     */
    private int barsize;


    /**
     * Where the current gesture began, in overlay view coordinates; compared against the slot
     * rectangles on release.
     */
    float startX = 0;
    float startY = 0;

    /**
     * Where the current gesture was released; a tap and a drag differ only by how far this lies
     * from the start.
     */
    float endX = 0;
    float endY = 0;

    /**
     * Ten slots: indices 0 to 4 are the top row and 5 to 9 the bottom row holding the same items.
     */
    private int[] imageView_id = {R.id.iv_image1, R.id.iv_image2, R.id.iv_image3, R.id.iv_image4, R.id.iv_image5, R.id.iv_image6,
            R.id.iv_image7, R.id.iv_image8, R.id.iv_image9, R.id.iv_image10};

    /**
     * Maps a drawable resource id to its item name from the database; filled by prepareData and
     * read for display text and speech.
     */
    HashMap<Integer, String> id_name_map = new HashMap<>();
    private ImageView[] image = new ImageView[10];
    private List<Integer> subImageList;
    List<Integer> imageIds = new ArrayList<>();
    /**
     * Confirmed matches for the current round; its size reaching numberOfImages ends the round,
     * and setImages empties it.
     */
    ArrayList<Line> lineList = new ArrayList<>();
    private boolean sound;
    /**
     * Mismatched drags in this round, passed to showPopup to choose one, two or three stars; reset
     * by the play-again button.
     */
    private int negative_count = 0;

    private int numberOfImages = 5;
    private int rate_count = 0;
    /**
     * Screen bounds of each slot, shifted up by barsize; an entry stays null until its slot's
     * layout runnable has run.
     */
    private Rect[] rect = new Rect[10];
    private int[] textView_id = {R.id.tv_image1, R.id.tv_image2, R.id.tv_image3, R.id.tv_image4, R.id.tv_image5};
    /**
     * Only the five top-row slots have text views, so any index from 5 upwards must not reach this
     * array.
     */
    private TextView[] textview = new TextView[numberOfImages];
    private int totalImages = 10;
    private ProgressDialog adProgressDialog;
    private TextToSpeech textToSpeech;
    private com.facebook.ads.InterstitialAd fbInterstitialAd;


    /**
     * Wires views and hint animators, reads mode and preferences, loads the round's items, and
     * sets up the transparent bitmap and white round-capped stroke that onTouch draws on.
     */
    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);

        imageView = findViewById(R.id.bg);
        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        iv_indication = findViewById(R.id.iv_indication);

        // The tap hint nudges 20 px back and forth; the drag hint slides 150 px every 1.5 s and
        // restarts.
        tapHintAnimator = ObjectAnimator.ofFloat(iv_indication, "TranslationX", 0, 20);
        tapHintAnimator.setRepeatMode(ValueAnimator.REVERSE);
        tapHintAnimator.setRepeatCount(ValueAnimator.INFINITE);
        dragHintAnimator = ObjectAnimator.ofFloat(iv_indication, "TranslationX", 0, 150);
        dragHintAnimator.setDuration(1500);
        dragHintAnimator.setRepeatMode(ValueAnimator.RESTART);
        dragHintAnimator.setRepeatCount(ValueAnimator.INFINITE);
        tv_indication = findViewById(R.id.tv_indication);

        typeface = Typeface.createFromAsset(getAssets(), getString(R.string.font));
        tv_title.setTypeface(typeface);
        tv_indication.setTypeface(typeface);

        // Expected to be "Browse" or "Play"; prepareData picks the category from it, and a missing
        // extra fails here.
        activity_mode = getIntent().getExtras().getString("Activity");
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        // "Drag" stays true until the hint sequence has finished, so the tap hint shows on every
        // launch until then.
        Boolean isFirstRun = sharedPreferences.getBoolean("Drag", true);
        if (isFirstRun) {
            iv_indication.setVisibility(View.VISIBLE);
            tv_indication.setVisibility(View.VISIBLE);
            tapHintAnimator.start();
        }

        db = new DatabaseHelper(this);

        sound = sharedPreferences.getBoolean("sound", true);

        // Both rows are looked up; the text views exist only for the top row.
        for (int i = 0; i < totalImages; i++) {
            image[i] = findViewById(imageView_id[i]);
        }
        for (int i = 0; i < numberOfImages; i++) {
            textview[i] = findViewById(textView_id[i]);
            textview[i].setTypeface(typeface);
            textview[i].setTextColor(Color.rgb(64, 128, 0));
        }

        // Posted runnables run after layout, so widths, heights and screen positions are known by
        // then; the touch listener is attached in the last slot's runnable, posted after the
        // others, so the rectangles exist before gestures are handled.
        for (int i = 0; i < totalImages; i++) {
            final int finalI = i;
            image[finalI].post(new Runnable() {
                @Override
                public void run() {
                    rect[finalI] = new Rect();
                    int[] location = new int[2];
                    image[finalI].getLocationOnScreen(location);
                    int x = location[0];
                    // Subtracting barsize lines the rectangle up with the overlay bitmap, which is
                    // barsize shorter than the display, so event coordinates and rectangles share
                    // one space.
                    int y = location[1] - barsize;
                    rect[finalI].set(x, y, x + image[finalI].getWidth(), y + image[finalI].getHeight());
                    if (finalI == (totalImages - 1))
                        imageView.setOnTouchListener(PlayActivity.this);
                }
            });
        }

        prepareData();

        setImages();

        scale = getResources().getDisplayMetrics().density;
        // For example, a density of 2.0 gives 25 * 2 + 0.5 = 50.5, cast down to 50 px; the added
        // 0.5 rounds to the nearest pixel.
        barsize = (int) ((25 * scale) + 0.5f);

        Display display = getWindowManager().getDefaultDisplay();
        // Lines are drawn into this bitmap and shown through the overlay image, so the board keeps
        // them between frames.
        bitmap = Bitmap.createBitmap(display.getWidth(), display.getHeight() - barsize, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        path = new Path();
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(13);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        imageView.setImageBitmap(bitmap);
    }

    /**
     * Fills the top row with five random items and the bottom row with the same five in a new
     * order, then clears the lists so prepareData can refill them for the next round.
     */
    private void setImages() {
        lineList.clear();
        // Shuffles all of the category's ids and takes the first five as a view onto imageIds.
        if (imageIds.size() > numberOfImages) {
            Collections.shuffle(imageIds);
            subImageList = imageIds.subList(0, numberOfImages);
        }
        for (int i = 0; i < numberOfImages; i++) {
            image[i].setImageResource(subImageList.get(i));
            image[i].setTag(subImageList.get(i));

            // Category 1 shows words: the top-row picture is hidden under its name, but it keeps
            // its drawable and tag, so matching and speech still work.
            if (cat_id == 1) {
                image[i].setVisibility(View.INVISIBLE);
                textview[i].setVisibility(View.VISIBLE);
                textview[i].setText(id_name_map.get(subImageList.get(i)));
            } else {
                image[i].setVisibility(View.VISIBLE);
                textview[i].setVisibility(View.INVISIBLE);
            }
        }
        // Shuffles again so the bottom row's order differs from the top; an item may still end up
        // directly below its twin.
        Collections.shuffle(subImageList);
        for (int i = numberOfImages; i < totalImages; i++) {
            image[i].setImageResource(subImageList.get(i - numberOfImages));
            image[i].setTag(subImageList.get(i - numberOfImages));
        }
        // The view is cleared before its backing list; clearing imageIds first would leave the
        // view invalid.
        subImageList.clear();
        imageIds.clear();
    }

    /**
     * Chooses the round's category, titles the screen, and turns each item name into a drawable id
     * collected in imageIds and id_name_map.
     */
    private void prepareData() {
        if (activity_mode.equals("Browse")) {
            cat_id = getIntent().getExtras().getInt("Cat_Id");
            String catName = db.getCategoryName(cat_id);
            tv_title.setText("Match " + catName);
        } else if (activity_mode.equals("Play")) {
            // Play mode picks a random category on each call, so every play-again can switch
            // category; Browse mode keeps the one passed in.
            List<Integer> idList = db.getCategoryIds();
            Collections.shuffle(idList);
            cat_id = idList.get(0);
            String catName = db.getCategoryName(cat_id);
            tv_title.setText("Match " + catName);
        }

        List<String> names = db.getItemNames(cat_id);
        String drawableName;
        int id;
        for (String itemName : names) {
            // Item names map to drawable names by removing whitespace and lowercasing, for example
            // "Ice Cream" becomes "icecream".
            drawableName = itemName.replaceAll("\\s+", "").toLowerCase();
            id = getResources().getIdentifier(drawableName, "drawable", getPackageName());
            id_name_map.put(id, itemName);
            imageIds.add(id);
        }

    }


    private Path path;

    /**
     * Traces the finger while it moves; on release it treats short gestures as taps, looks for a
     * start slot and a different end slot, and redraws only the confirmed lines.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int eventAction = event.getAction();
        final float x = event.getX();
        final float y = event.getY();

        switch (eventAction) {
            case MotionEvent.ACTION_DOWN:
                startX = event.getX();
                startY = event.getY();
                // Each gesture starts a fresh path because the previous release replaces the path
                // object.
                path.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(x, y);
                // The whole path is stroked again on every move, so the trace builds up on the
                // bitmap until release clears it.
                canvas.drawPath(path, paint);
                imageView.invalidate();
                break;
            case MotionEvent.ACTION_UP:
                endX = event.getX();
                endY = event.getY();

                // Set when the new line is already in lineList, which stops it from being added
                // twice.
                boolean flag = false;
                // Short gestures count as taps: show the drag hint and speak the touched item
                if ((startX == endX && startY == endY) || (Math.abs(endX - startX) < 100 && Math.abs(endY - startY) < 100)) {
                    // One second after the first tap, the hint switches from tapping to dragging,
                    // and "Tap" is stored as false so this happens only once.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Boolean isTap = sharedPreferences.getBoolean("Tap", true);
                            if (isTap) {
                                sharedPreferences.edit().putBoolean("Tap", false).apply();
                                iv_indication.setImageResource(R.drawable.drag);
                                tv_indication.setText("Drag to Match it");
                                dragHintAnimator.start();
                            }
                        }
                    }, 1000);
                    // A gesture from (200, 300) to (260, 350) moves 60 and 50 px, both under 100,
                    // so it counts as a tap, and the slot holding the start point is spoken if
                    // sound is on.
                    for (int i = 0; i < rect.length; i++) {
                        if (rect[i].contains((int) startX, (int) startY) && sound) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                // i < numberOfImages guards textview, which only has entries for
                                // the top row.
                                if (i < numberOfImages && textview[i].getVisibility() == View.VISIBLE) {
                                    if (textToSpeech != null) {
                                        // The silent utterance with QUEUE_FLUSH drops any speech
                                        // still playing, and the word is queued behind a 100 ms
                                        // pause.
                                        textToSpeech.playSilentUtterance(100, TextToSpeech.QUEUE_FLUSH, null);
                                        textToSpeech.speak(textview[i].getText().toString(), TextToSpeech.QUEUE_ADD, null, null);
                                    }
                                }
                                if (image[i].getVisibility() == View.VISIBLE) {
                                    String name = id_name_map.get(image[i].getTag());
                                    // These items share a spoken word but are stored under
                                    // suffixed names to tell them apart.
                                    if (name.equals("Cricket_insects") || name.equals("Cricket_sports"))
                                        name = "cricket";
                                    if (name.equals("Compass_camping") || name.equals("Compass_schoolobjects"))
                                        name = "compass";
                                    if (textToSpeech != null) {
                                        textToSpeech.playSilentUtterance(100, TextToSpeech.QUEUE_FLUSH, null);
                                        textToSpeech.speak(name, TextToSpeech.QUEUE_ADD, null, null);
                                    }
                                }
                            } else {
                                // Older platforms take the same steps through the earlier speech
                                // calls, which have no utterance id parameter.
                                if (i < numberOfImages && textview[i].getVisibility() == View.VISIBLE) {
                                    if (textToSpeech != null) {
                                        textToSpeech.playSilence(100, TextToSpeech.QUEUE_FLUSH, null);
                                        textToSpeech.speak(textview[i].getText().toString(), TextToSpeech.QUEUE_ADD, null);
                                    }
                                }
                                if (image[i].getVisibility() == View.VISIBLE) {
                                    String name = id_name_map.get(image[i].getTag());
                                    if (name.equals("Cricket_insects") || name.equals("Cricket_sports"))
                                        name = "cricket";
                                    if (name.equals("Compass_camping") || name.equals("Compass_schoolobjects"))
                                        name = "compass";
                                    if (textToSpeech != null) {
                                        textToSpeech.playSilence(100, TextToSpeech.QUEUE_FLUSH, null);
                                        textToSpeech.speak(name, TextToSpeech.QUEUE_ADD, null);
                                    }
                                }
                            }
                        }
                    }
                }
                // Matching runs after every release, taps included; a tap that ends inside its
                // starting slot leaves v2 null, because the else-if skips the slot already holding
                // the start point.
                Rect initial = new Rect();
                Rect last = new Rect();
                ImageView v1 = null, v2 = null;
                for (int i = 0; i < rect.length; i++) {
                    if (rect[i].contains((int) startX, (int) startY)) {
                        v1 = image[i];
                        initial = rect[i];
                    } else if (rect[i].contains((int) endX, (int) endY)) {
                        v2 = image[i];
                        last = rect[i];
                    }
                }
                if (v1 != null && v2 != null) {
                    // Drawables loaded from one resource share a constant state, so this compares
                    // item identity; a mismatch counts against the player only when both ends land
                    // on slots.
                    if (v1.getDrawable().getConstantState() == v2.getDrawable().getConstantState()) {
                        if (sound) {
                            // The previous player is released before a new one is created, so
                            // repeated matches do not pile up players.
                            if (mediaPlayer != null)
                                mediaPlayer.release();
                            mediaPlayer = MediaPlayer.create(this, R.raw.victory);
                            mediaPlayer.start();
                        }
                        // The confirmed line joins the centres of the two slot rectangles, not the
                        // finger positions.
                        Line line = new Line(initial.exactCenterX(),
                                initial.exactCenterY(),
                                last.exactCenterX(),
                                last.exactCenterY());
                        // Matching the same pair again is judged by Line.equalTo and not added, so
                        // only distinct matches advance the round.
                        if (lineList.size() == 0)
                            lineList.add(line);
                        else {
                            for (int i = 0; i < lineList.size(); i++) {
                                if (line.equalTo(lineList.get(i)))
                                    flag = true;
                            }
                            if (!flag) {
                                lineList.add(line);
                            }
                        }
                        // The fifth distinct line completes the round and opens the result dialog.
                        if (lineList.size() == numberOfImages) {
                            showPopup(negative_count);
                        }
                    } else
                        negative_count++;
                }
                // Clearing and redrawing erases the freehand trace and keeps only the straight
                // lines of confirmed matches.
                canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                for (int i = 0; i < lineList.size(); i++) {
                    final Line l = lineList.get(i);
                    canvas.drawLine(l.getStartX(), l.getStartY(), l.getEndX(), l.getEndY(), paint);

                    // This check sits inside the loop, so it runs only when at least one line
                    // exists; once the tap hint is done, the first release with a match on the
                    // board hides the hints for good.
                    Boolean isFirstRun = sharedPreferences.getBoolean("Drag", true);
                    Boolean isTap = sharedPreferences.getBoolean("Tap", true);
                    if (isFirstRun && !isTap) {
                        sharedPreferences.edit().putBoolean("Drag", false).apply();
                        iv_indication.setVisibility(View.GONE);
                        tv_indication.setVisibility(View.GONE);
                    }
                }
                imageView.invalidate();
                // A new path discards the traced points so the next gesture starts clean.
                path = new Path();
                break;
        }
        return true;
    }


    /**
     * Chooses stars from the mismatch count, updates the stored counters, shows at most two
     * badges, and handles play-again.
     */
    @SuppressLint("ResourceType")
    private void showPopup(int negative_count) {
        final Dialog dialog = new Dialog(this);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_playagain);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        ImageView iv_star1 = dialog.findViewById(R.id.iv_star1);
        ImageView iv_star2 = dialog.findViewById(R.id.iv_star2);
        ImageView iv_star3 = dialog.findViewById(R.id.iv_star3);
        TextView btn_playagain = dialog.findViewById(R.id.btn_playagain);
        TextView tv_awarded = dialog.findViewById(R.id.tv_awarded);
        TextView tv_award1 = dialog.findViewById(R.id.tv_award1);
        TextView tv_award2 = dialog.findViewById(R.id.tv_award2);
        ImageView iv_award1 = dialog.findViewById(R.id.iv_award1);
        ImageView iv_award2 = dialog.findViewById(R.id.iv_award2);
        TextView tv_congratulations = dialog.findViewById(R.id.tv_congratulations);

        tv_congratulations.setTypeface(typeface);
        btn_playagain.setTypeface(typeface);
        tv_awarded.setTypeface(typeface);
        tv_award1.setTypeface(typeface);
        tv_award2.setTypeface(typeface);

        // Both stay 0 unless a branch below raises them; perfectCount rises only in a round with
        // no mistakes.
        int completedCount = 0;
        int perfectCount = 0;

        String catName = db.getCategoryName(cat_id);
        // 0 mistakes gives three stars, 1 or 2 give two, and 3 or more give one; every branch adds
        // one to the "Completed" counter.
        if (negative_count == 0) {
            iv_star1.setImageResource(R.drawable.star);
            iv_star2.setImageResource(R.drawable.star);
            iv_star3.setImageResource(R.drawable.star);

            completedCount = db.getScoreCount("Completed") + 1;
            db.setScoreCount("Completed", completedCount);
            // Perfect rounds are counted per category, keyed by the category name.
            perfectCount = db.getScoreCount(catName) + 1;
            db.setScoreCount(catName, perfectCount);
        } else if (negative_count < 3) {
            iv_star1.setImageResource(R.drawable.star);
            iv_star2.setImageResource(R.drawable.star);

            completedCount = db.getScoreCount("Completed") + 1;
            db.setScoreCount("Completed", completedCount);
        } else if (negative_count >= 3) {
            iv_star1.setImageResource(R.drawable.star);

            completedCount = db.getScoreCount("Completed") + 1;
            db.setScoreCount("Completed", completedCount);
        }
        // Badges show only at these exact totals, for example the 10th completed game shows
        // achievementsImages[3], while totals between milestones show none.
        if (completedCount == 1) {
            tv_awarded.setVisibility(View.VISIBLE);
            iv_award1.setVisibility(View.VISIBLE);
            iv_award1.setImageResource(achievementsImages[0]);
            tv_award1.setVisibility(View.VISIBLE);
            tv_award1.setText("Completed First Game");
            sendAnalytics("Completed First Game");
        } else if (completedCount == 2) {
            tv_awarded.setVisibility(View.VISIBLE);
            iv_award1.setVisibility(View.VISIBLE);
            iv_award1.setImageResource(achievementsImages[1]);
            tv_award1.setVisibility(View.VISIBLE);
            tv_award1.setText("Completed Second Game");
            sendAnalytics("Completed Second Game");
        } else if (completedCount == 5) {
            tv_awarded.setVisibility(View.VISIBLE);
            iv_award1.setVisibility(View.VISIBLE);
            iv_award1.setImageResource(achievementsImages[2]);
            tv_award1.setVisibility(View.VISIBLE);
            tv_award1.setText("Completed 5 Games");
            sendAnalytics("Completed 5 Games");
        } else if (completedCount == 10) {
            tv_awarded.setVisibility(View.VISIBLE);
            iv_award1.setVisibility(View.VISIBLE);
            iv_award1.setImageResource(achievementsImages[3]);
            tv_award1.setVisibility(View.VISIBLE);
            tv_award1.setText("Completed 10 Games");
            sendAnalytics("Completed 10 Games");
        } else if (completedCount == 20) {
            tv_awarded.setVisibility(View.VISIBLE);
            iv_award1.setVisibility(View.VISIBLE);
            iv_award1.setImageResource(achievementsImages[4]);
            tv_award1.setVisibility(View.VISIBLE);
            tv_award1.setText("Completed 20 Games");
            sendAnalytics("Completed 20 Games");
        } else if (completedCount == 30) {
            tv_awarded.setVisibility(View.VISIBLE);
            iv_award1.setVisibility(View.VISIBLE);
            iv_award1.setImageResource(achievementsImages[5]);
            tv_award1.setVisibility(View.VISIBLE);
            tv_award1.setText("Completed 30 Games");
            sendAnalytics("Completed 30 Games");
        } else if (completedCount == 40) {
            tv_awarded.setVisibility(View.VISIBLE);
            iv_award1.setVisibility(View.VISIBLE);
            iv_award1.setImageResource(achievementsImages[6]);
            tv_award1.setVisibility(View.VISIBLE);
            tv_award1.setText("Completed 40 Games");
            sendAnalytics("Completed 40 Games");
        } else if (completedCount == 50) {
            tv_awarded.setVisibility(View.VISIBLE);
            iv_award1.setVisibility(View.VISIBLE);
            iv_award1.setImageResource(achievementsImages[7]);
            tv_award1.setVisibility(View.VISIBLE);
            tv_award1.setText("Completed 50 Games");
            sendAnalytics("Completed 50 Games");
        } else if (completedCount == 75) {
            tv_awarded.setVisibility(View.VISIBLE);
            iv_award1.setVisibility(View.VISIBLE);
            iv_award1.setImageResource(achievementsImages[8]);
            tv_award1.setVisibility(View.VISIBLE);
            tv_award1.setText("Completed 75 Games");
            sendAnalytics("Completed 75 Games");
        } else if (completedCount == 100) {
            tv_awarded.setVisibility(View.VISIBLE);
            iv_award1.setVisibility(View.VISIBLE);
            iv_award1.setImageResource(achievementsImages[9]);
            tv_award1.setVisibility(View.VISIBLE);
            tv_award1.setText("Completed 100 Games");
            sendAnalytics("Completed 100 Games");
        } else if (completedCount == 150) {
            tv_awarded.setVisibility(View.VISIBLE);
            iv_award1.setVisibility(View.VISIBLE);
            iv_award1.setImageResource(achievementsImages[10]);
            tv_award1.setVisibility(View.VISIBLE);
            tv_award1.setText("Completed 150 Games");
            sendAnalytics("Completed 150 Games");
        }

        // perfectCount stays 0 unless the round had no mistakes. Perfect First Game is awarded once
        // across all categories, guarded by the "perfect_first" flag, although each category's
        // first perfect round reaches this branch.
        if (perfectCount == 1) {
            boolean perfectFirstAwarded = sharedPreferences.getBoolean("perfect_first", false);
            if (!perfectFirstAwarded) {
                if (tv_award1.getVisibility() == View.VISIBLE) {
                    iv_award2.setVisibility(View.VISIBLE);
                    iv_award2.setImageResource(achievementsImages[11]);
                    tv_award2.setVisibility(View.VISIBLE);
                    tv_award2.setText("Perfect First Game");
                    sendAnalytics("Perfect First Game");
                    sharedPreferences.edit().putBoolean("perfect_first", true).apply();
                } else {
                    tv_awarded.setVisibility(View.VISIBLE);
                    iv_award1.setVisibility(View.VISIBLE);
                    iv_award1.setImageResource(achievementsImages[11]);
                    tv_award1.setVisibility(View.VISIBLE);
                    tv_award1.setText("Perfect First Game");
                    sendAnalytics("Perfect First Game");
                    sharedPreferences.edit().putBoolean("perfect_first", true).apply();
                }
                sharedPreferences.edit().putBoolean("perfect_first", true).apply();
            }
        } else if (perfectCount == 5) {
            // A badge already in the first slot pushes this one into the second slot; otherwise it
            // takes the first slot.
            if (tv_award1.getVisibility() == View.VISIBLE) {
                iv_award2.setVisibility(View.VISIBLE);
                // The badge index follows the category, for example cat_id 3 uses index 14.
                iv_award2.setImageResource(achievementsImages[cat_id + 11]);
                tv_award2.setVisibility(View.VISIBLE);
                tv_award2.setText("Perfect 5 " + catName + " Games");
                sendAnalytics("Perfect 5 " + catName + " Games");
            } else {
                tv_awarded.setVisibility(View.VISIBLE);
                iv_award1.setVisibility(View.VISIBLE);
                iv_award1.setImageResource(achievementsImages[cat_id + 11]);
                tv_award1.setVisibility(View.VISIBLE);
                tv_award1.setText("Perfect 5 " + catName + " Games");
                sendAnalytics("Perfect 5 " + catName + " Games");
            }
        }
        // Clears the board, resets the mistake count and loads a fresh round before closing the
        // dialog.
        btn_playagain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                imageView.invalidate();
                PlayActivity.this.negative_count = 0;
                PlayActivity.this.prepareData();
                PlayActivity.this.setImages();
                dialog.dismiss();
                // The stored count cycles 1, 2, 3, then 4 is reset to 0, so it never stays above
                // 3.
                rate_count = sharedPreferences.getInt("rate_count", 0);
                rate_count++;
                sharedPreferences.edit().putInt("rate_count", rate_count).apply();
                if (rate_count > 3) {
                    rate_count = 0;
                    sharedPreferences.edit().putInt("rate_count", rate_count).apply();
                }
            }
        });
        dialog.show();
    }

    private void sendAnalytics(String name) {
        Bundle bundle = new Bundle();
        bundle.putString("item_id", "ID");
        bundle.putString("item_name", "NAME");
        bundle.putString("content_type", name);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (textToSpeech == null)
            textToSpeech = MatchItApplication.getInstance().getTextToSpeech();
    }

    @Override
    protected void onDestroy() {
        if (textToSpeech != null) {
            textToSpeech = null;
        }
        super.onDestroy();
        if (fbInterstitialAd != null)
            fbInterstitialAd = null;
    }

    private void showFbFullAd() {
        adProgressDialog = new ProgressDialog(this, R.style.FbAdDialogStyle);
        adProgressDialog.setMessage("Loading Ads..");
        adProgressDialog.show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (adProgressDialog.isShowing()) {
                    adProgressDialog.dismiss();
                    fbInterstitialAd = null;
                }
            }
        }, 5000);
        adProgressDialog.setCancelable(false);


        fbInterstitialAd = new com.facebook.ads.InterstitialAd(this, getString(R.string.fb_interstitial));
        fbInterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                fbInterstitialAd = null;
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.i("hr", "onError:n " + adError.getErrorCode() + " " + adError.getErrorMessage());
                fbInterstitialAd = null;
                adProgressDialog.dismiss();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (fbInterstitialAd != null && fbInterstitialAd.isAdLoaded()) {
                    adProgressDialog.dismiss();
                    fbInterstitialAd.show();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        fbInterstitialAd.loadAd();
    }
}
