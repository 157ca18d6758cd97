/*
 * Three states of a redirect: opened, closed, and closed at the destination.
 */
package net.dorvinex.protocol;

public enum RDRStatus {

	RDR_OPENED,
	RDR_CLOSED,
	RDR_DEST_CLOSED
}
