/*
 * Runs a timed quiz round in which every question takes a randomly chosen mode from the given
 * list, and no mode repeats until all have been used. Questions come from a shuffled pool of
 * country positions: the first ANSWER_COUNT entries are the choices, and one of them is the asked
 * country. Callers use startNewGame, then loadNextQuestion before reading the question or answers.
 * They call isAnswerCorrect for each tap and updateGameTime per tick until hasGameFinished. Each
 * answered question keeps a UserAnswer record. Scores come from the correct and incorrect counts
 * plus an accuracy bonus, and onPause/onResume track session totals.
 */
package beltenex.flags.gamelogic;

import java.util.ArrayList;
import java.util.Random;

import beltenex.flags.R;
import beltenex.flags.application.WCApp;
import beltenex.flags.model.Country;
import beltenex.flags.model.Game;
import beltenex.flags.model.UserAnswer;
import beltenex.flags.utils.StringHelper;

public class ChallengeModeGameLogic {

    /**
     * These level codes are also read by ClassicModeGameLogic.getLevelName.
     */
    public static final int GAME_LEVEL_EASY = 101;
    public static final int GAME_LEVEL_MEDIUM = 102;

    public static final int GAME_LEVEL_HARD = 103;
    /**
     * Public count of choices; this class's own loops use the private ANSWER_COUNT, which has the
     * same value.
     */
    public static final int ANSWER_COUNT_PER_QUESTION = 6;

    /**
     * Measured in updateGameTime calls: the round ends once that many decrements bring
     * currentGameTime to 0.
     */
    public static final int GAME_DURATION = 45;
    /**
     * Example: 5 correct and 2 incorrect give 5*27 - 2*9 = 117 points.
     */
    private static final int POINTS_PER_CORRECT_QUESTION = 27;
    private static final int POINTS_PER_INCORRECT_QUESTION = 9;
    private static final int ANSWER_COUNT = 6;

    private final ArrayList<Country> countryList;
    private final ArrayList<Game.Mode> gameModes;
    /**
     * Positions in gameModes not yet used in the current cycle. The pool is refilled when empty,
     * so each mode comes up once per gameModes.size() picks.
     */
    private ArrayList<Integer> gameModeIndexes;
    private Random random;
    /**
     * The pool of country positions. After each shuffle, positions 0..ANSWER_COUNT-1 are the
     * current choices and currentQuestionIndex points at the asked one.
     */
    private ArrayList<Integer> countryListIndexes;
    private int currentQuestionNumber;
    /**
     * -1 means no question has been loaded yet, so loadNextQuestion removes nothing.
     */
    private int currentQuestionIndex = -1;
    private int correctAnswers;
    private int incorrectAnswers;
    private Country currentQuestion;

    private OnNewGameModeSelectedListener onNewGameModeSelectedListener;
    private Game.Mode currentGameMode;
    private int currentGameTime;

    /**
     * Record for the current question; it is reused for further taps until the question id
     * changes.
     */
    private UserAnswer userAnswer;
    private int totalCorrectAnswers;
    private int totalIncorrectAnswers;
    private int totalTimeInGame;
    private long timeInGame;
    private ArrayList<UserAnswer> userAnswersList;


    private boolean isGameRunning;

    public ChallengeModeGameLogic(ArrayList<Country> countryList, ArrayList<Game.Mode> gameModes) {
        this.countryList = countryList;
        this.gameModes = gameModes;

        gameModeIndexes = new ArrayList<>();
        random = new Random();

        countryListIndexes = new ArrayList<>();
        userAnswersList = new ArrayList<>();
    }

    /**
     * Example with 3 modes: the pool is [0,1,2], one position is drawn and removed, and after
     * three picks the empty pool is refilled. gameModes must not be empty, or Random.nextInt(0)
     * throws IllegalArgumentException.
     */
    private void selectRandomMode() {
        if (gameModeIndexes.size() == 0) {
            for (int i = 0; i < gameModes.size(); i++) {
                gameModeIndexes.add(i);
            }
        }

        int index = random.nextInt(gameModeIndexes.size());
        int value = gameModeIndexes.get(index);

        gameModeIndexes.remove(index);

        currentGameMode = gameModes.get(value);

        if (onNewGameModeSelectedListener != null) {
            onNewGameModeSelectedListener.onSelect(getCurrentModeDescription());
        }
    }

    /**
     * Adds the previous round's counts into the session totals before they are zeroed. The mode
     * chosen here is replaced when the first loadNextQuestion picks again.
     */
    public void startNewGame() {
        userAnswersList.clear();
        userAnswer = null;
        gameModeIndexes.clear();
        initializeIndexesList();

        totalCorrectAnswers += correctAnswers;
        totalIncorrectAnswers += incorrectAnswers;

        isGameRunning = true;
        currentQuestionNumber = 0;
        incorrectAnswers = 0;
        correctAnswers = 0;
        currentQuestionIndex = -1;

        selectRandomMode();

        currentGameTime = GAME_DURATION;
    }

    private void initializeIndexesList() {
        countryListIndexes.clear();
        for (int i = 0; i < countryList.size(); i++) {
            countryListIndexes.add(i);
        }
    }

    public Game.Mode getGameMode() {
        return currentGameMode;
    }

    public int getCurrentQuestionNumber() {
        return currentQuestionNumber;
    }

    public void loadNextQuestion() {
        selectRandomMode();

        currentQuestionNumber++;

        // Drops the country just asked so it cannot be asked again until the pool is refilled. The
        // position is still valid because nothing reorders the list between shuffles.
        if (currentQuestionIndex >= 0 && countryListIndexes.size() > 0) {
            countryListIndexes.remove(currentQuestionIndex);
        }

        // Refilling restores every country, including those already asked. This keeps at least
        // ANSWER_COUNT entries for getCurrentAnswers, provided countryList itself has at least 6
        // countries.
        if (countryListIndexes.size() < ANSWER_COUNT) {
            initializeIndexesList();
        }

        StringHelper.shuffleIntegerArrayList(countryListIndexes);

        // The asked country is drawn from the first ANSWER_COUNT shuffled positions, so it is
        // always one of the choices.
        currentQuestionIndex = random.nextInt(ANSWER_COUNT);
        currentQuestion = countryList.get(countryListIndexes.get(currentQuestionIndex));
    }

    public Country getCurrentQuestion() {
        return currentQuestion;
    }

    /**
     * Builds a new list on each call from the first ANSWER_COUNT pool entries, matching what
     * loadNextQuestion used.
     */
    public ArrayList<Country> getCurrentAnswers() {
        ArrayList<Country> currentAnswers = new ArrayList<>();

        for (int i = 0; i < ANSWER_COUNT; i++) {
            int countryIndex = countryListIndexes.get(i);
            currentAnswers.add(countryList.get(countryIndex));
        }

        return currentAnswers;
    }

    /**
     * Every call counts, so several taps on one question each add to correctAnswers or
     * incorrectAnswers, and each tap is also logged in the record.
     */
    public boolean isAnswerCorrect(int countryId) {
        recordUserAnswer(countryId);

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

    private void recordUserAnswer(int countryId) {
        // Starts a new record when the current question's id differs from the last record's;
        // otherwise the selection is appended to the existing record.
        if (userAnswer == null || (userAnswer != null && userAnswer.getQuestion().getId() != currentQuestion.getId())) {
            userAnswer = new UserAnswer();
            userAnswer.setAnswers(getCurrentAnswers());
            userAnswer.setQuestion(currentQuestion);
            userAnswer.setMode(currentGameMode);

            userAnswersList.add(userAnswer);
        }

        userAnswer.addUserSelection(countryId);
    }

    public boolean hasGameFinished() {
        return currentGameTime <= 0;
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

    public void setIsGameRunning(boolean isGameRunning) {
        this.isGameRunning = isGameRunning;
    }

    /**
     * The bonus multiplies only positive scores; a zero or negative score is returned as it is.
     * Example with accuracyBonusPercentage 1: 1 correct and 0 incorrect give accuracy 100, bonus
     * 100*1/200 = 0.5, and 27 * 0.5 = 13.5.
     */
    public float getTotalScore(float accuracyBonusPercentage) {

        float multiplier = getAccuracyBonus() * accuracyBonusPercentage;

        int correctAnswersScore = getScore();
        return correctAnswersScore > 0 ? correctAnswersScore * multiplier : correctAnswersScore;
    }

    public void finishGame() {
        currentGameTime = 0;
    }

    /**
     * Postfix decrement returns the value before subtracting. From 45, the first call returns 45
     * and leaves 44; after 45 calls hasGameFinished turns true.
     */
    public int updateGameTime() {
        return currentGameTime--;
    }

    public int getScore() {
        return correctAnswers * POINTS_PER_CORRECT_QUESTION - incorrectAnswers * POINTS_PER_INCORRECT_QUESTION;
    }

    //floating point %
    public float getAccuracy() {
        // Returns 0 when nothing has been answered, avoiding division by zero. The cast makes this
        // float division, so 5 of 7 gives about 71.43.
        int totalSelections = correctAnswers + incorrectAnswers;
        return totalSelections != 0 ? (float) (correctAnswers * 100) / (totalSelections) : 0;
    }

    public float getAccuracyBonus() {
        // Example: accuracy 71.43 with 5 correct gives 71.43*5/200 ≈ 1.79 as the multiplier before
        // accuracyBonusPercentage.
        return getAccuracy() * correctAnswers / 200;
    }

    /**
     * Builds "source & target" labels from string resources; any mode not listed yields "".
     */
    private String getCurrentModeDescription() {
        String capitalText = WCApp.getInstance().getString(R.string.game_capital);
        String countryText = WCApp.getInstance().getString(R.string.game_country);
        String flagText = WCApp.getInstance().getString(R.string.game_flag);

        return currentGameMode == Game.Mode.CapitalToCountry ? capitalText + " & " + countryText :
                currentGameMode == Game.Mode.CapitalToFlag ? capitalText + " & " + flagText :
                        currentGameMode == Game.Mode.CountryToCapital ? countryText + " & " + capitalText :
                                currentGameMode == Game.Mode.CountryToFlag ? countryText + " & " + flagText :
                                        currentGameMode == Game.Mode.FlagToCapital ? flagText + " & " + capitalText :
                                                currentGameMode == Game.Mode.FlagToCountry ? flagText + " & " + countryText :
                                                        "";
    }

    public void setOnNewGameModeSelectedListener(OnNewGameModeSelectedListener onNewGameModeSelectedListener) {
        this.onNewGameModeSelectedListener = onNewGameModeSelectedListener;
    }

    public int getTotalCorrectAnswers() {
        return totalCorrectAnswers;
    }

    public int getTotalIncorrectAnswers() {
        return totalIncorrectAnswers;
    }

    public int getTotalTimeInGame() {
        return totalTimeInGame;
    }

    /**
     * Returns the live list itself, which the next startNewGame clears.
     */
    public ArrayList<UserAnswer> getUserAnswers() {
        return userAnswersList;
    }

    /**
     * onResume starts the totals at minus the counts so far and records the start time. Totals
     * therefore cover the span since the last resume, and the time is in whole seconds.
     */
    public void onPause() {
        totalCorrectAnswers += correctAnswers;
        totalIncorrectAnswers += incorrectAnswers;
        totalTimeInGame = (int) ((System.currentTimeMillis() - timeInGame) / 1000);
    }

    public void onResume() {
        // Example: resuming with 2 correct sets the total to -2. Reaching 5 and starting a new
        // game adds 5 to make 3, and 4 more before onPause makes 7, which is the correct answers
        // since the resume.
        totalCorrectAnswers = -correctAnswers;
        totalIncorrectAnswers = -incorrectAnswers;
        totalTimeInGame = 0;
        timeInGame = System.currentTimeMillis();
    }

    public interface OnNewGameModeSelectedListener {
        void onSelect(String description);
    }
}
