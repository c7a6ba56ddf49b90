/*
 * Reads one serialized object from a stream and turns any failure into DeserializationException.
 */
package eu.lorvebex.sdm.tools;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

public final class SerializationUtil {
	public static Object readObject(final InputStream fis) {
		Object serializable = null;
		ObjectInputStream oin = null;
		try {
			oin = new ObjectInputStream(fis);
			serializable = oin.readObject();
		} catch (ClassNotFoundException e) {
			// Both failure kinds are rethrown without their cause.
			throw new DeserializationException();
		} catch (IOException e) {
			throw new DeserializationException();
		} finally {
			// Closing the ObjectInputStream also closes the given stream, and errors on close are
			// ignored.
			if (oin != null) {
				try {
					oin.close();
				} catch (IOException e) {}
			}

		}

		return serializable;
	}
}
