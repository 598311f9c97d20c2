package com.dratefen.b2c.tool;

import com.ibm.icu.text.Transliterator;

/*
 * Converts strings between the traditional and simplified character forms by
 * mapping each character through the two parallel character tables.
 */
public class GbBig5Switch {
	// Traditional and simplified forms at the same index, for every BMP ideograph that changes:
	// first, for each simplified form, the traditional form that Simplified-Traditional gives it
	// (itself where it stays), then every Traditional-Simplified pair.
	private static final String[] TABLES = buildTables();

	private static String[] buildTables() {
		Transliterator t2s = Transliterator.getInstance("Traditional-Simplified");
		Transliterator s2t = Transliterator.getInstance("Simplified-Traditional");
		StringBuilder compl = new StringBuilder(), simple = new StringBuilder();
		for (char c = 0; c < 0xFFFF; c++) {
			String s = Character.isIdeographic(c) ? t2s.transliterate(String.valueOf(c)) : "";
			if (s.length() == 1 && s.charAt(0) != c) {
				compl.append(c);
				simple.append(s);
			}
		}
		StringBuilder firstCompl = new StringBuilder(), firstSimple = new StringBuilder();
		for (int i = 0; i < simple.length(); i++) {
			String s = simple.substring(i, i + 1), c = s2t.transliterate(s);
			if (firstSimple.indexOf(s) == -1 && c.length() == 1) {
				firstCompl.append(c);
				firstSimple.append(s);
			}
		}
		return new String[] { firstCompl.append(compl).toString(), firstSimple.append(simple).toString() };
	}

	// ---- 繁 T -- 簡 S ----
	public String complToSimple(String compl) {
		String str = "";
		for (int i = 0; i < compl.length(); i++) {
			if (this.turnCompl().indexOf(compl.charAt(i)) != -1) {
				str += this.turnSimple().charAt(
						this.turnCompl().indexOf(compl.charAt(i)));
			} else {
				str += compl.charAt(i);
			}
		}
		return str;
	}

	public String simpleToCompl(String simple) {
		String str = "";
		for (int i = 0; i < simple.length(); i++) {
			if (this.turnSimple().indexOf(simple.charAt(i)) != -1) {
				str += (this.turnCompl().charAt(this.turnSimple().indexOf(
						simple.charAt(i))));
			} else {
				str += simple.charAt(i);
			}
		}
		return str;
	}

	public String turnSimple() {
		return TABLES[1];
	}

	public String turnCompl() {
		String subject = TABLES[0];

		return subject;
	}

	public static void main(String[] args) {

		System.out.println(new GbBig5Switch()
				.complToSimple(""));

		System.out.println(new GbBig5Switch()
				.simpleToCompl(""));

	}

}
