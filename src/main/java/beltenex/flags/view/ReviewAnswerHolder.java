/*
 * Redraws a past question and its answer choices from a UserAnswer, using the same three
 * mode-specific layouts as the game holders. setUserAnswer stores the answer and rebuilds the
 * view: old children are removed, the layout for the stored game mode is inflated, then the answer
 * views and the question view are filled. No click listeners, tags or backgrounds are set, so the
 * holder only displays the choices. It has only a Context constructor, so it is created in code
 * rather than from XML.
 */
package beltenex.flags.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import beltenex.flags.R;
import beltenex.flags.gamelogic.ChallengeModeGameLogic;
import beltenex.flags.model.Country;
import beltenex.flags.model.Game;
import beltenex.flags.model.UserAnswer;
import beltenex.flags.utils.ImageUtils;

public class ReviewAnswerHolder extends LinearLayout {

	private final Context context;
	private LayoutInflater inflater;
	private UserAnswer userAnswer;

	public ReviewAnswerHolder(Context context) {
		super(context);
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public void setUserAnswer(UserAnswer userAnswer) {
		this.userAnswer = userAnswer;
		updateViews();
	}

	/**
	 * The layout comes from the mode stored in the answer, not from any live game. A mode outside
	 * the six listed leaves layoutId at 0.
	 */
	private void updateViews() {
		Game.Mode gameMode = userAnswer.getGameMode();

		int layoutId = 0;
		if(gameMode == Game.Mode.CountryToFlag || gameMode == Game.Mode.CapitalToFlag) {
			layoutId = R.layout.answer_holder_name_to_flag;
		} else if(gameMode == Game.Mode.CountryToCapital || gameMode == Game.Mode.CapitalToCountry) {
			layoutId = R.layout.answer_holder_name_to_name;
		} else if(gameMode == Game.Mode.FlagToCapital || gameMode == Game.Mode.FlagToCountry) {
			layoutId = R.layout.answer_holder_flag_to_name;
		}

		// Clearing first means each setUserAnswer call replaces the previous review instead of
		// appending another copy.
		removeAllViews();
		inflater.inflate(layoutId, this);

		updateAnswers(gameMode);
		updateQuestion(gameMode);
	}

	/**
	 * Flag modes draw each choice's flag from the app assets, while the other modes show its
	 * capital or name as button text.
	 */
	private void updateAnswers(Game.Mode gameMode) {
		final ArrayList<View> answerViews = getViews();
		// userAnswer must hold at least six answers; index i fills answer_(i+1).
		for(int i = 0; i < ChallengeModeGameLogic.ANSWER_COUNT_PER_QUESTION; i++) {
			Country answer = userAnswer.getAnswer(i);
			if(gameMode == Game.Mode.CountryToFlag || gameMode == Game.Mode.CapitalToFlag) {
				((ImageView)answerViews.get(i)).setImageBitmap(ImageUtils.getFlagImage(context.getAssets(), answer.getFlagUrl()));
			} else if(gameMode == Game.Mode.CountryToCapital || gameMode == Game.Mode.FlagToCapital) {
				((Button)answerViews.get(i)).setText(answer.getCapital());
			} else if(gameMode == Game.Mode.CapitalToCountry || gameMode == Game.Mode.FlagToCountry) {
				((Button)answerViews.get(i)).setText(answer.getName());
			}

		}

	}

	private void updateQuestion(Game.Mode gameMode) {
		View v = findViewById(R.id.game_question);
		if(gameMode == Game.Mode.CountryToFlag || gameMode == Game.Mode.CountryToCapital) {
			((TextView)v).setText(userAnswer.getQuestion().getName());
		} else if(gameMode == Game.Mode.CapitalToFlag || gameMode == Game.Mode.CapitalToCountry) {
			((TextView)v).setText(userAnswer.getQuestion().getCapital());
		} else if(gameMode == Game.Mode.FlagToCapital || gameMode == Game.Mode.FlagToCountry) {
			((ImageView)v).setImageBitmap(ImageUtils.getFlagImage(context.getAssets(), userAnswer.getQuestion().getFlagUrl()));
		}
	}

	/**
	 * The views are looked up anew after every inflate, because updateViews discards the previous
	 * children. The list is in answer_1 to answer_6 order to match the answer indexes.
	 */
	private ArrayList<View> getViews() {
		final ArrayList<View> answerViews = new ArrayList<View>();
		answerViews.add(findViewById(R.id.answer_1));
		answerViews.add(findViewById(R.id.answer_2));
		answerViews.add(findViewById(R.id.answer_3));
		answerViews.add(findViewById(R.id.answer_4));
		answerViews.add(findViewById(R.id.answer_5));
		answerViews.add(findViewById(R.id.answer_6));
		return answerViews;
	}

}
