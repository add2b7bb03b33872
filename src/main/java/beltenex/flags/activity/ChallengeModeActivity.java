/*
 * Plays one timed challenge round. onCreate builds a ChallengeModeGameLogic from the chosen
 * level's countries and the modes saved in preferences, then gives that logic to the question
 * holder, which asks the questions and takes the answers. A Runnable on a main-thread Handler
 * posts itself again every 1000 ms to show the remaining time and play a tick. Once the logic
 * reports the game finished, the Runnable opens the summary instead. The summary scores the round
 * with the product of the two multipliers from the intent and offers to record the total through
 * UserAccountManager. onStart and onStop create and release the SoundManager, and onResume and
 * onPause start and stop the clock.
 */
package beltenex.flags.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import beltenex.flags.R;
import beltenex.flags.application.WCApp;
import beltenex.flags.gamelogic.ChallengeModeGameLogic;
import beltenex.flags.model.Game;
import beltenex.flags.model.UserAnswer;
import beltenex.flags.utils.AnalyticsManager;
import beltenex.flags.utils.PersistanceManager;
import beltenex.flags.utils.SoundManager;
import beltenex.flags.utils.SoundUtils;
import beltenex.flags.utils.UserAccountManager;
import beltenex.flags.view.ChallengeQuestionAnswerHolder;
import beltenex.flags.view.ReviewAnswerHolder;
import beltenex.flags.view.SummaryScreen;

/**
 * Runs one timed challenge round in the modes ticked on NewChallengeGameActivity. A tick each
 * second counts the time down; when it runs out the summary shows the score, and a new high score
 * is saved and sent to the global scores.
 */
public class ChallengeModeActivity extends ParentActivity
{
	/**
	 * The one logic object for this screen; initViews passes the same instance to the question
	 * holder, so the holder's answers and this activity's clock and summary all read and change
	 * shared state.
	 */
	private ChallengeModeGameLogic gameLogic;

	// controllers
	private PersistanceManager persistanceManager;
	private UserAccountManager userAccountManager;
	private SoundManager soundManager;

	/**
	 * Read once in onCreate from the intent extras and multiplied in showSummaryScreen; for
	 * example, level 1.5 and mode 2.0 scale the round by 3.0.
	 */
	private float levelMultiplier;
	private float modeMultiplier;

	// views
	private TextView timeView;
	private TextView gameModeView;
	private ChallengeQuestionAnswerHolder questionAnswerHolder;
	private SummaryScreen summaryScreen;
	private View reviewScrollView;
	private LinearLayout reviewHolder;
	private ViewGroup adContainer;

	/**
	 * Created while the activity is built on the main thread, so the Handler uses the main looper
	 * and timeRunnable may update views directly.
	 */
	private Handler timeHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_challenge_mode);

		// Both managers must be set before getSelectedGameModes, which reads persistanceManager,
		// and before any score is recorded.
		persistanceManager = WCApp.getPersistanceManager();
		userAccountManager = WCApp.getUserAccountManager();
		// A high score whose upload failed before is sent again.
		userAccountManager.updateGlobalScoreIfNeeded();

		Bundle extras = this.getIntent().getExtras();
		int level = extras.getInt(GAME_LEVEL);
		levelMultiplier = extras.getFloat("game_level_score_multiplier");
		modeMultiplier = extras.getFloat("game_mode_score_multiplier");

		// gameLogic must exist before initViews, which registers the mode listener on it and hands
		// it to the question holder.
		gameLogic = new ChallengeModeGameLogic(WCApp.getAppDatabase().getCountries(level), getSelectedGameModes());

		initViews();

		adContainer = (ViewGroup) findViewById(R.id.ad_container);
		initAdManager(true);

		// The clock starts in onResume.
		questionAnswerHolder.initiateNewGame();
	}

	private void initViews()
	{
		timeView = (TextView) findViewById(R.id.challenge_mode_time);
		gameModeView = (TextView) findViewById(R.id.challenge_mode_game_mode);
		// Called by the logic each time it picks a new mode, so the label always names the mode of
		// the current question.
		gameLogic.setOnNewGameModeSelectedListener(new ChallengeModeGameLogic.OnNewGameModeSelectedListener()
		{
			@Override
			public void onSelect(String description)
			{
				gameModeView.setText(description);
			}
		});

		questionAnswerHolder = (ChallengeQuestionAnswerHolder) findViewById(R.id.challenge_mode_question_answer_holder);
		questionAnswerHolder.setGameLogic(gameLogic);

		summaryScreen = (SummaryScreen) findViewById(R.id.challenge_mode_summary_screen);
		summaryScreen.setScreenLayout(SummaryScreen.CHALLENGE_SUMMARY);

		reviewScrollView = findViewById(R.id.challenge_mode_review_scroll);
		reviewHolder = (LinearLayout) findViewById(R.id.challenge_mode_review_holder);
	}

	/**
	 * The modes ticked and saved on NewChallengeGameActivity.
	 */
	private ArrayList<Game.Mode> getSelectedGameModes()
	{
		// Each ticked key adds its mode, always in this fixed order; if nothing is ticked, the
		// list stays empty.
		HashMap<String, Boolean> selection = persistanceManager.getUserChallangeSelection();
		ArrayList<Game.Mode> gameModes = new ArrayList<>();
		if (selection.get(PersistanceManager.KEY_CHALLENGE_FLAG_TO_COUNTRY)) gameModes.add(Game.Mode.FlagToCountry);
		if (selection.get(PersistanceManager.KEY_CHALLENGE_FLAG_TO_CAPITAL)) gameModes.add(Game.Mode.FlagToCapital);
		if (selection.get(PersistanceManager.KEY_CHALLENGE_COUNTRY_TO_FLAG)) gameModes.add(Game.Mode.CountryToFlag);
		if (selection.get(PersistanceManager.KEY_CHALLENGE_COUNTRY_TO_CAPITAL)) gameModes.add(Game.Mode.CountryToCapital);
		if (selection.get(PersistanceManager.KEY_CHALLENGE_CAPITAL_TO_FLAG)) gameModes.add(Game.Mode.CapitalToFlag);
		if (selection.get(PersistanceManager.KEY_CHALLENGE_CAPITAL_TO_COUNTRY)) gameModes.add(Game.Mode.CapitalToCountry);
		return gameModes;
	}

	/**
	 * Each run either ends the round or shows the new time and posts itself again one second
	 * later. Once the game has finished it does not post again, so the chain stops by itself;
	 * onPause removes a run that is still waiting.
	 */
	private Runnable timeRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			if (gameLogic.hasGameFinished())
			{
				showSummaryScreen();
			}
			else
			{
				// updateGameTime both advances the clock and returns the value to show, for
				// example 45 at the start and 35 after ten ticks.
				timeView.setText(String.valueOf(gameLogic.updateGameTime()));
				soundManager.playTickSound();
				timeHandler.postDelayed(timeRunnable, 1000);
			}
		}
	};

	public void OnSummaryScreenBtnClicked(View v)
	{
		SoundUtils.playGenericSound(this);

		// Dispatches on the id of the tapped button; any other id only plays the sound.
		if (v.getId() == R.id.summary_screen_retry_btn)
		{
			AnalyticsManager.logRetryGame("CHALLENGE_GAME");
			loadNewGame();
		}
		else if (v.getId() == R.id.summary_screen_new_game_btn)
		{
			// CLEAR_TOP finishes the activities above an existing setup screen, so this round does
			// not stay on the back stack under it.
			Intent intent = new Intent(this, NewChallengeGameActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		else if (v.getId() == R.id.summary_screen_review_btn)
		{
			AnalyticsManager.logReviewGame("CHALLENGE_GAME");
			showReview();
		}
	}

	private void loadNewGame()
	{
		// Hides the summary, review and ad views left by the last round, so only the question
		// holder shows.
		adContainer.setVisibility(View.GONE);
		summaryScreen.setVisibility(View.GONE);
		reviewScrollView.setVisibility(View.GONE);

		questionAnswerHolder.setVisibility(View.VISIBLE);
		questionAnswerHolder.initiateNewGame();
		// Posted with no delay, so the new round shows its full time at once and counts down from
		// there.
		timeHandler.post(timeRunnable);
	}

	private void showSummaryScreen()
	{
		// Answers no longer count once the time is up.
		gameLogic.setIsGameRunning(false);
		// The holder is hidden, so no more answers can be tapped while the summary is up.
		questionAnswerHolder.setVisibility(View.GONE);

		int correct = gameLogic.getCorrectAnswersCount();
		int wrong = gameLogic.getIncorrectAnswersCount();
		// The cast truncates; for example, a base score of 99 with accuracy bonus 1.6 and
		// multiplier 4 gives 633.6, which is shown as 633.
		int total = (int) gameLogic.getTotalScore(levelMultiplier * modeMultiplier);
		String title;

		// A total above the stored high score is saved and sent to the global scores.
		if (userAccountManager.updateNewScoreIfHigher(total, correct, wrong, gameLogic.getAccuracyBonus(),
				levelMultiplier, modeMultiplier, gameLogic.getScore()))
		{
			title = getString(R.string.classic_new_record);
		}
		else
		{
			title = getString(R.string.game_over);
		}

		// The high score is read after updateNewScoreIfHigher, so a new record shows the same
		// number as both total and high score.
		summaryScreen.updateSummaryChallengeMode(title, correct, wrong, gameLogic.getScore(),
				gameLogic.getAccuracyBonus(), levelMultiplier, modeMultiplier, total,
				userAccountManager.getChallengeHighScore());
		summaryScreen.setVisibility(View.VISIBLE);
		adContainer.setVisibility(View.VISIBLE);
		summaryScreen.showScore();
	}

	/**
	 * One ReviewAnswerHolder per answered question, in the order they were asked.
	 */
	private void showReview()
	{
		// Cleared first, so opening the review a second time does not add the same answers again.
		reviewHolder.removeAllViews();
		for (UserAnswer userAnswer : gameLogic.getUserAnswers())
		{
			ReviewAnswerHolder reviewAnswerHolder = new ReviewAnswerHolder(this);
			reviewAnswerHolder.setOrientation(LinearLayout.VERTICAL);
			reviewAnswerHolder.setUserAnswer(userAnswer);
			reviewHolder.addView(reviewAnswerHolder);
		}
		summaryScreen.setVisibility(View.GONE);
		reviewScrollView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// The clock stops while the round is not shown.
		timeHandler.removeCallbacks(timeRunnable);
		// The logic is paused before its totals are read, so the stats saved next include the time
		// up to this point.
		gameLogic.onPause();
		persistanceManager.updateUserChallengeModeStats(gameLogic.getTotalTimeInGame(),
				gameLogic.getTotalCorrectAnswers(), gameLogic.getTotalIncorrectAnswers());
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		gameLogic.onResume();
		// A round already over stays on its summary when the screen returns, and no new tick
		// starts.
		if (!gameLogic.hasGameFinished())
		{
			timeHandler.post(timeRunnable);
		}
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		// Released here and rebuilt in onStart, so a stopped screen holds no sound resources.
		soundManager.release();
		saveGamesPlayedCount();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// A new SoundManager each start, as onStop releases the last one.
		soundManager = new SoundManager(this);
		// The holder must get the new instance, because the one it had was released in onStop.
		questionAnswerHolder.setSoundManager(soundManager);
		loadGamesPlayedCount();
	}
}
