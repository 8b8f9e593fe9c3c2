/*
 * Bottom sheet showing emoji strings from a string array resource in a four-column grid. The inner
 * adapter indexes the array it was given. On a tap it passes the tapped string to the listener if
 * one is set, then dismisses the sheet either way.
 */
package com.prilevio.exposureeffect.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.prilevio.exposureeffect.R;

/* Bottom sheet with a grid of emoji; a pick goes to the listener and closes the sheet. */
public class EmojiBSFragment extends BottomSheetDialogFragment {

    /**
     * Optional; it is read at tap time, so it can be set any time before the user picks.
     */
    private EmojiListener mEmojiListener;

    public interface EmojiListener {
        void onEmojiClick(String emojiUnicode);
    }

    public void setEmojiListener(EmojiListener emojiListener) {
        mEmojiListener = emojiListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout's root is the RecyclerView itself, hence the cast; any other root type would
        // throw ClassCastException here.
        RecyclerView rvEmoji = (RecyclerView) inflater.inflate(R.layout.fragment_bottom_sticker_emoji_dialog, container, false);
        rvEmoji.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        // The array is read from resources again each time the view is created.
        rvEmoji.setAdapter(new EmojiAdapter(getResources().getStringArray(R.array.emoji_list)));
        return rvEmoji;
    }

    class EmojiAdapter extends RecyclerView.Adapter<EmojiAdapter.ViewHolder> {

        private String[] emojis;

        EmojiAdapter(String[] emojis) {
            this.emojis = emojis;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_emoji, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            holder.txtEmoji.setText(emojis[position]);
        }

        @Override
        public int getItemCount() {
            return emojis.length;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView txtEmoji;

            ViewHolder(View itemView) {
                super(itemView);
                txtEmoji = itemView.findViewById(R.id.txtEmoji);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without a listener, the tap only closes the sheet.
                        if (mEmojiListener != null) {
                            // getLayoutPosition indexes the same array bound in onBindViewHolder,
                            // so the string sent matches the one shown.
                            mEmojiListener.onEmojiClick(emojis[getLayoutPosition()]);
                        }
                        // Dismissed after the callback, so the listener runs while the sheet is
                        // still attached.
                        dismiss();
                    }
                });
            }
        }
    }
}
