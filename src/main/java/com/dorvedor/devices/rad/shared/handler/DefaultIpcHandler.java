/*
 * Concrete IpcRpcHandler that adds no members, so all its behaviour comes from the base class.
 */
package com.dorvedor.devices.rad.shared.handler;

public class DefaultIpcHandler extends IpcRpcHandler {
}
