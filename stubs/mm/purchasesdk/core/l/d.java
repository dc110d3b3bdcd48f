package mm.purchasesdk.core.l;

/**
 * Stand-in for the MM SDK's order (see mm.purchasesdk.Purchase): its paycode, and the flag of an
 * order already being sent.
 */
public final class d {
	private static boolean sending;
	private final String paycode;

	public d(String paycode) {
		this.paycode = paycode;
	}

	public String l() {
		return paycode;
	}

	public static boolean e() {
		return sending;
	}

	public static void d(boolean value) {
		sending = value;
	}
}
