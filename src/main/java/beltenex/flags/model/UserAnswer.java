/*
 * Serializable record of one answered question: the question country, the candidate answers, the
 * game mode and the picked ids in order. getAnswer indexes the candidate list, so setAnswers must
 * be called first.
 */
package beltenex.flags.model;

import java.io.Serializable;
import java.util.ArrayList;

import beltenex.flags.model.Game.Mode;

public class UserAnswer implements Serializable {

	private static final long serialVersionUID = 4437020283269930820L;

	private ArrayList<Country> currentAnswers;
	private Country currentQuestion;
	private Mode currentGameMode;
	/**
	 * Starts empty so selections can be added before any setter runs; duplicates are kept.
	 */
	private ArrayList<Integer> userSelections = new ArrayList<Integer>();

	public void setAnswers(ArrayList<Country> currentAnswers) {
		this.currentAnswers = currentAnswers;
	}

	public void setQuestion(Country currentQuestion) {
		this.currentQuestion = currentQuestion;
	}

	public void setMode(Mode currentGameMode) {
		this.currentGameMode = currentGameMode;
	}

	public void addUserSelection(int countryId) {
		this.userSelections.add(countryId);
	}

	public Country getQuestion() {
		return currentQuestion;
	}

	public Mode getGameMode() {
		return currentGameMode;
	}

	public Country getAnswer(int i) {
		return currentAnswers.get(i);
	}

}
