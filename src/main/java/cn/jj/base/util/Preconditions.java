package cn.jj.base.util;

public class Preconditions {

	/**
	 * Returns its argument so a check and an assignment fit in one expression. A null argument
	 * throws with no message.
	 */
	public static <T> T checkNotNull(T reference) {
		if (reference == null) {
			throw new NullPointerException();
		}
		return reference;
	}
}
