/*
 * Runs one classic-mode quiz. onCreate builds a ClassicModeGameLogic from the countries of the
 * chosen level and hands it to the QuestionAnswerHolder view. The holder drives the questions and
 * reports back through onAnswerSelectedListener: each new question refreshes the counter and the
 * panel with the previous country's details. When the final answer is confirmed, showSummaryScreen
 * records the score under a key built from mode and level, then chains a fade-out of the play
 * views into a fade-in of the summary. The summary buttons either replay inside this activity or
 * go back to the new-game screen.
 */
package beltenex.flags.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import beltenex.flags.R;
import beltenex.flags.application.WCApp;
import beltenex.flags.gamelogic.ClassicModeGameLogic;
import beltenex.flags.model.Country;
import beltenex.flags.model.Game;
import beltenex.flags.utils.AnalyticsManager;
import beltenex.flags.utils.ImageUtils;
import beltenex.flags.utils.PersistanceManager;
import beltenex.flags.utils.SoundManager;
import beltenex.flags.utils.SoundUtils;
import beltenex.flags.view.QuestionAnswerHolder;
import beltenex.flags.view.SummaryScreen;

public class ClassicModeActivity extends ParentActivity
{
	private ClassicModeGameLogic gameLogic;

	// controllers
	private PersistanceManager persistanceManager;
	private SoundManager soundManager;

	private SummaryScreen summaryScreen;
	private QuestionAnswerHolder questionAnswerHolder;
	/**
	 * Persistence key for the best score, fixed once in onCreate; for example FlagToCountry on the
	 * hard level gives KEY_FLAG_TO_COUNTRY followed by "_hard".
	 */
	private String currentScoreKey;

	// views
	private View progressHolder;
	private TextView levelNameView;
	private TextView questionCountView;

	private LinearLayout previousQuestionHolder;
	private TextView previousQuestionCountry;
	private ImageView previousQuestionImage;
	private TextView previousQuestionCapital;
	private TextView previousQuestionLanguages;
	private View previousQuestionDetailsHolder;

	// animation	
	private Animation fadeOutAnimation;

	/**
	 * Loaded from the fade_in_animation resource; its listener reveals the summary screen and the
	 * ad container.
	 */
	private Animation slideInAnimation;

	// admob view
	private ViewGroup adContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classic_mode);

		persistanceManager = WCApp.getPersistanceManager();

		// The launching intent must carry the GAME_MODE and GAME_LEVEL extras. A missing
		// level reads as 0, which getLevelKey maps to no level suffix.
		Game.Mode currentGameMode = (Game.Mode) this.getIntent().getExtras().get(GAME_MODE);
		int level = this.getIntent().getExtras().getInt(GAME_LEVEL);

		currentScoreKey = getLevelKey(level, currentGameMode);

		ArrayList<Country> countries = WCApp.getAppDatabase().getCountries(level);
		gameLogic = new ClassicModeGameLogic(countries, currentGameMode, level);

		// Must run after gameLogic exists, since initViews reads its level name and passes it to
		// the question holder.
		initViews();

		fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out_animation);
		slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in_animation);

		// The listeners chain the transition: the end of the fade-out on the play views starts
		// this second animation on the summary.
		fadeOutAnimation.setAnimationListener(fadeOutListener);
		slideInAnimation.setAnimationListener(fadeInListener);

		adContainer = (ViewGroup) findViewById(R.id.ad_container);
		initAdManager(true);
	}

	private void initViews()
	{
		progressHolder = findViewById(R.id.classic_mode_progress_holder);
		levelNameView = (TextView) findViewById(R.id.classic_mode_level_name);
		levelNameView.setText(getString(R.string.global_level) + " " + gameLogic.getLevelName());
		questionCountView = (TextView) findViewById(R.id.classic_mode_question_count);

		questionAnswerHolder = (QuestionAnswerHolder) findViewById(R.id.question_answer_holder);
		questionAnswerHolder.setOnAnswerSelectedListener(onAnswerSelectedListener);
		// The holder shares this gameLogic instance, and a retry reuses the same instance through
		// initiateNewGame instead of building a new one.
		questionAnswerHolder.setGameLogic(gameLogic);

		summaryScreen = (SummaryScreen) findViewById(R.id.classic_mode_summary_screen);
		summaryScreen.setScreenLayout(SummaryScreen.CLASSIC_SUMMARY);

		previousQuestionHolder = (LinearLayout) findViewById(R.id.classic_mode_previous_answer_holder);
		previousQuestionDetailsHolder = findViewById(R.id.classic_mode_previous_answer_details_holder);

		previousQuestionImage = (ImageView) findViewById(R.id.classic_mode_previous_answer_img);
		previousQuestionCountry = (TextView) findViewById(R.id.classic_mode_previous_answer_country);
		previousQuestionCapital = (TextView) findViewById(R.id.classic_mode_previous_answer_capital);
		previousQuestionLanguages = (TextView) findViewById(R.id.classic_mode_previous_answer_language);
	}

	/**
	 * Handles both summary buttons; a view with any other id only plays the click sound.
	 */
	public void OnSummaryScreenBtnClicked(View v)
	{
		SoundUtils.playGenericSound(this);

		if (v.getId() == R.id.summary_screen_retry_btn)
		{
			AnalyticsManager.logRetryGame("CLASSIC_GAME");
			// A retry stays in this activity with the same mode, level and score key.
			loadNewGame();
		}
		else if (v.getId() == R.id.summary_screen_new_game_btn)
		{
			Intent intent = new Intent(this, NewClassicGameActivity.class);
			// CLEAR_TOP finishes the activities above an existing NewClassicGameActivity in the
			// back stack, this one included, instead of stacking another copy.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}

	/**
	 * Reverses the summary transition. The previous-answer panel becomes INVISIBLE rather than
	 * VISIBLE, so the first non-null previous question fades it in as a whole again.
	 */
	private void loadNewGame()
	{
		adContainer.setVisibility(View.GONE);
		summaryScreen.setVisibility(View.GONE);

		progressHolder.setVisibility(View.VISIBLE);
		previousQuestionHolder.setVisibility(View.INVISIBLE);
		questionAnswerHolder.setVisibility(View.VISIBLE);
		questionAnswerHolder.initiateNewGame();
	}

	// A listener that will be notified when an user finished answering a question
	private QuestionAnswerHolder.OnAnserHolderUpdateListener onAnswerSelectedListener = new QuestionAnswerHolder.OnAnserHolderUpdateListener()
	{
		@Override
		public void OnNewQuestionLoaded()
		{
			questionCountView.setText(getString(R.string.classic_questions) + " " + gameLogic.getCurrentQuestionNumberAsString());
			updatePreviousQuestionHolder();
		}

		@Override
		public void OnFinalQuestionSelected()
		{
			// The holder calls this after the last answer is picked; the summary appears only when
			// gameLogic also reports the final question.
			if (gameLogic.isFinalQuestion())
			{
				showSummaryScreen();
			}
		}
	};

	Animation.AnimationListener fadeOutListener = new Animation.AnimationListener()
	{
		@Override
		public void onAnimationStart(Animation animation)
		{
		}

		@Override
		public void onAnimationRepeat(Animation animation)
		{
		}

		@Override
		public void onAnimationEnd(Animation animation)
		{
			// The fade-out does not change visibility, so the play views are hidden here once it
			// ends.
			progressHolder.setVisibility(View.GONE);
			previousQuestionHolder.setVisibility(View.GONE);
			questionAnswerHolder.setVisibility(View.GONE);

			summaryScreen.startAnimation(slideInAnimation);
		}
	};

	Animation.AnimationListener fadeInListener = new Animation.AnimationListener()
	{
		@Override
		public void onAnimationStart(Animation animation)
		{
			// The summary stays invisible but keeps its space while fading in; showScore runs only
			// after it becomes fully visible.
			summaryScreen.setVisibility(View.INVISIBLE);
			adContainer.setVisibility(View.VISIBLE);
		}

		@Override
		public void onAnimationRepeat(Animation animation)
		{
		}

		@Override
		public void onAnimationEnd(Animation animation)
		{
			summaryScreen.setVisibility(View.VISIBLE);
			summaryScreen.showScore();
		}
	};

	private void showSummaryScreen()
	{
		// The summary text is filled later in this same call, so it is already set before the
		// fade-in listener calls showScore.
		progressHolder.startAnimation(fadeOutAnimation);
		previousQuestionHolder.startAnimation(fadeOutAnimation);
		questionAnswerHolder.startAnimation(fadeOutAnimation);

		int correct = gameLogic.getCorrectAnswersCount();
		int wrong = gameLogic.getIncorrectAnswersCount();
		// The accuracy is floored, so 99.6 becomes 99, and only an accuracy of 100 or more yields
		// a score of 100.
		int score = (int) Math.floor(gameLogic.getAccuracy());
		String level = gameLogic.getLevelName();
		String title = "";

		// A true result gives the level-complete title and toast for a score of 100, or the
		// new-record title plus a possible rating prompt for any other score. A false result gives
		// the plain game-over title.
		if (persistanceManager.addValueIfHigher(currentScoreKey, score))
		{
			if (score == 100)
			{
				title = getString(R.string.classic_level_complete);
				Toast.makeText(this, R.string.classic_level_complete, Toast.LENGTH_LONG).show();
			}
			else
			{
				checkToDisplayRatingDialog();
				title = getString(R.string.classic_new_record);
			}
		}
		else
		{
			title = getString(R.string.game_over);
		}

		summaryScreen.updateSummaryForClassicMode(title, correct, wrong, score, level);
	}

	private void updatePreviousQuestionHolder()
	{
		Country prev_question = gameLogic.getPreviousQuestion();

		// A null previous question, as before any answer, leaves the panel unchanged.
		if (prev_question != null)
		{
			previousQuestionImage.setImageBitmap(ImageUtils.getFlagImage(getAssets(), prev_question.getFlagUrl()));
			previousQuestionCountry.setText(String.valueOf(prev_question.getName()));
			previousQuestionCapital.setText(String.valueOf(prev_question.getCapital()));
			previousQuestionLanguages.setText(String.valueOf(prev_question.getLanguage()));

			// The first time, the whole panel fades in; later updates fade in only the details
			// area to signal the change.
			if (previousQuestionHolder.getVisibility() != View.VISIBLE)
			{
				previousQuestionHolder.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in_animation));
				previousQuestionHolder.setVisibility(View.VISIBLE);
			}
			else
			{
				previousQuestionDetailsHolder.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in_animation));
			}
		}
	}

	/**
	 * Concatenates a mode prefix and a level suffix. A level that is not easy, medium or hard adds
	 * no suffix, and an unmatched mode gives an empty prefix. For example, CountryToCapital on
	 * easy gives KEY_COUNTRY_TO_CAPITAL followed by "_easy".
	 */
	private String getLevelKey(int level, Game.Mode gameMode)
	{
		String level_key = "";
		if (level == Game.GAME_LEVEL_EASY)
		{
			level_key = "_easy";
		}
		else if (level == Game.GAME_LEVEL_MEDIUM)
		{
			level_key = "_medium";
		}
		else if (level == Game.GAME_LEVEL_HARD)
		{
			level_key = "_hard";
		}

		String mode_key = "";
		if (gameMode == Game.Mode.CapitalToCountry)
		{
			mode_key = PersistanceManager.KEY_CAPITAL_TO_COUNTRY;
		}
		else if (gameMode == Game.Mode.CapitalToFlag)
		{
			mode_key = PersistanceManager.KEY_CAPITAL_TO_FLAG;
		}
		else if (gameMode == Game.Mode.CountryToCapital)
		{
			mode_key = PersistanceManager.KEY_COUNTRY_TO_CAPITAL;
		}
		else if (gameMode == Game.Mode.CountryToFlag)
		{
			mode_key = PersistanceManager.KEY_COUNTRY_TO_FLAG;
		}
		else if (gameMode == Game.Mode.FlagToCapital)
		{
			mode_key = PersistanceManager.KEY_FLAG_TO_CAPITAL;
		}
		else if (gameMode == Game.Mode.FlagToCountry)
		{
			mode_key = PersistanceManager.KEY_FLAG_TO_COUNTRY;
		}

		return mode_key + level_key;
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// The game logic is paused first, then its running totals are passed to the stored user
		// stats.
		gameLogic.onPause();
		persistanceManager.updateUserClassicModeStats(gameLogic.getTotalTimeInGame(),
				gameLogic.getTotalCorrectAnswers(), gameLogic.getTotalIncorrectAnswers());
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		gameLogic.onResume();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		soundManager.release();
		// The games-played count is saved here and loaded again in onStart; both methods come from
		// ParentActivity.
		saveGamesPlayedCount();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// A new SoundManager each start, as onStop releases the last one.
		soundManager = new SoundManager(this);
		questionAnswerHolder.setSoundManager(soundManager);
		loadGamesPlayedCount();
	}
}
