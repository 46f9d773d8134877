/*
 * Shows the categories stored in DatabaseHelper as a list of pictures and, when one is tapped,
 * opens PlayActivity for that category. prepareData creates db and categoryList once in onCreate.
 * The click handler maps the tapped row back to its category id through the same db. The back
 * image closes the screen.
 */
package best.app.tool.kidsspellingmatch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import best.app.tool.kidsspellingmatch.R;
import best.app.tool.kidsspellingmatch.adapter.CategoryListAdapter;
import best.app.tool.kidsspellingmatch.db.DatabaseHelper;

import com.google.android.gms.ads.InterstitialAd;

import java.util.List;

public class BrowseActivity extends AppCompatActivity {

    private ListView listview;
    private List<String> categoryList;
    private DatabaseHelper db;
    private ImageView iv_back;
    private InterstitialAd mBaseInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browse);
        listview = findViewById(R.id.cat_listview);
        iv_back = findViewById(R.id.iv_back);
        // This must run before any click can arrive, because it creates db and categoryList, and
        // the item listener reads both.
        prepareData();
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The position indexes categoryList, which is the same list given to the adapter,
                // so row i is name i. That name is then looked up to get the id sent as Cat_Id.
                int categoryId = db.getCategoryId(categoryList.get(position));
                Intent i = new Intent(BrowseActivity.this, PlayActivity.class);
                i.putExtra("Cat_Id", categoryId);
                // Marks the launch as coming from this screen under the "Activity" key.
                i.putExtra("Activity", "Browse");
                startActivity(i);
            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void prepareData() {
        db = new DatabaseHelper(this);
        categoryList = db.getCategoryNames();
        CategoryListAdapter adapter = new CategoryListAdapter(this, categoryList);
        listview.setAdapter(adapter);
    }
}
