package com.dratefen.b2c.tool;

import com.ibm.icu.text.Transliterator;

/*
 * Converts strings between the traditional and simplified character forms by
 * mapping each character through the two parallel character tables.
 */
public class GbBig5Switch {
	// Traditional and simplified forms at the same index, for every BMP ideograph that changes.
	private static final String[] TABLES = buildTables();

	private static String[] buildTables() {
		Transliterator t2s = Transliterator.getInstance("Traditional-Simplified");
		StringBuilder compl = new StringBuilder(), simple = new StringBuilder();
		for (char c = 0; c < 0xFFFF; c++) {
			String s = Character.isIdeographic(c) ? t2s.transliterate(String.valueOf(c)) : "";
			if (s.length() == 1 && s.charAt(0) != c) {
				compl.append(c);
				simple.append(s);
			}
		}
		return new String[] { compl.toString(), simple.toString() };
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
