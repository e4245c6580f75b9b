package co.ixleza.sdk

import android.os.Handler
import android.os.Looper
import android.util.Log

import co.ixleza.sdk.other.log.ILogObserver
import co.ixleza.sdk.other.log.LogLevel
import co.ixleza.sdk.other.log.LogType

/**
 * Every message goes to an in-memory buffer; Logcat output depends on the per-call level.
 */
class Logger {

    companion object {

        /**
         * All buffer writes are posted here, so logBuffer is only mutated on the main thread.
         */
        private val mainHandler = Handler(Looper.getMainLooper())
        private val logBuffer = ArrayList<Pair<LogType, String>>()

        private var level: LogLevel = LogLevel.INFO

        fun getMainHandler(): Handler {
            return mainHandler
        }

        @JvmStatic
        fun setLogLevel(level: LogLevel) {
            setCurrentLevel(level)
        }

        fun setCurrentLevel(value: LogLevel) {
            level = value
        }

        /**
         * The live list is returned, not a copy; read it on the main thread.
         */
        fun getLogBuffer(): ArrayList<Pair<LogType, String>> {
            return logBuffer
        }

        @JvmStatic
        fun getLevel() = getCurrentLevel()

        fun getCurrentLevel(): LogLevel {
            return level
        }

        /*
         *   Hook for an external log observer; none is registered.
         */

        fun getObserver(): ILogObserver? {
            return null
        }

        private fun postLog(type: LogType, msg: String) {
            mainHandler.post { appendLog(type, msg) }
        }

        private fun appendLog(type: LogType, msg: String) {
            getObserver()
            // Each buffered entry ends with a newline so entries can be joined directly.
            logBuffer.add(Pair(type, "$msg\n"))
        }


        /**
         *  This area provides 4 levels of logs. DEBUG, INFO WARNING and ERROR.
         *  Every message is buffered; it is also written to Logcat only when a
         *  level is passed and the current level allows it.
         *
         *  @param string the data to be logged
         *  @param globalLevelPriority - the forced level of the message.
         */

        fun debug(string: String, globalLevelPriority: LogLevel? = null) {
            postLog(LogType.DEBUG, string)
            // With no globalLevelPriority nothing reaches Logcat; the message is only buffered.
            logWithLevel(false, globalLevelPriority, string)
        }

        fun info(string: String, globalLevelPriority: LogLevel? = null) {
            postLog(LogType.INFO, string)
            logWithLevel(false, globalLevelPriority, string)
        }

        fun warn(string: String, globalLevelPriority: LogLevel? = null) {
            postLog(LogType.WARN, string)
            logWithLevel(false, globalLevelPriority, string)
        }

        fun error(string: String, globalLevelPriority: LogLevel? = null) {
            postLog(LogType.ERROR, string)
            // Only error() prints through Log.e; the rest use Log.i.
            logWithLevel(true, globalLevelPriority, string)
        }

        /**
         *  Only prints logs if the current LogLevel allows it.
         *
         *  @param isError if true the message is written with Log.e, otherwise with Log.i
         *  @param string the data to be logged
         */

        fun debugIfEnabled(isError: Boolean, string: String) {
            // DEBUG-forced messages print only when the global level is exactly DEBUG.
            if (getCurrentLevel() == LogLevel.DEBUG) {
                writeLog(isError, string, "WSDK_DEBUG")
            }
        }

        fun infoIfEnabled(isError: Boolean, string: String) {
            // INFO-forced messages print at any global level except NONE.
            if (getCurrentLevel() != LogLevel.NONE) {
                writeLog(isError, string, "WSDK_INFO")
            }
        }
        private fun logWithLevel(isError: Boolean, level: LogLevel?, s: String) {
            when (level) {
                LogLevel.DEBUG -> debugIfEnabled(isError, s)
                LogLevel.INFO -> infoIfEnabled(isError, s)
                else -> {}
            }
        }

        private fun writeLog(isError: Boolean, string: String, tag: String) {
            val msg = "[WDK] $string"
            if (isError) {
                Log.e(tag, msg)
            }
            else {
                Log.i(tag, msg)
            }
        }
    }
}
