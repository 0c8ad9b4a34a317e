/*
 * Backs a RecyclerView that shows either a single loading placeholder or a growing list of score
 * rows. showLoading replaces everything with the EmptyState placeholder. addItems drops that
 * placeholder before appending a page of scores with a range insert. Each score row forwards its
 * fab clicks to fabClickCallback, along with a position counted from the end of the list.
 */
package com.talbenor.futfolio.ui.matches

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.talbenor.futfolio.R
import com.talbenor.futfolio.ui.dashboard.DashboardItem
import com.talbenor.futfolio.ui.dashboard.EmptyState
import com.talbenor.futfolio.ui.dashboard.ScoreModel
import com.talbenor.futfolio.ui.shared.ScoreItemView
import com.util.view.inflate.inflateView

class ScoreListAdapter : RecyclerView.Adapter<ScoreListAdapter.ScoreViewHolder>() {

    private val items: MutableList<DashboardItem> = mutableListOf()

    /**
     * Receives the clicked score and its 1-based position counted from the end of the list; while
     * null, clicks are ignored.
     */
    var fabClickCallback: ((ScoreModel, Int) -> Unit)? = null

    companion object {
        const val LOADING_VIEW_TYPE = 0
        const val ITEM_VIEW_TYPE = 1
    }

    // function for updating the data model
    fun addItems(scoreList: List<DashboardItem>) {
        removeLoading()

        val currentSize = items.size

        // An empty result adds nothing but still triggers a full refresh.
        if (scoreList.isEmpty()) {
            notifyDataSetChanged()
        } else {
            items.addAll(scoreList)
            notifyItemRangeInserted(currentSize, scoreList.size)
        }
    }

    // replaces all items with a single loading item
    fun showLoading() {
        clearItems()
        items.add(0, EmptyState)
        notifyItemInserted(0)
    }

    // removes all items from the data source
    fun clearItems() {
        items.clear()
        notifyDataSetChanged()
    }

    private fun removeLoading() {
        // Only position 0 is checked, since that is where showLoading puts the placeholder.
        if (items.size > 0 && items[0] is EmptyState) {
            items.removeAt(0)
            notifyItemRemoved(0)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScoreViewHolder {

        return if (viewType == LOADING_VIEW_TYPE) {
            val itemView = parent.inflateView(R.layout.score_loading_item, false)
            ScoreViewHolder(itemView)
        } else {
            val itemView = ScoreItemView(parent.context)
            ScoreViewHolder(itemView)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is EmptyState -> LOADING_VIEW_TYPE
            is ScoreModel -> ITEM_VIEW_TYPE
        }
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ScoreViewHolder, position: Int) {
        val data = items[position]
        // The loading row has no data to bind.
        if (data is ScoreModel) {
            holder.bind(data)
        }
    }

    inner class ScoreViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(scoreModel: ScoreModel) {
            (itemView as? ScoreItemView)?.apply {
                setScore(scoreModel)
                // Reassigned on every bind, so a recycled view reports its current item.
                // adapterPosition is read at click time, e.g. with 10 items the first row reports
                // 10 and the last row reports 1.
                fabClickListener = {
                    if (it != null) {
                        fabClickCallback?.invoke(it, items.size - adapterPosition)
                    }
                }
            }
        }

    }

}
