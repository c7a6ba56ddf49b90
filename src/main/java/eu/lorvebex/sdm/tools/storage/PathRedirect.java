/*
 * Rewrites paths that start with a given prefix to use a replacement, leaving any path containing
 * /storage/emulated/legacy/ unchanged.
 */
package eu.lorvebex.sdm.tools.storage;

import eu.lorvebex.sdm.tools.Logger;

public final class PathRedirect {
    final String replacement;
    final String prefix;

    public PathRedirect(String redirect, String forPath) {
        this.replacement = redirect;
        this.prefix = forPath;
    }

    public final String redirect(String pathformat) {
        if (pathformat.startsWith(this.prefix) && !pathformat.contains("/storage/emulated/legacy/")) {
            String tag = "SDM:RDRObject";
            Logger.verbose(tag, "RDR previously:" + pathformat);
            // replace swaps every occurrence, not only the leading one: prefix /a with replacement
            // /b turns /a/x/a into /b/x/b.
            pathformat = pathformat.replace(this.prefix, this.replacement);
            tag = "SDM:RDRObject";
            Logger.verbose(tag, "RDR now:" + pathformat);
        }
        return pathformat;
    }
}
