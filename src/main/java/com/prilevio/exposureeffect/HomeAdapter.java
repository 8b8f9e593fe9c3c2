package com.prilevio.exposureeffect;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.prilevio.exposureeffect.model.MenuData;

import java.util.ArrayList;
import java.util.List;

/* Adapter that shows the home screen menu entries in a RecyclerView. */
public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.ViewHolder> {

    private LayoutInflater inflater;
    private OnMenuClick onMenuClick;
    private List<MenuData> menuLists;

    public HomeAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        // The menu is built once here and never changes afterwards, so getItemCount is always six
        // and positions stay stable for the adapter's lifetime.
        menuLists = getHomeMenu(context);
    }

    /* this adapter method for when we need a new ViewHolder, for recycledViews and when we need to appear a new top row in list */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.raw_home_adapter, parent, false);
        return new ViewHolder(view);
    }

    // shows the menu image for the given position
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.imgBackgroundMenu.setBackground(menuLists.get(position).getBackgroundImage());
    }

    // return the size of dataset.
    @Override
    public int getItemCount() {
        return menuLists.size();
    }

    // sets the listener that is told which menu entry was clicked
    public void setOnMenuClick(OnMenuClick onMenuClick) {

        this.onMenuClick = onMenuClick;
    }

    // callback for clicks on a menu entry, receives the adapter position
    public interface OnMenuClick {

        void onMenuClickListner(int position);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imgBackgroundMenu;

        public ViewHolder(final View itemView) {
            super(itemView);
            imgBackgroundMenu = itemView.findViewById(R.id.imgBackgroundMenu);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Clicks that happen before setOnMenuClick has been called, or after it was
                    // given null, are ignored.
                    if (onMenuClick != null)
                        onMenuClick.onMenuClickListner(getAdapterPosition());
                }
            });
        }
    }

    /**
     * The order sets each entry's position: 0 camera, 1 gallery, 2 share, 3 rate us, 4 contact, 5
     * more apps. Reordering these lines changes which action a given position reports to the
     * listener.
     */
    private static List<MenuData> getHomeMenu(Context context) {

        List<MenuData> menuLists = new ArrayList<MenuData>();

        menuLists.add(new MenuData(context.getResources().getDrawable(R.drawable.ic_camera)));
        menuLists.add(new MenuData(context.getResources().getDrawable(R.drawable.ic_gallery)));
        menuLists.add(new MenuData(context.getResources().getDrawable(R.drawable.ic_share)));
        menuLists.add(new MenuData(context.getResources().getDrawable(R.drawable.ic_rate_us)));
        menuLists.add(new MenuData(context.getResources().getDrawable(R.drawable.ic_contact)));
        menuLists.add(new MenuData(context.getResources().getDrawable(R.drawable.ic_moreapps)));

        return menuLists;
    }
}
