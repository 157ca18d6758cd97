/*
 * Names five connection stages, declared in order from INIT to DISCONNECTED.
 */
package app.input;

public enum ConnectionState {
	
	INIT,
	
	PREPARE_FOR_START_CONNECTION,
	
	CONNECTED,
	
	PREPARE_FOR_STOP_CONNECTION,
	
	DISCONNECTED;
}
