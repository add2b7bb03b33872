/*
 * Inflates a fixed stats layout once in its constructor. Each updateStats call then copies a
 * UserLocalStats snapshot into twelve TextViews: time played, correct, incorrect and accuracy,
 * each shown for total, challenge and classic play. Times are formatted by StringHelper, counts
 * appear as plain numbers, and accuracy gets a percent sign appended. The views are looked up
 * again on every call rather than kept in fields.
 */
package beltenex.flags.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import beltenex.flags.R;
import beltenex.flags.model.UserLocalStats;
import beltenex.flags.utils.StringHelper;

public class GameStatsHolder extends LinearLayout {
	
	public GameStatsHolder(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflating with this as the root attaches the layout's children directly to the holder,
		// which is why findViewById in updateStats can reach them.
		inflater.inflate(R.layout.game_stats_holder, this);
	}
	
	/**
	 * userStats must not be null. The inflated layout must contain all twelve ids, or findViewById
	 * returns null and the matching setText call throws. Calling it repeatedly simply overwrites
	 * the previous text.
	 */
	public void updateStats(final UserLocalStats userStats) {
				
		TextView uiTotalTimePlayed = (TextView) findViewById(R.id.game_stats_total_time_played);
		TextView uiChallengeTimePlayed = (TextView) findViewById(R.id.game_stats_total_time_played_challenge);
		TextView uiClassicTimePlayed = (TextView) findViewById(R.id.game_stats_total_time_played_classic);
		
		TextView uiTotalCorrect = (TextView) findViewById(R.id.game_stats_total_correct);
		TextView uiChallengeCorrect = (TextView) findViewById(R.id.game_stats_total_correct_challenge);
		TextView uiClassicCorrect = (TextView) findViewById(R.id.game_stats_total_correct_classic);
		
		TextView uiTotalIncorrect = (TextView) findViewById(R.id.game_stats_total_incorrect);
		TextView uiChallengeIncorrect = (TextView) findViewById(R.id.game_stats_total_incorrect_challenge);
		TextView uiClassicIncorrect = (TextView) findViewById(R.id.game_stats_total_incorrect_classic);
		
		TextView uiTotalAccuracy = (TextView) findViewById(R.id.game_stats_total_accuracy);
		TextView uiChallengeAccuracy = (TextView) findViewById(R.id.game_stats_total_accuracy_challenge);
		TextView uiClassicAccuracy = (TextView) findViewById(R.id.game_stats_total_accuracy_classic);
		
		// Get string values
		String totalTimePlayed = StringHelper.getTimeAsString(userStats.getTotalTime());
		String challengeTimePlayed = StringHelper.getTimeAsString(userStats.getChallengeTime());
		String classicTimePlayed = StringHelper.getTimeAsString(userStats.getClassicTime());
		
		uiTotalTimePlayed.setText(totalTimePlayed);
		uiChallengeTimePlayed.setText(challengeTimePlayed);
		uiClassicTimePlayed.setText(classicTimePlayed);
		
		uiTotalCorrect.setText(String.valueOf(userStats.getTotalCorrect()));
		uiChallengeCorrect.setText(String.valueOf(userStats.getChallengeCorrect()));
		uiClassicCorrect.setText(String.valueOf(userStats.getClassicCorrect()));
		
		uiTotalIncorrect.setText(String.valueOf(userStats.getTotalIncorrect()));
		uiChallengeIncorrect.setText(String.valueOf(userStats.getChallengeIncorrect()));
		uiClassicIncorrect.setText(String.valueOf(userStats.getClassicIncorrect()));
		
		// Whatever number the stats return is printed through String.valueOf with no rounding or
		// formatting and then suffixed, so a value of 80 displays as "80%".
		uiTotalAccuracy.setText(String.valueOf(userStats.getTotalAccuracy()) + "%");
		uiChallengeAccuracy.setText(String.valueOf(userStats.getChallengeAccuracy()) + "%");
		uiClassicAccuracy.setText(String.valueOf(userStats.getClassicAccuracy()) + "%");
		
	}

}
