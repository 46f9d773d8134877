/*
 * Shows a fixed set of 32 achievements, each with a trophy image and a checkbox that is ticked
 * when the achievement is unlocked. The constructor calls checkCount once, which reads score
 * counts from DatabaseHelper and fills counters with the unlocked positions. getView only tests
 * membership in counters, so the ticks reflect the database as it was when the adapter was built.
 * Entry i of achievements_list pairs with achievementsImages[i], and rows reuse their views
 * through AchievementsListHolder.
 */
package best.app.tool.kidsspellingmatch.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import best.app.tool.kidsspellingmatch.R;
import best.app.tool.kidsspellingmatch.activity.AchievementsActivity;
import best.app.tool.kidsspellingmatch.db.DatabaseHelper;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class AchievementsListAdapter extends BaseAdapter {
    private Activity context;
    private LayoutInflater inflater = null;
    /**
     * Indices 0 to 10 are game-count milestones and index 11 is the first perfect game. checkCount
     * pairs each category with an entry from index 12 on, so category i from getCategoryNames maps
     * to entry i + 12.
     */
    private String[] achievements_list = {"Completed First Game", "Completed Second Game",
            "Completed 5 Games", "Completed 10 Games", "Completed 20 Games", "Completed 30 Games",
            "Completed 40 Games", "Completed 50 Games", "Completed 75 Games", "Completed 100 Games",
            "Completed 150 Games", "Perfect First Game","Perfect 5 Alphabets Games",
            "Perfect 5 Fruits Games", "Perfect 5 Vegetables Games", "Perfect 5 Transport Games",
            "Perfect 5 People At Work Games", "Perfect 5 Numbers Games", "Perfect 5 Wild Animals Games",
            "Perfect 5 Sea Animals Games", "Perfect 5 Domestic Animals Games", "Perfect 5 Sports Games",
            "Perfect 5 Birds Games", "Perfect 5 Flowers Games", "Perfect 5 Camping Games",
            "Perfect 5 Insects Games", "Perfect 5 Living Room Games", "Perfect 5 School Objects Games",
            "Perfect 5 Smiles Games", "Perfect 5 Colors Games", "Perfect 5 shapes Games", "Perfect 5 planets Games"};
    private List<String> categoryList = new ArrayList<>();
    // Positions in achievements_list that are unlocked
    private ArrayList<Integer> counters = new ArrayList<>();
    /**
     * This array runs parallel to achievements_list, since getView draws
     * achievementsImages[position] for every position that getCount reports. Both arrays must keep
     * the same length, currently 32.
     */
    private int[] achievementsImages = {R.drawable.a1, R.drawable.a2, R.drawable.a3, R.drawable.a4,
            R.drawable.a5, R.drawable.a6, R.drawable.a7, R.drawable.a8, R.drawable.a9, R.drawable.a10,
            R.drawable.a11, R.drawable.a12, R.drawable.a13, R.drawable.a14, R.drawable.a15,
            R.drawable.a16, R.drawable.a17, R.drawable.a18, R.drawable.a19, R.drawable.a20,
            R.drawable.a21, R.drawable.a22, R.drawable.a23, R.drawable.a24, R.drawable.a25,
            R.drawable.a26, R.drawable.a27, R.drawable.a28, R.drawable.a29, R.drawable.a30,
            R.drawable.a31, R.drawable.a32};
    private DatabaseHelper db;

    public AchievementsListAdapter(AchievementsActivity context) {
        this.context = context;
        // counters is filled only here and is not refreshed by any later call in this class, so a
        // new adapter is needed to show changed scores.
        checkCount();
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    private void checkCount() {
        db = new DatabaseHelper(context);
        categoryList = db.getCategoryNames();
        // count is the number of stored scores tagged "Completed". The chain below unlocks
        // milestone positions 0 to k together. For example, count 12 fails the <=4 and <=9 tests
        // and matches <=19, which adds positions 0 to 3, from the first game up to 10 games.
        int count = db.getScoreCount("Completed");
        // A count of 0 matches no branch and adds nothing. Since 1 is caught here, the next branch
        // covers 2 to 4.
        if (count == 1) {
            counters.add(0);
        } else if (count <= 4 && count != 0) {
            counters.add(0);
            counters.add(1);
        } else if (count <= 9 && count != 0) {
            counters.add(0);
            counters.add(1);
            counters.add(2);
        } else if (count <= 19 && count != 0) {
            counters.add(0);
            counters.add(1);
            counters.add(2);
            counters.add(3);
        } else if (count <= 29 && count != 0) {
            counters.add(0);
            counters.add(1);
            counters.add(2);
            counters.add(3);
            counters.add(4);
        } else if (count <= 39 && count != 0) {
            counters.add(0);
            counters.add(1);
            counters.add(2);
            counters.add(3);
            counters.add(4);
            counters.add(5);
        } else if (count <= 49 && count != 0) {
            counters.add(0);
            counters.add(1);
            counters.add(2);
            counters.add(3);
            counters.add(4);
            counters.add(5);
            counters.add(6);
        } else if (count <= 74 && count != 0) {
            counters.add(0);
            counters.add(1);
            counters.add(2);
            counters.add(3);
            counters.add(4);
            counters.add(5);
            counters.add(6);
            counters.add(7);
        } else if (count <= 99 && count != 0) {
            counters.add(0);
            counters.add(1);
            counters.add(2);
            counters.add(3);
            counters.add(4);
            counters.add(5);
            counters.add(6);
            counters.add(7);
            counters.add(8);
        } else if (count <= 149 && count != 0) {
            counters.add(0);
            counters.add(1);
            counters.add(2);
            counters.add(3);
            counters.add(4);
            counters.add(5);
            counters.add(6);
            counters.add(7);
            counters.add(8);
            counters.add(9);
        } else if (count >= 150 && count != 0) {
            counters.add(0);
            counters.add(1);
            counters.add(2);
            counters.add(3);
            counters.add(4);
            counters.add(5);
            counters.add(6);
            counters.add(7);
            counters.add(8);
            counters.add(9);
            counters.add(10);
        }

        // This is the per-category pass, where the scores counted for the name at index i decide
        // the entry at i + 12.
        for (int i = 0; i < categoryList.size(); i++) {
            int countCat = db.getScoreCount(categoryList.get(i));
            // One to four scores in a category unlock only position 11. Several categories may
            // each add 11, and that is harmless because getView only calls contains.
            if (countCat <= 4 && countCat != 0) {
                counters.add(11);
            } else if (countCat >= 5 && count != 0) {
                counters.add(11);
                counters.add(i + 12);
            }
        }
    }

    @Override
    public int getCount() {
        // The row count comes from the fixed list, not the database, so every achievement is
        // listed whether it is locked or unlocked.
        return achievements_list.length;
    }

    /**
     * Returns the position itself rather than a data object.
     */
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = null;
        TextView achievement_name = null;
        ImageView trophy = null, imageView = null;
        String name = achievements_list[position];
        // The font asset named by the R.string.font resource is loaded again on each getView call.
        Typeface myTypeFace = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font));
        // A fresh row is inflated and its three views are cached in a holder kept as the row's
        // tag. A recycled row takes those views back from its tag, so only the content set below
        // changes.
        if (convertView == null) {
            row = inflater.inflate(R.layout.list_achievements, null);
            trophy = row.findViewById(R.id.iv_trophy);
            achievement_name = row.findViewById(R.id.tv_achivementsname);
            imageView = row.findViewById(R.id.iv_checkbox);
            AchievementsListHolder holder = new AchievementsListHolder(achievement_name, trophy, imageView);
            row.setTag(holder);
        } else {
            row = convertView;
            AchievementsListHolder holder = (AchievementsListHolder) convertView.getTag();
            achievement_name = holder.getAchivements();
            trophy = holder.getTrophy();
            imageView = holder.getCheckbox();
        }

        achievement_name.setTypeface(myTypeFace);
        achievement_name.setText(name);
        // Picasso scales the drawable to fit within 200 by 200 pixels, keeping its aspect ratio,
        // before putting it in the trophy view.
        Picasso.with(context).load(achievementsImages[position]).resize(200, 200).centerInside().into(trophy);
        // Both branches set the image, so a recycled row never keeps the tick from the position it
        // showed before.
        if (counters.contains(position)) {
            imageView.setImageResource(R.drawable.checkbox_checked);
        } else {
            imageView.setImageResource(R.drawable.checkbox_unchecked);
        }

        return row;
    }

    /**
     * Caches the name, trophy and checkbox views of one inflated row so that recycled rows skip
     * findViewById.
     */
    public class AchievementsListHolder {
        private TextView achivements;
        private ImageView trophy, checkbox;

        public AchievementsListHolder(TextView achivements, ImageView trophy, ImageView checkbox) {
            this.achivements = achivements;
            this.trophy = trophy;
            this.checkbox = checkbox;
        }

        public TextView getAchivements() {
            return achivements;
        }

        public void setAchivements(TextView achivements) {
            this.achivements = achivements;
        }

        public ImageView getTrophy() {
            return trophy;
        }

        public void setTrophy(ImageView trophy) {
            this.trophy = trophy;
        }

        public ImageView getCheckbox() {
            return checkbox;
        }

        public void setCheckbox(ImageView checkbox) {
            this.checkbox = checkbox;
        }
    }
}
