package nativegame;

import com.velrara.VelraRa;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the game's native library "game" (the Cocos2d-x game is not here): a Robolectric
 * shadow of VelraRa's native methods. IsCanExit answers yes unless a test has called
 * setCanExit(false); FinshAPP and the purchase reports are printed and kept in reports. Robolectric
 * turns SlotMachine's native handleOnWindowFocusChanged into a method that does nothing.
 */
@Implements(VelraRa.class)
public class GameLibrary {
	public static final List<String> reports = new ArrayList<String>();
	private static boolean canExit = true;

	public static void setCanExit(boolean value) {
		canExit = value;
	}

	@Implementation
	protected static boolean IsCanExit() {
		return canExit;
	}

	@Implementation
	protected static void FinshAPP() {
		report("FinshAPP");
	}

	@Implementation
	protected static void BuyCoinsForCash(String orderID, String toolName, double toolPrice,
			String toolIDName, double coinsNumber, String userName) {
		report("BuyCoinsForCash " + orderID + " " + toolName + " " + toolPrice + " " + toolIDName
				+ " " + coinsNumber + " " + userName);
	}

	@Implementation
	protected static void BuyCoinsSuccessedForCash(String orderID, String toolName,
			double toolPrice, String toolIDName, double coinsNumber, String userName) {
		report("BuyCoinsSuccessedForCash " + orderID + " " + toolName + " " + toolPrice + " "
				+ toolIDName + " " + coinsNumber + " " + userName);
	}

	@Implementation
	protected static void BuyCoinsFailedForCash(int missionStatus, int errorReason) {
		report("BuyCoinsFailedForCash " + missionStatus + " " + errorReason);
	}

	private static void report(String line) {
		System.out.println("native game <- " + line);
		reports.add(line);
	}
}
