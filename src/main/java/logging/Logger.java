package logging;

import app.log.AppLog;

/**
 * 日志（app.log.AppLog 的另一个名字）
 */
public class Logger extends AppLog {

    public static void print(String msg) {
        log(msg);
    }
}
