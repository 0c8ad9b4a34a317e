/*
 * Declares an empty final class with no declared fields or methods.
 */
package com.talbenor.futfolio.ui.register;

public final class RegisterSwitchMap {
}
