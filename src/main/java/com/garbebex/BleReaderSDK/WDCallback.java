package com.garbebex.BleReaderSDK;

/**
 * Connection events of WDBleReader, called from its handler thread.
 */
public interface WDCallback {
	void onConnectSuccess();

	/**
	 * Called when a connection attempt does not finish in time.
	 */
	void onConnectTimeout();

	void onDisconnect();

	void onError(String msg);
}
