/*
 * Pads every list item on both sides. Only the last item gets the full spacing below it, and all
 * others get one pixel, which reads as a thin divider.
 */
package com.talbenor.futfolio.ui.matches

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.talbenor.futfolio.R

class SpacingItemDecoration(private val context: Context?) : RecyclerView.ItemDecoration() {

    private val spacing: Int? = context?.resources?.getDimensionPixelOffset(R.dimen.matches_item_side_spacing)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)

        // With no context, spacing is null and the offsets stay as the base class left them.
        spacing?.let {
            outRect.left = it
            outRect.right = it

            if (parent.getChildAdapterPosition(view) == state.itemCount - 1) {
                outRect.bottom = it
            } else {
                outRect.bottom = 1
            }
        }
    }
}
