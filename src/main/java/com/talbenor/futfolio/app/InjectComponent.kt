/*
 * Marker interface extending AppComponent that adds no members of its own.
 */
package com.talbenor.futfolio.app

import com.talbenor.futfolio.di.component.AppComponent

interface InjectComponent : AppComponent
