package unnamed;

/** The current account; userId 0 and accountType 0 are a guest. */
public class User {
	public int userId;
	public int accountType;
	public String nickname;

	public boolean isGuest() {
		return userId == 0 || accountType == 0;
	}
}
