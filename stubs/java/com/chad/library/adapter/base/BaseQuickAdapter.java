/* Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.github.CymChad:BaseRecyclerViewAdapterHelper:2.9.50), not served by any registry here: only the members this app calls. */
package com.chad.library.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * One layout per item, bound through {@link #convert}. The list handed to {@link #setNewData} is
 * kept (not copied), and {@link #addData} appends to it.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    protected Context mContext;
    private final int mLayoutResId;
    private List<T> mData;

    private OnItemClickListener mOnItemClickListener;
    private OnItemChildClickListener mOnItemChildClickListener;

    private RequestLoadMoreListener mRequestLoadMoreListener;
    private RecyclerView mRecyclerView;
    /** setEnableLoadMore */
    private boolean mLoadMoreEnable;
    /** false after loadMoreEnd, until setNewData or loadMoreComplete */
    private boolean mNextLoadEnable = true;
    /** true from a request until loadMoreComplete or loadMoreEnd */
    private boolean mLoading;

    public BaseQuickAdapter(int layoutResId) {
        this(layoutResId, null);
    }

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        mLayoutResId = layoutResId;
        mData = data == null ? new ArrayList<T>() : data;
    }

    protected abstract void convert(K helper, T item);

    @Override
    @SuppressWarnings("unchecked")
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(mLayoutResId, parent, false);
        final K holder = (K) new BaseViewHolder(view);
        holder.setAdapter(this);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getLayoutPosition();
                if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClick(BaseQuickAdapter.this, v, position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        convert(holder, getItem(position));
        if (position == mData.size() - 1) {
            autoLoadMore(holder.itemView);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    public List<T> getData() {
        return mData;
    }

    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        if (mRequestLoadMoreListener != null) {
            mLoadMoreEnable = true;
            mNextLoadEnable = true;
            mLoading = false;
        }
        notifyDataSetChanged();
    }

    public void addData(Collection<? extends T> newData) {
        mData.addAll(newData);
        notifyItemRangeInserted(mData.size() - newData.size(), newData.size());
    }

    public void remove(int position) {
        mData.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, mData.size() - position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public final OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        mOnItemChildClickListener = listener;
    }

    public final OnItemChildClickListener getOnItemChildClickListener() {
        return mOnItemChildClickListener;
    }

    /* ---------------- load more ---------------- */

    public void setOnLoadMoreListener(RequestLoadMoreListener requestLoadMoreListener, RecyclerView recyclerView) {
        mRequestLoadMoreListener = requestLoadMoreListener;   // a list that has ended (or is loading) stays so, as the load-more view's status does
        mLoadMoreEnable = true;
        if (mRecyclerView == null) {
            mRecyclerView = recyclerView;
        }
    }

    public void setEnableLoadMore(boolean enable) {
        mLoadMoreEnable = enable;
    }

    /** The page asked for has arrived: the next bind of the last item may ask again. */
    public void loadMoreComplete() {
        mLoading = false;
        mNextLoadEnable = true;
    }

    /** No more pages: nothing is asked for again until setNewData. */
    public void loadMoreEnd() {
        mLoading = false;
        mNextLoadEnable = false;
    }

    /** The page asked for failed: a later bind of the last item asks again. */
    public void loadMoreFail() {
        mLoading = false;
    }

    /** Called when the last item is bound, i.e. the list has been scrolled to its end. */
    private void autoLoadMore(View itemView) {
        if (mRequestLoadMoreListener == null || !mLoadMoreEnable || !mNextLoadEnable || mLoading
                || mData.isEmpty()) {
            return;
        }
        mLoading = true;
        // not from inside the RecyclerView's layout pass
        View poster = mRecyclerView != null ? mRecyclerView : itemView;
        poster.post(new Runnable() {
            @Override
            public void run() {
                if (mRequestLoadMoreListener != null) {
                    mRequestLoadMoreListener.onLoadMoreRequested();
                }
            }
        });
    }
}
