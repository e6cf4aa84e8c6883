package unnamed;

/** The report name of a list's source type. */
public class SourceTypes {
	public static String toAction(int sourceType) {
		switch (sourceType) {
			case 0:
				return "channel";
			case 1:
				return "search";
			case 4:
				return "hot";
			case 6:
				return "favorite";
			case 10:
				return "push";
			case 11:
				return "browser";
			default:
				return "newslist";
		}
	}
}
