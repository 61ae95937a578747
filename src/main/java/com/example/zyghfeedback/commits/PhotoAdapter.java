/*
 * Feeds a RecyclerView with the chosen photos, followed by one add tile while there are fewer than
 * maxCount photos. Every row inflates the same layout. getItemViewType marks the position after
 * the last photo as the add tile (type 1) and all earlier positions as photos (type 2), and
 * onBindViewHolder wires the matching click handler per row. The photos list is shared with
 * DeletePhotoClickListener, which removes entries and notifies the adapter, and with callers
 * through setPhotos.
 */
package com.example.zyghfeedback.commits;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.umeng.umzid.pro.DrawableRes;
import com.umeng.umzid.pro.IdRes;
import com.umeng.umzid.pro.LayoutRes;
import com.umeng.umzid.pro.PhotoItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片适配器
 */
public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoHolder> {
    private Context context;
    private LayoutInflater inflater;

    protected PhotoAdapter.OnPhotoClickListener photoClickListener;
    OnAddClickListener addClickListener;

    /**
     * Holds the photos in display order. The add tile has no entry here, so photo positions index
     * this list directly.
     */
    List<PhotoItem> photos = new ArrayList<PhotoItem>();

    /**
     * 最大允许的图片个数
     */
    private int maxCount = 4;

    public PhotoAdapter(Context context, OnAddClickListener addClickListener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.addClickListener = addClickListener;
    }

    /**
     * 图片点击监听器
     */
    public interface OnPhotoClickListener {
        public void onPhotoClick(int position, View photoLayout);
    }

    /**
     * 添加图片点击监听器
     */
    public interface OnAddClickListener {
        public void onAddClick();
    }

    @Override
    public PhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(LayoutRes.photo_item, parent, false);

        return new PhotoHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // Example with maxCount 4 and two photos: getItemCount is 3, positions 0 and 1 are photos,
        // and position 2 is the add tile.
        if (isAddItem(position)) {
            return 1;
        }
        return 2;
    }

    private boolean isAddItem(int position) {
        // Both branches of the ternary give photos.size(), so the add tile is always the position
        // right after the last photo. When the list is full, that position lies outside
        // getItemCount and is never bound.
        return position == (photos.size() == 0 ? 0 : photos.size());
    }

    @Override
    public void onBindViewHolder(PhotoAdapter.PhotoHolder holder, int position) {
        if (getItemViewType(position) == 1) {
            holder.photoView.setImageResource(DrawableRes.group);
            holder.photoView.setOnClickListener(new AddTileClickListener(this));
            // INVISIBLE hides the delete badge but keeps its layout space.
            holder.deleteView.setVisibility(View.INVISIBLE);
        } else {
            holder.deleteView.setVisibility(View.VISIBLE);
            // The holder is passed so that the listener reads the current position at tap time,
            // not the position bound here.
            holder.deleteView.setOnClickListener(new DeletePhotoClickListener(this, holder));

            PhotoItem photoItem = photos.get(position);
            holder.photoView.setImageBitmap(photoItem.getBitmap());

            // The row click is attached only if a photo listener was set before this row was
            // bound.
            if (photoClickListener != null) {
                holder.itemView.setOnClickListener(new PhotoClickListener(this, holder));
            }
        }
    }

    @Override
    public int getItemCount() {
        // Example with maxCount 4: three photos give four rows including the add tile, and four
        // photos give four rows with no add tile.
        if (photos.size() < maxCount) {
            return photos.size() + 1;
        } else {
            return photos.size();
        }
    }

    public class PhotoHolder extends RecyclerView.ViewHolder {
        ImageView photoView;
        LinearLayout deleteView;
        ImageView durationView;

        public PhotoHolder(View itemView) {
            super(itemView);

            photoView = itemView.findViewById(IdRes.fiv);
            deleteView = itemView.findViewById(IdRes.ll_del);
            durationView = itemView.findViewById(IdRes.iv_duration);
        }
    }

    public void setOnPhotoClickListener(OnPhotoClickListener photoClickListener) {
        this.photoClickListener = photoClickListener;
    }

    public void setMaxCount(int maxCount) {
        // Takes effect at the next getItemCount call; no change notice is sent here.
        this.maxCount = maxCount;
    }

    public void setPhotos(List<PhotoItem> photos) {
        // Keeps the caller's list reference, so later deletions through the adapter change that
        // same list. Callers must notify the adapter after swapping.
        this.photos = photos;
    }
}
