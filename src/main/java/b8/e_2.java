package b8;

import app.log.AppLog;

/**
 * The log helper under the name some screens call it by; the work is AppLog's.
 */
public class e_2 extends AppLog {
}
