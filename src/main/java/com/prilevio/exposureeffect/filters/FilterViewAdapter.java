/*
 * Shows a fixed list of filter previews, each an asset thumbnail with a name, and reports which
 * filter the user taps. An entry holds either a PhotoFilter pair or an ImageFilter.Filter pair.
 * Binding and clicking both test getPairs() for null to decide which pair applies and which
 * FilterListener overload to call. Selection lives in each FilterData's selected flag: a click
 * clears the previous entry, marks the new one, notifies the listener and rebinds every row, and
 * binding records the selected position and draws the highlight.
 */
package com.prilevio.exposureeffect.filters;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.prilevio.exposureeffect.R;
import com.prilevio.exposureeffect.model.FilterData;

import ja.gama.exposureeffect.PhotoFilter;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import net.alhazmy13.imagefilter.ImageFilter;

public class FilterViewAdapter extends RecyclerView.Adapter<FilterViewAdapter.ViewHolder> {

    /**
     * setupFilters fills this once in display order. Entries are changed in place for selection,
     * but none are added or removed afterwards.
     */
    private List<FilterData> mPairList = new ArrayList<>();
    private FilterListener mFilterListener;
    /**
     * Position of the selected entry as onBindViewHolder last saw it, or -1 until a selected row
     * has been bound. Only binding updates it, never the click handler.
     */
    private int alreadySelectedPosition = -1;
    /**
     * Used to look up the highlight drawable while binding.
     */
    private Context context;

    public FilterViewAdapter(FilterListener filterListener, Context context) {
        this.mFilterListener = filterListener;
        this.context = context;
        setupFilters();
    }

    @NonNull
    @Override
    public FilterViewAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_filter_view, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FilterViewAdapter.ViewHolder holder, int position) {
        FilterData data = mPairList.get(position);
        Pair<String, PhotoFilter> internalPair = data.getPairs();
        Bitmap bmp = null;

        // A null PhotoFilter pair means the entry carries an ImageFilter.Filter instead. The label
        // is the enum name with underscores turned into spaces; for example, GAUSSIAN_BLUR shows
        // as GAUSSIAN BLUR.
        if (internalPair == null) {
            holder.mTxtFilterName.setText(data.getPairImageFilter().second.name().replace("_", " "));
            bmp = getBitmapFromAsset(holder.itemView.getContext(),
                    data.getPairImageFilter().first);
        } else {
            holder.mTxtFilterName.setText(data.getPairs().second.name().replace("_", " "));
            bmp = getBitmapFromAsset(holder.itemView.getContext(),
                    internalPair.first);
        }

        holder.mImageFilterView.setImageBitmap(bmp);

        // Rows are recycled, so both branches set the background; otherwise a reused view could
        // keep a stale highlight.
        if (data.isSelected()) {
            // This is how the click handler learns the previous selection. The
            // notifyDataSetChanged after each click rebinds the tapped row, which is on screen, so
            // this field is updated before the next tap.
            alreadySelectedPosition = position;
            holder.layFilter.setBackground(this.context.getResources().getDrawable(R.drawable.white_round_selected_filter));
        } else {
            holder.layFilter.setBackground(null);
        }
    }

    @Override
    public int getItemCount() {
        return mPairList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView mImageFilterView;
        ConstraintLayout layFilter;
        TextView mTxtFilterName;

        ViewHolder(View view) {
            super(view);
            mImageFilterView = view.findViewById(R.id.imgFilterView);
            layFilter = view.findViewById(R.id.layFilter);
            mTxtFilterName = view.findViewById(R.id.txtFilterName);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getLayoutPosition();
                    // Clears the previous selection before marking the new one. With no earlier
                    // selection, the -1 is clamped to 0, which only clears the first entry's flag,
                    // and that flag is already false. Example: after position 3 is tapped and
                    // rebound, tapping 5 clears 3 and sets 5. Tapping the same row twice clears it
                    // and then sets it again, so it stays selected.
                    manageSelection(Math.max(alreadySelectedPosition, 0), false);
                    manageSelection(position, true);
                    FilterData filterData = mPairList.get(position);
                    // The same null test used in binding picks the overload. PhotoFilter entries
                    // go to onFilterSelected(PhotoFilter) and the rest go to
                    // onFilterSelected(ImageFilter.Filter).
                    if (filterData.getPairs() == null) {
                        mFilterListener.onFilterSelected(filterData.getPairImageFilter().second);
                    } else {
                        mFilterListener.onFilterSelected(filterData.getPairs().second);
                    }
                    // Rebinds all rows so the old highlight is removed, the new one is drawn and
                    // alreadySelectedPosition is updated.
                    notifyDataSetChanged();
                }

                // Sets the flag on the FilterData held in the list; the set call stores the same
                // object back at the same index.
                private void manageSelection(int position, boolean isSelect) {
                    FilterData filterData = mPairList.get(position);
                    filterData.setSelected(isSelect);
                    mPairList.set(position, filterData);
                }
            });
        }

    }

    /**
     * Reads a thumbnail from the assets folder and closes the stream through try-with-resources.
     * Returns null for an asset that cannot be opened (the IOException is logged) or for data that
     * cannot be decoded, which leaves the row's image empty.
     */
    private Bitmap getBitmapFromAsset(Context context, String filePath) {
        AssetManager assetManager = context.getAssets();

        Bitmap bitmap = null;
        try (InputStream istr = assetManager.open(filePath)) {
            bitmap = BitmapFactory.decodeStream(istr);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    private void setupFilters() {

        // Positions 0 to 20 use PhotoFilter through the two-argument constructor, with thumbnails
        // filters/1.png to filters/21.png. Every entry starts unselected, so no row is highlighted
        // until the first tap.
        mPairList.add(new FilterData(new Pair<String, PhotoFilter>("filters/1.png", PhotoFilter.NONE), false));
        mPairList.add(new FilterData(new Pair<String, PhotoFilter>("filters/2.png", PhotoFilter.AUTO_FIX), false));
        mPairList.add(new FilterData(new Pair<String, PhotoFilter>("filters/3.png", PhotoFilter.BRIGHTNESS), false));
        mPairList.add(new FilterData(new Pair<String, PhotoFilter>("filters/4.png", PhotoFilter.CONTRAST), false));
        mPairList.add(new FilterData(new Pair<String, PhotoFilter>("filters/5.png", PhotoFilter.DOCUMENTARY), false));
        mPairList.add(new FilterData(new Pair<String, PhotoFilter>("filters/6.png", PhotoFilter.DUE_TONE), false));
        mPairList.add(new FilterData(new Pair<String, PhotoFilter>("filters/7.png", PhotoFilter.FILL_LIGHT), false));
        mPairList.add(new FilterData(new Pair<String, PhotoFilter>("filters/8.png", PhotoFilter.FISH_EYE), false));
        mPairList.add(new FilterData(new Pair<String, PhotoFilter>("filters/9.png", PhotoFilter.GRAIN), false));
        mPairList.add(new FilterData(new Pair<String, PhotoFilter>("filters/10.png", PhotoFilter.GRAY_SCALE), false));
        mPairList.add(new FilterData(new Pair<String, PhotoFilter>("filters/11.png", PhotoFilter.LOMISH), false));
        mPairList.add(new FilterData(new Pair<String, PhotoFilter>("filters/12.png", PhotoFilter.NEGATIVE), false));
        mPairList.add(new FilterData(new Pair<String, PhotoFilter>("filters/13.png", PhotoFilter.POSTERIZE), false));
        mPairList.add(new FilterData(new Pair<String, PhotoFilter>("filters/14.png", PhotoFilter.SATURATE), false));
        mPairList.add(new FilterData(new Pair<String, PhotoFilter>("filters/15.png", PhotoFilter.SEPIA), false));
        mPairList.add(new FilterData(new Pair<String, PhotoFilter>("filters/16.png", PhotoFilter.SHARPEN), false));
        mPairList.add(new FilterData(new Pair<String, PhotoFilter>("filters/17.png", PhotoFilter.TEMPERATURE), false));
        mPairList.add(new FilterData(new Pair<String, PhotoFilter>("filters/18.png", PhotoFilter.TINT), false));
        mPairList.add(new FilterData(new Pair<String, PhotoFilter>("filters/19.png", PhotoFilter.VIGNETTE), false));
        mPairList.add(new FilterData(new Pair<String, PhotoFilter>("filters/20.png", PhotoFilter.CROSS_PROCESS), false));
        mPairList.add(new FilterData(new Pair<String, PhotoFilter>("filters/21.png", PhotoFilter.BLACK_WHITE), false));

        // Positions 21 to 36 use ImageFilter.Filter through the three-argument constructor, with
        // thumbnails filters/22.png to filters/37.png, for 37 entries in total. Binding and
        // clicking read these through getPairImageFilter() whenever getPairs() returns null.
        mPairList.add(new FilterData(new Pair<String, ImageFilter.Filter>("filters/22.png", ImageFilter.Filter.AVERAGE_BLUR), false, ""));
        mPairList.add(new FilterData(new Pair<String, ImageFilter.Filter>("filters/23.png", ImageFilter.Filter.BLOCK), false, ""));
        mPairList.add(new FilterData(new Pair<String, ImageFilter.Filter>("filters/24.png", ImageFilter.Filter.GAUSSIAN_BLUR), false, ""));
        mPairList.add(new FilterData(new Pair<String, ImageFilter.Filter>("filters/25.png", ImageFilter.Filter.GOTHAM), false, ""));
        mPairList.add(new FilterData(new Pair<String, ImageFilter.Filter>("filters/26.png", ImageFilter.Filter.HDR), false, ""));
        mPairList.add(new FilterData(new Pair<String, ImageFilter.Filter>("filters/27.png", ImageFilter.Filter.INVERT), false, ""));
        mPairList.add(new FilterData(new Pair<String, ImageFilter.Filter>("filters/28.png", ImageFilter.Filter.LOMO), false, ""));
        mPairList.add(new FilterData(new Pair<String, ImageFilter.Filter>("filters/29.png", ImageFilter.Filter.MOTION_BLUR), false, ""));
        mPairList.add(new FilterData(new Pair<String, ImageFilter.Filter>("filters/30.png", ImageFilter.Filter.NEON), false, ""));
        mPairList.add(new FilterData(new Pair<String, ImageFilter.Filter>("filters/31.png", ImageFilter.Filter.OIL), false, ""));
        mPairList.add(new FilterData(new Pair<String, ImageFilter.Filter>("filters/32.png", ImageFilter.Filter.OLD), false, ""));
        mPairList.add(new FilterData(new Pair<String, ImageFilter.Filter>("filters/33.png", ImageFilter.Filter.PIXELATE), false, ""));
        mPairList.add(new FilterData(new Pair<String, ImageFilter.Filter>("filters/34.png", ImageFilter.Filter.RELIEF), false, ""));
        mPairList.add(new FilterData(new Pair<String, ImageFilter.Filter>("filters/35.png", ImageFilter.Filter.SKETCH), false, ""));
        mPairList.add(new FilterData(new Pair<String, ImageFilter.Filter>("filters/36.png", ImageFilter.Filter.SOFT_GLOW), false, ""));
        mPairList.add(new FilterData(new Pair<String, ImageFilter.Filter>("filters/37.png", ImageFilter.Filter.TV), false, ""));
    }
}
