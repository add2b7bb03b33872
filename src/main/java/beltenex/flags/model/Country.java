/*
 * Immutable, serializable quiz record for one country, with every field set once by the
 * constructor. getUrl builds a Wikipedia link from the name and the app-wide locale.
 */
package beltenex.flags.model;

import java.io.Serializable;

import beltenex.flags.application.WCApp;

public class Country implements Serializable {

	private static final long serialVersionUID = 869442681406785009L;

	private final int id;
	private final String name;
	private final String capital;
	private final String language;
	private final String flagUrl;
	private final String level;

	public Country(int id, String name, String capital, String language, String flagUrl, String level) {
		this.id = id;
		this.name = name;
		this.capital = capital;
		this.language = language;
		this.flagUrl = flagUrl;
		this.level = level;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getCapital() {
		return capital;
	}

	public String getLanguage() {
		return language;
	}

	public String getFlagUrl() {
		return flagUrl;
	}

	public String getUrl() {
		return "http://" + WCApp.userLocale + ".wikipedia.org/wiki/" + name;
	}

	public String getLevel() {
		return level;
	}

}
