/*
 * Supplies BrowseActivity's list with one row per category name, where each row shows only a
 * picture. The name list sets the row count, but the picture for row i comes from catImages[i].
 * Pictures therefore follow list position, not the name itself. Rows are recycled through a
 * CategoryListViewHolder kept in each row's tag.
 */
package best.app.tool.kidsspellingmatch.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import best.app.tool.kidsspellingmatch.R;
import best.app.tool.kidsspellingmatch.activity.BrowseActivity;

import com.squareup.picasso.Picasso;

import java.util.List;

public class CategoryListAdapter extends BaseAdapter {
    /**
     * getView indexes this array by position, so the name list may hold at most twenty entries,
     * and its order must match the order of the pictures here.
     */
    private int[] catImages = {R.mipmap.alphbet, R.mipmap.fruites, R.mipmap.vegetablels,
            R.mipmap.transport, R.mipmap.people_at_work, R.mipmap.numbers, R.mipmap.wild_animal,
            R.mipmap.sea_animals, R.mipmap.domestic_animals, R.mipmap.sports, R.mipmap.birds,
            R.mipmap.flowers, R.mipmap.camping, R.mipmap.insets, R.mipmap.living_room,
            R.mipmap.school_objects, R.mipmap.smileys, R.mipmap.color, R.mipmap.shapes,
            R.mipmap.planets};
    private Activity context;
    private LayoutInflater inflater = null;
    /**
     * The adapter keeps a reference to the caller's list rather than a copy, and getCount reads
     * its size on each call.
     */
    private final List<String> result;

    public CategoryListAdapter(BrowseActivity context, List<String> result) {
        this.context = context;
        this.result = result;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return result.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the name; BrowseActivity reads names from its own list
        // instead.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = null;
        ImageView imageView = null;
        RelativeLayout rl_cat = null;
        // A new row gets its views cached in a holder set as the tag. A recycled row reads those
        // views back from its tag instead of looking them up again.
        if (convertView == null) {
            row = inflater.inflate(R.layout.list_cat, null);
            rl_cat = row.findViewById(R.id.rl_cat);
            imageView = row.findViewById(R.id.cat_image);
            CategoryListViewHolder holder = new CategoryListViewHolder(rl_cat, imageView);
            row.setTag(holder);
        } else {
            row = convertView;
            CategoryListViewHolder holder = (CategoryListViewHolder) convertView.getTag();
            imageView = holder.getCategoryImage();
            rl_cat = holder.getRl_cat();
        }

        // Only the picture is set for each row, and the names in result are never drawn.
        Picasso.with(context).load(catImages[position]).into(imageView);
        return row;
    }

    /**
     * Holds a row's layout and image views so that a recycled row avoids repeated lookups.
     */
    public class CategoryListViewHolder {
        private RelativeLayout rl_cat;
        private ImageView categoryImage;

        public CategoryListViewHolder(RelativeLayout rl_cat, ImageView categoryImage) {
            this.rl_cat = rl_cat;
            this.categoryImage = categoryImage;
        }

        public ImageView getCategoryImage() {
            return categoryImage;
        }

        public void setCategoryImage(ImageView categoryImage) {
            this.categoryImage = categoryImage;
        }

        public RelativeLayout getRl_cat() {
            return rl_cat;
        }

        public void setRl_cat(RelativeLayout rl_cat) {
            this.rl_cat = rl_cat;
        }
    }
}
