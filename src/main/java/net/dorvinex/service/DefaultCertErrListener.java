/*
 * Certificate-error callback used during client registration: it returns true when the
 * EnableSSLErrCancel setting is on, otherwise it forwards a copy of the error to LocalService's
 * shared listener and returns false.
 */
package net.dorvinex.service;

import net.dorvinex.Cfg;
import net.dorvinex.protocol.CertErr;
import net.dorvinex.protocol.OnCertErrListener;

final class DefaultCertErrListener implements OnCertErrListener {
	@Override
	public boolean certErr(CertErr certErr) {
		if (Cfg.GetValueBool("EnableSSLErrCancel")) {
			return true;
		}

		synchronized (LocalService.lock) {
			if (LocalService.listener != null) {
				LocalService.listener.receiveMessage(certErr.clone());
			}
		}

		return false;
	}
}
