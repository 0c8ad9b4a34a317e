/*
 * Android bound service that answers each bind with the binder of a newly built
 * TokenAuthenticator.
 */
package com.talbenor.futfolio.data.components.authentication

import android.app.Service
import android.content.Intent
import android.os.IBinder

class AuthenticatorService : Service() {

    override fun onBind(intent: Intent): IBinder? {
        return TokenAuthenticator(this).iBinder
    }
}
