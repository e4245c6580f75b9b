package com.adyen.threeds2.internal.deviceinfo.parameter

/**
 * One device attribute, read when its result is asked for.
 */
abstract class DeviceParameter {
    abstract fun getDeviceParameterResult(): DeviceParameterResult
}
