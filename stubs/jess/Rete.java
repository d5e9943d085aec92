/*
 * Stand-in for the Jess rule engine, which no registry serves: only the members that
 * DBMappingRuleIntoJessRule calls. It is not an engine: it fires no rules and answers no
 * queries. It keeps stored objects, reads batch files, and keeps the facts of each
 * (assert ...) it is given, so they can be listed.
 */
package jess;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Rete {

	private Map<String, Object> stored = new HashMap<String, Object>();
	private List<String> facts = new ArrayList<String>();

	public Object store(String name, Object value) {
		return stored.put(name, value);
	}

	public void batch(String fileName) throws JessException {
		try {
			eval(new String(Files.readAllBytes(Paths.get(fileName))));
		} catch (IOException e) {
			throw new JessException("batch", "Cannot open file", fileName);
		}
	}

	public void eval(String text) throws JessException {
		for (String form : forms(text)) {
			if (form.startsWith("(assert")) {
				facts.addAll(forms(form.substring("(assert".length(), form.length() - 1)));
			}
		}
	}

	public int run() throws JessException {
		return 0;
	}

	public Iterator<String> listFacts() {
		return facts.iterator();
	}

	public QueryResult runQueryStar(String name, ValueVector arguments) throws JessException {
		return new QueryResult();
	}

	/**
	 * Top-level parenthesised forms of the text; strings in quotes are skipped over.
	 */
	private List<String> forms(String text) throws JessException {
		List<String> result = new ArrayList<String>();
		int depth = 0, start = 0;
		boolean inString = false;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (inString) {
				if (c == '\\') {
					i++;
				} else if (c == '"') {
					inString = false;
				}
			} else if (c == '"') {
				inString = true;
			} else if (c == '(') {
				if (depth++ == 0) {
					start = i;
				}
			} else if (c == ')') {
				if (--depth < 0) {
					throw new JessException("eval", "Unexpected ')' in", text);
				}
				if (depth == 0) {
					result.add(text.substring(start, i + 1));
				}
			}
		}
		if (depth != 0 || inString) {
			throw new JessException("eval", "Unfinished form in", text);
		}
		return result;
	}
}
