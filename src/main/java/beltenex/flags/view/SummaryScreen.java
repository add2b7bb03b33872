/*
 * A LinearLayout that fills in an end-of-round summary for one of two game modes and then animates
 * the final score counting up from zero. setScreenLayout must run first: it inflates the mode's
 * layout into this view and looks up the shared views that the update methods write to. An update
 * method then sets totalScore and the text suffix, and showScore starts a handler loop that steps
 * runningScore toward totalScore and redraws the score view on each step.
 */
package beltenex.flags.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import beltenex.flags.R;
import beltenex.flags.utils.MyLog;

public class SummaryScreen extends LinearLayout {

	public static final int CLASSIC_SUMMARY = 1;
	public static final int CHALLENGE_SUMMARY = 2;
	private LayoutInflater inflater;
	private NumberFormat numberFormat;
	private TextView titleView, correctAnswersView, incorrectAnswersView;
	private TextView totalScoreView;
	private Button retryBtn;

	/**
	 * Amount added to runningScore on each tick; showScore sets it to one fiftieth of totalScore.
	 */
	private float scoreJump;
	private int totalScore;
	private float runningScore;
	private String scorePostfix;
	private Handler handler;
	
	public SummaryScreen(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflater = LayoutInflater.from(context);
		handler = new Handler();
		numberFormat = new DecimalFormat("###,###,###");
	}

	public void setScreenLayout(int type) {

		// Any other type value inflates no layout.
		if (type == CLASSIC_SUMMARY) {
			inflater.inflate(R.layout.classic_mode_summary_screen, this);
			totalScoreView = (TextView) findViewById(R.id.summary_screen_accuracy);
		} else if (type == CHALLENGE_SUMMARY) {
			inflater.inflate(R.layout.challenge_mode_summary_screen, this);
			totalScoreView = (TextView) findViewById(R.id.summary_screen_total_score);
		}

		// These ids are looked up after either layout is inflated, so both layouts have to define
		// them.
		retryBtn = (Button) findViewById(R.id.summary_screen_retry_btn);
		titleView = (TextView) findViewById(R.id.summary_screen_title);
		correctAnswersView = (TextView) findViewById(R.id.summary_screen_correct_answers);
		incorrectAnswersView = (TextView) findViewById(R.id.summary_screen_incorrect_answers);
	}

	public void updateSummaryForClassicMode(String title, final int correctAnswers,
			final int incorrectAnswers, final int accuracy, String level) {
		scorePostfix = "%";
		// In this mode the count-up targets the accuracy and is shown with a "%" suffix.
		totalScore = accuracy;

		TextView playLevel = (TextView) findViewById(R.id.summary_screen_level);
		TextView totalScoreDetailsView = (TextView) findViewById(R.id.summary_screen_accuracy_details);

		// Shows only the formula, not its result: 8 correct and 2 incorrect give "(8 * 100 / (8 +
		// 2))", while the accuracy value itself comes from the caller.
		final String accuracyText = "(" + correctAnswers + " * 100 / (" + correctAnswers + " + "
				+ incorrectAnswers + "))";

		totalScoreDetailsView.setText(accuracyText);
		titleView.setText(title);
		correctAnswersView.setText(String.valueOf(correctAnswers));
		incorrectAnswersView.setText(String.valueOf(incorrectAnswers));
		playLevel.setText(String.valueOf(level));
		totalScoreView.setText("0");

		// The retry button is hidden only at exactly 100 accuracy.
		if (accuracy == 100) {
			retryBtn.setVisibility(View.GONE);
		} else {
			retryBtn.setVisibility(View.VISIBLE);
		}
	}

	public void updateSummaryChallengeMode(String title, final int correctAnswers,
			final int incorrectAnswers, int levelScore, float accuracyScore,
			float levelMultiplierPercentage, float gameModePercentage, final int totalScore,
			int highScore) {
		scorePostfix = "";
		this.totalScore = totalScore;

		TextView accuracyPercentageView = (TextView) findViewById(R.id.summary_screen_accuracy_bonus);
		TextView levelMultiplierView = (TextView) findViewById(R.id.summary_screen_level_bonus);
		TextView gameModePercentageView = (TextView) findViewById(R.id.summary_screen_mode_bonus);
		TextView highScoreView = (TextView) findViewById(R.id.summary_screen_high_score);

		// The pattern groups digits in threes, so 1234567 shows as "1,234,567" with the default
		// locale's separator.
		final String highScoreText = numberFormat.format(highScore);
		highScoreView.setText(highScoreText);
		// One decimal place, so 2.345 shows as "2.3".
		final String accuracyScoreText = String.format("%.1f", accuracyScore);

		titleView.setText(title);
		correctAnswersView.setText(String.valueOf(correctAnswers));
		incorrectAnswersView.setText(String.valueOf(incorrectAnswers));
		totalScoreView.setText("0");

		accuracyPercentageView.setText("x " + accuracyScoreText);
		levelMultiplierView.setText("x " + levelMultiplierPercentage);
		gameModePercentageView.setText("x " + gameModePercentage);
	}

	/**
	 * Writes the view directly, with no suffix and without changing totalScore, so a count-up
	 * still running will overwrite it.
	 */
	public void setTotalScore(int score) {
		totalScoreView.setText(numberFormat.format(score));
	}
	
	public void showScore() {
		MyLog.D("score", "Score: " + totalScore);
		// For a totalScore of 250 the jump is 5.0, reaching 250 after 50 ticks; for 0 the jump is
		// 0 and the first tick goes straight to the final value.
		scoreJump = totalScore / 50f;
		runningScore = 0f;
		handler.postDelayed(scoreRunnable, 30L);
	}
	
	private Runnable scoreRunnable = new Runnable() {
		@Override
		public void run() {
			// Comparing absolute values lets a negative totalScore count down, since scoreJump is
			// then negative too.
			if (Math.abs(runningScore) < Math.abs(totalScore)) {
				runningScore += scoreJump;				
				handler.postDelayed(scoreRunnable, 10L);
			} else {
				// Snaps to the exact target so the final text matches totalScore, and no further
				// tick is posted.
				runningScore = totalScore;
			}
			totalScoreView.post(new Runnable() {
				@Override
				public void run() {
					// The cast truncates, so 12.8 shows as 12.
					totalScoreView.setText(numberFormat.format((int) runningScore) + scorePostfix);
				}
			});
		}
	};
}
