/*
 * Feeds a RecyclerView with catalog videos. Each row shows a thumbnail fetched from YouTube by
 * video id, along with its title. The adapter keeps two parallel arrays, videoIds and titles,
 * which share indexes. resetItems, filter and loadSavedItems each replace both arrays from
 * TitleCatalog and then call notifyDataSetChanged so the list rebinds. Binding sizes thumbnails
 * from the screen width and orientation read once at construction. It also hides the catalog's
 * final video while AppPreferences reports it locked.
 */
package com.client.russia.film.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.catalog.TitleCatalog;
import com.client.russia.film.Utils.AppPreferences;
import com.client.russia.film.Utils.Dimens;
import com.client.sov.fantastic.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.List;

public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    public String[] videoIds;
    public String[] titles;
    private int screenWidth;
    private boolean isLandscape, isTablet;

    private int idCount;
    private boolean hideLastItem;

    /**
     * The context must be an Activity, because the cast is used to read the display size. The lock
     * flag is read only here, so unlocking later takes effect only in a new adapter.
     */
    public VideoListAdapter(Context context) {
        this.context = context;

        videoIds = TitleCatalog.videoIds;
        titles = TitleCatalog.titles;

        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;

        isLandscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        isTablet = context.getResources().getBoolean(R.bool.isTablet);

        idCount = TitleCatalog.videoIds.length;
        hideLastItem = !AppPreferences.isLastVideoUnlocked();
    }

    public void resetItems() {
        titles = TitleCatalog.titles;
        videoIds = TitleCatalog.videoIds;
        notifyDataSetChanged();
    }

    public void filter(String filterText) {
        List<String> titleList = new ArrayList<>();
        List<String> idList = new ArrayList<>();
        // Matches a case-insensitive substring against the full catalog rather than the current
        // list, so filters do not stack. For example, filter "war" keeps "Star Wars" and its id at
        // the same index. An empty filter matches every title.
        for (int i = 0; i < TitleCatalog.titles.length; i++) {
            if (TitleCatalog.titles[i].toLowerCase().contains(filterText.toLowerCase())) {
                titleList.add(TitleCatalog.titles[i]);
                idList.add(TitleCatalog.videoIds[i]);
            }
        }
        titles = titleList.toArray(new String[titleList.size()]);
        videoIds = idList.toArray(new String[idList.size()]);
        notifyDataSetChanged();
    }

    public void loadSavedItems() {
        List<Integer> videoSaved = AppPreferences.getSavedVideos();
        List<String> titleList = new ArrayList<>();
        List<String> idList = new ArrayList<>();
        // Each saved entry is an index into TitleCatalog's arrays, and the saved order is kept.
        for (int i : videoSaved) {
            titleList.add(TitleCatalog.titles[i]);
            idList.add(TitleCatalog.videoIds[i]);
        }
        titles = titleList.toArray(new String[titleList.size()]);
        videoIds = idList.toArray(new String[idList.size()]);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return videoIds.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Portrait phones use the full width and everything else uses half. For example, a 1080 px
        // landscape width gives 540, then 16 dp is taken off for the request width, with the
        // height fixed at 220 dp.
        int imageWidth = (!isLandscape && !isTablet) ? screenWidth : screenWidth / 2;
        RequestCreator creator = Picasso.with(context).load("https://img.youtube.com/vi/" + videoIds[position] + "/0.jpg")
                .resize(imageWidth - Dimens.dpToPx(16), Dimens.dpToPx(220))
                .centerCrop();
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        creator.into(viewHolder.imageView);
        viewHolder.titleView.setText(titles[position]);
        // Views are recycled, so visibility is reset to visible before the hide check runs.
        holder.itemView.setVisibility(View.VISIBLE);
        if (hideLastItem && videoIds[position].equals(TitleCatalog.videoIds[idCount-1])) {
            holder.itemView.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return new ItemViewHolder(inflater.inflate(R.layout.item_second_layout, parent, false));
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView titleView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.secondImage);
            titleView = itemView.findViewById(R.id.secondText);
        }
    }
}
