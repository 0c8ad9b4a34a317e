/*
 * Declares an empty final class with no declared fields or methods.
 */
package com.talbenor.futfolio.ui.addmatch.week;

public final class SubmitScoreSwitchMap {
}
