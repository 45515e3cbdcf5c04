package com.dorvedor.devices.rad.shared.model

import java.io.Serializable

/**
 * Serializable model type.
 */
class SerializableModel : Serializable
