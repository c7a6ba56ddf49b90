/*
 * Final class with no fields or methods; only its type can be used.
 */
package eu.lorvebex.sdm;

public final class EmptyMarker {
}
