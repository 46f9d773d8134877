/*
 * Shows the launcher menu and wires each of its three buttons to start another activity. Only the
 * Play intent carries data: an "Activity" extra set to "Play", with no category id. Browse and
 * Achievements start with plain intents.
 */
package best.app.tool.kidsspellingmatch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import best.app.tool.kidsspellingmatch.R;

/**
 * The launcher menu: Play starts a round of a random category, Browse lists the categories and
 * Achievements shows the awards.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.btn_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MainActivity.this, PlayActivity.class);
                // PlayActivity reads this mode. The tests show that "Play" with no Cat_Id picks a
                // random category, while BrowseActivity sends "Browse" together with a Cat_Id.
                i.putExtra("Activity", "Play");
                startActivity(i);
            }
        });
        findViewById(R.id.btn_browse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No extras are sent here. The category is chosen on the browse screen, which then
                // starts PlayActivity itself.
                startActivity(new Intent(MainActivity.this, BrowseActivity.class));
            }
        });
        findViewById(R.id.btn_achievements).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, AchievementsActivity.class));
            }
        });
    }
}
