/*
 * A plain data holder for one challenge result: its total and the parts that went into it, namely
 * the answer counts, accuracy bonus, level and mode bonuses and base score. Each field has a
 * getter and a setter, and nothing here checks or computes values.
 */
package beltenex.flags.model;

/**
 * The user's best challenge round: its total score with the parts it was built from.
 */
public class UserChallengeScore {

	private int totalScore;
	private int correctAnswers;
	private int incorrectAnswers;
	private float accuracyBonus;
	/**
	 * Holds the level multiplier used for the round, such as 2.0, which the summary shows as "x
	 * 2.0".
	 */
	private float levelBonus;
	private float modeBonus;
	private int score;

	/**
	 * Leaves every field at zero or 0.0; values come only through the setters.
	 */
	public UserChallengeScore() {
	}

	/**
	 * Takes its arguments in the same order that ChallengeModeActivity passes them to
	 * updateNewScoreIfHigher: total, correct, wrong, accuracy bonus, level, mode, base score.
	 */
	public UserChallengeScore(int totalScore, int correctAnswers, int incorrectAnswers, float accuracyBonus,
			float levelBonus, float modeBonus, int score) {
		this.totalScore = totalScore;
		this.correctAnswers = correctAnswers;
		this.incorrectAnswers = incorrectAnswers;
		this.accuracyBonus = accuracyBonus;
		this.levelBonus = levelBonus;
		this.modeBonus = modeBonus;
		this.score = score;
	}

	public int getTotalScore() {
		return totalScore;
	}

	public void setTotalScore(int totalScore) {
		this.totalScore = totalScore;
	}

	public int getCorrectAnswers() {
		return correctAnswers;
	}

	public void setCorrectAnswers(int correctAnswers) {
		this.correctAnswers = correctAnswers;
	}

	public int getIncorrectAnswers() {
		return incorrectAnswers;
	}

	public void setIncorrectAnswers(int incorrectAnswers) {
		this.incorrectAnswers = incorrectAnswers;
	}

	public float getAccuracyBonus() {
		return accuracyBonus;
	}

	public void setAccuracyBonus(float accuracyBonus) {
		this.accuracyBonus = accuracyBonus;
	}

	public float getLevelBonus() {
		return levelBonus;
	}

	public void setLevelBonus(float levelBonus) {
		this.levelBonus = levelBonus;
	}

	public float getModeBonus() {
		return modeBonus;
	}

	public void setModeBonus(float modeBonus) {
		this.modeBonus = modeBonus;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

}
