package eu.lorvebex.sdm.biggest;

final class RefreshRunnable implements Runnable
{
    public final void run()
    {
        // Reloads the adapter from getItemsCopy() and redraws. It runs on the UI thread via
        // onListChanged.
        fragment.biggestAdapter.setItems(fragment.getWorker().getItemsCopy());
        fragment.biggestAdapter.notifyDataSetChanged();
    }

	RefreshRunnable(BiggestFragment biggestfragment)
	{
		fragment = biggestfragment;
	}

	final BiggestFragment fragment;
}
