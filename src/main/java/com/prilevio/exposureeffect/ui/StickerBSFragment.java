/*
 * Bottom sheet showing six drawable stickers in a three-column grid. A tap decodes the tapped
 * drawable into a new Bitmap and hands it to the listener if one is set. It then dismisses the
 * sheet either way.
 */
package com.prilevio.exposureeffect.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.prilevio.exposureeffect.R;

/* Bottom sheet with a grid of stickers; a pick goes to the listener as a bitmap and closes the sheet. */
public class StickerBSFragment extends BottomSheetDialogFragment {

    /**
     * The order here is the display order. Each entry is both the image bound to a cell and the
     * resource decoded on tap. Six entries in three columns make two rows.
     */
    private static final int[] STICKERS = {R.drawable.sticker_1, R.drawable.sticker_2, R.drawable.sticker_3,
            R.drawable.sticker_4, R.drawable.sticker_5, R.drawable.sticker_6};

    /**
     * Optional; read at tap time.
     */
    private StickerListener mStickerListener;

    public interface StickerListener {
        void onStickerClick(Bitmap bitmap);
    }

    public void setStickerListener(StickerListener stickerListener) {
        mStickerListener = stickerListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Uses the same layout as the emoji sheet, whose root is the RecyclerView, hence the cast.
        RecyclerView rvSticker = (RecyclerView) inflater.inflate(R.layout.fragment_bottom_sticker_emoji_dialog, container, false);
        rvSticker.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        rvSticker.setAdapter(new StickerAdapter());
        return rvSticker;
    }

    class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_sticker, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // setImageResource replaces whatever the recycled cell showed before.
            holder.imgSticker.setImageResource(STICKERS[position]);
        }

        @Override
        public int getItemCount() {
            return STICKERS.length;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView imgSticker;

            ViewHolder(View itemView) {
                super(itemView);
                imgSticker = itemView.findViewById(R.id.imgSticker);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no listener set, nothing is decoded and the tap only closes the
                        // sheet.
                        if (mStickerListener != null) {
                            // Decoding runs on the UI thread at tap time and yields a fresh bitmap
                            // for each tap, which the receiver then holds.
                            mStickerListener.onStickerClick(
                                    BitmapFactory.decodeResource(getResources(), STICKERS[getLayoutPosition()]));
                        }
                        // Dismissed only after the callback, while the fragment is still attached
                        // and getResources above is usable.
                        dismiss();
                    }
                });
            }
        }
    }
}
