package eu.lorvebex.sdm.biggest;

/**
 * Possibility to listen for the list being updated
 */
interface ListUpdateListener
{
	/**
	 * BiggestWorker.openDirectory calls this after refilling and sorting its list.
	 */
	void onListChanged();
}
