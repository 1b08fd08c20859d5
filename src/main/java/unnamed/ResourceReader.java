/*
 * Reads a bundled resource as text in 20-character chunks and returns its lines split on '\n',
 * keeping a trailing unterminated line. '\r' characters stay in the lines, and bytes are decoded
 * with the default encoding.
 */
package unnamed;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

public final class ResourceReader {
	public final Vector readLines(String path) {
		char[] chunk = new char[20];
		Vector lines = new Vector();
		StringBuffer line = new StringBuffer();
		try {
			// A missing resource or any read error ends reading quietly and returns the lines
			// collected so far, possibly none.
			InputStream in = this.getClass().getResourceAsStream(path);
			InputStreamReader reader = new InputStreamReader(in);
			int read;
			// The loop ends when read returns -1 at end of stream.
			do {
				read = reader.read(chunk);
				for (int pos = 0; pos < read; pos++) {
					if (chunk[pos] == '\n') {
						lines.addElement(line.toString());
						line = new StringBuffer();
					} else {
						line.append(chunk[pos]);
					}
				}
			} while (read > 0);
			if (line.length() > 0) {
				lines.addElement(line.toString());
			}
			reader.close();
			in.close();
		} catch (Exception ex) {
		}
		return lines;
	}
}
