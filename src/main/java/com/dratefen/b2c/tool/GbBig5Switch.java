package com.dratefen.b2c.tool;

/*
 * Converts strings between the traditional and simplified character forms by
 * mapping each character through the two parallel character tables.
 */
public class GbBig5Switch {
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
		return "";
	}

}
