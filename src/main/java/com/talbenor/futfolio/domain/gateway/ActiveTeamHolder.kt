package com.talbenor.futfolio.domain.gateway

import com.talbenor.futfolio.domain.model.UserSummary

/**
 * The stored user is a nullable UserSummary, so null can be set and returned.
 */
interface ActiveTeamHolder {
	var user: UserSummary?
}
