/*
 * Three result outcomes with int codes, indexed in a SparseArray to look up a constant from its
 * code.
 */
package util.common;

import android.util.SparseArray;

public enum ResultCode {
	SUCCESS(0),
	FAIL(1),
	NOT_NEEDED(2);

	public static SparseArray<ResultCode> byCode = new SparseArray<>();

	static {
		for (ResultCode c : ResultCode.values())
			byCode.put(c.code, c);
	}

	public final int code;

	ResultCode(int code) {
		this.code = code;
	}
}
