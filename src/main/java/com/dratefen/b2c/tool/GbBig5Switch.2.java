package com.dratefen.b2c.tool;

public class GbBig5Switch {

	public String turnCompl() {
		String subject = "";

		return subject;
	}

	public static void main(String[] args) {

		System.out.println(new GbBig5Switch()
				.complToSimple(""));

		System.out.println(new GbBig5Switch()
				.simpleToCompl(""));

	}

}
