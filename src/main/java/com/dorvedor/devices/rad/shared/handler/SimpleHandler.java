/*
 * Concrete IpcRpcHandler that adds no members and relies entirely on the base class.
 */
package com.dorvedor.devices.rad.shared.handler;

public class SimpleHandler extends IpcRpcHandler {
}
