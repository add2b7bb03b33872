/*
 * Quiz modes, each naming a prompt and an answer kind, plus integer codes for the difficulty
 * levels.
 */
package beltenex.flags.model;

public class Game {

	public enum Mode {
		CountryToFlag,
		CapitalToFlag,
		FlagToCountry,
		FlagToCapital,
		CountryToCapital,
		CapitalToCountry
	}

	public static final int GAME_LEVEL_ALL = 104;
	public static final int GAME_LEVEL_EASY = 101;
	public static final int GAME_LEVEL_MEDIUM = 102;
	public static final int GAME_LEVEL_HARD = 103;

}
