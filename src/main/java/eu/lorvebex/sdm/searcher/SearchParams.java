package eu.lorvebex.sdm.searcher;

/**
 * What SearcherFragment hands to SearcherWorker: the name query, the text a found file must hold
 * (null for none) and the files-only and root options.
 */
final class SearchParams {
    String query;
    String contains;
    boolean filesOnly;
    boolean rootSearch;
    String extraCriterion;
    String additionalCriterion;
}
