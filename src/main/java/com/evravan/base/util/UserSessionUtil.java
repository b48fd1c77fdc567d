/*
 * Marks rows in the USER_SESSIONS table inactive through SpringUtils.update, either for one
 * session id or for every row whose ACTIVE_FLAG is 'Y', each time with its own reason text.
 * Exceptions are printed and not propagated, so callers get no sign of failure.
 */
package com.evravan.base.util;

import com.evravan.base.db.SpringUtils;

import java.sql.Timestamp;

public final class UserSessionUtil {

	public static void updateUserSession(String sessionId) {
		try {
			String query = " UPDATE USER_SESSIONS " + " SET SESSION_DESTROYED_TIME = ?, " + "\tACTIVE_FLAG              = ?, "
					+ "\tSESSION_EXPIRED_REASON   = ? " + "\tWHERE SESSION_ID           = ? ";
			SpringUtils springUtils = new SpringUtils();
			// The values follow the placeholder order: the destroyed time now, the flag "N", the
			// reason, then the session id.
			int updatedValue = springUtils.update(query, new Object[] { new Timestamp(System.currentTimeMillis()), "N", "SESSION_TIMED_OUT", sessionId });
			if (updatedValue > 0) {
				System.out.println("UPDATED SUCCESSFULLY");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void updateUserSessionWebServerUp() {
		try {
			String query = " UPDATE USER_SESSIONS " + " SET \tACTIVE_FLAG              = ?, " + "\tSESSION_EXPIRED_REASON   = ?  "
					+ "\tWHERE ACTIVE_FLAG        = 'Y' ";
			SpringUtils springUtils = new SpringUtils();
			// Only the flag and the reason are set here; SESSION_DESTROYED_TIME is left as it is,
			// unlike the other two methods.
			int updatedValue = springUtils.update(query, new Object[] { "N", "WEB_SERVER_PROCESS_KILLED" });
			if (updatedValue > 0) {
				System.out.println("UPDATED SUCCESSFULLY");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void updatUserSessionWebServerDown() {
		try {
			String query = " UPDATE USER_SESSIONS " + " SET SESSION_DESTROYED_TIME = ?, " + "\tACTIVE_FLAG              = ?, "
					+ "\tSESSION_EXPIRED_REASON   = ? " + "\tWHERE ACTIVE_FLAG        = 'Y' ";
			SpringUtils springUtils = new SpringUtils();
			// This affects every active row, stamping the current time as the destroyed time with
			// the reason WEB_SERVER_DOWN.
			int updatedValue = springUtils.update(query, new Object[] { new Timestamp(System.currentTimeMillis()), "N", "WEB_SERVER_DOWN" });
			if (updatedValue > 0) {
				System.out.println("UPDATED SUCCESSFULLY");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
