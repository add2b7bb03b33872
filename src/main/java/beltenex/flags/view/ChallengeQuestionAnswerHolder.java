/*
 * Shows one challenge-mode question with its answer choices, rebuilding its child layout for every
 * question from the game mode the game logic reports. setGameLogic and setSoundManager must be
 * called before initiateNewGame or any tap, because rendering and the click listener use both.
 * initiateNewGame starts the game and renders the first question. A correct tap renders the next
 * question at once, while a wrong tap turns that choice red and disables it. Each answer view is
 * tagged with its country's id, and the click listener hands that id back to the game logic to be
 * checked.
 */
package beltenex.flags.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

import beltenex.flags.R;
import beltenex.flags.gamelogic.ChallengeModeGameLogic;
import beltenex.flags.model.Country;
import beltenex.flags.model.Game;
import beltenex.flags.utils.ImageUtils;
import beltenex.flags.utils.MyLog;
import beltenex.flags.utils.SoundManager;

public class ChallengeQuestionAnswerHolder extends LinearLayout {

	private final Context context;
	private LayoutInflater inflater;
	private ChallengeModeGameLogic gameLogic;
	private View gameQuestion;
	private ArrayList<View> answerViews;
	private SoundManager soundManager;

	Handler questionRenderHandler = new Handler();

	/**
	 * Taps do nothing unless the game logic reports a running game. The Integer tag is the country
	 * id set in renderNextQuestion. Buttons are TextView subclasses, so text answers take the
	 * TextView branch, while flag answers are ImageButtons.
	 */
	private View.OnClickListener onAnswerClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(gameLogic.isGameRunning()) {
				int answerId = (Integer) v.getTag();
				boolean isCorrect = gameLogic.isAnswerCorrect(answerId);
				if(isCorrect) {
					soundManager.playCorrectSound();
					if (v instanceof ImageButton) {
						v.setBackgroundResource(R.drawable.g_flag_bg_g);
					} else if (v instanceof TextView) {
						v.setBackgroundResource(R.drawable.mm_btn_s);
					}
					// A correct answer moves on with no delay, and setLayout then replaces every
					// answer view with a freshly inflated one.
					renderNextQuestion();
				} else {
					soundManager.playIncorrectSound();
					if (v instanceof ImageButton) {
						v.setBackgroundResource(R.drawable.g_flag_bg_r);
					} else if (v instanceof TextView) {
						v.setBackgroundResource(R.drawable.mm_btn_red2);
					}
					// Disabling the view stops the same wrong choice from being checked again for
					// this question.
					v.setEnabled(false);
				}
			}
		}
	};

	public ChallengeQuestionAnswerHolder(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public void setGameLogic(ChallengeModeGameLogic gameLogic) {
		this.gameLogic = gameLogic;
	}

	/**
	 * Picks one of three layouts: flag answers (CountryToFlag, CapitalToFlag), text to text
	 * (CountryToCapital, CapitalToCountry) or flag question (FlagToCapital, FlagToCountry). Any
	 * other mode leaves layoutId at 0. The old children are removed first, so the new layout
	 * replaces the previous question instead of stacking under it.
	 */
	private void setLayout(Game.Mode gameMode) {
		int layoutId = 0;
		if(gameMode == Game.Mode.CountryToFlag || gameMode == Game.Mode.CapitalToFlag) {
			layoutId = R.layout.answer_holder_name_to_flag;
		} else if(gameMode == Game.Mode.CountryToCapital || gameMode == Game.Mode.CapitalToCountry) {
			layoutId = R.layout.answer_holder_name_to_name;
		} else if(gameMode == Game.Mode.FlagToCapital || gameMode == Game.Mode.FlagToCountry) {
			layoutId = R.layout.answer_holder_flag_to_name;
		}
		removeAllViews();
		inflater.inflate(layoutId, this);
	}

	/**
	 * Must run after setLayout, because it looks up ids in the children just inflated. The list
	 * always holds answer_1 to answer_6 in order. The listener loop and the render loop both run
	 * to ANSWER_COUNT_PER_QUESTION, so that count cannot exceed six.
	 */
	private void initViews() {
		gameQuestion = findViewById(R.id.game_question);
		answerViews = new ArrayList<View>();
		answerViews.add(findViewById(R.id.answer_1));
		answerViews.add(findViewById(R.id.answer_2));
		answerViews.add(findViewById(R.id.answer_3));
		answerViews.add(findViewById(R.id.answer_4));
		answerViews.add(findViewById(R.id.answer_5));
		answerViews.add(findViewById(R.id.answer_6));

		for(int i = 0; i < ChallengeModeGameLogic.ANSWER_COUNT_PER_QUESTION; i++) {
			answerViews.get(i).setOnClickListener(onAnswerClickListener);
		}
	}

	public void initiateNewGame() {
		gameLogic.startNewGame();
		renderNextQuestion();
	}

	/**
	 * The order matters: the question is loaded first, then the layout for its mode is inflated,
	 * then the new views are looked up and filled. The wall-clock time of the whole pass is
	 * measured and logged.
	 */
	private void renderNextQuestion() {

		long t1 = Calendar.getInstance().getTimeInMillis();

		gameLogic.loadNextQuestion();

		Game.Mode gameMode = gameLogic.getGameMode();
		setLayout(gameMode);
		initViews();

		final Country currentQuestion = gameLogic.getCurrentQuestion();
		final ArrayList<Country> answers = gameLogic.getCurrentAnswers();

		// Set question
		if(gameMode == Game.Mode.CountryToFlag || gameMode == Game.Mode.CountryToCapital) {
			((TextView)gameQuestion).setText(currentQuestion.getName());
		} else if(gameMode == Game.Mode.CapitalToFlag || gameMode == Game.Mode.CapitalToCountry) {
			((TextView)gameQuestion).setText(currentQuestion.getCapital());
		} else if(gameMode == Game.Mode.FlagToCapital || gameMode == Game.Mode.FlagToCountry) {
			((ImageView)gameQuestion).setImageBitmap(ImageUtils.getFlagImage(context.getAssets(), currentQuestion.getFlagUrl()));
		}

		// Set answers
		int bgId;
		// Flag-answer modes get the flag frame and all other modes get the button background. This
		// is set explicitly on every answer view.
		if(gameMode == Game.Mode.CountryToFlag || gameMode == Game.Mode.CapitalToFlag) {
			bgId = R.drawable.g_flag_bg_b;
		} else {
			bgId = R.drawable.mm_btn_n;
		}

		for(int i = 0; i < ChallengeModeGameLogic.ANSWER_COUNT_PER_QUESTION; i++) {
			answerViews.get(i).setBackgroundResource(bgId);
			if(gameMode == Game.Mode.CountryToFlag || gameMode == Game.Mode.CapitalToFlag) {
				((ImageView)answerViews.get(i)).setImageBitmap(ImageUtils.getFlagImage(context.getAssets(), answers.get(i).getFlagUrl()));
			} else if(gameMode == Game.Mode.CountryToCapital || gameMode == Game.Mode.FlagToCapital) {
				((Button)answerViews.get(i)).setText(answers.get(i).getCapital());
			} else if(gameMode == Game.Mode.CapitalToCountry || gameMode == Game.Mode.FlagToCountry) {
				((Button)answerViews.get(i)).setText(answers.get(i).getName());
			}
			// The click listener reads this id back to check the answer, so each view's tag must
			// match the country shown on it.
			answerViews.get(i).setTag(answers.get(i).getId());
		}

		long t2 = Calendar.getInstance().getTimeInMillis();
		MyLog.D("test", "time: " + (t2 - t1));

	}

	public void setSoundManager(SoundManager soundManager) {
		this.soundManager = soundManager;
	}

}
