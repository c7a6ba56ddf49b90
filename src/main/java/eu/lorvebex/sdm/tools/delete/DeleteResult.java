/*
 * Outcome of one runTask call; exitCode keeps 99 unless a TaskCallback overwrites it.
 */
package eu.lorvebex.sdm.tools.delete;

public final class DeleteResult extends ByteCounter {

	int exitCode = 99;

}
