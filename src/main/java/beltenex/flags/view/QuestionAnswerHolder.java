/*
 * Shows one classic-mode question with its answer choices and moves between questions with a
 * slide-out then slide-in animation. setGameLogic inflates the layout for the mode once, wires the
 * six answer views and starts a new game. The update listener must therefore be set before
 * setGameLogic to hear about the first question, and the sound manager must be set before any tap.
 * A correct tap stops the running flag and waits 300 ms. It then either reports the final question
 * to the listener, or resumes and slides out. Once the slide-out ends, the next question is
 * rendered and slid in, and the answers stay disabled until the slide-in ends.
 */
package beltenex.flags.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import beltenex.flags.R;
import beltenex.flags.gamelogic.ClassicModeGameLogic;
import beltenex.flags.model.Country;
import beltenex.flags.model.Game;
import beltenex.flags.utils.ImageUtils;
import beltenex.flags.utils.SoundManager;

public class QuestionAnswerHolder extends LinearLayout {

	private final Context context;
	private ClassicModeGameLogic gameLogic;
	private View gameQuestion;
	private ArrayList<View> answerViews;
	private OnAnserHolderUpdateListener onAnswerHolderUpdateListener;
	private SoundManager soundManager;

	/**
	 * Wrong taps leave the game running so the player can try the remaining choices. A correct tap
	 * also clears the running flag, so any further tap is ignored during the 300 ms pause before
	 * the transition.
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
					gameLogic.setIsGameRunning(false);
					// The pause keeps the green highlight visible before the animation starts. The
					// Handler is bound to the calling thread's looper, which for a click is the UI
					// thread.
					new Handler().postDelayed(delayRunnable, 300);
				} else {
					soundManager.playIncorrectSound();
					if (v instanceof ImageButton) {
						v.setBackgroundResource(R.drawable.g_flag_bg_r);
					} else if (v instanceof TextView) {
						v.setBackgroundResource(R.drawable.mm_btn_red2);
					}
					v.setEnabled(false);
				}
			}
		}
	};

	private Runnable delayRunnable = new Runnable() {
		public void run() {
			// On the final question the running flag stays false, so the answers remain inert.
			// With no listener set, nothing further happens.
			if(gameLogic.isFinalQuestion()) {
				if(onAnswerHolderUpdateListener != null) {
					onAnswerHolderUpdateListener.OnFinalQuestionSelected();
				}
			} else {
				// The running flag is restored before the slide-out, and the slide-out start
				// handler disables the answers for the duration of the transition.
				gameLogic.setIsGameRunning(true);
				startAnimation(slideOutAnimation);
			}
		}
	};

	private Animation slideInAnimation;
	private Animation slideOutAnimation;


	/**
	 * Drives the question swap: answers are disabled as soon as the old question starts leaving,
	 * and the new question is rendered only once it is off screen.
	 */
	Animation.AnimationListener slideOutAnimationListener = new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// Disable answers during animation
				for(int i = 0; i < ClassicModeGameLogic.ANSWER_COUNT; i++) {
					answerViews.get(i).setEnabled(false);
				}
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				renderNextQuestion();
				// renderNextQuestion enables the answers; they stay disabled until the slide-in ends.
				for(int i = 0; i < ClassicModeGameLogic.ANSWER_COUNT; i++) {
					answerViews.get(i).setEnabled(false);
				}
				// Starting the slide-in here chains the two animations, and
				// slideInAnimationListener re-enables the answers when it ends.
				startAnimation(slideInAnimation);
			}
		};

		Animation.AnimationListener slideInAnimationListener = new Animation.AnimationListener() {
			@Override 
			public void onAnimationStart(Animation animation) {
			}
			@Override 
			public void onAnimationRepeat(Animation animation) {
			}
			@Override 
			public void onAnimationEnd(Animation animation) {
				// Enable answers again
				for(int i = 0; i < ClassicModeGameLogic.ANSWER_COUNT; i++) {
					answerViews.get(i).setEnabled(true);
				}
			}
		};

	/**
	 * Both animations are loaded once and reused for every question, with their listeners attached
	 * here. No layout is inflated yet, because setGameLogic does that once the mode is known.
	 */
	public QuestionAnswerHolder(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		slideInAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_in_from_right);
		slideOutAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_out_to_left);
		slideInAnimation.setAnimationListener(slideInAnimationListener);
		slideOutAnimation.setAnimationListener(slideOutAnimationListener);
	}

	/**
	 * The layout choice follows the same three-way split by game mode as the other holders, and an
	 * unmatched mode leaves layoutId at 0. Unlike the challenge holder, the views inflated here
	 * are reused for every question.
	 */
	public void setGameLogic(ClassicModeGameLogic gameLogic) {
		this.gameLogic = gameLogic;

		LayoutInflater inflater = LayoutInflater.from(context);
		
		Game.Mode gameMode = gameLogic.getGameMode();
		int layoutId = 0;
		if(gameMode == Game.Mode.CountryToFlag || gameMode == Game.Mode.CapitalToFlag) {
			layoutId = R.layout.answer_holder_name_to_flag;
		} else if(gameMode == Game.Mode.CountryToCapital || gameMode == Game.Mode.CapitalToCountry) {
			layoutId = R.layout.answer_holder_name_to_name;
		} else if(gameMode == Game.Mode.FlagToCapital || gameMode == Game.Mode.FlagToCountry) {
			layoutId = R.layout.answer_holder_flag_to_name;
		}
		inflater.inflate(layoutId, this);

		initViews();
		initiateNewGame();

	}

	public void initiateNewGame() {
		gameLogic.startNewGame();
		renderNextQuestion();
	}

	private void renderNextQuestion() {

		// The listener hears about the new question before any view is filled with it.
		gameLogic.loadNextQuestion();

		if(onAnswerHolderUpdateListener != null) {
			onAnswerHolderUpdateListener.OnNewQuestionLoaded();
		}

		final Country currentQuestion = gameLogic.getCurrentQuestion();
		final ArrayList<Country> answers = gameLogic.getCurrentAnswers();
		final Game.Mode gameMode = gameLogic.getGameMode();

		// Set question
		if(gameMode == Game.Mode.CountryToFlag || gameMode == Game.Mode.CountryToCapital) {
			((TextView)gameQuestion).setText(currentQuestion.getName());
		} else if(gameMode == Game.Mode.CapitalToFlag || gameMode == Game.Mode.CapitalToCountry) {
			((TextView)gameQuestion).setText(currentQuestion.getCapital());
		} else if(gameMode == Game.Mode.FlagToCapital || gameMode == Game.Mode.FlagToCountry) {
			((ImageButton)gameQuestion).setImageBitmap(ImageUtils.getFlagImage(context.getAssets(), currentQuestion.getFlagUrl()));
		}
		
		// Set answer backgrounds
		int bgId;
		// Because the same views are reused, this resets any green or red background left from the
		// previous question.
		if(gameMode == Game.Mode.CountryToFlag || gameMode == Game.Mode.CapitalToFlag) {
			bgId = R.drawable.g_flag_bg_b;
		} else {
			bgId = R.drawable.mm_btn_n;
		}
		
		// Set answers
		for(int i = 0; i < ClassicModeGameLogic.ANSWER_COUNT; i++) {
			final View v = answerViews.get(i);
			final Country country = answers.get(i);
			v.setBackgroundResource(bgId);
			// Re-enables choices that a wrong tap disabled. During a transition, the slide-out end
			// handler disables them again right after this.
			v.setEnabled(true);
			if(gameMode == Game.Mode.CountryToFlag || gameMode == Game.Mode.CapitalToFlag) {
				((ImageButton)v).setImageBitmap(ImageUtils.getFlagImage(context.getAssets(), country.getFlagUrl()));
			} else if(gameMode == Game.Mode.CountryToCapital || gameMode == Game.Mode.FlagToCapital) {
				((Button)v).setText(country.getCapital());
			} else if(gameMode == Game.Mode.CapitalToCountry || gameMode == Game.Mode.FlagToCountry) {
				((Button)v).setText(country.getName());
			}
			// The country id stored here is what onAnswerClickListener passes to isAnswerCorrect.
			answerViews.get(i).setTag(country.getId());
		}
		
	}

	/**
	 * Six views are always looked up, but only the first ANSWER_COUNT receive the listener, so
	 * ANSWER_COUNT cannot exceed six.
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

		for(int i = 0; i < ClassicModeGameLogic.ANSWER_COUNT; i++) {
			answerViews.get(i).setOnClickListener(onAnswerClickListener);
		}
	}

	public void setOnAnswerSelectedListener(OnAnserHolderUpdateListener onAnswerHolderUpdateListener) {
		this.onAnswerHolderUpdateListener = onAnswerHolderUpdateListener;
	}
	
	/**
	 * OnNewQuestionLoaded fires on each question load, including the first one started by
	 * setGameLogic or initiateNewGame. OnFinalQuestionSelected fires 300 ms after the final
	 * question is answered correctly.
	 */
	public interface OnAnserHolderUpdateListener {
		public void OnNewQuestionLoaded();
		public void OnFinalQuestionSelected();
	}

	public void setSoundManager(SoundManager soundManager) {
		this.soundManager = soundManager;
	}


}
