/*
 * Declares an empty final class with no declared fields or methods.
 */
package com.talbenor.futfolio.domain.usecase;

public final class PeriodSwitchMap {
}
