/*
 * Looks up one WeekScores by exact weekNumber string, returning the first match or throwing
 * NoValueException.
 */
package com.talbenor.futfolio.domain.usecase.mapper

import com.talbenor.futfolio.domain.exception.NoValueException
import com.talbenor.futfolio.domain.model.WeekScores

class WeekScoreFinder {
	fun findByWeekNumber(weekNumber: String, score: List<WeekScores>): WeekScores {
		// The comparison is exact, so "3" does not match "03".
		return score.firstOrNull { it.weekNumber == weekNumber }
				?: throw NoValueException("score")
	}
}
