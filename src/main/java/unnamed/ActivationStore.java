/*
 * Keeps a small key-value map as one comma-separated record in a named RMS record store, and uses
 * it to hold and check a ten-digit activation code. The constructor loads and parses record 1.
 * Getters and putters work only on the in-memory Hashtable, and only save writes it back. activate
 * tests a code against two date windows taken from its digits, then stores the code with two
 * timestamps. verifyCode later rechecks the stored code against the saved activation time and the
 * last-seen time, first activating the first line of a bundled resource when no code is stored
 * yet.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class ActivationStore {
	private String storeName;
	/**
	 * Values are held as strings; numbers go through String.valueOf on write and are parsed back
	 * on read.
	 */
	private Hashtable values;

	public ActivationStore(String storeName) {
		this.storeName = storeName;
		this.values = new Hashtable();
		// load returns an empty string when the store or its first record is absent, so a fresh
		// install starts with an empty map.
		String data = this.load();
		if (data.length() > 0) {
			this.parseEntries(data);
		}
	}

	/**
	 * Writes key:value pairs joined by commas in Hashtable enumeration order. Parsing splits on
	 * the first ':' and on every ',', so keys must not contain ':' and neither keys nor values may
	 * contain ','. Bytes use the platform default encoding, as does load.
	 */
	private byte[] serialize() {
		StringBuffer buf = new StringBuffer();
		Enumeration keys = this.values.keys();
		boolean first = true;
		while (keys.hasMoreElements()) {
			String key = (String)keys.nextElement();
			String val = (String)this.values.get(key);
			if (!first) {
				buf.append(',');
			}
			first = false;
			buf.append(key);
			buf.append(':');
			buf.append(val);
		}
		return buf.toString().getBytes();
	}

	/**
	 * A piece with no ':' or with ':' at index 0 (an empty key) is ignored; for "diff:easy" sep is
	 * 4, giving key "diff" and value "easy".
	 */
	private void parseEntry(String line) {
		int sep = line.indexOf(':');
		if (sep > 0) {
			this.values.put(line.substring(0, sep), line.substring(sep + 1));
		}
	}

	/**
	 * Hands the text before each comma to parseEntry, then parses the remaining tail and returns;
	 * for "a:1,b:2" it parses "a:1" and then "b:2".
	 */
	private void parseEntries(String data) {
		int comma;
		while (true) {
			if ((comma = data.indexOf(',')) > 0) {
				this.parseEntry(data.substring(0, comma));
				data = data.substring(comma + 1);
				continue;
			}
			if (data.length() > 0) {
				this.parseEntry(data);
				return;
			}
		}
	}

	/**
	 * Everything lives in record 1: the first save adds it and later saves overwrite it.
	 * Record-store errors are swallowed, so a failed save changes only the in-memory map.
	 */
	public final void save() {
		try {
			RecordStore store = RecordStore.openRecordStore(this.storeName, true);
			byte[] data = this.serialize();
			if (store.getNumRecords() == 0) {
				store.addRecord(data, 0, data.length);
			} else {
				store.setRecord(1, data, 0, data.length);
			}
		} catch (RecordStoreException ex) {
		}
	}

	/**
	 * Opening without create throws when the store is missing, and getRecord throws when record 1
	 * is missing; both end in the catch and give an empty string.
	 */
	private String load() {
		try {
			RecordStore store = RecordStore.openRecordStore(this.storeName, false);
			byte[] data = store.getRecord(1);
			return new String(data);
		} catch (RecordStoreException ex) {
			return "";
		}
	}

	/**
	 * A stored value that is not a decimal integer makes parseInt throw NumberFormatException.
	 */
	public final int getInt(String key, int fallback) {
		if (this.values.get(key) != null) {
			return Integer.parseInt((String)this.values.get(key));
		}
		return fallback;
	}

	private long getLong(String key, long fallback) {
		if (this.values.get(key) != null) {
			return Long.parseLong((String)this.values.get(key));
		}
		return fallback;
	}

	public final String getString(String key, String fallback) {
		if (this.values.get(key) != null) {
			return (String)this.values.get(key);
		}
		return fallback;
	}

	private void putLong(String key, long val) {
		this.values.put(key, String.valueOf(val));
	}

	public final void putString(String key, String val) {
		this.values.put(key, val);
	}

	/**
	 * Adds each character's distance from '0' and keeps the last digit; for "123456789" the sum is
	 * 45, giving 5.
	 */
	private static int checksum(String key) {
		int sum = 0;
		for (int pos = 0; pos < key.length(); pos++) {
			sum += key.charAt(pos) - '0';
		}
		return sum % 10;
	}

	// Rotates the ten-digit code by the offset, checks the last digit against the sum of the
	// other nine and removes the offset-dependent constant; returns null on a bad checksum
	private String decodeKey(String key, int offset) {
		// For offset 3, pos is 97, so the payload reads key positions 7,8,9,0,1,2,3,4,5 and the
		// check digit is position 6; the key needs at least ten characters.
		int pos = 100 - offset;
		StringBuffer buf = new StringBuffer();
		buf.append(key.charAt(pos % 10));
		buf.append(key.charAt((pos + 1) % 10));
		buf.append(key.charAt((pos + 2) % 10));
		buf.append(key.charAt((pos + 3) % 10));
		buf.append(key.charAt((pos + 4) % 10));
		buf.append(key.charAt((pos + 5) % 10));
		buf.append(key.charAt((pos + 6) % 10));
		buf.append(key.charAt((pos + 7) % 10));
		buf.append(key.charAt((pos + 8) % 10));
		String payload = buf.toString();
		StringBuffer chkBuf = new StringBuffer();
		chkBuf.append(key.charAt((pos + 9) % 10));
		String chk = chkBuf.toString();
		if (checksum(payload) != Integer.parseInt(chk)) {
			return null;
		}
		// The subtracted constant grows with the offset, so one key decodes to different values
		// under different schemes.
		long val = Long.parseLong(payload) - (730830124 + offset);
		String result = String.valueOf(val);
		// Left-pads to nine digits so callers can take fixed substrings for year, month, day and
		// the two window codes.
		while (result.length() < 9) {
			result = "0" + result;
		}
		return result;
	}

	/**
	 * Moves the given Calendar in place and returns that same object. Code -1 goes one day back;
	 * 0, 1, 2, 3 and 4 go 1, 3, 7, 14 and 30 days ahead; 8 goes 4000 days ahead. Any other code
	 * leaves the date unchanged.
	 */
	private static Calendar shiftDate(Calendar base, int days) {
		Calendar cal = base;
		switch (days) {
			case -1:
				cal.setTime(new Date(base.getTime().getTime() - 86400000L));
				break;
			case 0:
				cal.setTime(new Date(base.getTime().getTime() + 86400000L));
				break;
			case 1:
				cal.setTime(new Date(base.getTime().getTime() + 259200000L));
				break;
			case 2:
				cal.setTime(new Date(base.getTime().getTime() + 604800000L));
				break;
			case 3:
				cal.setTime(new Date(base.getTime().getTime() + 1209600000L));
				break;
			case 4:
				cal.setTime(new Date(base.getTime().getTime() + 2592000000L));
				break;
			case 8:
				cal.setTime(new Date(base.getTime().getTime() + 345600000000L));
				break;
			default:
				break;
		}
		return cal;
	}

	/**
	 * Builds a midnight date from decoded digit 0 (year offset), digits 1-2 (month) and digits 3-4
	 * (day). The current time passes only from one day before that date up to the date shifted by
	 * the window code in digit 5. Example: a digit 5 of 2 allows use from the day before until
	 * seven days after.
	 */
	private boolean isCodeActiveNow(String key, int offset) {
		String decoded = this.decodeKey(key, offset);
		if (decoded == null) {
			return false;
		}
		Calendar base = Calendar.getInstance();
		base.set(Calendar.YEAR, 2010 + Integer.parseInt(decoded.substring(0, 1)));
		// Calendar months are zero-based, hence the minus one.
		base.set(Calendar.MONTH, Integer.parseInt(decoded.substring(1, 3)) - 1);
		base.set(Calendar.DATE, Integer.parseInt(decoded.substring(3, 5)));
		base.set(Calendar.HOUR_OF_DAY, 0);
		base.set(Calendar.MINUTE, 0);
		base.set(Calendar.SECOND, 0);
		Calendar startCal = Calendar.getInstance();
		startCal.setTime(base.getTime());
		shiftDate(startCal, -1);
		long start = startCal.getTime().getTime();
		Calendar endCal = Calendar.getInstance();
		endCal.setTime(base.getTime());
		shiftDate(endCal, Integer.parseInt(decoded.substring(5, 6)));
		long end = endCal.getTime().getTime();
		long now = System.currentTimeMillis();
		if (now >= start && now <= end) {
			return true;
		}
		return false;
	}

	/**
	 * Here the window is anchored at the given activation time rather than the date in the code,
	 * and its length comes from digit 6. A key that fails to decode counts as expired.
	 */
	private boolean isExpired(String key, int offset, long activationTs) {
		String decoded = this.decodeKey(key, offset);
		if (decoded == null) {
			return true;
		}
		Calendar baseCal = Calendar.getInstance();
		baseCal.setTime(new Date(activationTs));
		Calendar startCal = Calendar.getInstance();
		startCal.setTime(baseCal.getTime());
		shiftDate(startCal, -1);
		long start = startCal.getTime().getTime();
		Calendar endCal = Calendar.getInstance();
		endCal.setTime(baseCal.getTime());
		shiftDate(endCal, Integer.parseInt(decoded.substring(6, 7)));
		long end = endCal.getTime().getTime();
		long current = System.currentTimeMillis();
		if (current >= start && current <= end) {
			return false;
		}
		return true;
	}

	/**
	 * The scheme text is the numeric offset for decodeKey. Both windows must hold; on success the
	 * code, the activation stamp and the last-seen stamp are stored and saved. Any exception, such
	 * as a non-numeric scheme or a short key, gives false.
	 */
	public final boolean activate(String key, String scheme) {
		try {
			int offset = Integer.parseInt(scheme);
			if (!this.isCodeActiveNow(key, offset)) {
				return false;
			}
			if (this.isExpired(key, offset, System.currentTimeMillis())) {
				return false;
			}
			this.putString("code", key);
			this.putLong("stamp", System.currentTimeMillis());
			this.putLong("last", System.currentTimeMillis());
			this.save();
			return true;
		} catch (Exception ex) {
			return false;
		}
	}

	/**
	 * Returns the first line of the bundled resource, or null when the reader yields no lines.
	 */
	private static String readDataLine() {
		ResourceReader reader = new ResourceReader();
		Vector lines = reader.readLines("/miki/brass/core/data");
		if (lines.size() > 0) {
			return (String)lines.elementAt(0);
		}
		return null;
	}

	/**
	 * Passes only with a stored ten-character code, positive activation and last-seen stamps, an
	 * activation window that still covers now, and a last-seen time strictly earlier than now. A
	 * pass refreshes last-seen and saves, so a clock set back before the last successful check
	 * fails.
	 */
	public final boolean verifyCode(String scheme) {
		try {
			int offset = Integer.parseInt(scheme);
			String key = this.getString("code", "");
			if (key.length() < 1) {
				String initial = readDataLine();
				if (initial != null) {
					this.activate(initial, scheme);
				}
				key = this.getString("code", "");
			}
			long activationTs = this.getLong("stamp", -1);
			long lastSeen = this.getLong("last", -1);
			if (key.length() != 10) {
				return false;
			}
			if (activationTs <= 0) {
				return false;
			}
			if (lastSeen <= 0) {
				return false;
			}
			if (this.isExpired(key, offset, activationTs)) {
				return false;
			}
			if (lastSeen >= System.currentTimeMillis()) {
				return false;
			}
			this.putLong("last", System.currentTimeMillis());
			this.save();
			return true;
		} catch (Exception ex) {
			return false;
		}
	}
}
