/*
 * Runs a fixed-mode quiz of MAX_QUESTIONS_PER_GAME questions. Each question takes ANSWER_COUNT
 * choices from a shuffled pool of country positions, and one of them is the asked country. Before
 * the next question, the asked country is saved as the previous question and removed from the
 * pool, so it never repeats within a game. Callers use startNewGame, then loadNextQuestion and
 * isAnswerCorrect per question until isFinalQuestion. onPause/onResume keep session totals as in
 * ChallengeModeGameLogic.
 */
package beltenex.flags.gamelogic;

import java.util.ArrayList;
import java.util.Random;

import beltenex.flags.R;
import beltenex.flags.application.WCApp;
import beltenex.flags.model.Country;
import beltenex.flags.model.Game;
import beltenex.flags.utils.StringHelper;

public class ClassicModeGameLogic {

    public static final int ANSWER_COUNT = 6;
    /**
     * isFinalQuestion becomes true once the 20th question has been loaded.
     */
    public static final int MAX_QUESTIONS_PER_GAME = 20;

    private final ArrayList<Country> countryList;
    private final Game.Mode gameMode;
    private final int gameLevel;

    private Random random;
    /**
     * Never refilled during a game. Loading the 20th question has 19 countries removed and needs 6
     * left, so countryList must hold at least 25 countries or get(i) throws
     * IndexOutOfBoundsException.
     */
    private ArrayList<Integer> countryListIndexes;
    private int currentQuestionNumber;
    private int correctAnswers;
    private int incorrectAnswers;
    private Country currentQuestion;

    private ArrayList<Country> currentAnswers;
    /**
     * The asked country's position in the shuffled pool; -1 before the first question of a game.
     */
    private int currentQuestionIndex;
    private Country previousQuestion;
    private boolean isGameRunning;

    private int totalCorrectAnswers;
    private int totalIncorrectAnswers;
    private int totalTimeInGame;
    private long timeInGame;


    public ClassicModeGameLogic(ArrayList<Country> countryList, Game.Mode gameMode, int gameLevel) {
        this.countryList = countryList;
        this.gameMode = gameMode;
        this.gameLevel = gameLevel;

        random = new Random();
        countryListIndexes = new ArrayList<>();
        currentAnswers = new ArrayList<>();

    }

    /**
     * Rebuilds the pool from all countries, and adds the last game's counts into the session
     * totals before zeroing them.
     */
    public void startNewGame() {
        countryListIndexes.clear();
        for (int i = 0; i < countryList.size(); i++){
            countryListIndexes.add(i);
        }

        totalCorrectAnswers += correctAnswers;
        totalIncorrectAnswers += incorrectAnswers;

        isGameRunning = true;
        currentQuestionNumber = 0;
        incorrectAnswers = 0;
        correctAnswers = 0;
        currentQuestionIndex = -1;

        previousQuestion = null;
    }

    public Game.Mode getGameMode() {
        return gameMode;
    }

    public void loadNextQuestion() {
        currentQuestionNumber++;

        // Reads the previous country before the removal, while the position still points at it.
        if (currentQuestionIndex >= 0) {
            previousQuestion = countryList.get(countryListIndexes.get(currentQuestionIndex));
            countryListIndexes.remove(currentQuestionIndex);
        }

        StringHelper.shuffleIntegerArrayList(countryListIndexes);

        // The same list instance is refilled on every question, so a list got from
        // getCurrentAnswers changes on the next load.
        currentAnswers.clear();
        for (int i = 0; i < ANSWER_COUNT; i++) {
            int countryIndex = countryListIndexes.get(i);
            currentAnswers.add(countryList.get(countryIndex));
        }

        // Picked from the ANSWER_COUNT choices just built, so the asked country is always among
        // them.
        currentQuestionIndex = random.nextInt(ANSWER_COUNT);
        currentQuestion = currentAnswers.get(currentQuestionIndex);
    }

    public Country getCurrentQuestion() {
        return currentQuestion;
    }

    public ArrayList<Country> getCurrentAnswers() {
        return currentAnswers;
    }

    public boolean isAnswerCorrect(int countryId) {
        boolean isCorrect;
        if (currentQuestion.getId() != countryId) {
            incorrectAnswers++;
            isCorrect = false;
        } else {
            correctAnswers++;
            isCorrect = true;
        }

        return isCorrect;
    }

    public boolean isFinalQuestion() {
        return currentQuestionNumber >= MAX_QUESTIONS_PER_GAME;
    }

    /**
     * Example: after the third load this gives "3/20".
     */
    public String getCurrentQuestionNumberAsString() {
        return currentQuestionNumber + "/" + MAX_QUESTIONS_PER_GAME;
    }

    public int getCorrectAnswersCount() {
        return correctAnswers;
    }

    public int getIncorrectAnswersCount() {
        return incorrectAnswers;
    }

    public boolean isGameRunning() {
        return isGameRunning;
    }

    public void setIsGameRunning(boolean isGameRunning){
        this.isGameRunning = isGameRunning;
    }

    /**
     * Maps the ChallengeModeGameLogic level codes to localized names, and any other value to "".
     */
    public String getLevelName() {
        return gameLevel == ChallengeModeGameLogic.GAME_LEVEL_EASY ?
                WCApp.getInstance().getString(R.string.level_easy) : gameLevel == ChallengeModeGameLogic.GAME_LEVEL_MEDIUM ?
                WCApp.getInstance().getString(R.string.level_medium) : gameLevel == ChallengeModeGameLogic.GAME_LEVEL_HARD ?
                WCApp.getInstance().getString(R.string.level_hard) : "";
    }

    /**
     * The division is on ints before conversion, so 2 correct and 1 incorrect give 66.0. At least
     * one answer is required, or the division by zero throws ArithmeticException.
     */
    public float getAccuracy() {
        return correctAnswers * 100 / (correctAnswers + incorrectAnswers);
    }

    public Country getPreviousQuestion() {
        return previousQuestion;
    }

    public int getTotalCorrectAnswers() {
        return totalCorrectAnswers;
    }

    public int getTotalIncorrectAnswers() {
        return totalIncorrectAnswers;
    }

    public int getTotalTimeInGame(){
        return totalTimeInGame;
    }

    /**
     * Totals hold the counts since the last onResume, which starts them below zero by the running
     * game's counts (already added by the last onPause) and records the start time. Time is in
     * whole seconds.
     */
    public void onPause(){
        totalCorrectAnswers += correctAnswers;
        totalIncorrectAnswers += incorrectAnswers;
        totalTimeInGame = (int) ((System.currentTimeMillis() - timeInGame) / 1000);
    }

    public void onResume(){
        // Example: resuming mid-game with 3 correct sets the total to -3, and pausing later with 8
        // correct leaves 5.
        totalCorrectAnswers = -correctAnswers;
        totalIncorrectAnswers = -incorrectAnswers;
        totalTimeInGame = 0;
        timeInGame = System.currentTimeMillis();
    }
}
