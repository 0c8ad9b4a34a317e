/*
 * Builds the dashboard's swipeable pages from a RecentEvents snapshot and reports user actions
 * through a single callback. Each entry of recentEvents becomes a match summary page for a
 * NamedEvent or an add-match page for an EventKey, and when startingEvent is set one extra page is
 * appended at the end. getCount and instantiateItem must agree on that extra slot, since the last
 * index is mapped to it before the list is indexed. Pages are inflated views that serve as their
 * own keys, and clicks become MatchPagerEvent subclasses passed to the callback.
 */
package com.talbenor.futfolio.ui.dashboard.matchpager

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.talbenor.futfolio.R
import com.talbenor.futfolio.domain.model.EventKey
import com.talbenor.futfolio.domain.model.NamedEvent
import com.talbenor.futfolio.domain.model.RecentEvents
import com.talbenor.futfolio.ui.shared.utils.AirAmericaTextView

class MatchPagerAdapter(
    private val context: Context?,
    private val recentEvents: RecentEvents,
    private val callback: (MatchPagerEvent) -> Unit
) : PagerAdapter() {

    companion object {
        /**
         * Set as the tag of the starting page so that view can be located by tag from outside the
         * adapter.
         */
        const val WEEKEND_LEAGUE_STARTING_TAG = "weekend_league_starting_tag"
    }

    /**
     * instantiateItem returns the page view itself as the key, so a key matches only that
     * identical view.
     */
    override fun isViewFromObject(view: View, obj: Any) = view == obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // With a starting event, the last index (count - 1, e.g. 3 when there are three recent
        // events) is reserved for the starting page and never indexes recentEvents.
        val view = if (position == count - 1 && recentEvents.startingEvent != null) {
            // The callback receives WeekendLeagueStartingEvent every time this page is created,
            // which can be more than once as the pager destroys and rebuilds pages.
            LayoutInflater.from(context)
                .inflate(R.layout.weekend_league_starting_in, container, false)
                .apply { tag = WEEKEND_LEAGUE_STARTING_TAG }
                .also { callback(WeekendLeagueStartingEvent) }
        } else {
            // All other positions map one-to-one onto recentEvents; the entry's runtime type picks
            // the layout and the binder.
            when (val recentEvent = recentEvents.recentEvents[position]) {
                is NamedEvent -> LayoutInflater
                    .from(context)
                    .inflate(R.layout.match_item_view, container, false)
                    .apply { bindMatch(this, recentEvent) }
                is EventKey -> LayoutInflater
                    .from(context)
                    .inflate(R.layout.weekend_league_now, container, false)
                    .apply { bindWeekendLeagueNow(this, recentEvent) }
            }
        }
        // The pager expects instantiateItem to attach the page itself; destroyItem removes it
        // again.
        container.addView(view)
        return view
    }

    /**
     * Fills the match card with the name and win and loss counts, and wires the details button to
     * emit ShowDetailsEvent with the match id.
     */
    private fun bindMatch(view: View, match: NamedEvent) = with(view) {
        findViewById<TextView>(R.id.match_item_weekend_number).text = match.name
        findViewById<AirAmericaTextView>(R.id.match_item_wins).text = match.wins.toString()
        findViewById<AirAmericaTextView>(R.id.match_item_losses).text = match.losses.toString()
        findViewById<TextView>(R.id.match_item_show_details)
            .setOnClickListener { callback(ShowDetailsEvent(match.id)) }
    }

    /**
     * Wires the add-match button to emit AddMatchEvent carrying the event key's id.
     */
    private fun bindWeekendLeagueNow(view: View, league: EventKey) = with(view) {
        findViewById<TextView>(R.id.weekend_league_now_add_match)
            .setOnClickListener { callback(AddMatchEvent(league.id)) }
    }

    override fun destroyItem(parent: ViewGroup, position: Int, item: Any) = parent.removeView(item as View)

    /**
     * Adds one page when startingEvent is set, e.g. three recent events give four pages.
     */
    override fun getCount(): Int = when (recentEvents.startingEvent != null) {
        true -> recentEvents.recentEvents.size + 1
        false -> recentEvents.recentEvents.size
    }
}
