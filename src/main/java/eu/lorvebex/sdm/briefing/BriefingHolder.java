/*
 * Wraps an SDMContext in a single public field named source.
 */
package eu.lorvebex.sdm.briefing;

import eu.lorvebex.sdm.SDMContext;

public final class BriefingHolder {
    public SDMContext source;

    public BriefingHolder(SDMContext source) {
        this.source = source;
    }
}
