/*
 * Shows saved pictures in a RecyclerView, one row per Uri, loading each into the row's ImageView
 * by its Uri.
 */
package com.prilevio.exposureeffect.saveimage;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.prilevio.exposureeffect.R;

import java.util.ArrayList;

/* Shows each saved picture of the My Creation grid. */
public class SaveImageAdapter extends RecyclerView.Adapter<SaveImageAdapter.ViewHolder> {

    private LayoutInflater inflater;
    /**
     * This is the caller's list itself, not a copy, so later changes to it show only after the
     * caller notifies the adapter.
     */
    private ArrayList<Uri> images;

    public SaveImageAdapter(Context context, ArrayList<Uri> images) {
        inflater = LayoutInflater.from(context);
        this.images = images;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.row_save_image, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Rebinding a recycled row replaces its previous picture, so a reused row never keeps the
        // earlier image.
        holder.imgSavedPicture.setImageURI(images.get(position));
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgSavedPicture;

        ViewHolder(View itemView) {
            super(itemView);
            // Looked up once per holder rather than on every bind.
            imgSavedPicture = itemView.findViewById(R.id.imgSavedPicture);
        }
    }
}
