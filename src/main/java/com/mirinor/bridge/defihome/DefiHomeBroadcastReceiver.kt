/*
 * Listens for broadcasts that carry a "Status" string extra and turns that text into devices with
 * DefiHome.parseBroadCastMessage. The same device array then goes to each registered listener, in
 * registration order. Intents without that extra are ignored.
 */
package com.mirinor.bridge.defihome

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

class DefiHomeBroadcastReceiver(private val listeners: MutableList<Listener> = mutableListOf()) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        Log.d(DefiHomeBroadcastReceiver::class.java.name, "Received!!")

        if (intent.hasExtra("Status")) {
            val statusText = intent.getStringExtra("Status")

            val status = DefiHome.parseBroadCastMessage(statusText)

            listeners.forEach { it.onReceiveDeviceStatus(status) }
        }
    }

    fun addListener(newListener: Listener) {
        // Adding the same listener twice means it is notified twice.
        listeners.add(newListener)
    }

    fun removeListener(listener: Listener) {
        // This removes only the first equal entry.
        listeners.remove(listener)
    }

    interface Listener {
        fun onReceiveDeviceStatus(devices: Array<DefiHome.Device>)
    }
}
