/*
 * Holds one phrase string, set by the constructor and read or replaced through the getter and
 * setter.
 */
package com.cg.android.pregnancytracker.utils;

class RandomPhraseEntity {
	
	public String getStringPhrase() {
		return stringPhrase;
	}

	public void setStringPhrase(String stringPhrase) {
		this.stringPhrase = stringPhrase;
	}

	private String stringPhrase;
	
	public RandomPhraseEntity(String phrase)
	{
		stringPhrase=phrase;
	}

}
