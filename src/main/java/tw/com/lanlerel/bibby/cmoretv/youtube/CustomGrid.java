/*
 * Adapts an array of ItemData to a grid, showing each item's title and a remotely loaded image in
 * an inflated grid_single cell. The count follows the array length, so the array must not be null.
 * Items and ids are not exposed: getItem returns null and getItemId returns 0.
 */
package tw.com.lanlerel.bibby.cmoretv.youtube;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import tw.com.lanlerel.bibby.cmoretv.R;

@Deprecated
public class CustomGrid extends BaseAdapter {
    private Context mContext;
    /**
     * Held by reference, not copied, so edits to array elements show on the next redraw.
     */
    private ItemData[] itemsData;

    public CustomGrid(Context context, ItemData[] itemsData) {
        this.mContext = context;
        this.itemsData = itemsData;
    }

    @Override
    public int getCount() {
        return itemsData.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View gridView;

        if (convertView == null) {

            gridView = new View(mContext);


            // With a null parent, the cell root's XML layout parameters are not resolved against
            // the grid.
            gridView = inflater.inflate(R.layout.grid_single, null);


        } else {
            gridView = convertView;
        }

        // Recycled views are rebound so they show the item at this position
        TextView textView = (TextView) gridView.findViewById(R.id.grid_text);
        ImageView imageView = (ImageView) gridView
                .findViewById(R.id.grid_image);


        textView.setText(itemsData[position].getTitle());
        // Both cache policies are NO_CACHE, so every bind fetches the image again instead of
        // reading Picasso's memory or disk caches.
        Picasso.with(mContext).load(itemsData[position].getImageUrl()) .networkPolicy(NetworkPolicy.NO_CACHE)
            .memoryPolicy( MemoryPolicy.NO_CACHE)
            .into(imageView);

        return gridView;
    }
}
