/*
 * RecyclerView adapter whose item count and view type both derive from the current list size and
 * selectMax, with onBindViewHolder branching on that type to bind an add tile or a picture tile.
 * Click listeners read getAdapterPosition at click time, not the bound position, so they follow
 * rows moved after binding. setList and setSelectMax do not notify, so the caller has to refresh
 * the adapter after changing either.
 */
package ink.aizs.apps.zsy.person.ui.home.goods.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

import ink.aizs.apps.zsy.R;

/**
 * Grid of picked pictures: one tile per LocalMedia (loaded from compressPath, else path) with a
 * delete mark, and an add tile at the end while fewer than selectMax are picked. The list given
 * to setList is the caller's own list, so a delete here removes the picture there too.
 */
public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ViewHolder> {
    private static final int TYPE_ADD = 1;
    private static final int TYPE_PICTURE = 2;

    private final Context context;
    private final onAddPicClickListener mOnAddPicClickListener;
    private OnItemClickListener mItemClickListener;
    private List<LocalMedia> list = new ArrayList<>();
    private int selectMax = 9;

    public interface onAddPicClickListener {
        void onAddPicClick();
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }

    public GridImageAdapter(Context context, onAddPicClickListener mOnAddPicClickListener) {
        this.context = context;
        this.mOnAddPicClickListener = mOnAddPicClickListener;
    }

    public int getSelectMax() {
        return selectMax;
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    public void setList(List<LocalMedia> list) {
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        this.mItemClickListener = l;
    }

    @Override
    public int getItemCount() {
        // With selectMax 9, three pictures give four items (the last is the add tile), and nine
        // pictures give exactly nine with no add tile.
        return list.size() < selectMax ? list.size() + 1 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the slot at list.size() is the add tile; when the list is full that index lies past
        // the count and is never bound.
        return position == list.size() ? TYPE_ADD : TYPE_PICTURE;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.grid_image_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_ADD) {
            holder.image.setImageResource(R.mipmap.add_black);
            holder.del.setVisibility(View.GONE);
            // The add listener is called without a null check, so the constructor argument must
            // not be null.
            holder.itemView.setOnClickListener(v -> mOnAddPicClickListener.onAddPicClick());
            return;
        }
        LocalMedia media = list.get(position);
        // A null compressPath falls back to the original path.
        String path = media.getCompressPath() != null ? media.getCompressPath() : media.getPath();
        Glide.with(context).load(path).into(holder.image);
        holder.del.setVisibility(View.VISIBLE);
        holder.del.setOnClickListener(v -> {
            // The position is looked up and bounds-checked at click time because the row may have
            // shifted or gone since binding; the full refresh brings the add tile back once the
            // list drops below selectMax.
            int index = holder.getAdapterPosition();
            if (index != RecyclerView.NO_POSITION && index < list.size()) {
                list.remove(index);
                notifyDataSetChanged();
            }
        });
        holder.itemView.setOnClickListener(v -> {
            if (mItemClickListener != null) {
                // Can pass NO_POSITION (-1) if the row was removed before the click is handled.
                mItemClickListener.onItemClick(holder.getAdapterPosition(), v);
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final ImageView del;

        ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.grid_image);
            del = view.findViewById(R.id.grid_image_del);
        }
    }
}
