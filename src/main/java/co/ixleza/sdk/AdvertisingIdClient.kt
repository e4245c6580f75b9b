/*
 * Wraps an IBinder and calls it through raw Parcel transactions under a fixed interface token.
 * Code 1 returns a string and code 2 sends a flag and returns an int. Each call rethrows any
 * remote exception before it reads the reply, and it recycles both parcels in finally, even when
 * transact throws.
 */
package co.ixleza.sdk

import android.os.IBinder
import android.os.IInterface
import android.os.Parcel

class AdvertisingIdClient (private val binder: IBinder): IInterface {

    override fun asBinder(): IBinder {
        return binder
    }

    fun getAdvertisingId(): String? {
        val data = Parcel.obtain()
        val reply = Parcel.obtain()
        return try {
            data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService")
            binder.transact(1, data, reply, 0)
            reply.readException()
            reply.readString()
        } finally {
            reply.recycle()
            data.recycle()
        }
    }

    fun isLimitAdTrackingEnabled(limitAdTracking: Boolean): Boolean {
        val data = Parcel.obtain()
        val reply = Parcel.obtain()
        var success = false
        try {
            data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService")
            // The flag is sent as 1 or 0, and any nonzero int in the reply is read back as true.
            data.writeInt(if (limitAdTracking) 1 else 0)
            binder.transact(2, data, reply, 0)
            reply.readException()
            success = reply.readInt() != 0
        } finally {
            reply.recycle()
            data.recycle()
        }
        return success
    }
}
