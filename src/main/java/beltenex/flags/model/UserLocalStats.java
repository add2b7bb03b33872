/*
 * Immutable summary of classic and challenge play, holding times and correct and incorrect counts.
 * Per-mode accuracy percentages are computed once in the constructor, and the totals are summed on
 * demand.
 */
package beltenex.flags.model;

public class UserLocalStats {

	private final int challengeTime;
	private final int classicTime;
	private final int classicCorrect;
	private final int classicIncorrect;
	private final int challengeCorrect;
	private final int challengeIncorrect;

	private final int classicAccuracy;
	private final int challengeAccuracy;

	public UserLocalStats(int challengeTime, int classicTime, int classicCorrect, int classicIncorrect, int challengeCorrect, int challengeIncorrect) {
		this.challengeTime = challengeTime;
		this.classicTime = classicTime;
		this.classicCorrect = classicCorrect;
		this.classicIncorrect = classicIncorrect;
		this.challengeCorrect = challengeCorrect;
		this.challengeIncorrect = challengeIncorrect;

		// The percentage is rounded down, and a mode with no answers gets 0 instead of dividing by
		// zero, e.g. 7 correct and 3 incorrect give 700 / 10 = 70.
		int classicTotal = classicCorrect + classicIncorrect;
		if (classicTotal == 0)
			classicAccuracy = 0;
		else
			classicAccuracy = (classicCorrect * 100) / classicTotal;

		int challengeTotal = challengeCorrect + challengeIncorrect;
		if (challengeTotal == 0)
			challengeAccuracy = 0;
		else
			challengeAccuracy = (challengeCorrect * 100) / challengeTotal;
	}

	public int getClassicAccuracy() {
		return classicAccuracy;
	}

	public int getChallengeAccuracy() {
		return challengeAccuracy;
	}

	public int getChallengeTime() {
		return challengeTime;
	}

	public int getClassicTime() {
		return classicTime;
	}

	public int getClassicCorrect() {
		return classicCorrect;
	}

	public int getClassicIncorrect() {
		return classicIncorrect;
	}

	public int getChallengeCorrect() {
		return challengeCorrect;
	}

	public int getChallengeIncorrect() {
		return challengeIncorrect;
	}

	/**
	 * A zero accuracy counts as an unplayed mode, so the other value is returned alone; otherwise
	 * the two are averaged and truncated, e.g. 70 and 85 give 77.
	 */
	public int getTotalAccuracy() {
		if (classicAccuracy == 0 || challengeAccuracy == 0)
			return classicAccuracy + challengeAccuracy;
		else
			return (classicAccuracy + challengeAccuracy) / 2;
	}

	public int getTotalCorrect() {
		return classicCorrect + challengeCorrect;
	}

	public int getTotalIncorrect() {
		return classicIncorrect + challengeIncorrect;
	}

	public int getTotalTime() {
		return classicTime + challengeTime;
	}

}
