/*
 * Passes the first IBinder from onServiceConnected to a single caller of getBinder. That caller
 * blocks on a one-slot queue until the binder arrives.
 */
package co.ixleza.sdk

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import java.util.concurrent.LinkedBlockingQueue

@Suppress("unused")
class TokenServiceConnection: ServiceConnection {

    private var consumed = false
    private val queue: LinkedBlockingQueue<IBinder> =
        LinkedBlockingQueue(1)

    fun getBinder(): IBinder {
        // A second call throws IllegalStateException, because the one binder has already been
        // taken.
        check(!consumed)
        consumed = true
        return queue.take()
    }

    override fun onServiceConnected(name: ComponentName, service: IBinder) {
        try {
            // put blocks while the slot still holds a binder that no one has taken.
            queue.put(service)
        } catch (e: InterruptedException) {
            e.localizedMessage?.let { Logger.error(it) }
        }
    }

    override fun onServiceDisconnected(name: ComponentName) {
    }

}
