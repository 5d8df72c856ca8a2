/*
 * Builds broadcast intents with action "ControlByMessageTrigger" and a "ControlByMessage" text
 * extra, used to send a device command or to ask a network for a status report. It also parses the
 * returned status text into typed Device objects. Parsing splits the text into a network name and
 * a list of device=status entries. Each status word is matched to a Status constant, which picks
 * the Device subclass to build and its boolean flag.
 */
package com.mirinor.bridge.defihome

import android.content.Context
import android.content.Intent
import kotlin.reflect.KClass

class DefiHome {
    companion object {
        /**
         * The command token is the Command constant's name, so the enum names are the exact words
         * sent, e.g. "Cmore##Home:Lamp:開".
         */
        private fun commandIntent(netWork: String, device: String, command: Command) =
            Intent("ControlByMessageTrigger").putExtra(
                "ControlByMessage", "Cmore##$netWork:$device:${command.name}"
            )

        @JvmStatic
        private fun statusReportIntent(netWork: String) =
            Intent("ControlByMessageTrigger").putExtra(
                "ControlByMessage", "Cmore##$netWork:ALL:REPORT"
            )

        @JvmStatic
        fun sendCommand(context: Context, netWork: String, device: String, command: Command) {
            context.sendBroadcast(commandIntent(netWork, device, command))
        }

        @JvmStatic
        fun sendReceiveStatusCommand(context: Context, netWork: String) {
            context.sendBroadcast(statusReportIntent(netWork))
        }

        // Message layout: "<prefix>##<netWork>:<device>=<status>,<device>=<status>,..."
        @JvmStatic
        fun parseBroadCastMessage(broadcastMessage: String): Array<Device> {
            val parts = broadcastMessage.split(":")
            // The first segment must contain "##", because this split sits outside the per-entry
            // try and throws IndexOutOfBoundsException otherwise.
            val netWork = parts.getOrElse(0){""}.split("##")[1]
            return parts.getOrElse(1){""}
                .split(",").mapNotNull { statusText ->
                    try {
                        parseDeviceStatus(netWork, statusText.split("=")[0], statusText.split("=")[1])
                    } catch (e: IndexOutOfBoundsException) {
                        null
                    } catch (e: IllegalArgumentException) {
                        null
                    }
                }.toTypedArray()
        }

        private fun parseDeviceStatus(netWork: String, device: String, status: String): Device {
            return Status.valueOf(status).run {
                // The first public constructor is taken as (netWork, name, flag). Each Device
                // subclass here declares only that constructor.
                clazz.java.constructors[0].newInstance(netWork, device, value) as Device
            }
        }
    }

    enum class Command {
        開,
        關,
        停,
        觸發,
        執行,
        鎖定,
    }

    /**
     * The constant's name must equal the status text exactly. clazz picks the subclass, and value
     * fills its boolean.
     */
    enum class Status(val clazz: KClass<out Device>, val value: Boolean) {
        正常(SensingDevice::class, true),
        異常(SensingDevice::class, false),
        開(ControlDevice::class, true),
        關(ControlDevice::class, false),
        Lock(GateDevice::class, true),
        Unlock(GateDevice::class, false),
        ;
    }

    open class Device(open val netWork: String, open val name: String)

    data class ControlDevice(override val netWork: String, override val name: String, val isOpened: Boolean) :
        Device(netWork, name)

    data class SensingDevice(override val netWork: String, override val name: String, val isNormal: Boolean) :
        Device(netWork, name)

    data class GateDevice(override val netWork: String, override val name: String, val isLocked: Boolean) :
        Device(netWork, name)
}
