package eu.lorvebex.sdm.excludes;

/**
 * Receives the previous exclude, which may be null, and the newly saved one after the editor's
 * save.
 */
interface ExcludeSaveCallback {

    void onExcludeChanged(Exclude replaced, Exclude newExclude);

}
