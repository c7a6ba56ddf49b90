package eu.lorvebex.sdm.tools;

/**
 * Thrown whenever something went wrong while deserializing.
 * 
 */
public final class DeserializationException extends RuntimeException {
}
