/*
 * Test drive states with a readiness flag, written by Gson under their SerializedName values,
 * which toString also returns.
 */
package com.dorvedor.devices.rad.pacific.connection

import com.google.gson.annotations.SerializedName
import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.tools.GsonFactory

enum class TestDriveState(val isReady: Boolean) : JsonSerializable {

	@SerializedName("Disconnected")
	UNKNOWN(false),

	@SerializedName("Idle")
	IDLE(true),

	@SerializedName("Running")
	RUNNING(true);

	override fun toJson(): String = GsonFactory.createGson().toJson(this)
	/**
	 * An instance method: it ignores the receiver and parses json into whichever constant matches.
	 */
	fun fromJson(json: String?): TestDriveState = GsonFactory.createGson().fromJson(json, TestDriveState::class.java)

	fun getSerializedName(): String {
		return declaringJavaClass.getDeclaredField(name)
				.getAnnotation(SerializedName::class.java).value
	}

	val isRunning: Boolean
		get() = this == RUNNING

	override fun toString(): String {
		return getSerializedName()
	}

	companion object {
		/**
		 * Keyed by serialized name, so fromString("Idle") gives IDLE while fromString("IDLE")
		 * gives null.
		 */
		private val byString = values().associateBy(TestDriveState::getSerializedName)

		@JvmStatic
		fun fromString(modeString: String): TestDriveState? = byString[modeString]
	}
}
