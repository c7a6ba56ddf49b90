/*
 * The GLOBAL scope and the module scopes an exclude can be tagged with; names are persisted as
 * strings by ExcludesManager.
 */
package eu.lorvebex.sdm.excludes;

public enum ExcludeTag {

    GLOBAL,

    SEARCHER,

    APPCONTROL, CORPSEFINDER,

    SYSTEMCLEANER, APPCLEANER, DUPLICATES,

    DATABASES,

    LASTMODIFIED,

}
