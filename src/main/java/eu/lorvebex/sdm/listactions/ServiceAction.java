/*
 * Runnable holding a binder, accepted by runWithConfirmation; its own run() does nothing.
 */
package eu.lorvebex.sdm.listactions;

import eu.lorvebex.sdm.SDMBinder;

class ServiceAction implements Runnable {
	SDMBinder binder;

	ServiceAction(SDMBinder binder) {
		this.binder = binder;
	}

	@Override
	public void run() {
	}
}
