/*
 * Shows one score, identified by a ScoreDetail intent extra, and lets the user retry when loading
 * fails. onCreate reads the extra and asks the view model to load the score. onStart subscribes to
 * the view model's error, score and loading streams, whose callbacks fill the views, show a
 * retryable error or toggle the loading state. The extra is kept in a field because the title, the
 * game number and retry all need it after onCreate.
 */
package com.talbenor.futfolio.ui.scoredetail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.talbenor.futfolio.R
import com.talbenor.futfolio.di.component.AppComponentHolder
import com.talbenor.futfolio.exceptions.MissingExtraException
import com.talbenor.futfolio.ui.shared.AddScoreView
import com.talbenor.futfolio.ui.shared.BaseActivity
import com.talbenor.futfolio.ui.shared.LoadingStateController
import io.reactivex.rxkotlin.addTo
import timber.log.Timber

class ScoreDetailActivity : BaseActivity(R.layout.activity_score_detail) {

    private val appComponent = AppComponentHolder.appComponent

    /**
     * The factory ignores modelClass and always builds the view model from the app component;
     * ViewModelProviders keeps that instance across configuration changes.
     */
    private val viewModel: ScoreDetailViewModel by lazy {
        ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                return appComponent.scoreDetailViewModel() as T
            }
        }).get(ScoreDetailViewModel::class.java)
    }

    private var scoreDetail: ScoreDetail? = null

    /**
     * These getters call findViewById on every access instead of caching the view.
     */
    private val add_match_weekend_title get() = findViewById<TextView>(R.id.add_match_weekend_title)
    private val add_match_weekend_game_title get() = findViewById<TextView>(R.id.add_match_weekend_game_title)
    private val add_match_weekend_score get() = findViewById<AddScoreView>(R.id.add_match_weekend_score)

    companion object {
        private const val EXTRA_SCORE_DETAIL = "extra_score_detail"

        // Launch this screen with this intent, because onCreate throws MissingExtraException when
        // the extra is absent.
        fun newIntent(context: Context, scoreDetail: ScoreDetail) = Intent(
            context,
            ScoreDetailActivity::class.java
        ).apply {
            putExtra(EXTRA_SCORE_DETAIL, scoreDetail)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val scoreDetail = intent.getParcelableExtra<ScoreDetail?>(EXTRA_SCORE_DETAIL)
        if (scoreDetail == null) {
            throw MissingExtraException(EXTRA_SCORE_DETAIL)
        }
        // This runs on every onCreate, so a recreated activity requests the score again.
        viewModel.loadScore(eventId = scoreDetail.eventId, nr = scoreDetail.scoreNr)
        this.scoreDetail = scoreDetail
    }

    override fun onStart() {
        super.onStart()

        // Subscriptions are made in onStart and added to the base activity's disposables.
        viewModel.subscribeToError { showError(it) }.addTo(disposables)
        viewModel.subscribeToScore { bindScoreDetail(it) }.addTo(disposables)
        viewModel.subscribeToLoading { setLoadingVisible(it) }.addTo(disposables)
    }

    private fun bindScoreDetail(scoreDetailModel: ScoreDetailModel) {
        // Name and game number come from the intent extra, while both scores come from the loaded
        // model and are converted from Int to text.
        add_match_weekend_title.text = scoreDetail?.name
        add_match_weekend_game_title.text = getString(R.string.add_match_game_title, scoreDetail?.gameNumber)
        add_match_weekend_score.setScoreStart(scoreDetailModel.scoreStart.toString())
        add_match_weekend_score.setScoreEnd(scoreDetailModel.scoreEnd.toString())
    }

    private fun showError(throwable: Throwable) {
        Timber.e(throwable, "MatchesFragment Api error")
        // Retry reloads with the same event id and score number and then hides the error view; it
        // does nothing if scoreDetail is null.
        showError(getString(R.string.generic_error_second_line) ?: "", object : LoadingStateController.RetryListener {
            override fun onRetry() {
                scoreDetail?.let {
                    viewModel.loadScore(eventId = it.eventId, nr = it.scoreNr)
                    hideError()
                }
            }
        })
    }

    private fun setLoadingVisible(isVisible: Boolean) {
        if (isVisible) {
            showLoading()
        } else {
            hideLoading()
        }
    }
}
