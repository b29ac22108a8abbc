/*
 * Parses INI text once, at construction, into a map from section name to a key/value map, which
 * getValue then reads. Key lines before the first section header are dropped. A repeated section
 * header merges into the earlier section, and a repeated key keeps its last value.
 */
package com.pelredor.lib;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads an INI file: [section] lines, then key=value lines. Lines starting with ; or # are
 * comments.
 */
public class SIniReader {
	private final Map<String, Map<String, String>> sections = new HashMap<String, Map<String, String>>();

	public SIniReader(String path, String charset) throws IOException {
		FileInputStream in = new FileInputStream(path);
		try {
			read(in, charset);
		} finally {
			in.close();
		}
	}

	public SIniReader(InputStream in) throws IOException {
		// The charset is taken from SSDK.Language. This constructor does not close the stream, so
		// the caller still owns it.
		read(in, SSDK.Language);
	}

	private void read(InputStream in, String charset) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, charset));
		Map<String, String> current = null;
		String line;
		while ((line = reader.readLine()) != null) {
			line = line.trim();
			// trim does not remove a byte-order mark, so one that is left at the start of the
			// first line after decoding is stripped here.
			if (line.startsWith("\uFEFF")) {
				line = line.substring(1);
			}
			if (line.length() == 0 || line.startsWith(";") || line.startsWith("#")) {
				continue;
			}
			if (line.startsWith("[") && line.endsWith("]")) {
				String name = line.substring(1, line.length() - 1).trim();
				current = sections.get(name);
				if (current == null) {
					current = new HashMap<String, String>();
					sections.put(name, current);
				}
			} else if (current != null && line.indexOf('=') > 0) {
				int eq = line.indexOf('=');
				current.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
			}
		}
	}

	/** The value, or null when the section or the key is absent. */
	public String getValue(String section, String key) {
		Map<String, String> values = sections.get(section);
		return values == null ? null : values.get(key);
	}
}
