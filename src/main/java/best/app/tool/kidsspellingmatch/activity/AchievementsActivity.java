/*
 * Builds the achievements screen: a list whose rows come from a new AchievementsListAdapter over
 * this activity, and a back image that closes the screen.
 */
package best.app.tool.kidsspellingmatch.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import best.app.tool.kidsspellingmatch.R;
import best.app.tool.kidsspellingmatch.adapter.AchievementsListAdapter;

/** Lists every achievement, checked as the saved scores earn them. */
public class AchievementsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_achievements);
        ListView listview = findViewById(R.id.achievements_listview);
        // Made on each opening, so scores saved since the last visit show.
        listview.setAdapter(new AchievementsListAdapter(this));
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends only this activity, so the user goes back to whichever screen started it,
                // normally the launcher menu.
                finish();
            }
        });
    }
}
