/*
 * Mutable leaderboard entry holding a username, rank and score. Rank and score can be set from
 * decimal strings.
 */
package beltenex.flags.model;

public class UserGlobalPosition {

	private String username;
	private int position;
	private int score;

	public UserGlobalPosition(String username, int position, int score) {
		this.username = username;
		this.position = position;
		this.score = score;
	}

	/**
	 * Integer.parseInt throws NumberFormatException on null, empty or non-numeric text, and the
	 * old value is kept.
	 */
	public void setPosition(String position) {
		this.position = Integer.parseInt(position);
	}

	public void setName(String name) {
		this.username = name;
	}

	public void setScore(String score) {
		this.score = Integer.parseInt(score);
	}

	public int getPosition() {
		return position;
	}

	public int getScore() {
		return score;
	}

	public String getName() {
		return username;
	}

}
