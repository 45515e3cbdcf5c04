package com.dorvedor.devices.rad.shared.model

import java.io.Serializable

/**
 * Serializable record type.
 */
class SerializableRecord : Serializable
