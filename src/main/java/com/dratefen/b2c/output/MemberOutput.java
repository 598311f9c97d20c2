package com.dratefen.b2c.output;

/**
 * Member card details read from the host reply. Each field stays "" when its line is missing.
 */
public class MemberOutput {
	private String cardType = "";
	private String englishName = "";
	private String email = "";

	public String getCardType() {
		return cardType;
	}
	public void setCardType(String cardType) {
		this.cardType = cardType;
	}
	public String getEnglishName() {
		return englishName;
	}
	public void setEnglishName(String englishName) {
		this.englishName = englishName;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
}
