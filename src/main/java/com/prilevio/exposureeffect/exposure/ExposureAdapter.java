/*
 * Lists asset images for one ExposureType in a RecyclerView and decodes each one from the app's
 * assets when its row is bound. The constructor stores the listener and the type, then fills
 * mPairList once through setupExposures; after that the list is only read. Tapping a row looks up
 * that row's entry and passes its asset path, together with the adapter's type, to the
 * ExposureListener.
 */
package com.prilevio.exposureeffect.exposure;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.prilevio.exposureeffect.R;
import com.prilevio.exposureeffect.model.ExposureData;
import com.prilevio.exposureeffect.tools.ExposureType;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ExposureAdapter extends RecyclerView.Adapter<ExposureAdapter.ViewHolder> {

    private ExposureListener exposureListener;
    /**
     * Holds asset-relative paths in display order. setupExposures fills it once and nothing
     * changes it afterwards, so getItemCount stays fixed for the adapter's life.
     */
    private List<ExposureData> mPairList = new ArrayList<>();
    /**
     * Set at construction. It selects the asset set in setupExposures and is passed back with
     * every tap.
     */
    private ExposureType exposureType;

    public ExposureAdapter(ExposureListener exposureListener, Context context, ExposureType exposureType) {
        this.exposureListener = exposureListener;
        this.exposureType = exposureType;
        // exposureType must be set before setupExposures runs, because it picks which assets are
        // listed.
        setupExposures();
    }

    @NonNull
    @Override
    public ExposureAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_exposure_view, parent, false);
        return new ExposureAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ExposureAdapter.ViewHolder holder, int position) {
        ExposureData data = mPairList.get(position);
        // The asset is decoded on every bind with no cache, so scrolling back to a row reads and
        // decodes it again. A null result leaves the image view empty.
        Bitmap bmp = getBitmapFromAsset(holder.itemView.getContext(),
                data.getExposureData());

        holder.mImageFilterView.setImageBitmap(bmp);
    }

    @Override
    public int getItemCount() {
        return mPairList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView mImageFilterView;
        ConstraintLayout layFilter;

        ViewHolder(View view) {
            super(view);
            mImageFilterView = view.findViewById(R.id.imgFilterView);
            layFilter = view.findViewById(R.id.layFilter);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The layout position can index mPairList directly because the list never
                    // changes after construction.
                    int position = getLayoutPosition();
                    ExposureData exposureData = mPairList.get(position);
                    exposureListener.onExposureImageSelected(exposureData.getExposureData(), exposureType);
                    // Rebinds every row, so each visible thumbnail is decoded from assets again.
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Opens the path relative to the assets root, and try-with-resources closes the stream whether
     * or not decoding succeeds. Returns null when the asset cannot be opened (the IOException is
     * logged) or when BitmapFactory cannot decode the data.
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

    private void setupExposures() {
        // Shared loop counter. Each case numbers its files from 1 up to a fixed count; for
        // example, BOKEH yields th_bokeh_1.webp through th_bokeh_42.webp, which is 42 rows.
        int x;

        // THUMB gets an extra gallery.png before the switch runs, so it ends with 9 rows: the
        // gallery at position 0, then the eight category thumbnails.
        if (this.exposureType == ExposureType.THUMB) {
            mPairList.add(new ExposureData("Packages/Artistic/gallery.png"));
        }

        // Each count must match the files present in that assets folder, because a count that is
        // too high gives rows whose bitmap decodes to null. A type with no case here leaves the
        // list empty.
        switch (this.exposureType) {

            case BOKEH:
                for (x = 1; x <= 42; x++) {
                    mPairList.add(new ExposureData("Packages/Bokeh/th_bokeh_" + x + ".webp"));
                }
                break;

            case CITY:
                for (x = 1; x <= 17; x++) {
                    mPairList.add(new ExposureData("Packages/City/th_city_" + x + ".webp"));
                }
                break;

            case ARTISTIC:
                for (x = 1; x <= 118; x++) {
                    mPairList.add(new ExposureData("Packages/Artistic/artistic_" + x + ".webp"));
                }
                break;

            case COLORFUL:
                for (x = 1; x <= 44; x++) {
                    mPairList.add(new ExposureData("Packages/Colorful/th_colorful_" + x + ".webp"));
                }
                break;

            case NATURE:
                for (x = 1; x <= 18; x++) {
                    mPairList.add(new ExposureData("Packages/Nature/th_nature_" + x + ".webp"));
                }
                break;

            case TEXTURE:
                for (x = 1; x <= 44; x++) {
                    mPairList.add(new ExposureData("Packages/Texture/th_texture_" + x + ".webp"));
                }
                break;

            case SPACE:
                for (x = 1; x <= 43; x++) {
                    mPairList.add(new ExposureData("Packages/Space/th_space_" + x + ".webp"));
                }
                break;

            case LIGHT:
                for (x = 1; x <= 52; x++) {
                    mPairList.add(new ExposureData("Packages/Light/th_light_" + x + ".webp"));
                }
                break;

            case THUMB:

                // These thumbnails appear in alphabetical order, not in the order of the cases
                // above.
                mPairList.add(new ExposureData("Packages/Thumbs/artistic.webp"));
                mPairList.add(new ExposureData("Packages/Thumbs/bokeh.webp"));
                mPairList.add(new ExposureData("Packages/Thumbs/city.webp"));
                mPairList.add(new ExposureData("Packages/Thumbs/colorful.webp"));
                mPairList.add(new ExposureData("Packages/Thumbs/light.webp"));
                mPairList.add(new ExposureData("Packages/Thumbs/nature.webp"));
                mPairList.add(new ExposureData("Packages/Thumbs/space.webp"));
                mPairList.add(new ExposureData("Packages/Thumbs/texture.webp"));
                break;
        }
    }
}
